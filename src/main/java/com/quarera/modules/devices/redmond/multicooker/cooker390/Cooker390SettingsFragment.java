/*
 * Settings screen for one cooker program, opened by the controller with a chosen program, time and
 * temperature. The editing behaviour comes from CookerSettingsFragment, and this class supplies
 * the TAG the controller looks for and a factory for the arguments.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker390;

import android.os.Bundle;

import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.CookerSettingsFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker390SettingsFragment extends CookerSettingsFragment {

    public static final String TAG = Cooker390SettingsFragment.class.getSimpleName();

    @Override
    protected void onTemperatureChanged(int value, boolean fromUser) {

    }

    /**
     * Packs the device, the program and the starting time and temperature into the arguments
     * bundle. Time and temperature are stored as plain ints with no range check here.
     */
    public static Cooker390SettingsFragment newInstance(final UserDevice device,
                                                        CookerProgram program,
                                                        int time, int temperature) {
        final Cooker390SettingsFragment fragment = new Cooker390SettingsFragment();
        final Bundle args = new Bundle();

        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        args.putParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", program);
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TIME", time);
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", temperature);

        fragment.setArguments(args);
        return fragment;
    }
}
