/*
 * Hosts the control fragment matching the connected cooker's model and passes back presses to it
 * before the default behaviour. The device comes from mUserDevice, filled by the base activity.
 * Models other than the four handled ones get no fragment, so the screen stays empty and back
 * works as usual.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseControlActivity;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.redmond.multicooker.cooker390.Cooker390Fragment;
import com.quarera.modules.devices.redmond.multicooker.cooker40.Cooker40Fragment;
import com.quarera.modules.devices.redmond.multicooker.cooker800.Cooker800Fragment;
import com.quarera.modules.devices.redmond.multicooker.cooker92.Cooker92Fragment;

public class CookerControlActivity extends BaseControlActivity {

    /**
     * {@inheritDoc}
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Device.DeviceType type = mUserDevice.deviceObject.getDeviceType();

        // This runs only on first creation, and the framework restores the fragment after
        // recreation. In that case mFragment is taken from the container, so back presses
        // still reach the fragment.
        if (savedInstanceState == null) {
            // A type without a case leaves mFragment null, so no transaction is made.
            switch (type) {
                case COOKER_800:
                    mFragment = Cooker800Fragment.newInstance(mUserDevice);
                    break;
                case COOKER_92:
                    mFragment = Cooker92Fragment.newInstance(mUserDevice);
                    break;
                case COOKER_40:
                    mFragment = Cooker40Fragment.newInstance(mUserDevice);
                    break;
                case COOKER_390:
                    mFragment = Cooker390Fragment.newInstance(mUserDevice);
                    break;
            }

            if (mFragment != null)
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, mFragment)
                        .commit();
        } else {
            // The cast assumes the container still holds the fragment added on first creation.
            mFragment = (BaseCookerControlFragment) getFragmentManager().findFragmentById(R.id.container);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        if (mFragment == null) {
            super.onBackPressed();
        } else {
            // false means the fragment had no child screen left to pop. super then runs the
            // default back action.
            boolean handled = mFragment.onBackPressed();

            // если встроеннай метод не обработал нажатие кнопки "back" - обработать самим
            if (!handled)
                super.onBackPressed();
        }
    }

    /**
     * Needed by onBackPressed; it is set in both branches of onCreate.
     */
    private BaseCookerControlFragment mFragment;

}
