/*
 * Shows one recipe passed in the launching intent. A header holds its energy, cooking time, name
 * and a server image, and three tab buttons (process, ingredients, notes) each swap a new fragment
 * into the container. The process tab is shown on creation. The start button reads the recipe's
 * cooking modes from the database. It returns the first mode's program, time and temperature as
 * the activity result and then closes.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarera.Config;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeMode;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.util.ImageUtils;

import java.util.List;

public class RecipeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RecipeDesc mRecipeDesc;
    private UserDevice mUserDevice;

    private Button mProcessButton;
    private Button mIngredientsButton;
    private Button mNotesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_details);
        // Both extras are required; mRecipeDesc is dereferenced right away for the title.
        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        mRecipeDesc = getIntent().getParcelableExtra("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC");


        setTitle(mRecipeDesc.recipeObject.name);

        mProcessButton = (Button) findViewById(R.id.btn_process);
        mIngredientsButton = (Button) findViewById(R.id.btn_ingredients);
        mNotesButton = (Button) findViewById(R.id.btn_notes);

        setRecipeInfoToViews();

        mProcessButton.setOnClickListener(this);
        mIngredientsButton.setOnClickListener(this);
        mNotesButton.setOnClickListener(this);

        findViewById(R.id.btn_start).setOnClickListener(this);

        // Opens on the process tab and marks its button selected.
        showFragment(R.id.btn_process);
    }

    private void setRecipeInfoToViews() {
        TextView K_CALL = (TextView) findViewById(R.id.k_call);
        TextView time = (TextView) findViewById(R.id.time);

        TextView name = (TextView) findViewById(R.id.recipe_name);
        final ImageView imageView = (ImageView) findViewById(R.id.recipe_image);


        K_CALL.setText(getString(R.string.template_k_cal, mRecipeDesc.energy));
        // The cooking time both picks the plural form and fills the template, so 1 and 5 minutes
        // use different wording.
        time.setText(getResources().getQuantityString(R.plurals.template_cooking_time, mRecipeDesc.cooktime, mRecipeDesc.cooktime));

        name.setText(mRecipeDesc.recipeObject.name);


        // The image size depends on the measured view, so load it right before the first draw
        imageView.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                // Removed first so the image is requested only once, not before
                                // every later draw.
                                imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                                // Built as base URL/imageId/size.jpg, where the size is chosen by
                                // ImageUtils from the measured width and height, which are only
                                // known once layout has run.
                                String path = Config.SERVER_IMAGE_URL + "/" + mRecipeDesc.recipeObject.imageId + "/" + ImageUtils.getSizeImage(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()) + ".jpg";

                                ImageLoader.getInstance().displayImage(path, imageView);
                                // Returning true lets this pending draw go ahead.
                                return true;
                            }
                        }
                );

    }

    /**
     * Each case marks its own button selected and the other two unselected, then replaces the
     * container with a fresh fragment built from mRecipeDesc; other ids do nothing, and tapping
     * the current tab still rebuilds it.
     */
    public void showFragment(int resourceId) {
        switch (resourceId) {
            case R.id.btn_process:
                mProcessButton.setSelected(true);
                mIngredientsButton.setSelected(false);
                mNotesButton.setSelected(false);
                RecipeProcessFragment process = RecipeProcessFragment.newInstance(mRecipeDesc);
                getFragmentManager().beginTransaction().replace(R.id.container, process).commit();
                break;
            case R.id.btn_ingredients:
                mProcessButton.setSelected(false);
                mIngredientsButton.setSelected(true);
                mNotesButton.setSelected(false);
                RecipeIngredientsFragment ingredients = RecipeIngredientsFragment.newInstance(mRecipeDesc);
                getFragmentManager().beginTransaction().replace(R.id.container, ingredients).commit();
                break;
            case R.id.btn_notes:
                mProcessButton.setSelected(false);
                mIngredientsButton.setSelected(false);
                mNotesButton.setSelected(true);
                RecipeNotesFragment notes = RecipeNotesFragment.newInstance(mRecipeDesc);
                getFragmentManager().beginTransaction().replace(R.id.container, notes).commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:

                List<RecipeMode> recipeModeList = DataBaseHelper.getInstance(v.getContext()).getRecipeModes(mRecipeDesc);
                // With no modes nothing happens and the activity stays open.
                if (!recipeModeList.isEmpty()) {
                    // With several modes a toast is shown, but the first mode is still used and
                    // the activity still returns.
                    if (recipeModeList.size() > 1) {
                        Toast.makeText(v.getContext(), R.string.infos_not_suppot, Toast.LENGTH_SHORT).show();
                    }
                    RecipeMode recipeMode = recipeModeList.get(0);
                    CookerProgram cookerProgram = recipeMode.programObject;
                    Intent data = new Intent();
                    // The cast selects the Parcelable overload of putExtra.
                    data.putExtra("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", (Parcelable) cookerProgram);
                    // A zero in the mode means "use the program default", e.g. time 0 with defTime
                    // 40 sends 40; temperature works the same way.
                    data.putExtra("com.quarera.modules.devices.redmond.multicooker.extra.TIME", recipeMode.time == 0 ? cookerProgram.defTime : recipeMode.time);
                    data.putExtra("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", recipeMode.temperature == 0 ? cookerProgram.defTemp : recipeMode.temperature);
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;
            default:
                // The three tab buttons arrive here; showFragment ignores any other id.
                showFragment(v.getId());
        }
    }
}
