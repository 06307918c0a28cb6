/*
 * Hosts the humidifier control screen and adds an RHF3310sFragment for the HUMIDIFIER_RHF3310S
 * device type; other types leave the container empty.
 */
package com.quarera.modules.devices.redmond.humidifier;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

public class HumidifierControlActivity extends BaseControlActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Device.DeviceType deviceType = mUserDevice.deviceObject.getDeviceType();

        // Skipped on recreation because the fragment manager restores the existing fragment
        // itself, so replacing it again would be redundant.
        if (savedInstanceState == null) {
            Fragment rhf3310sFragment = null;

            switch (deviceType) {
                case HUMIDIFIER_RHF3310S:
                    rhf3310sFragment = RHF3310sFragment.newInstance(mUserDevice);
                    break;
            }

            if (rhf3310sFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, rhf3310sFragment)
                        .commit();
            }
        }
    }
}
