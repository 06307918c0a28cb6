/*
 * Loader for an air cleaner whose getDeviceData reports success by returning true without reading
 * or storing any data.
 */
package com.quarera.modules.devices.redmond.air_cleaner.loader;

import android.content.Context;

import com.quarera.modules.devices.BaseLoader;

public class AirCleanerLoader extends BaseLoader {

    public AirCleanerLoader(Context context) {
        super(context);
    }

    @Override
    public boolean getDeviceData(int commitId, int deviceId) {
        return true;
    }
}
