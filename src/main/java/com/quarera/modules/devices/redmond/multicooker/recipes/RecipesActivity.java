/*
 * Hosts the recipe browsing screens, passing the user device along at each step. It starts with
 * the categories fragment and swaps in a recipes list when a category is picked. Picking a recipe
 * opens RecipeDetailsActivity. Back presses go first to the visible fragment and then pop the
 * fragment back stack. An OK result from the details screen is forwarded as this activity's own
 * result, and the activity then finishes.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import com.quarera.R;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.redmond.multicooker.listener.OnBackPressedListener;
import com.quarera.modules.devices.redmond.multicooker.recipes.listener.OnRecipeSelectedListener;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.user.model.UserDevice;

public class RecipesActivity extends BaseActivity implements OnRecipeSelectedListener {

    private UserDevice mUserDevice;

    private FragmentManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipes);

        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");

        mManager = getFragmentManager();
        // Only on first creation; after recreation the FragmentManager restores the fragment
        // already in the container, and replacing it would discard that restored state.
        if (savedInstanceState == null) {
            final RecipeCategoriesFragment fragment = RecipeCategoriesFragment.newInstance(mUserDevice);
            mManager.beginTransaction().replace(R.id.adapterview_container, fragment).commit();
        }
    }

    @Override
    public void onRecipeSelected(RecipeDesc recipeDesc) {
        final Intent detailsIntent = new Intent(this, RecipeDetailsActivity.class);
        detailsIntent.putExtra("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC", (Parcelable) recipeDesc);
        detailsIntent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        // Request code 3 is the one onActivityResult checks for.
        startActivityForResult(detailsIntent, 3);
    }

    @Override
    public void onRecipeCategorySelected(RecipeCategory recipeCategory) {
        final RecipesFragment recipesFragment = RecipesFragment.newInstance(recipeCategory, mUserDevice);
        // Added to the back stack so Back returns from the recipe list to the categories.
        mManager.beginTransaction().replace(R.id.adapterview_container, recipesFragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {

        boolean proceed = false;
        final Fragment f = mManager.findFragmentById(R.id.adapterview_container);
        // A fragment that handles Back returns true, which skips both the back-stack pop and the
        // default finish.
        if (f instanceof OnBackPressedListener) {
            proceed = ((OnBackPressedListener) f).onBackPressed();
        }

        if (!proceed) {
            if (mManager.getBackStackEntryCount() > 0) {
                mManager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // Passing the details result up and finishing hands it straight to whoever started
            // this activity.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes straight to the base back handling, skipping the fragment and back-stack
                // steps in onBackPressed.
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
