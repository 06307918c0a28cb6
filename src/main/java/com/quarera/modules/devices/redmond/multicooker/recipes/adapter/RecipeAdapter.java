/*
 * Binds RecipeDesc items to list rows in a large or a minimal layout, chosen by the type given to
 * the constructor or to setType. getView reuses or inflates a row and keeps its views in a
 * RecipeHolder tagged on the row. It then fills in the name, calories and cooking time from
 * resource templates and asks the holder to load the recipe image. The image size is measured on
 * the first row drawn, kept in mSize, and reused by every later row to build its image URL.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarera.Config;
import com.quarera.R;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.util.ImageUtils;
import com.quarera.widgets.WebImageView;

import java.util.List;

public class RecipeAdapter extends ArrayAdapter<RecipeDesc> {

    /**
     * Any type value other than CONTAINER_TYPE_LIST_MINIMAL selects the large layout.
     */
    public static final int CONTAINER_TYPE_LIST_LARGE = 0;
    public static final int CONTAINER_TYPE_LIST_MINIMAL = 1;

    private boolean isMinimal;
    /**
     * Image view size shared by all rows of this adapter; empty until the first row has been
     * measured.
     */
    private Size mSize;

    /**
     * isMinimal records which layout the row was inflated from, so getView can tell whether a
     * recycled row still fits the current mode.
     */
    private class RecipeHolder {

        TextView name;
        TextView cookingTime;
        TextView calories;
        View background;
        WebImageView webImageView;
        boolean isMinimal;

        /**
         * When no size is known yet, the load is put off until the row's next pre-draw pass, when
         * the image view has been measured.
         */
        public void setImage(final int id) {
            if(!mSize.isEmpty()) {
                showImage(id, mSize);
            } else {
                // Wait for the first layout pass to learn the image view size
                ViewTreeObserver vto = webImageView.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the listener fires once per registration and not on
                        // every later frame.
                        webImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        mSize.set(webImageView.getMeasuredHeight(), webImageView.getMeasuredWidth());
                        showImage(id, mSize);
                        return true;
                    }
                });
            }
        }

        private void showImage(int id, Size size) {
            // For id 42 this gives SERVER_IMAGE_URL + "/42/" + the token from
            // ImageUtils.getSizeImage + ".jpg".
            String imageUrl = Config.SERVER_IMAGE_URL + "/"
                + id
                + "/"
                + ImageUtils.getSizeImage(size.getWidth(), size.getHeight())
                + ".jpg";
            webImageView.setImageUrl(imageUrl, new WebImageView.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(int color) {
                    RecipeHolder.this.background.setBackgroundColor(color);
                }
            });
        }

    }

    public RecipeAdapter(Context context, List<RecipeDesc> recipeDescs, int type) {
        super(context, 0, recipeDescs);
        setType(type);
        mSize = new Size();
    }

    public void setType(int type) {
        // Redraws the list so that rows inflated for the other layout get replaced in getView.
        this.isMinimal = type == CONTAINER_TYPE_LIST_MINIMAL;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RecipeHolder holder;
        // A recycled row is reused only if it was inflated for the current mode; otherwise a new
        // row and holder are built.
        if (convertView == null || ((RecipeHolder)convertView.getTag()).isMinimal != isMinimal) {
            int layoutId = isMinimal ?
                R.layout.recipe_list_item_minimal :
                R.layout.recipe_list_item_large;
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            holder = new RecipeHolder();
            holder.name = (TextView) convertView.findViewById(R.id.recipe_name);
            holder.calories = (TextView) convertView.findViewById(R.id.recipe_text_calories);
            holder.cookingTime = (TextView) convertView.findViewById(R.id.recipe_text_time);
            holder.background = convertView.findViewById(R.id.recipe_holder);
            holder.webImageView = (WebImageView) convertView.findViewById(R.id.webImageView);
            holder.isMinimal = isMinimal;
            convertView.setTag(holder);
        } else {
            holder = (RecipeHolder) convertView.getTag();
        }

        final Resources res = getContext().getResources();

        final RecipeDesc recipe = getItem(position);
        // Resets the background so a reused row does not keep the previous recipe's image color
        // until its own image loads.
        holder.background.setBackgroundColor(res.getColor(R.color.bg_default_recipe));
        holder.name.setText(recipe.recipeObject.name);

        String textTimeCalories;
        String textCookingTime;

        if (isMinimal) {
            textTimeCalories = res.getString(R.string.template_calories_with_bold, recipe.energy);
            // cooktime is passed twice, once to pick the plural form and once as the format
            // argument.
            textCookingTime = res.getQuantityString(R.plurals.template_time_minutes_with_bold,
                                                    recipe.cooktime, recipe.cooktime);
        } else {
            textTimeCalories = res.getString(R.string.template_calories, recipe.energy);
            textCookingTime = res.getQuantityString(R.plurals.template_time_minutes_full,
                                                    recipe.cooktime, recipe.cooktime);
        }
        // The templates are parsed as HTML, so markup in the resource strings is rendered rather
        // than shown as text.
        holder.calories.setText(Html.fromHtml(textTimeCalories));
        holder.cookingTime.setText(Html.fromHtml(textCookingTime));
        holder.setImage(recipe.recipeObject.imageId);

        return convertView;
    }

}
