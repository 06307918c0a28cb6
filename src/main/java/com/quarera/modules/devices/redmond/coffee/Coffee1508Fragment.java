/*
 * Drives a power toggle for one coffee-maker model and mirrors the device's reported state on
 * screen. The base fragment obtains a device manager from createDeviceManager, which picks a
 * network or Bluetooth manager by transport, and delivers state reports to onStateChanged, which
 * maps each state code to an on, off or offline look. User taps on the toggle go through the
 * checked-change listener to start or stop commands. The shared mSyncingState flag separates those
 * taps from checks set by a state report, and the state methods use the views bound in
 * onViewCreated.
 */
package com.quarera.modules.devices.redmond.coffee;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Coffee1508Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1508Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Coffee1508;
import com.quarera.connection.network.manager.Coffee1508Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

public class Coffee1508Fragment extends BaseRedmondControlFragment<Coffee1508,
        Coffee1508Response> {

    private static final String TAG = "CoffeeMakerM1508s";

    /**
     * Checked means on, unchecked means off; it is disabled while the device reports offline.
     */
    private ToggleButton mPowerButton;
    private ImageView mPowerBtnBg;
    private TextView mMessageText;
    /**
     * True only during a setChecked call made by setStateOn or setStateOff.
     */
    private boolean mSyncingState;

    /**
     * Create new instance of fragment
     *
     * @param userDevice current device
     * @return Coffee1508Fragment instance
     */
    public static Coffee1508Fragment newInstance(UserDevice userDevice) {
        // Passing the device in the argument bundle lets it survive fragment re-creation, because
        // Android restores the arguments.
        Bundle args = new Bundle();
        Coffee1508Fragment fragment = new Coffee1508Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    private void setStateOff() {
        mMessageText.setText(getString(R.string.coffee_status_online_m1508s));
        mPowerBtnBg.setImageResource(R.drawable.bg_btn_power_m1508s);

        // While the user is pressing the button, its checked and enabled state are left alone, so
        // only the text and background change.
        if (!mPowerButton.isPressed()) {
            // CompoundButton runs the checked-change listener synchronously inside setChecked, so
            // the flag must be set first. Otherwise a reported state would be sent back to the
            // device as a start or stop command.
            mSyncingState = true;
            mPowerButton.setChecked(false);
            mSyncingState = false;
            // Re-enables the button after setStateOffline disabled it.
            mPowerButton.setEnabled(true);
        }
    }

    private void setStateOn() {
        mMessageText.setText(getString(R.string.coffee_status_online_m1508s));
        mPowerBtnBg.setImageResource(R.drawable.bg_btn_power_m1508s);

        if (!mPowerButton.isPressed()) {
            mSyncingState = true;
            mPowerButton.setChecked(true);
            mSyncingState = false;
            mPowerButton.setEnabled(true);
        }
    }

    /**
     * Keeps the checked state as it was, but disables the toggle and shows the locked background
     * until an on or off report arrives.
     */
    private void setStateOffline() {
        mMessageText.setText(getString(R.string.coffee_status_offline_m1508s));
        mPowerButton.setEnabled(false);
        mPowerBtnBg.setImageResource(R.drawable.bg_btn_power_locked_m1508s);
    }

    private void startCoffeeMaker() {
        // The busy signal opened here is closed in the answer callback or by the next
        // onStateChanged, whichever runs first. The success flag is only written to the log.
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "start success = " + response.isSuccess());
            }
        });
    }

    private void stopCoffeeMaker() {
        // Same bracketing as startCoffeeMaker, with the stop command.
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "stop success = " + response.isSuccess());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPowerButton = (ToggleButton) view.findViewById(R.id.btn_power);
        mMessageText = (TextView) view.findViewById(R.id.tv_message);
        mPowerBtnBg = (ImageView) view.findViewById(R.id.iv_power_btn_bg);

        // Runs on every checked change, including setChecked calls from setStateOn and
        // setStateOff, but sends commands only for changes not made by those calls.
        mPowerButton.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSyncingState) {
                    return;
                }
                if (isChecked) {
                    startCoffeeMaker();
                } else {
                    stopCoffeeMaker();
                }
            }
        });
    }

    @Override
    @NonNull
    protected Coffee1508 createDeviceManager(int transport) {
        Coffee1508 coffee;
        switch (transport) {
            // TRANSPORT_NETWORK uses the network manager; any other value falls back to Bluetooth
            // with the pair token.
            case ConnectionPreferences.TRANSPORT_NETWORK:
                coffee = new Coffee1508Network(getActivity(), mUserDevice.address, this);
                break;
            default:
                coffee = new Coffee1508Bluetooth(getActivity(), mUserDevice.address, this,
                        mUserDevice.pairToken);
                break;
        }
        return coffee;
    }


    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coffee_1508;
    }

    @Override
    public void onStateChanged(Coffee1508Response response) {
        // Any state report ends the pending-command signal, even one that arrives before the
        // command's own answer.
        mCommandSendListener.onStopSendCommand();

        // Code 0 shows off, 2 shows on and 1 shows offline; any other code leaves the screen
        // unchanged. For example, a report of 2 checks the toggle with mSyncingState set, so no
        // start command is sent.
        switch (response.getState()) {
            case 0:
                setStateOff();
                break;
            case 2:
                setStateOn();
                break;
            case 1:
                setStateOffline();
                break;
        }
    }
}
