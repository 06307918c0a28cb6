/*
 * Host screen for a bulb that chooses a control fragment from the user device's type and puts it
 * in the container.
 */
package com.quarera.modules.devices.redmond.bulb;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

public class BulbControlActivity extends BaseControlActivity {

    private static final String TAG = "Bulb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Device.DeviceType deviceType = mUserDevice.deviceObject.getDeviceType();

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already shown.
        if (savedInstanceState == null) {
            Fragment bulbFragment = null;
            // Only BULB_S202S has a fragment; any other type leaves the container empty.
            switch (deviceType) {
                case BULB_S202S:
                    bulbFragment = P202sFragment.newInstance(mUserDevice);
                    break;
            }
            if (bulbFragment != null)
                getFragmentManager().beginTransaction().replace(R.id.container, bulbFragment).commit();
        }
    }
}
