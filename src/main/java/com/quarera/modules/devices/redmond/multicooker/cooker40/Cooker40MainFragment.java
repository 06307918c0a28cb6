/*
 * Main screen for the Cooker40 multicooker. It reuses the shared cooker main screen and only
 * supplies the device argument and a background for this model.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker40;

import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.devices.redmond.multicooker.CookerMainFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker40MainFragment extends CookerMainFragment {

    public static final String TAG = Cooker40MainFragment.class.getSimpleName();

    /**
     * Stores the device under the same argument key that the other screens of this device use.
     */
    public static Cooker40MainFragment newInstance(final UserDevice device) {
        Cooker40MainFragment fragment = new Cooker40MainFragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.bg_element_cooker_40;
    }
}
