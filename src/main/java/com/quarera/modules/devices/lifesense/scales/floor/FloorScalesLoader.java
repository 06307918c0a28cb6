/*
 * Device loader whose getDeviceData ignores both ids and returns true without fetching anything.
 */
package com.quarera.modules.devices.lifesense.scales.floor;

import android.content.Context;

import com.quarera.modules.devices.BaseLoader;

public class FloorScalesLoader extends BaseLoader {

    public FloorScalesLoader(Context context) {
        super(context);
    }
    @Override
    public boolean getDeviceData(int commitId, int deviceId) {
        return true;
    }
}
