/*
 * Settings screen for a Cooker40 program, built from the device, the chosen program and its
 * recommended time and temperature. The only rule it adds to the shared settings screen is when
 * heating may be switched on.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker40;

import android.os.Bundle;

import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.CookerSettingsFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker40SettingsFragment extends CookerSettingsFragment {

    public static final String TAG = Cooker40SettingsFragment.class.getSimpleName();

    public static Cooker40SettingsFragment newInstance(final UserDevice device, final CookerProgram program, final int time, final int temperature) {
        Cooker40SettingsFragment fragment = new Cooker40SettingsFragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        args.putParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", program);
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TIME", time);
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", temperature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onTemperatureChanged(int value, boolean isMaster) {
        // Heating is offered only at 80 degrees or more, the same limit the cook screen applies.
        // For example, 79 disables the switch and 80 enables it.
        setHeatSwitchEnabled(value >= 80);
    }
}
