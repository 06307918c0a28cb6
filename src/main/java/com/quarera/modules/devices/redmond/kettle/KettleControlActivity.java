/*
 * Hosts kettle control by choosing the fragment that matches the device type of mUserDevice: the
 * 170 or 171 fragment. The fragment is added only on first creation, since the fragment manager
 * restores it on recreation. Any other device type leaves the container empty.
 */
package com.quarera.modules.devices.redmond.kettle;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

public class KettleControlActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Device.DeviceType mDeviceType = mUserDevice.deviceObject.getDeviceType();

        if (savedInstanceState == null) {
            Fragment kettleFragment = null;
            switch (mDeviceType) {
                case KETTLE_170:
                    kettleFragment = Kettle170Fragment.newInstance(mUserDevice);
                    break;
                case KETTLE_171:
                    kettleFragment = Kettle171Fragment.newInstance(mUserDevice);
                    break;
            }
            if (kettleFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, kettleFragment)
                        .commit();
            }
        }
    }
}
