/*
 * Loader for coffee makers whose getDeviceData reports true for every commit and device id without
 * loading anything.
 */
package com.quarera.modules.devices.redmond.coffee;

import android.content.Context;

import com.quarera.modules.devices.BaseLoader;

/**
 * Loader for coffee makers
 */
public class CoffeeLoader extends BaseLoader {

    public CoffeeLoader(Context context) {
        super(context);
    }

    @Override
    public boolean getDeviceData(int commitId, int deviceId) {
        return true;
    }
}
