/*
 * Hosts a device control screen. It reads the UserDevice that getDeviceIntent attached, titles the
 * screen with its name, and shows or hides a loading view as fragments report commands through
 * CommandSendListener. The loading view appears only when the saved transport is non-zero, but
 * stopping always hides it.
 */
package com.quarera.modules;

import android.os.Bundle;
import android.view.View;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.modules.devices.redmond.CommandSendListener;
import com.quarera.modules.user.model.UserDevice;

public class BaseControlActivity extends BaseActivity implements CommandSendListener {
    protected UserDevice mUserDevice;
    private View loadingView;
    private int mTransport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Started without this extra, mUserDevice is null and the setTitle call below throws.
        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");

        setTitle(mUserDevice.name);

        loadingView = findViewById(R.id.loading_view);

        mTransport = ConnectionPreferences.getInstance(this).getTransport();
    }

    @Override
    public void onStartSendCommand() {
        // With transport 0 no loading view is shown, while onStopSendCommand still hides it
        // unconditionally.
        if(mTransport != 0)
            loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopSendCommand() {
        loadingView.setVisibility(View.INVISIBLE);
    }
}
