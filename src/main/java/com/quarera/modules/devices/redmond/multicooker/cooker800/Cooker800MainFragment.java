/*
 * Main screen for this cooker model. newInstance stores the user device in the fragment arguments,
 * and the override supplies this model's background drawable to the shared main-screen behaviour
 * of CookerMainFragment.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker800;

import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.devices.redmond.multicooker.CookerMainFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker800MainFragment extends CookerMainFragment {

    public final static String TAG = Cooker800MainFragment.class.getSimpleName();

    public static Cooker800MainFragment newInstance(UserDevice userDevice) {
        Cooker800MainFragment fragment = new Cooker800MainFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.bg_element_cooker800;
    }
}
