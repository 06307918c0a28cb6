/*
 * Picks the control fragment for a fan from the device type of mUserDevice and shows it in the
 * container, only on first creation. Types other than the 5005 and 5006 fans leave the container
 * empty.
 */
package com.quarera.modules.devices.redmond.fan;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

/**
 * Activity for control device
 */
public class FanActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device.DeviceType mDeviceType = mUserDevice.deviceObject.getDeviceType();

        // After re-creation the fragment manager restores the earlier fragment, so none is built
        // here.
        if (savedInstanceState == null) {
            Fragment roboFragment = null;

            switch (mDeviceType) {
                case FAN_5005:
                    roboFragment = FanRAF5005Fragment.newInstance(mUserDevice);
                    break;
                case FAN_5006:
                    roboFragment = FanRAF5006Fragment.newInstance(mUserDevice);
                    break;

            }

            if (roboFragment != null) {
                // Add extras to current fragment
                Bundle args = new Bundle();
                args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
                roboFragment.setArguments(args);
                // change fragment
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, roboFragment)
                        .commit();
            }
        }

    }

}
