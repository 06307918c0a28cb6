/*
 * Kitchen-scale loader built on BaseLoader; the constructor only hands the context to the base
 * class.
 */
package com.quarera.modules.devices.lifesense.scales.kitchen;

import android.content.Context;

import com.quarera.modules.devices.BaseLoader;

/**
 * Kitchen scales device logic.
 */
public class KitchenScalesLoader extends BaseLoader {

    public KitchenScalesLoader(Context context) {
        super(context);
    }

    @Override
    public boolean getDeviceData(int commitId, int deviceId) {
        // Returns true for every commit id and device id without fetching anything.
        return true;
    }
}
