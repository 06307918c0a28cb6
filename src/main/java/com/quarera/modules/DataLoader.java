/*
 * Loads a device's data on a background thread. The device type supplies a DataLoadService, and
 * the Boolean result is that service's getDeviceData result, or false when the device, its type or
 * the service is null. Each start forces a new load, and a stop or reset cancels the load in
 * progress.
 */
package com.quarera.modules;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.quarera.modules.devices.DataLoadService;
import com.quarera.modules.devices.model.Device;

public class DataLoader extends AsyncTaskLoader<Boolean> {
    public static final String TAG = "SYNC DataLoader";

    private Context mContext;
    private Device mDevice;

    public DataLoader(Context context, Device device) {
        super(context);
        mDevice = device;
        mContext = context;
    }

    @Override
    public Boolean loadInBackground() {
        Log.v(TAG,"Background entered");
        if (mDevice == null) {
            return false;
        }
        Device.DeviceType deviceType = mDevice.getDeviceType();
        if (deviceType == null) {
            return false;
        }
        // Each device type decides which service, if any, loads its data.
        DataLoadService service = deviceType.getDataLoadService(mContext);
        if (service == null) {
            return false;
        } else {
            return service.getDeviceData(0, mDevice.id);
        }
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so every start runs a fresh background load.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset reuses the stop logic, so a load in progress is cancelled.
        onStopLoading();
    }

}
