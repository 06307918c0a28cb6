/*
 * getDeviceData does no loading and returns true for any commit and device id.
 */
package com.quarera.modules.devices.redmond.kettle;

import android.content.Context;

import com.quarera.modules.devices.BaseLoader;

public class KettleLoader extends BaseLoader {
    public KettleLoader(Context context) {
        super(context);
    }

    @Override
    public boolean getDeviceData(int commitId, int deviceId) {
        return true;
    }
}
