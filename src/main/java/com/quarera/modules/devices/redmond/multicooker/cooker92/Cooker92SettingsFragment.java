/*
 * Settings screen for this cooker model. The factory packs the device, the chosen program and the
 * starting time and temperature into the arguments, and the base class is left to read them. The
 * controller builds it for every program except codes 16 and 17.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker92;

import android.os.Bundle;

import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.CookerSettingsFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker92SettingsFragment extends CookerSettingsFragment {

    final public static String TAG = Cooker92SettingsFragment.class.getSimpleName();

    /**
     * Time and temperature are stored as plain ints under their own keys, so the base class reads
     * them back without a parcel.
     */
    public static Cooker92SettingsFragment newInstance(UserDevice device, CookerProgram program, int time, int temperature) {
        Cooker92SettingsFragment fragment = new Cooker92SettingsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        bundle.putParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", program);
        bundle.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TIME", time);
        bundle.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", temperature);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The empty body means temperature changes reported by the base screen cause no extra action
     * for this model.
     */
    @Override
    protected void onTemperatureChanged(int temperature, boolean fromUser) {

    }
}
