/*
 * Loads a device's recipe categories from DataBaseHelper off the main thread and fills in each
 * category's recipe count before returning. Caching, start, stop and reset follow the pattern of
 * the recipe loader. The last list is kept and redelivered on start, and it is loaded again only
 * when there is none or when the content has changed.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;

import java.util.List;

public class RecipesCategoriesAsyncTaskLoader extends AsyncTaskLoader<List<RecipeCategory>> {

    private Device mDevice;
    private List<RecipeCategory> mRecipeCategories;

    public RecipesCategoriesAsyncTaskLoader(Context context, Device device) {
        super(context);
        mDevice = device;
    }

    @Override
    public List<RecipeCategory> loadInBackground() {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getContext());
        List<RecipeCategory> list = dataBaseHelper.getRecipeCategories(mDevice);
        // Each category costs one more count query, so a device with 10 categories makes 11
        // database calls. mDevice must be non-null whenever the list is non-empty.
        for (RecipeCategory recipeCategory : list) {
            Long count = dataBaseHelper.getRecipeCategoryCount(recipeCategory.id, mDevice.id);
            // A null count becomes 0; intValue keeps only the low 32 bits of the long.
            recipeCategory.count = count == null ? 0 : count.intValue();
        }
        return list;
    }

    @Override
    public void deliverResult(List<RecipeCategory> data) {
        mRecipeCategories = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mRecipeCategories != null) {
            deliverResult(mRecipeCategories);
        }

        if (takeContentChanged() || mRecipeCategories == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mRecipeCategories != null) {
            mRecipeCategories = null;
        }
    }
}
