/*
 * Reads every fitness record stored for one user device through the shared database helper, off
 * the main thread as AsyncTaskLoader does. It wraps the result in a History, which sorts the
 * records and groups them by day for whoever consumes the loader result.
 */
package com.quarera.modules.devices.lifesense.scales.floor.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.modules.user.model.UserDevice;

import java.util.ArrayList;

public class HistoryAsyncTaskLoader extends AsyncTaskLoader<History> {

    private DataBaseHelper mDataBaseHelper;
    private UserDevice mUserDevice;

    public HistoryAsyncTaskLoader(Context context, UserDevice userDevice) {
        super(context);
        mDataBaseHelper = DataBaseHelper.getInstance(context);
        mUserDevice = userDevice;
    }

    @Override
    public History loadInBackground() {
        // This list is handed straight to History, whose constructor sorts it in place.
        ArrayList<FitnessHistory> list = mDataBaseHelper.getAllFitnessHistory(mUserDevice);
        return new History(list);
    }

}
