/*
 * Drives a fan control screen by turning each button press into one command on a device manager,
 * which reaches the fan over the network or over Bluetooth depending on the transport passed to
 * createDeviceManager. Each command that passes an answer listener opens with onStartSendCommand
 * and calls onStopSendCommand in that listener, and most visible changes wait for a successful
 * answer. State reports arrive in onStateChanged, which overwrites the local speed and half-hour
 * timer count and re-syncs the toggles. The plus, minus and timer handlers and setControlsEnabled
 * read those two fields to decide which buttons stay usable.
 */
package com.quarera.modules.devices.redmond.fan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.RAF5005Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5005Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.RAF5005;
import com.quarera.connection.network.manager.RAF5005Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

public class FanRAF5005Fragment extends BaseRedmondControlFragment<RAF5005, RAF5005Response>
        implements View.OnClickListener {
    @Override
    @NonNull
    protected RAF5005 createDeviceManager(int transport) {
        // TRANSPORT_NETWORK selects the network manager; any other value falls back to Bluetooth,
        // which also needs the stored pair token.
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                return new RAF5005Network(getActivity(), mUserDevice.address, this);
            default:
                return new RAF5005Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
        }
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    private TextView mTempIndicatorTv;
    private TextView mTempIndicatorDim;

    /**
     * The checked state of these two time views is switched on together with the other controls
     * and off together with them, so it marks the timer display as active.
     */
    private CheckedTextView mTimeIndicatorTv;
    private CheckedTextView mTimeIndicatorScale;

    private ImageView mPowerIndicator;

    private ImageView mTimeLayer;

    private ImageView mButtonPlus;
    private ImageView mButtonMinus;
    private ImageView mButtonTimerPlus;
    private ImageView mButtonTimerMinus;

    private ToggleButton mButtonStart;
    private ToggleButton mButtonSwing;
    private ToggleButton mButtonNatural;
    private ToggleButton mButtonNormal;
    private ToggleButton mButtonSleep;
    private ToggleButton mButtonMute;

    /**
     * Current speed step. It starts at POWER_OFF and changes through the plus and minus buttons or
     * the speed index in each running-state report. Its getId() is used as an index into
     * Power.values() when stepping.
     */
    private Power mPower = Power.POWER_OFF;
    // timer value counted in half-hour steps (0..16)
    private int mTimeInHours;

    /**
     * Stores the device under a fixed key in the arguments bundle, which Android keeps when it
     * recreates the fragment.
     */
    public static FanRAF5005Fragment newInstance(UserDevice userDevice) {
        final Bundle args = new Bundle();
        final FanRAF5005Fragment fragment = new FanRAF5005Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fan_raf5005;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView mTimeIndicatorLabel = (TextView) view.findViewById(R.id.ref5006_timer_label);
        final TextView mTempLabel = (TextView) view.findViewById(R.id.ref5005_temperature_label);

        mPowerIndicator = (ImageView) view.findViewById(R.id.ref5005_power_indicator);

        mTimeIndicatorTv = (CheckedTextView) view.findViewById(R.id.ref5005_time_indicator_tv);
        mTimeIndicatorScale = (CheckedTextView) view.findViewById(R.id.ref5005_time_indicator_scale);

        mTimeLayer = (ImageView) view.findViewById(R.id.ref5005_timer_layer);

        mTempIndicatorTv = (TextView) view.findViewById(R.id.ref5005_temperature_indicator);
        mTempIndicatorDim = (TextView) view.findViewById(R.id.ref5005_temperature_indicator_dim);

        mButtonPlus = (ImageView) view.findViewById(R.id.ref5005_plus);
        mButtonMinus = (ImageView) view.findViewById(R.id.ref5005_minus);

        mButtonTimerPlus = (ImageView) view.findViewById(R.id.ref5005_button_timer_plus);
        mButtonTimerMinus = (ImageView) view.findViewById(R.id.ref5005_button_timer_minus);

        mButtonNatural = (ToggleButton) view.findViewById(R.id.ref5005_natural);
        mButtonNormal = (ToggleButton) view.findViewById(R.id.ref5005_normal);
        mButtonSleep = (ToggleButton) view.findViewById(R.id.ref5005_sleep);
        mButtonSwing = (ToggleButton) view.findViewById(R.id.ref5005_swing);
        mButtonMute = (ToggleButton) view.findViewById(R.id.ref5005_mute);

        mButtonStart = (ToggleButton) view.findViewById(R.id.ref5005_start_button);

        // On 120 and 160 dpi screens, the low and medium density buckets, the temperature and
        // timer captions are hidden.
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.densityDpi == 120 || dm.densityDpi == 160) {
            mTempLabel.setVisibility(View.GONE);
            mTimeIndicatorLabel.setVisibility(View.GONE);
        }

        // A single listener serves all ten buttons, and onClick dispatches by view id.
        mButtonPlus.setOnClickListener(this);
        mButtonTimerPlus.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);
        mButtonTimerMinus.setOnClickListener(this);
        mButtonNatural.setOnClickListener(this);
        mButtonNormal.setOnClickListener(this);
        mButtonSleep.setOnClickListener(this);
        mButtonStart.setOnClickListener(this);
        mButtonMute.setOnClickListener(this);
        mButtonSwing.setOnClickListener(this);

        // The program buttons start disabled, and setControlsDisabled also disables every other
        // control except start and mute. They stay that way until the user starts the fan or a
        // running-state report arrives.
        mButtonSleep.setEnabled(false);
        mButtonNatural.setEnabled(false);
        mButtonNormal.setEnabled(false);

        setControlsDisabled();
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips its checked state before its click listener runs, so a checked
        // start button here means the user has just switched it on or the fan is shown as running.
        // While it is unchecked, only start and mute presses are acted on and every other button
        // is ignored.
        if (mButtonStart.isChecked()) {
            switch (v.getId()) {
                // The program buttons are enabled straight away, before the device answers, and
                // start() disables them again if the start command fails.
                case R.id.ref5005_start_button:
                    start();
                    mButtonSleep.setEnabled(true);
                    mButtonNatural.setEnabled(true);
                    mButtonNormal.setEnabled(true);
                    break;
                case R.id.ref5005_button_timer_plus:
                    onTimeChangeIncrement();
                    break;
                case R.id.ref5005_button_timer_minus:
                    onTimeChangeDecrement();
                    break;
                case R.id.ref5005_plus:
                    onPowerChangeIncrement();
                    break;
                case R.id.ref5005_minus:
                    onPowerChangeDecrement();
                    break;
                case R.id.ref5005_swing:
                    // Sends the swing toggle's new checked state, with no answer listener passed.
                    mCommandSendListener.onStartSendCommand();
                    mDeviceManager.setSwing(mButtonSwing.isChecked(), null);
                    break;
                case R.id.ref5005_normal:
                    // Program presses only act when the button becomes checked, and
                    // checkNormalButton then disables it, so the selected program cannot be
                    // unchecked by another click. The program numbers are 0 for normal, 1 for
                    // natural and 2 for sleep, the same numbers onStateChanged reads back.
                    if (mButtonNormal.isChecked()) {
                        checkNormalButton();
                        mCommandSendListener.onStartSendCommand();
                        mDeviceManager.setProgram(0, new OnAnswerListener<SuccessResponse>() {
                            @Override
                            public void onAnswer(SuccessResponse response) {
                                mCommandSendListener.onStopSendCommand();
                            }
                        });
                    }
                    break;
                case R.id.ref5005_natural:
                    if (mButtonNatural.isChecked()) {
                        checkNaturalButton();
                        mCommandSendListener.onStartSendCommand();
                        mDeviceManager.setProgram(1, new OnAnswerListener<SuccessResponse>() {
                            @Override
                            public void onAnswer(SuccessResponse response) {
                                mCommandSendListener.onStopSendCommand();
                            }
                        });
                    }
                    break;
                case R.id.ref5005_sleep:
                    if (mButtonSleep.isChecked()) {
                        checkSleepButton();
                        mCommandSendListener.onStartSendCommand();
                        mDeviceManager.setProgram(2, new OnAnswerListener<SuccessResponse>() {
                            @Override
                            public void onAnswer(SuccessResponse response) {
                                mCommandSendListener.onStopSendCommand();
                            }
                        });
                    }
                    break;
                case R.id.ref5005_mute:
                    mCommandSendListener.onStartSendCommand();
                    // Mute maps to brightness 1 when checked and 0 otherwise. The same call
                    // appears in the off branch, so mute works whether or not the fan is running.
                    mDeviceManager.setBrightness(mButtonMute.isChecked() ? 1 : 0, new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse response) {
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
                    break;
            }
        } else {
            switch (v.getId()) {
                // Switching off unchecks and disables all three program buttons at once, without
                // waiting for the stop answer.
                case R.id.ref5005_start_button:
                    stop();
                    mButtonSleep.setChecked(false);
                    mButtonNatural.setChecked(false);
                    mButtonNormal.setChecked(false);
                    mButtonSleep.setEnabled(false);
                    mButtonNatural.setEnabled(false);
                    mButtonNormal.setEnabled(false);
                    break;
                case R.id.ref5005_mute:
                    mCommandSendListener.onStartSendCommand();
                    mDeviceManager.setBrightness(mButtonMute.isChecked() ? 1 : 0, new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse response) {
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
                    break;
            }
        }

    }

    /**
     * Makes the three program buttons act like a radio group: the other two are unchecked and
     * re-enabled, and normal is disabled so it stays selected. checkNaturalButton and
     * checkSleepButton do the same for their own buttons.
     */
    private void checkNormalButton() {
        mButtonNatural.setEnabled(true);
        mButtonSleep.setEnabled(true);
        mButtonSleep.setChecked(false);
        mButtonNatural.setChecked(false);

        mButtonNormal.setEnabled(false);
    }

    private void checkNaturalButton() {
        mButtonNormal.setEnabled(true);
        mButtonSleep.setEnabled(true);
        mButtonNormal.setChecked(false);
        mButtonSleep.setChecked(false);

        mButtonNatural.setEnabled(false);
    }

    private void checkSleepButton() {
        mButtonNormal.setEnabled(true);
        mButtonNatural.setEnabled(true);
        mButtonNormal.setChecked(false);
        mButtonNatural.setChecked(false);

        mButtonSleep.setEnabled(false);
    }

    /**
     * On success the temperature text takes the active color, the indicator shows the current
     * mPower, and setControlsEnabled enables the controls within their bounds. On failure only the
     * program buttons that onClick enabled early are disabled again.
     */
    public void start() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                if (response.isSuccess()) {
                    mTempIndicatorTv.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color));
                    mTempIndicatorDim.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color));
                    mPowerIndicator.setImageResource(mPower.getResId());
                    setControlsEnabled();
                } else {
                    mButtonSleep.setEnabled(false);
                    mButtonNatural.setEnabled(false);
                    mButtonNormal.setEnabled(false);
                }
            }
        });
    }

    /**
     * On success mirrors the off look, with inactive colors, the off indicator image and disabled
     * controls. A failed stop leaves the screen unchanged apart from the program buttons that
     * onClick already cleared.
     */
    public void stop() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                if (response.isSuccess()) {
                    mTempIndicatorTv.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color_inactive));
                    mTempIndicatorDim.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color_inactive));
                    mPowerIndicator.setImageResource(Power.POWER_OFF.getResId());
                    setControlsDisabled();
                }
            }
        });
    }

    /**
     * Counts half-hour steps up to 16 and sends each new value immediately, disabling timer plus
     * when the cap is reached. Timer minus is re-enabled whether or not the count changed.
     */
    private void onTimeChangeIncrement() {
        if (mTimeInHours < 16) {
            mTimeInHours++;
            sendTimeToDevice();
            if (mTimeInHours == 16) mButtonTimerPlus.setEnabled(false);
        }
        mButtonTimerMinus.setEnabled(true);
    }

    /**
     * Mirrors the increment with a floor of 0: timer minus is disabled on reaching 0, and timer
     * plus is re-enabled in every case.
     */
    private void onTimeChangeDecrement() {
        if (mTimeInHours > 0) {
            mTimeInHours--;
            sendTimeToDevice();
            if (mTimeInHours == 0) mButtonTimerMinus.setEnabled(false);
        }
        mButtonTimerPlus.setEnabled(true);
    }

    /**
     * Splits the step count into whole hours and a 30-minute remainder, for example 5 steps give
     * 2.5, so hours 2 and minutes 30, while 4 steps give hours 2 and minutes 0. mTimeInHours has
     * already changed before this call, but the shown value changes only when the device reports
     * success.
     */
    private void sendTimeToDevice() {
        final double timeShowed = mTimeInHours / 2.0;
        final int hours = (int) Math.floor(timeShowed);
        final int minutes = timeShowed - hours > 0 ? 30 : 0;

        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setTimer(hours, minutes, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                if (response.isSuccess()) {
                    setTime();
                }
            }
        });
    }

    /**
     * Shows the count as decimal hours through String.valueOf, so 3 steps show "1.5" and 4 steps
     * show "2.0".
     */
    private void setTime() {
        final double timeShowed = mTimeInHours / 2.0;
        mTimeIndicatorTv.setText(String.valueOf(timeShowed));
    }

    /**
     * Sends mPower.getId() as the speed. The caller has already changed mPower, and the indicator
     * image follows it only once the device confirms.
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
     * Steps to the next entry of Power.values() using getId()+1 as the index, so it relies on
     * getId() matching the entry's position. Plus is disabled on reaching POWER_3, and minus is
     * re-enabled in every case.
     */
    private void onPowerChangeIncrement() {
        int number = mPower.getId() + 1;
        Power[] powers = Power.values();

        if (number < powers.length) {
            mPower = powers[number];
            setFanPower();
            if (mPower == Power.POWER_3) mButtonPlus.setEnabled(false);
        }

        mButtonMinus.setEnabled(true);
    }

    /**
     * The index must stay above 0, so decrementing never selects the first entry of
     * Power.values(). Reaching POWER_1 disables minus, and plus is re-enabled in every case.
     */
    private void onPowerChangeDecrement() {
        int number = mPower.getId() - 1;
        if (number > 0) {
            Power[] powers = Power.values();
            mPower = powers[number];
            setFanPower();
            if (mPower == Power.POWER_1) mButtonMinus.setEnabled(false);
        }
        mButtonPlus.setEnabled(true);
    }

    /**
     * Leaves start, mute and the program buttons untouched, since onClick, start() and stop()
     * manage the program buttons separately.
     */
    private void setControlsDisabled() {
        mButtonSwing.setEnabled(false);

        mButtonPlus.setEnabled(false);
        mButtonMinus.setEnabled(false);

        mButtonTimerMinus.setEnabled(false);
        mButtonTimerPlus.setEnabled(false);

        mTimeLayer.setEnabled(false);

        mTimeIndicatorTv.setChecked(false);
        mTimeIndicatorScale.setChecked(false);
    }

    /**
     * Re-enables only the steps that stay in range, for example with mPower at POWER_3 and
     * mTimeInHours at 16, plus and timer plus stay disabled while minus and timer minus are
     * enabled.
     */
    private void setControlsEnabled() {
        mButtonSwing.setEnabled(true);

        if (mPower != Power.POWER_1) mButtonMinus.setEnabled(true);

        if (mPower != Power.POWER_3) mButtonPlus.setEnabled(true);

        if (mTimeInHours != 16) mButtonTimerPlus.setEnabled(true);
        if (mTimeInHours != 0) mButtonTimerMinus.setEnabled(true);

        mTimeLayer.setEnabled(true);

        mTimeIndicatorTv.setChecked(true);
        mTimeIndicatorScale.setChecked(true);
    }

    /**
     * Applies a state report from the device: state 0 switches the screen to the off look, and
     * state 2 to the running look with the reported speed, timer, swing, program and brightness.
     * Any other state only updates mute. onStopSendCommand is called first, so the last send is
     * closed whatever the report says.
     */
    @Override
    public void onStateChanged(RAF5005Response response) {
        boolean brightness = true;

        mCommandSendListener.onStopSendCommand();

        switch (response.getState()) {
            // The temperature is shown in either case. If the start toggle still shows on, it is
            // flipped off and the indicators are greyed.
            case 0:
                mTempIndicatorTv.setText(String.valueOf(response.getTemperature()));
                if (mButtonStart.isChecked()) {
                    mButtonStart.setChecked(false);
                    mTempIndicatorTv.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color_inactive));
                    mTempIndicatorDim.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color_inactive));
                    mPowerIndicator.setImageResource(Power.POWER_OFF.getResId());
                }
                mButtonSwing.setChecked(false);
                setControlsDisabled();
                break;
            case 2:
                if (!mButtonStart.isChecked()) {
                    mButtonStart.setChecked(true);
                    mTempIndicatorTv.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color));
                    mTempIndicatorDim.setTextColor(getResources().getColor(R.color.ref5005_temp_tev_color));
                }

                // This runs with the previous mPower and mTimeInHours. The power switch and the
                // timer update below reset plus, minus and the timer buttons for the reported values.
                setControlsEnabled();

                int speed = response.getSpeed();
                // The reported speed is used directly as an index into Power.values(), and the
                // switch below then sets plus and minus for that step. Any other entry leaves them
                // as setControlsEnabled set them.
                mPower = Power.values()[speed];

                mPowerIndicator.setImageResource(mPower.getResId());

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
                    default:
                        break;
                }

                mButtonSwing.setChecked(response.isSwing());
                mTempIndicatorTv.setText(String.valueOf(response.getTemperature()));
                // Rebuilds the half-hour count, for example 3 hours 15 minutes gives 3*2 = 6, plus
                // 1 for any minutes above zero, so 7 steps are shown as 3.5.
                mTimeInHours = response.getTimeHours() * 2;
                if (response.getTimeMinutes() > 0) {
                    mTimeInHours++;
                }
                setTime();
                mButtonTimerPlus.setEnabled(mTimeInHours != 16);
                mButtonTimerMinus.setEnabled(mTimeInHours != 0);

                // Each known program checks its button, applies the radio-group rule, sets mute
                // and returns. An unknown program falls through to the final mute update below.
                switch (response.getProgram()) {
                    case 0:
                        mButtonNormal.setChecked(true);
                        checkNormalButton();
                        mButtonMute.setChecked(response.getBrightness() == 1);
                        return;
                    case 1:
                        mButtonNatural.setChecked(true);
                        checkNaturalButton();
                        mButtonMute.setChecked(response.getBrightness() == 1);
                        return;
                    case 2:
                        mButtonSleep.setChecked(true);
                        checkSleepButton();
                        mButtonMute.setChecked(response.getBrightness() == 1);
                        return;
                }
                break;
            default:
                break;
        }
        // brightness is never changed from true, so mute ends up checked exactly when the reported
        // brightness is 1.
        mButtonMute.setChecked(response.getBrightness() == 1 ? brightness : false);
    }
}
