/*
 * Base fragment for the multicooker screens. It turns on the options menu, reads the user device
 * from the arguments and holds the OnDoListener through which subclasses send commands.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.modules.devices.redmond.multicooker.listener.OnBackPressedListener;
import com.quarera.modules.devices.redmond.multicooker.listener.OnDoListener;
import com.quarera.modules.user.model.UserDevice;

public abstract class OnBackPressedFragment extends Fragment implements OnBackPressedListener {

    protected UserDevice mUserDevice;
    /**
     * Not set here; it stays null until setDoListener is called.
     */
    protected OnDoListener mDoListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mUserDevice = getArguments().getParcelable("com.quarera.db_data.extras.USER_DEVICE");
    }

    public void setDoListener(OnDoListener mDoListener) {
        this.mDoListener = mDoListener;
    }

}
