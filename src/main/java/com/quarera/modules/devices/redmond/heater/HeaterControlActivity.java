/*
 * Hosts the heater control screen and adds a Heater4509Fragment for the HEATER_4519 device type;
 * other types leave the container empty.
 */
package com.quarera.modules.devices.redmond.heater;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

public class HeaterControlActivity extends BaseControlActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Device.DeviceType mDeviceType = mUserDevice.deviceObject.getDeviceType();

        // Only on first creation, because after recreation the fragment manager restores the
        // fragment it already holds, and adding it again would give a duplicate.
        if (savedInstanceState == null) {
            Fragment heaterFragment = null;
            switch (mDeviceType) {
                case HEATER_4519:
                    heaterFragment = Heater4509Fragment.newInstance(mUserDevice);
                    break;
            }
            if (heaterFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, heaterFragment)
                        .commit();
            }
        }
    }
}
