/*
 * Picks the control fragment for a coffee maker from the device type of mUserDevice and places it
 * in the container. Only the 1505 and 1508 types have a fragment; for any other type the container
 * stays empty.
 */
package com.quarera.modules.devices.redmond.coffee;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

/**
 * Activity for control device
 */
public class CoffeeControlActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device.DeviceType mDeviceType = mUserDevice.deviceObject
                .getDeviceType();

        // On re-creation the fragment manager restores the earlier fragment, so a new one is built
        // only on first creation.
        if (savedInstanceState == null) {
            Fragment coffeeFragment = null;

            switch (mDeviceType) {
                case COFFEE_1505:
                    coffeeFragment = Coffee1505Fragment.newInstance(mUserDevice);
                    break;
                case COFFEE_1508:
                    coffeeFragment = Coffee1508Fragment.newInstance(mUserDevice);
                    break;
            }

            // Null means the device type matched neither case, so no transaction is made.
            if (coffeeFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, coffeeFragment)
                        .commit();
            }
        }

    }

}
