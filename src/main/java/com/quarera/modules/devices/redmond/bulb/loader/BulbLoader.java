/*
 * Loader for a bulb whose getDeviceData returns true at once, loading and saving nothing.
 */
package com.quarera.modules.devices.redmond.bulb.loader;

import android.content.Context;

import com.quarera.modules.devices.BaseLoader;

public class BulbLoader extends BaseLoader {

    public BulbLoader(Context context) {
        super(context);
    }

    @Override
    public boolean getDeviceData(int commitId, int deviceId) {
        return true;
    }
}
