/*
 * Binds RecipeCategory items to rows in either a list or a grid layout, showing each category's
 * name, its count, a plural word for that count and an image. The layout mode is stored on each
 * row under recipe_type_tag, so recycled rows from the other mode are inflated again, and child
 * views are looked up through ViewHolder. The image size is measured on the first row drawn,
 * cached in mSize and reused for every row's URL.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarera.Config;
import com.quarera.R;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.util.ImageUtils;
import com.quarera.util.ViewHolder;
import com.quarera.widgets.WebImageView;

import java.util.List;

public class RecipeCategoryAdapter extends ArrayAdapter<RecipeCategory> {

    public static final int CONTAINER_TYPE_LIST = 1;
    public static final int CONTAINER_TYPE_GRID = 2;
    private boolean isGrid;
    private Size mSize;

    public RecipeCategoryAdapter(Context context, List<RecipeCategory> recipeDescs, int type) {
        super(context, 0, recipeDescs);
        setType(type);
        mSize = new Size();
    }

    public void setType(int type) {
        // Only CONTAINER_TYPE_GRID selects the grid; any other value, CONTAINER_TYPE_LIST
        // included, gives the list layout.
        this.isGrid = type == CONTAINER_TYPE_GRID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag is written right after each inflation, so every row this adapter creates carries
        // it.
        if (convertView == null || (boolean) ViewHolder.getValue(convertView, R.id.recipe_type_tag) != isGrid) {
            int layoutId = isGrid ?
                R.layout.recipe_category_grid_item :
                R.layout.recipe_category_list_item;
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            ViewHolder.putValue(convertView, R.id.recipe_type_tag, isGrid);
        }

        RecipeCategory item = getItem(position);

        TextView name = ViewHolder.get(convertView, R.id.recipe_name);
        TextView counter = ViewHolder.get(convertView, R.id.recipe_text_counter);
        TextView dimension = ViewHolder.get(convertView, R.id.recipe_text_dimension);
        WebImageView webImageView = ViewHolder.get(convertView, R.id.webImageView);

        name.setText(item.name);
        counter.setText(String.valueOf(item.count));

        // item.count here only picks the plural form; the counter view above shows the number
        // itself.
        dimension.setText(getContext().getResources().getQuantityString(R.plurals.recipes, item.count));

        setImage(webImageView, item.image);

        return convertView;
    }

    /**
     * Puts loading off until the next pre-draw pass when no size has been measured yet; the
     * listener removes itself so it runs once.
     */
    private void setImage(final WebImageView webImageView, final int id) {
        if(!mSize.isEmpty()) {
            showImage(webImageView, id, mSize);
        } else {
            // Wait for the first layout pass to learn the image view size
            ViewTreeObserver vto = webImageView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    webImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    mSize.set(webImageView.getMeasuredHeight(), webImageView.getMeasuredWidth());
                    showImage(webImageView, id, mSize);
                    return true;
                }
            });
        }
    }

    private void showImage(WebImageView webImageView, int id, Size size) {
        // Category images end in ".png", for example SERVER_IMAGE_URL + "/7/" + size token +
        // ".png", and load with no completion listener.
        String imageUrl = Config.SERVER_IMAGE_URL + "/"
            + id
            + "/"
            + ImageUtils.getSizeImage(size.getWidth(), size.getHeight())
            + ".png";
        webImageView.setImageUrl(imageUrl, null);
    }

}
