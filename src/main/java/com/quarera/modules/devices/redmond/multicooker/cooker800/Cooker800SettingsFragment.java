/*
 * Settings screen for this cooker model, built on CookerSettingsFragment. newInstance packs the
 * user device, the chosen program, the time and the temperature into the fragment arguments under
 * fixed keys. This lets the screen be rebuilt from its Bundle after recreation.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker800;

import android.os.Bundle;

import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.CookerSettingsFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker800SettingsFragment extends CookerSettingsFragment {

    public final static String TAG = Cooker800SettingsFragment.class.getSimpleName();


    public static Cooker800SettingsFragment newInstance(UserDevice userDevice, CookerProgram program,
                                                        int time, int temperature) {
        Cooker800SettingsFragment fragment = new Cooker800SettingsFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        args.putParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", program);
        // Time and temperature are plain ints, both passed in from openSettingsFragment in the
        // control fragment.
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TIME", time);
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", temperature);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onTemperatureChanged(int value, boolean fromUser) {
    }

}
