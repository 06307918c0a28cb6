/*
 * Mirrors the humidifier's status reports into the control views and turns user gestures into
 * device commands. Reports arrive in onStateChanged, which hands each field to a set* method. Each
 * set* method compares the value with a cached field and touches its view only when the value
 * differs, detaching that view's listener meanwhile so a redraw never sends a command back. User
 * gestures go the other way: a listener sends the command first and then calls the same set*
 * method so the cache agrees. setState picks the transition animation, and the animator's
 * onNowAnimation flag blocks state and program changes while an animation runs.
 */
package com.quarera.modules.devices.redmond.humidifier;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Humidifier3310Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Humidifier3310Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Humidifier3310;
import com.quarera.connection.network.manager.Humidifier3310Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

import tk.mitavel.ringseekbar.RingSeekBar;

/**
 * Control screen for the RHF3310s humidifier. Device status comes in through onStateChanged and is
 * mirrored into the views, and user input goes out as device commands. The state codes used here
 * are STATE_OFF, STATE_ON and STATE_ERROR_WATER, the last of which the no-water animations lead
 * into and out of.
 */
public class RHF3310sFragment extends BaseRedmondControlFragment<Humidifier3310, Humidifier3310Response>
        implements Humidifier3310Animator.OnRHF3310sAnimatorListener, OnTimeSelectedListener {
    private static final String TAG = "RHF3310sFragment";

    /**
     * Target humidity above this is shown as the "max" string with the percent sign hidden. For
     * example, ring value 15 gives 75, which is above 70, so the text reads max.
     */
    private static final int MAX_HUM = 70;

    private TextView mTvSetValue;
    private TextView mTvCurrentValue;
    private TextView mTvTimerValue;
    private TextView mTvProcent;
    private RadioGroup mRgModes;
    private RadioButton mBtModeSleep;
    private RadioButton mBtModeNormal;
    private RadioButton mBtModeAuto;
    private ToggleButton mBtWarm;
    private RingSeekBar mRing;
    private SeekBar mPowerSelector;
    private NumberPicker mTimer;
    private Humidifier3310Animator mHumidifier3310Animator;

    /**
     * Last state applied by setState. setProgram and setPower read it to decide whether the
     * controls may be redrawn.
     */
    private int mState = Humidifier3310.STATE_OFF;
    /**
     * -1 matches no real level, so the next setPower always redraws the selector. The power button
     * and onNoWaterToOn reset it to -1 for this reason.
     */
    private int mPower = -1;
    /**
     * -1 matches no program, so the next setProgram always redraws the radio group and the
     * animator controls.
     */
    private int mMode = -1;
    private int mCurrentHum;
    /**
     * Starts at 0, so a first report of 0 leaves the text as the layout set it. The power
     * selector's drag end resends this value.
     */
    private int mSetHum;
    /**
     * Hours selected on the picker. -1 forces a redraw, and setState(STATE_ON) resets it to -1 on
     * every entry to the on state.
     */
    private int mTimerValue = -1;
    /**
     * Remaining time last written to the timer text. -1 means nothing has been shown yet.
     */
    private int mRemainingHours = -1;
    private int mRemainingMinutes = -1;
    private boolean mWarm;
    /**
     * Set by the animator through onNowAnimation. While true, setState drops state changes and
     * setProgram drops program changes.
     */
    private boolean mIsNowAnimation;

    /**
     * The device travels only in the arguments bundle, under the key below. The fragment itself is
     * built with no fields set.
     */
    public static RHF3310sFragment newInstance(UserDevice device) {
        RHF3310sFragment fragment = new RHF3310sFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected Humidifier3310 createDeviceManager(int transport) {
        // TRANSPORT_NETWORK uses the network manager. Any other value falls back to Bluetooth,
        // which also needs the pair token.
        Humidifier3310 management;
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                management = new Humidifier3310Network(getActivity(), mUserDevice.address, this);
                break;
            default:
                management = new Humidifier3310Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
        }
        return management;
    }

    /**
     * Returns true. onDestroy pairs it by calling stopCheckingState on the manager.
     */
    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rhf3310s;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners are stored in fields here because the set* methods detach and reattach these
        // same instances, so those methods rely on this method having run.
        super.onViewCreated(view, savedInstanceState);

        Button btOn = (Button) view.findViewById(R.id.bt_power);
        mTvSetValue = (TextView) view.findViewById(R.id.tv_setValue);
        mTvCurrentValue = (TextView) view.findViewById(R.id.tv_curentValue);
        mTvTimerValue = (TextView) view.findViewById(R.id.tv_timer);
        mTvProcent = (TextView) view.findViewById(R.id.tv_procent_set);
        mRgModes = (RadioGroup) view.findViewById(R.id.rg_humidifier_mode);
        mBtModeSleep = (RadioButton) view.findViewById(R.id.bt_sleep);
        mBtModeNormal = (RadioButton) view.findViewById(R.id.bt_normal);
        mBtModeAuto = (RadioButton) view.findViewById(R.id.bt_auto);
        mBtWarm = (ToggleButton) view.findViewById(R.id.bt_warm);
        mRing = (RingSeekBar) view.findViewById(R.id.ring_progress);
        mPowerSelector = (SeekBar) view.findViewById(R.id.power_selector);
        mTimer = (NumberPicker) view.findViewById(R.id.timer);

        // The picker reports a finished selection through onTimeSelected, in addition to the
        // scroll listener attached further down.
        mTimer.setOnTimeSelectedListener(this);

        btOn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing in STATE_ERROR_WATER. Otherwise it flips between on and
                // off, and the screen switches before the device answers.
                if (mState != Humidifier3310.STATE_ERROR_WATER) {
                    if (mState != Humidifier3310.STATE_ON) {
                        setState(Humidifier3310.STATE_ON);
                        // Clearing both caches after switching on makes the next status report
                        // redraw power and program on the controls the on animation reveals.
                        mPower = -1;
                        mMode = -1;
                        onStartHumidifier();
                    } else {
                        setState(Humidifier3310.STATE_OFF);
                        onStopHumidifier();
                    }
                }
            }
        });

        mPowerListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // SeekBar progress is 0-based and power levels are 1-based. The top position
                // (progress 3, level 4) selects PROGRAM_TURBO instead of a power level. Only user
                // drags (b true) send commands, so setPower moving the bar never echoes back.
                i++;
                if (b) {
                    // Example: progress 3 becomes i = 4 and selects turbo. Progress 1 becomes i =
                    // 2, which goes out as setMode(2) followed by PROGRAM_NORMAL, so leaving turbo
                    // always falls back to the normal program.
                    if (i == 4) {
                        onProgramCommand(Humidifier3310.PROGRAM_TURBO);
                        setProgram(Humidifier3310.PROGRAM_TURBO);
                    } else {
                        onPowerCommand(i);
                        onProgramCommand(Humidifier3310.PROGRAM_NORMAL);
                        setProgram(Humidifier3310.PROGRAM_NORMAL);
                    }
                    // Runs after setProgram so the cached power and the pulse animation follow the
                    // drag in both branches.
                    setPower(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends, the cached target humidity mSetHum goes out again at HIGH
                // priority, whichever power level was picked.
                mCommandSendListener.onStartSendCommand();
                mDeviceManager.setHumidity(mSetHum, RedmondCommand.Priority.HIGH, new OnAnswerListener<SuccessResponse>() {
                    @Override
                    public void onAnswer(SuccessResponse response) {
                        mCommandSendListener.onStopSendCommand();
                    }
                });
            }
        };

        mModeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each button sends its program and then redraws. setProgram detaches this
                // listener, so its own setChecked or clearCheck calls never come back here.
                switch (i) {

                    case R.id.bt_sleep:
                        onProgramCommand(Humidifier3310.PROGRAM_SLEEP);
                        setProgram(Humidifier3310.PROGRAM_SLEEP);
                        break;
                    case R.id.bt_normal:
                        onProgramCommand(Humidifier3310.PROGRAM_NORMAL);
                        setProgram(Humidifier3310.PROGRAM_NORMAL);
                        break;
                    case R.id.bt_auto:
                        onProgramCommand(Humidifier3310.PROGRAM_AUTO);
                        setProgram(Humidifier3310.PROGRAM_AUTO);
                        break;
                }
            }
        };

        mTimerListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Picker positions run backwards: position 0 is 8 hours and position 8 is 0 hours.
                // For example, first visible position 5 gives 3 hours, and the text shows "03 00"
                // before the device answers.
                int time = 8 - mTimer.getFirstVisiblePosition();
                // Android calls onScrollStateChanged on each scroll state change (touch, fling,
                // idle), so one gesture may send several LOW priority timer commands with no
                // answer callback.
                onTimerCommand(time);
                setTimerValue(time);
                setRemainingTimer(time, 0);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        };

        mWarmListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The command goes out before the cache update. setIsWarm then records b, and
                // setChecked with the value already shown changes nothing.
                onHeatCommand(b);
                setIsWarm(b);
            }
        };

        mPowerSelector.setOnSeekBarChangeListener(mPowerListener);
        mRgModes.setOnCheckedChangeListener(mModeListener);

        // Ring steps are 5% of humidity each
        mRing.setOnValueChangeListener(new RingSeekBar.OnValueChangeListener() {
            @Override
            public void onValueChanged(int i, boolean b) {
                // Only user moves (b true) send commands. setSetedHum moves the ring with false,
                // which is ignored here. Example: ring 14 becomes 70 and shows as a number.
                if (b) {
                    Log.i(TAG, "Ring set (" + i + ")");
                    i = i * 5;
                    // Live moves go out at LOW priority with no callback and no start/stop
                    // bracket. Only the final value in onValueChangedDone is tracked.
                    onHumCommand(i);
                    setSetedHum(i);
                }
            }

            @Override
            public void onValueChangedDone(int i, boolean b) {
                if (b) {
                    i = i * 5;
                    mCommandSendListener.onStartSendCommand();
                    mDeviceManager.setHumidity(i, RedmondCommand.Priority.HIGH, new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse response) {
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
                    // Usually a no-op, since onValueChanged already cached the same value during
                    // the drag.
                    setSetedHum(i);
                }
            }
        });

        mTimer.setOnScrollListener(mTimerListener);
        mBtWarm.setOnCheckedChangeListener(mWarmListener);

        // The animator starts in the off look to match mState = STATE_OFF, which this method sets
        // again after wiring everything.
        mHumidifier3310Animator = new Humidifier3310Animator(this, view);
        mHumidifier3310Animator.stateOff();
        mState = Humidifier3310.STATE_OFF;
    }

    private RadioGroup.OnCheckedChangeListener mModeListener;
    private SeekBar.OnSeekBarChangeListener mPowerListener;
    private AbsListView.OnScrollListener mTimerListener;
    private CompoundButton.OnCheckedChangeListener mWarmListener;

    @Override
    public void onNowAnimation(boolean animation) {
        mIsNowAnimation = animation;
        Log.i(TAG, "Animation: " + animation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the manager's state checks after the base class teardown.
        mDeviceManager.stopCheckingState();
    }

    /**
     * Acts only when the state differs and no animation is running. A dropped change leaves mState
     * unchanged, so a later report of the same state applies it. A pair with no case here gets no
     * animation, but mState is still updated.
     */
    private void setState(int state) {
        if (state != mState && !mIsNowAnimation) {
            switch (state) {
                case Humidifier3310.STATE_OFF: {
                    switch (mState) {
                        case Humidifier3310.STATE_ON: {
                            onOnToOff();
                        }
                        break;

                        case Humidifier3310.STATE_ERROR_WATER: {
                            onNoWaterToOff();
                        }
                        break;
                    }
                }
                break;

                case Humidifier3310.STATE_ON: {
                    // Any entry to the on state invalidates the picker cache, so the next
                    // setTimerValue redraws the picker and the timer value visibility.
                    mTimerValue = -1;
                    switch (mState) {
                        case Humidifier3310.STATE_OFF: {
                            onOffToOn();
                        }
                        break;
                        case Humidifier3310.STATE_ERROR_WATER: {
                            onNoWaterToOn();
                        }
                        break;
                    }
                }
                break;

                case Humidifier3310.STATE_ERROR_WATER: {
                    switch (mState) {
                        case Humidifier3310.STATE_OFF: {
                            onOffToNoWater();
                        }
                        break;
                        case Humidifier3310.STATE_ON: {
                            onOnToNoWater();
                        }
                    }
                }
                break;
            }

            // Updated even when the old and new pair had no animation, so later set* checks see
            // the new state.
            mState = state;
        }
    }

    /**
     * The text is rewritten only on change. The value is shown as is, with no range check.
     */
    private void setCurrentHum(int value) {
        if (mCurrentHum != value) {
            mTvCurrentValue.setText(String.valueOf(value));
            mCurrentHum = value;
        }
    }

    /**
     * The ring holds steps of 5, so integer division rounds down. For example, 47 puts the ring at
     * 9 (45) while the text still reads 47. The false flag keeps the ring listener from sending a
     * command.
     */
    private void setSetedHum(int value) {
        if (mSetHum != value) {

            if (value > MAX_HUM) {
                mTvSetValue.setText(getString(R.string.humidifier_max));
                mTvProcent.setVisibility(View.INVISIBLE);
            } else {

                mTvSetValue.setText(String.valueOf(value));
                mTvProcent.setVisibility(View.VISIBLE);
            }
            mRing.setValue(value / 5, false);
            mSetHum = value;
        }
    }

    private void setIsWarm(boolean isWarm) {
        if (mWarm != isWarm) {
            // Detaching around setChecked stops a device-reported heat value from firing
            // mWarmListener and sending a heat command back.
            mBtWarm.setOnCheckedChangeListener(null);
            mBtWarm.setChecked(isWarm);
            mBtWarm.setOnCheckedChangeListener(mWarmListener);
            mWarm = isWarm;
        }
    }

    /**
     * Does nothing while off, in the water error or animating, and mMode stays as it was. A
     * program reported during those times is therefore redrawn only when it is reported again
     * after the controls return.
     */
    private void setProgram(int mode) {
        if (mState != Humidifier3310.STATE_OFF && mState != Humidifier3310.STATE_ERROR_WATER) {
            if (!mIsNowAnimation) {
                if (mMode != mode) {
                    // Detached so the setChecked and clearCheck calls below don't trigger program
                    // commands.
                    mRgModes.setOnCheckedChangeListener(null);

                    switch (mode) {
                        case Humidifier3310.PROGRAM_NORMAL:
                            mBtModeNormal.setChecked(true);
                            // The animator calls that show or hide the timer, ring and power
                            // controls are made only in STATE_ON. The radio check and warm toggle
                            // update regardless.
                            if (mState == Humidifier3310.STATE_ON) {
                                mHumidifier3310Animator.timerIsEnable(Humidifier3310Animator.VISIBLE_MODE_ACTIVE, false);
                                mHumidifier3310Animator.ringIsEnable(Humidifier3310Animator.VISIBLE_MODE_ACTIVE, false);
                                mHumidifier3310Animator.powerIsEnable(Humidifier3310Animator.VISIBLE_MODE_ACTIVE);
                            }
                            mBtWarm.setEnabled(true);
                            break;
                        case Humidifier3310.PROGRAM_SLEEP:
                            mBtModeSleep.setChecked(true);
                            if (mState == Humidifier3310.STATE_ON) {
                                mHumidifier3310Animator.timerIsEnable(Humidifier3310Animator.VISIBLE_MODE_HIDE, false);
                                mHumidifier3310Animator.ringIsEnable(Humidifier3310Animator.VISIBLE_MODE_INACTIVE, false);
                                mHumidifier3310Animator.powerIsEnable(Humidifier3310Animator.VISIBLE_MODE_HIDE);
                            }
                            // The warm toggle is disabled only in PROGRAM_SLEEP.
                            mBtWarm.setEnabled(false);
                            break;
                        case Humidifier3310.PROGRAM_TURBO:
                            // PROGRAM_TURBO has no radio button, since it comes from the top power
                            // position, so the group is left with nothing checked.
                            mRgModes.clearCheck();
                            if (mState == Humidifier3310.STATE_ON) {
                                mHumidifier3310Animator.timerIsEnable(Humidifier3310Animator.VISIBLE_MODE_ACTIVE, false);
                                mHumidifier3310Animator.ringIsEnable(Humidifier3310Animator.VISIBLE_MODE_ACTIVE, false);
                                mHumidifier3310Animator.powerIsEnable(Humidifier3310Animator.VISIBLE_MODE_ACTIVE);
                            }
                            mBtWarm.setEnabled(true);
                            break;
                        case Humidifier3310.PROGRAM_AUTO:
                            mBtModeAuto.setChecked(true);
                            if (mState == Humidifier3310.STATE_ON) {
                                mHumidifier3310Animator.timerIsEnable(Humidifier3310Animator.VISIBLE_MODE_ACTIVE, false);
                                mHumidifier3310Animator.ringIsEnable(Humidifier3310Animator.VISIBLE_MODE_INACTIVE, false);
                                mHumidifier3310Animator.powerIsEnable(Humidifier3310Animator.VISIBLE_MODE_INACTIVE);
                            }
                            mBtWarm.setEnabled(true);
                            break;
                    }

                    // Reattached before mMode is cached, so user taps work again whatever program
                    // was drawn.
                    mRgModes.setOnCheckedChangeListener(mModeListener);

                    mMode = mode;
                }
            }
        }
    }

    /**
     * Takes a 1-based level, the same numbering as the selector listener's i. For example, level 4
     * puts the bar at progress 3, the top position. The pulse animation gets the same 0-based
     * index. Like setProgram, it is skipped while off or in the water error.
     */
    private void setPower(int value) {
        if (mState != Humidifier3310.STATE_OFF && mState != Humidifier3310.STATE_ERROR_WATER) {
            if (mPower != value) {
                mPowerSelector.setOnSeekBarChangeListener(null);
                mPowerSelector.setProgress(value - 1);
                mHumidifier3310Animator.pulseStepAnimation(value - 1);
                mPowerSelector.setOnSeekBarChangeListener(mPowerListener);

                mPower = value;
            }
        }
    }

    private void setRemainingTimer(int hours, int minutes) {
        if (mRemainingHours != hours || mRemainingMinutes != minutes) {
            // A zero remaining time scrolls the picker back to position 8, which stands for 0
            // hours.
            if (hours + minutes == 0) {
                mTimer.smoothScrollToPosition(8);
            }

            // Two-digit fields separated by a space, for example 2 h 5 min gives "02 05".
            // String.format uses the default locale.
            mTvTimerValue.setText(String.format("%02d %02d", hours, minutes));

            mRemainingHours = hours;
            mRemainingMinutes = minutes;
        }
    }

    /**
     * Maps hours to picker position as 8 - value, for example 3 hours gives position 5. A value of
     * 0 tells the animator to disable the timer value display. The scroll listener is detached so
     * the programmatic scroll sends no timer command.
     */
    private void setTimerValue(int value) {
        if (mTimerValue != value) {
            mTimer.setOnScrollListener(null);
            mTimer.smoothExternalScrollToPosition(8 - value);
            mHumidifier3310Animator.timerValueIsEnable(value != 0 ? true : false);
            mTimer.setOnScrollListener(mTimerListener);
            mTimerValue = value;
        }
    }

    /**
     * Each transition helper forwards to one animator animation, and setState is their only
     * caller.
     */
    private void onOnToOff() {
        mHumidifier3310Animator.animationOnToOff();
    }

    private void onOnToNoWater() {
        mHumidifier3310Animator.animationOnToNoWater();
    }

    private void onOffToNoWater() {
        mHumidifier3310Animator.animationOffToNoWater();
    }

    private void onOffToOn() {
        mHumidifier3310Animator.animationOffToOn();
    }

    private void onNoWaterToOn() {
        // Coming back from STATE_ERROR_WATER clears the power and program caches, so the next
        // status redraws them on the restored controls.
        mPower = -1;
        mMode = -1;
        mHumidifier3310Animator.animationNoWaterToOn();
    }

    private void onNoWaterToOff() {
        mHumidifier3310Animator.animationNoWaterToOff();
    }

    /**
     * The command helpers bracket each request with onStartSendCommand before sending and
     * onStopSendCommand in the answer callback.
     */
    private void onStartHumidifier() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse successResponse) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    private void onStopHumidifier() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse successResponse) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    private void onHeatCommand(boolean isHeat) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setHeat(isHeat, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse successResponse) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    private void onProgramCommand(int num) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setProgram(num, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse successResponse) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    /**
     * The power level goes out through setMode, and the response's getMode feeds setPower, so the
     * device's mode number is the power level here.
     */
    private void onPowerCommand(int num) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setMode(num, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse successResponse) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    /**
     * Unlike the other helpers, this sends at LOW priority with no answer listener and no
     * start/stop bracket. It serves the live ring moves.
     */
    private void onHumCommand(int hum) {
        mDeviceManager.setHumidity(hum, RedmondCommand.Priority.LOW, null);
    }

    /**
     * LOW priority with no answer listener. It serves the picker's scroll state changes, while
     * onTimeSelected sends the tracked HIGH priority version.
     */
    private void onTimerCommand(int time) {
        mDeviceManager.setTime(time, RedmondCommand.Priority.LOW, null);
    }

    @Override
    public void onStateChanged(Humidifier3310Response state) {
        // Any status report ends the sending indicator, whether or not a command's own answer has
        // come back.
        mCommandSendListener.onStopSendCommand();
        // The state goes first because setProgram and setPower check mState. A report that
        // switches the device on therefore gets its program and power drawn in the same pass,
        // unless an animation is already running.
        setState(state.getState());
        setCurrentHum(state.getCurrentHumidity());
        setRemainingTimer(state.getRemainingTimeHours(), state.getRemainingTimeMinutes());
        setSetedHum(state.getSetHumidity());
        setProgram(state.getProgram());
        setPower(state.getMode());
        setIsWarm(state.isHeat());
        setTimerValue(state.getTimeHours());
    }

    @Override
    public void onTimeSelected(final int time) {
        Log.v(TAG, "Sended time : " + time);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommandSendListener.onStartSendCommand();
                mDeviceManager.setTime(time, RedmondCommand.Priority.HIGH, new OnAnswerListener<SuccessResponse>() {
                    @Override
                    public void onAnswer(SuccessResponse successResponse) {
                        Log.v(TAG, "Sended time : " + time);
                        mCommandSendListener.onStopSendCommand();
                    }
                });
            }
        }, 100);
    }
}
