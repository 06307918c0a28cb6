/*
 * Main screen for this cooker. All its behaviour comes from CookerRadioMainFragment; this class
 * adds only the TAG the controller compares against and a factory that puts the device into the
 * arguments bundle.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker390;

import android.os.Bundle;

import com.quarera.modules.devices.redmond.multicooker.CookerRadioMainFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker390MainFragment extends CookerRadioMainFragment {

    public static final String TAG = Cooker390MainFragment.class.getSimpleName();

    public static Cooker390MainFragment newInstance(final UserDevice device) {
        final Cooker390MainFragment fragment = new Cooker390MainFragment();

        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        fragment.setArguments(args);

        return fragment;
    }
}
