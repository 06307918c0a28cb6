/*
 * Picks the control fragment that matches the device type of the user's air cleaner and places it
 * in the container, but only on a fresh start.
 */
package com.quarera.modules.devices.redmond.air_cleaner;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

/**
 * Activity for control of the air cleaner
 */
public class AirCleanerControlActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Device.DeviceType deviceType = mUserDevice.deviceObject.getDeviceType();

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment airCleanerFragment = null;
            // Only the 3706 model maps to a fragment here. For any other type the fragment stays
            // null and the container is left empty.
            switch (deviceType) {
                case AIR_CLEANER_3706:
                    airCleanerFragment = AirCleaner3706Fragment.newInstance(mUserDevice);
                    break;
            }
            if (airCleanerFragment != null)
                getFragmentManager().beginTransaction().replace(R.id.container, airCleanerFragment).commit();
        }
    }
}
