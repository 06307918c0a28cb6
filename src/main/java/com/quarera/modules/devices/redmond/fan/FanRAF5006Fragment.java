/*
 * Drives a fan control screen: it builds a device manager for the chosen transport, turns button
 * presses into speed, timer, swing, start and stop commands, and repaints the controls from state
 * reports the device sends back. Each command is wrapped in onStartSendCommand and
 * onStopSendCommand calls on the inherited listener, and the stop call comes from the answer
 * callback. mPower and mTimeInHours hold the last known speed and timer. The plus and minus
 * handlers change them first and then send them, while onStateChanged overwrites them from the
 * device. Controls stay disabled from view creation until a start succeeds or a running state
 * arrives.
 */
package com.quarera.modules.devices.redmond.fan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.RAF5006Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5006Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.RAF5006;
import com.quarera.connection.network.manager.RAF5006Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

public class FanRAF5006Fragment extends BaseRedmondControlFragment<RAF5006, RAF5006Response> implements View.OnClickListener {

    private ImageView
            mPowerIndicator,
            mTimeLayer,
            mButtonPlus,
            mButtonMinus,
            mButtonTimerMinus,
            mButtonTimerPlus;

    private CheckedTextView
            mTimeIndicatorScale,
            mTimeIndicatorTv;

    private ToggleButton
            mButtonStart,
            mButtonSwing;

    /**
     * Last selected speed, which start() also uses to pick the indicator image, so a first start
     * shows POWER_OFF's image until a state report or a speed change sets another value.
     */
    private Power mPower = Power.POWER_OFF;
    
    /**
     * Timer value in whole hours; the plus and minus handlers keep it within 0 to 7, but
     * onStateChanged copies the device value without a range check.
     */
    int mTimeInHours;

    /**
     * Passes the device through fragment arguments, which the framework restores when it
     * re-creates the fragment.
     */
    public static FanRAF5006Fragment newInstance(UserDevice userDevice) {
        Bundle args = new Bundle();
        FanRAF5006Fragment f = new FanRAF5006Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        f.setArguments(args);
        return f;
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fan_raf5006;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPowerIndicator = (ImageView) view.findViewById(R.id.ref5005_power_indicator);
        mTimeIndicatorTv = (CheckedTextView) view.findViewById(R.id.ref5005_time_indicator_tv);
        mTimeIndicatorScale = (CheckedTextView) view.findViewById(R.id.ref5005_time_indicator_scale);
        mButtonPlus = (ImageView) view.findViewById(R.id.ref5005_plus);
        mTimeLayer = (ImageView) view.findViewById(R.id.ref5005_timer_layer);
        mButtonMinus = (ImageView) view.findViewById(R.id.ref5005_minus);
        mButtonTimerPlus = (ImageView) view.findViewById(R.id.ref5005_button_timer_plus);
        mButtonTimerMinus = (ImageView) view.findViewById(R.id.ref5005_button_timer_minus);
        mButtonSwing = (ToggleButton) view.findViewById(R.id.ref5005_swing);
        mButtonStart = (ToggleButton) view.findViewById(R.id.ref5005_start_button);

        mButtonPlus.setOnClickListener(this);
        mButtonTimerPlus.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);
        mButtonTimerMinus.setOnClickListener(this);
        mButtonStart.setOnClickListener(this);
        mButtonSwing.setOnClickListener(this);
        // Everything starts disabled because the device state is not known yet; onStateChanged or
        // a successful start enables the controls.
        setControlsDisabled();
    }

    @Override
    public void onClick(View v) {
        // ToggleButton flips its checked state before onClick runs, so a checked start button here
        // means it was just switched on and the start case calls start(); the other controls act
        // only while the start button is checked.
        if (mButtonStart.isChecked()) {
            switch (v.getId()) {
                case R.id.ref5005_button_timer_minus:
                    onTimeChangeDecrement();
                    break;
                case R.id.ref5005_button_timer_plus:
                    onTimeChangeIncrement();
                    break;
                case R.id.ref5005_minus:
                    onPowerChangeDecrement();
                    break;
                case R.id.ref5005_plus:
                    onPowerChangeIncrement();
                    break;
                case R.id.ref5005_start_button:
                    start();
                    break;
                case R.id.ref5005_swing:
                    // Sends the state the swing toggle already shows after its own click toggle;
                    // the answer only ends the sending indicator and is not checked for success.
                    mCommandSendListener.onStartSendCommand();
                    mDeviceManager.setSwing(mButtonSwing.isChecked(), new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse response) {
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // Reached when the start button was just switched off, or when another control was
            // clicked while not running; only the start button does anything here, and it sends
            // stop.
            switch (v.getId()) {
                case R.id.ref5005_start_button:
                    stop();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @NonNull
    protected RAF5006 createDeviceManager(int transport) {
        // Any transport value other than TRANSPORT_NETWORK falls through to Bluetooth, which also
        // takes the stored pair token.
        RAF5006 raf;
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                raf = new RAF5006Network(getActivity(), mUserDevice.address, this);
                break;
            default:
                raf = new RAF5006Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
                break;
        }
        return raf;
    }

    /**
     * Besides disabling the buttons, unchecking the two time indicators changes their checked
     * state; the start button is left enabled so the fan can still be switched on.
     */
    private void setControlsDisabled() {
        mButtonSwing.setEnabled(false);
        mButtonPlus.setEnabled(false);
        mButtonTimerMinus.setEnabled(false);
        mButtonMinus.setEnabled(false);
        mButtonTimerPlus.setEnabled(false);
        mTimeLayer.setEnabled(false);
        mTimeLayer.setEnabled(false);
        mTimeIndicatorTv.setChecked(false);
        mTimeIndicatorScale.setChecked(false);
    }

    /**
     * Only ever enables and never disables: at a limit the matching button is skipped, so with
     * mTimeInHours at 7 timer plus keeps whatever enabled state it already has.
     */
    private void setControlsEnabled() {
        mButtonSwing.setEnabled(true);
        if (mPower != Power.POWER_3) {
            mButtonPlus.setEnabled(true);
        }

        if (mPower != Power.POWER_1) {
            mButtonMinus.setEnabled(true);
        }

        if (mTimeInHours != 7) {
            mButtonTimerPlus.setEnabled(true);
        }

        if (mTimeInHours != 0) {
            mButtonTimerMinus.setEnabled(true);
        }
        mTimeLayer.setEnabled(true);
        mTimeIndicatorTv.setChecked(true);
        mTimeIndicatorScale.setChecked(true);
    }

    @Override
    public void onStateChanged(RAF5006Response response) {
        // Any state report ends the sending indicator, whether or not a command was pending.
        mCommandSendListener.onStopSendCommand();
        switch (response.getState()) {
            // State 0 unchecks start and shows the off image; states other than 0 and 2 change
            // only the swing toggle below.
            case 0:
                if (mButtonStart.isChecked()) {
                    mButtonStart.setChecked(false);
                    mPowerIndicator.setImageResource(Power.POWER_OFF.getResId());
                }
                setControlsDisabled();
                break;
            case 2:
                if (!mButtonStart.isChecked()) {
                    mButtonStart.setChecked(true);
                }
                int speed = response.getSpeed();
                // speed is used directly as an index into Power.values(), so it must lie within
                // the array or this line throws.
                mPower = Power.values()[speed];
                mPowerIndicator.setImageResource(mPower.getResId());
                // The speed limit buttons are set here because setControlsEnabled only enables;
                // for example, POWER_3 disables plus and enables minus.
                switch (mPower) {
                    case POWER_1:
                        mButtonMinus.setEnabled(false);
                        mButtonPlus.setEnabled(true);
                        break;
                    case POWER_2:
                        mButtonMinus.setEnabled(true);
                        mButtonPlus.setEnabled(true);
                        break;
                    case POWER_3:
                        mButtonPlus.setEnabled(false);
                        mButtonMinus.setEnabled(true);
                        break;
                }
                mTimeInHours = response.getTimeHours();
                setTime();
                setControlsEnabled();
                break;
        }

        // Swing is synced from every report, whatever the state.
        if (response.isSwing()) {
            mButtonSwing.setChecked(true);
        } else {
            mButtonSwing.setChecked(false);
        }
    }

    /**
     * On success the indicator shows the current mPower and the controls come on; a failed answer
     * leaves the indicator and controls as they were.
     */
    public void start() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                if (response.isSuccess()) {
                    mPowerIndicator.setImageResource(mPower.getResId());
                    setControlsEnabled();
                }
            }
        });
    }

    /**
     * Mirrors start(): only a successful answer shows the off image and disables the controls.
     */
    public void stop() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                if (response.isSuccess()) {
                    mPowerIndicator.setImageResource(Power.POWER_OFF.getResId());
                    setControlsDisabled();
                }
            }
        });
    }

    /**
     * mTimeInHours changes before sending, so the local value moves even if the device answers
     * with failure; for example, from 6 it becomes 7, is sent, and timer plus is disabled. Timer
     * minus is enabled even when nothing changed.
     */
    private void onTimeChangeIncrement() {
        if (mTimeInHours < 7) {
            ++mTimeInHours;
            sendTimeToDevice();
            if (mTimeInHours == 7) {
                mButtonTimerPlus.setEnabled(false);
            }
        }
        mButtonTimerMinus.setEnabled(true);
    }

    /**
     * Same pattern going down: at 0 nothing is sent, and reaching 0 disables timer minus.
     */
    private void onTimeChangeDecrement() {
        if (mTimeInHours > 0) {
            --mTimeInHours;
            sendTimeToDevice();
            if (mTimeInHours == 0) {
                mButtonTimerMinus.setEnabled(false);
            }
        }
        mButtonTimerPlus.setEnabled(true);
    }

    /**
     * Sends whole hours with zero minutes; the label updates only after a successful answer, so it
     * can lag behind mTimeInHours.
     */
    private void sendTimeToDevice() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setTimer(mTimeInHours, 0, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                if (response.isSuccess()) {
                    setTime();
                }
            }

        });
    }

    private void setTime() {
        mTimeIndicatorTv.setText(String.valueOf(mTimeInHours));
    }

    /**
     * Sends mPower's getId() as the speed value, the same number the plus and minus handlers use
     * as an index into Power.values().
     */
    private void setFanPower() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setSpeed(mPower.getId(), new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                if (response.isSuccess()) {
                    mPowerIndicator.setImageResource(mPower.getResId());
                }
            }
        });
    }

    /**
     * Steps one place up Power.values() by id; for example, an id of 1 selects values[2] only if
     * that index exists, otherwise nothing is sent.
     */
    private void onPowerChangeIncrement() {
        int number = mPower.getId() + 1;
        Power[] values = Power.values();
        if (number < values.length) {
            mPower = values[number];
            setFanPower();
            if (mPower == Power.POWER_3) {
                mButtonPlus.setEnabled(false);
            }
        }
        mButtonMinus.setEnabled(true);
    }

    private void onPowerChangeDecrement() {
        int number = mPower.getId() - 1;
        // The new index must stay above 0, so decrementing never selects the entry at index 0; for
        // example, an id of 1 gives 0 and nothing is sent.
        if (number > 0) {
            Power[] values = Power.values();
            mPower = values[number];
            setFanPower();
            if (mPower == Power.POWER_1) {
                mButtonMinus.setEnabled(false);
            }
        }
        mButtonPlus.setEnabled(true);
    }
}
