/*
 * Main screen for this cooker model. The factory puts the device into the arguments under the same
 * key as the cook and settings screens. The only override gives the base class this model's
 * background drawable.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker92;

import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.devices.redmond.multicooker.CookerMainFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker92MainFragment extends CookerMainFragment {

    public static final String TAG = Cooker92MainFragment.class.getSimpleName();

    public static Cooker92MainFragment newInstance(UserDevice userDevice) {
        Cooker92MainFragment fragment = new Cooker92MainFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.bg_element_cooker92;
    }

}
