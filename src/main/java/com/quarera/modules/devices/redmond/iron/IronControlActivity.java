/*
 * Shows the control screen for an iron, picking its fragment from the device type. IRON_250 and
 * IRON_251 share C250Fragment; any other type leaves the container empty.
 */
package com.quarera.modules.devices.redmond.iron;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;

public class IronControlActivity extends BaseControlActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Device.DeviceType type = mUserDevice.deviceObject.getDeviceType();

        // After recreation the FragmentManager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = null;

            switch (type) {
                case IRON_251:
                case IRON_250:
                    fragment = C250Fragment.newInstance(mUserDevice);
                    break;
            }

            if (fragment != null) {
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }
}
