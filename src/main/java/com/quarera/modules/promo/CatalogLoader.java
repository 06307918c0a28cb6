/*
 * Loads all devices from the local database on a background thread, through the loader framework,
 * for the catalog screen.
 */
package com.quarera.modules.promo;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.Device;

import java.util.List;

public class CatalogLoader extends AsyncTaskLoader<List<Device>> {

    DataBaseHelper mDataBaseHelper;

    public CatalogLoader(Context context) {
        super(context);
        mDataBaseHelper = DataBaseHelper.getInstance(context);
    }

    @Override
    public List<Device> loadInBackground() {
        Log.v("LOAD", "BackGround");
        return mDataBaseHelper.getAllDevices();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        Log.v("LOAD", "Start loading entered");
        // No result is cached, so every start runs a fresh database query.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Resetting also cancels any load still in progress.
        onStopLoading();
    }
}
