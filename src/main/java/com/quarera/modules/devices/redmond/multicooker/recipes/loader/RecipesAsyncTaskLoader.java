/*
 * Loads the RecipeDesc list for one category and device from DataBaseHelper on a background thread
 * and caches the last result. On start it hands over the cached list at once and reloads only if
 * there is no list or the content has changed. Stopping cancels a running load, and resetting
 * drops the cache.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;

import java.util.List;

public class RecipesAsyncTaskLoader extends AsyncTaskLoader<List<RecipeDesc>> {

    private Device mDevice;
    private RecipeCategory mRecipeCategory;
    /**
     * Last delivered list; null until the first load finishes, and null again after a reset.
     */
    private List<RecipeDesc> mRecipeCategories;

    public RecipesAsyncTaskLoader(Context context, RecipeCategory recipeCategory, Device device) {
        super(context);
        mDevice = device;
        mRecipeCategory = recipeCategory;
    }

    @Override
    public List<RecipeDesc> loadInBackground() {
        return DataBaseHelper.getInstance(getContext()).getRecipeDescs(mRecipeCategory, mDevice);
    }

    @Override
    public void deliverResult(List<RecipeDesc> data) {
        mRecipeCategories = data;
        // The result is always cached, but it is passed to the client only while the loader is
        // started.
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
