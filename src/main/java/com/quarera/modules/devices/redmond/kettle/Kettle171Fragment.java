/*
 * Drives the control screen for one kettle. The user picks a mode (boil, keep warm, or boil then
 * keep warm) and a target temperature. The target comes from the ring's preset steps or, with the
 * one-degree toggle on, from a circular picker limited to 30–95. Start, stop and temperature
 * commands go through the device manager built in createDeviceManager. Device reports arrive in
 * onStateChanged, which updates the current temperature and running state and syncs the mode and
 * target back into the views. The shared isStarted flag decides whether temperature changes are
 * sent to the device.
 */
package com.quarera.modules.devices.redmond.kettle;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.epam.mobile.ringprogress.ui.AnimationView;
import com.epam.mobile.ringprogress.ui.KettleControlCustomView;
import com.epam.mobile.ringprogress.ui.RingProgressBar;
import com.quarera.R;
import com.quarera.circlepicker.CirclePicker;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Kettle171Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle171Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Kettle171;
import com.quarera.connection.network.manager.Kettle171Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

import java.io.Serializable;

/**
 * Acts as the listener for its own button clicks, the mode radio group, the ring, the start/stop
 * control and the picker; each is registered in onViewCreated.
 */
public class Kettle171Fragment extends
        BaseRedmondControlFragment<Kettle171, Kettle171Response> implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, RingProgressBar.OnProgressChangedListener,
        KettleControlCustomView.OnCustomClickListener, CirclePicker.OnValueChangeListener {

    public static final String DEGREE_SYMBOL = "\u00B0";

    public static final int PRESET_40_DEGREE = 40;
    public static final int PRESET_55_DEGREE = 55;
    public static final int PRESET_70_DEGREE = 70;
    public static final int PRESET_85_DEGREE = 85;
    public static final int PRESET_95_DEGREE = 95;

    /**
     * Range applied to the circular picker in onViewCreated; the top matches the highest preset.
     */
    private static final int MAX_PICKER_TEMP = 95;
    private static final int MIN_PICKER_TEMP = 30;

    private AnimationView mAnimationView;
    /**
     * True while a program runs, set by the start button or by a reported state 2 and cleared on
     * stop or state 0; setTemp and onProgressChanged send nothing while it is false.
     */
    private boolean isStarted;
    /**
     * Set while the user drags the picker, so setTemperature ignores device-reported targets until
     * the drag ends.
     */
    private boolean mStartTracking;
    private ImageView mBulk;
    private KettleControlCustomView mKettleControl;
    /**
     * Setter label view
     */
    private TextView mTempSetterTv;
    /**
     * Alternate label for low and medium density screens; initMdpiScreens swaps it into
     * mTempSetterTv.
     */
    private TextView mTempSetterTvMdpi;
    private TextView mActionBarLabel;
    /**
     * Replaced by each horizontal slide; only the latest animator is held.
     */
    private ValueAnimator mOneDegreeAnimator;
    private CirclePicker mCirclePicker;
    private ImageButton mTimerButton;
    /**
     * Process mode
     */
    private Program mProgram;
    private RadioGroup mKettleModeChooser;
    private CheckedTextView mOneDegreeButton;
    /**
     * Radio buttons, indicating mode of processing
     */
    private RadioButton mKettleRadioButtonBoilAndKeepWarm;
    private RadioButton mKettleRadioButtonBoil;
    private RadioButton mKettleRadioButtonKeepWarm;
    private CirclePicker.OnValueChangeListener mValueChangeListener;
    /**
     * Water temperature last reported by the device; used as the picker's start value when
     * one-degree mode is turned on.
     */
    private int mCurrentTemperature;
    /**
     * Target chosen in the UI, written by the ring, the picker and the downward label slide, and
     * sent with start for modes that keep warm.
     */
    private int mTemperature;

    /**
     * The device goes into the fragment arguments, so it is kept when the system recreates the
     * fragment.
     */
    public static Kettle171Fragment newInstance(UserDevice userDevice) {
        Bundle args = new Bundle();
        Kettle171Fragment fragment = new Kettle171Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults to boil at the 40 degree preset with no drag in progress; onViewCreated then moves
     * the mode to boil and keep warm.
     */
    public Kettle171Fragment() {
        mStartTracking = false;
        mProgram = Program.BOIL;
        mTemperature = PRESET_40_DEGREE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mKettleControl = view.findViewById(R.id.ring_profile_progress_custom);
        mAnimationView = view.findViewById(R.id.kettle_animation);
        mCirclePicker = view.findViewById(R.id.circle_picker);
        mTimerButton = view.findViewById(R.id.button_timer);
        mBulk = view.findViewById(R.id.kettle_17x_bulk);
        mOneDegreeButton = view.findViewById(R.id.button_by_one_degree_changer);
        mTempSetterTv = view.findViewById(R.id.temp_setter_tv);
        mTempSetterTvMdpi = view.findViewById(R.id.temp_setter_tv_mdpi);
        mActionBarLabel = view.findViewById(R.id.kettle_17x_mode_bar_label);
        mKettleModeChooser = view.findViewById(R.id.kettle_mode_chooser);
        mKettleRadioButtonBoil = view.findViewById(R.id.boil_mode);
        mKettleRadioButtonBoilAndKeepWarm = view.findViewById(R.id.boil_and_keep_warm_mode);
        mKettleRadioButtonKeepWarm = view.findViewById(R.id.keep_warm_mode);

        mCirclePicker.setMaxValue(MAX_PICKER_TEMP);
        mCirclePicker.setMinValue(MIN_PICKER_TEMP);

        mCirclePicker.setOnValueChangeListener(this);

        mKettleControl.setOnCustomClickListener(this);
        mKettleControl.getRingProgressBar().setOnProgressChangedListener(this);

        mTimerButton.setOnClickListener(this);
        mOneDegreeButton.setOnClickListener(this);

        // Shows the default target before any device report arrives.
        mTempSetterTv.setText(getTextWithDegree(String.valueOf(mTemperature)));

        mKettleModeChooser.setOnCheckedChangeListener(this);

        // Calls the handler directly: mProgram becomes BOIL_AND_WARM and the ring leaves custom
        // mode, but the radio group's checked button is not changed by this call.
        onCheckedChanged(mKettleModeChooser, R.id.boil_and_keep_warm_mode);

        // Runs last so the mdpi label copies the text set above.
        initMdpiScreens();
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kettle_171;
    }

    private void initTempSetterStart() {
        ViewGroup.LayoutParams lp = mTempSetterTv.getLayoutParams();
        lp.height = 0;
        mTempSetterTv.setLayoutParams(lp);
    }

    private void initMdpiScreens() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On ldpi and mdpi screens, hides the bar label, the bulk image and the main label, then
        // points mTempSetterTv at the mdpi label so later text updates and slides act on it.
        if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
            mActionBarLabel.setVisibility(View.GONE);
            mBulk.setVisibility(View.GONE);

            mTempSetterTv.setVisibility(View.GONE);
            mTempSetterTvMdpi.setText(mTempSetterTv.getText());
            mTempSetterTvMdpi.setVisibility(View.VISIBLE);
            mTempSetterTv = mTempSetterTvMdpi;
        }
    }

    @Override
    public void onValueChange(final int value) {
        // Posting to the label's queue makes the text and mTemperature change together on the UI
        // thread.
        mTempSetterTv.post(new Runnable() {
            @Override
            public void run() {
                mTempSetterTv.setText(getTextWithDegree(String.valueOf(value)));
                mTemperature = value;
            }
        });
    }

    @Override
    public void onStartTrackingTouch() {
        mStartTracking = true;
    }

    @Override
    public void onStopTrackingTouch(int value) {
        // Sends the released value, but setTemp only does so while a program runs; the drag flag
        // is cleared afterwards.
        setTemp(value);
        mStartTracking = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_by_one_degree_changer:
                // setTemperature flips this toggle with callOnClick, so this branch is the single
                // path that turns one-degree mode on or off.
                mOneDegreeButton.setChecked(!mOneDegreeButton.isChecked());

                boolean checked = mOneDegreeButton.isChecked();
                if (checked) {
                    // Turning on starts the picker at the water's current temperature, lifts the
                    // label out of view and puts the ring in custom mode; turning off reverses all
                    // three.
                    mCirclePicker.setValue(mCurrentTemperature);
                    mCirclePicker.setVisibility(View.VISIBLE);
                    animateVerticalSliding(mTempSetterTv,
                            AnimationDirection.FROM_DOWN_TO_UP);
                } else {
                    mCirclePicker.setVisibility(View.INVISIBLE);
                    animateVerticalSliding(mTempSetterTv,
                            AnimationDirection.FROM_UP_TO_DOWN);
                }
                mKettleControl.getRingProgressBar()
                        .setCustomTempMode(checked);
                break;
            case R.id.button_timer:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.keep_warm_mode:
                // animateTopBar runs before mProgram is reassigned because it checks whether the
                // previous mode was BOIL.
                animateTopBar();
                mProgram = Program.WARM;
                mKettleControl.getRingProgressBar().setCustomTempMode(false);
                break;
            case R.id.boil_mode:
                mProgram = Program.BOIL;
                mKettleControl.getRingProgressBar().setCustomTempMode(true);
                // Plain boil has no target, so the picker is hidden and the one-degree button
                // slides out; if the toggle was on, the label slides back down.
                mCirclePicker.setVisibility(View.INVISIBLE);
                animateHorizontalSliding(AnimationDirection.FROM_LEFT_TO_RIGHT);
                if (mOneDegreeButton.isChecked()) {
                    animateVerticalSliding(mTempSetterTv,
                            AnimationDirection.FROM_UP_TO_DOWN);
                }
                break;
            case R.id.boil_and_keep_warm_mode:
                animateTopBar();
                mProgram = Program.BOIL_AND_WARM;
                mKettleControl.getRingProgressBar().setCustomTempMode(false);
                break;
        }
    }

    /**
     * Acts only when leaving boil mode: slides the one-degree button back in and, if the toggle is
     * checked, lifts the label and shows the picker again.
     */
    private void animateTopBar() {
        if (mProgram == Program.BOIL) {
            animateHorizontalSliding(AnimationDirection.FROM_RIGHT_TO_LEFT);
            if (mOneDegreeButton.isChecked()) {
                animateVerticalSliding(mTempSetterTv,
                        AnimationDirection.FROM_DOWN_TO_UP);
                mCirclePicker.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mode radios and the timer are locked while a program runs and unlocked on stop or a reported
     * idle state.
     */
    private void setControlsEnabled() {
        mTimerButton.setEnabled(true);
        mKettleModeChooser.setEnabled(true);
        mKettleModeChooser.setClickable(true);
        mKettleRadioButtonBoil.setEnabled(true);
        mKettleRadioButtonBoilAndKeepWarm.setEnabled(true);
        mKettleRadioButtonKeepWarm.setEnabled(true);
    }

    private void setControlsDisabled() {
        mTimerButton.setEnabled(false);
        mKettleModeChooser.setEnabled(false);
        mKettleModeChooser.setClickable(false);
        mKettleRadioButtonBoil.setEnabled(false);
        mKettleRadioButtonBoilAndKeepWarm.setEnabled(false);
        mKettleRadioButtonKeepWarm.setEnabled(false);
    }

    @Override
    public void onProgressChanged(RingProgressBar ringProgressBar, RingProgressBar.Temperature progress, boolean innerCallback) {
        // The label and mTemperature follow every ring change. Only changes with innerCallback
        // false are sent, and only while running.
        mTemperature = progress.getValue();
        mTempSetterTv.setText(getTextWithDegree(String.valueOf(mTemperature)));
        if (!innerCallback && isStarted) {
            setTemp(mTemperature);
        }
    }

    private String getTextWithDegree(String temp) {
        // For example, 70 becomes a space, 70 and the degree sign.
        return " " + temp + '\u00B0';
    }

    /**
     * Maps the reported program back to the radio group. Program 0 with set temperature 0 is plain
     * boil; program 0 with a nonzero target is boil and keep warm; program 1 is keep warm. Other
     * values change nothing. check() fires onCheckedChanged, so mProgram and the slides follow.
     */
    private void setBoilModeAndTemp(Kettle171Response response) {
        switch (response.getProgram()) {
            case 0:
                if (response.getSetTemperature() == 0) {
                    mKettleModeChooser.check(R.id.boil_mode);
                } else {
                    mKettleModeChooser.check(R.id.boil_and_keep_warm_mode);
                    setTemperature(response.getSetTemperature());
                }
                break;
            case 1:
                mKettleModeChooser.check(R.id.keep_warm_mode);
                setTemperature(response.getSetTemperature());
                break;
        }
    }

    private void setTemperature(int temperature) {
        // Skipped during a picker drag or when the value already equals mTemperature. A preset
        // such as 70 selects TEMP_MODE_70 on the ring and turns one-degree mode off. Any other
        // value, such as 62, turns one-degree mode on, flings the picker to it and shows it in the
        // label.
        if (!mStartTracking && mTemperature != temperature) {
            int progress = 0;
            switch (temperature) {
                case PRESET_40_DEGREE:
                    progress = RingProgressBar.Temperature.TEMP_MODE_40.getId();
                    break;
                case PRESET_55_DEGREE:
                    progress = RingProgressBar.Temperature.TEMP_MODE_55.getId();
                    break;
                case PRESET_70_DEGREE:
                    progress = RingProgressBar.Temperature.TEMP_MODE_70.getId();
                    break;
                case PRESET_85_DEGREE:
                    progress = RingProgressBar.Temperature.TEMP_MODE_85.getId();
                    break;
                case PRESET_95_DEGREE:
                    progress = RingProgressBar.Temperature.TEMP_MODE_95.getId();
                    break;
                default:
                    if (!mOneDegreeButton.isChecked()) {
                        mOneDegreeButton.callOnClick();
                    }
                    mCirclePicker.flingToValue(temperature);
                    mTempSetterTv.setText(getTextWithDegree(String.valueOf(temperature)));
                    break;
            }
            // progress stays 0 in the default branch, so that branch skips the ring update.
            if (progress != 0) {
                if (mOneDegreeButton.isChecked()) {
                    mOneDegreeButton.callOnClick();
                }
                mKettleControl.getRingProgressBar().setProgress(RingProgressBar.getTempModeById(progress), true);
            }
        }
    }

    /**
     * Shows the sending indicator and sends program and temperature in one command. The indicator
     * clears on any answer; the kettle animation starts only on success.
     */
    public void start(int program, int temperature) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setFullProgram(program, temperature,
                new OnAnswerListener<SuccessResponse>() {
                    @Override
                    public void onAnswer(SuccessResponse data) {
                        mCommandSendListener.onStopSendCommand();
                        if (data.isSuccess()) {
                            mAnimationView.startAnimation();
                        }
                    }
                });
    }

    /**
     * Same pattern as start; the animation stops only on a successful answer.
     */
    public void stop() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse data) {
                if (data.isSuccess()) {
                    mAnimationView.stopAnimation();
                }
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void onStartButtonClick() {
        // isStarted is set before the device answers, so ring changes are sent at once. Plain boil
        // sends BOIL's id with 0. Boil and keep warm sends BOIL's id with the chosen target, which
        // is how setBoilModeAndTemp tells them apart. Keep warm sends WARM's id.
        isStarted = true;
        setControlsDisabled();
        switch (mProgram) {
            case WARM:
                animateHorizontalSliding(AnimationDirection.FROM_LEFT_TO_RIGHT);
                start(Program.WARM.getId(), mTemperature);
                break;
            case BOIL:
                start(Program.BOIL.getId(), 0);
                break;
            case BOIL_AND_WARM:
                animateHorizontalSliding(AnimationDirection.FROM_LEFT_TO_RIGHT);
                start(Program.BOIL.getId(), mTemperature);
                break;
        }
    }

    /**
     * No answer listener is passed, so the sending indicator started here is left for
     * onStateChanged to clear.
     */
    private void setTemp(int tempParam) {
        if (isStarted) {
            mCommandSendListener.onStartSendCommand();
            mDeviceManager.setTemperature(tempParam, null);
        }
    }

    @Override
    public void onStopButtonClick() {
        switch (mProgram) {
            case WARM:
            case BOIL_AND_WARM:
                animateHorizontalSliding(AnimationDirection.FROM_RIGHT_TO_LEFT);
                break;
            case BOIL:
                break;
        }
        // Controls unlock and isStarted clears at once, before the stop answer arrives.
        stop();
        setControlsEnabled();
        isStarted = false;
    }

    private void animateHorizontalSliding(AnimationDirection direction) {
        // Slides the one-degree button by its own measured width over 400 ms. 0 to width moves it
        // out to the right; width to 0 brings it back. Before layout the width is 0, so nothing
        // visibly moves.
        float listViewItemWidth = mOneDegreeButton.getMeasuredWidth();
        if (direction == AnimationDirection.FROM_LEFT_TO_RIGHT) {
            mOneDegreeAnimator = ValueAnimator.ofFloat(0f, listViewItemWidth);
        } else if (direction == AnimationDirection.FROM_RIGHT_TO_LEFT) {
            mOneDegreeAnimator = ValueAnimator.ofFloat(listViewItemWidth, 0);
        }
        if (mOneDegreeAnimator != null) {
            mOneDegreeAnimator.setDuration(400);
            mOneDegreeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mOneDegreeButton.setTranslationX((float) valueAnimator.getAnimatedValue());
                }
            });
            mOneDegreeAnimator.start();
        }
    }

    private void animateVerticalSliding(final View dismissView, AnimationDirection direction) {
        // Moves the view by its own height over 400 ms. Down-to-up goes from 0 to minus height;
        // up-to-down goes from minus height back to 0.
        int listViewItemHeight = dismissView.getHeight();
        ValueAnimator animator = null;
        if (direction == AnimationDirection.FROM_UP_TO_DOWN) {
            RingProgressBar.Temperature progressTemperature = mKettleControl.getRingProgressBar().getProgressTemperature();
            if (progressTemperature != null) {
                // Sliding the label back down resets the target to the ring's selected preset,
                // because leaving one-degree mode returns control to the ring.
                mTemperature = progressTemperature.getValue();
            }
            animator = ValueAnimator.ofFloat(-listViewItemHeight, 0f);
        } else if (direction == AnimationDirection.FROM_DOWN_TO_UP) {
            animator = ValueAnimator.ofFloat(0, -listViewItemHeight);
        }
        if (animator != null) {
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    dismissView.setTranslationY((float) valueAnimator.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * Only the left/right pair has an effect in animateHorizontalSliding, and only the up/down
     * pair in animateVerticalSliding.
     */
    public enum AnimationDirection implements Serializable {
        FROM_LEFT_TO_RIGHT,
        FROM_RIGHT_TO_LEFT,
        FROM_UP_TO_DOWN,
        FROM_DOWN_TO_UP
    }

    /**
     * Ids are the program numbers sent in setFullProgram. BOIL_AND_WARM's id 2 is never sent,
     * because onStartButtonClick uses BOIL's id for that mode.
     */
    private enum Program {
        BOIL(0),
        WARM(1),
        BOIL_AND_WARM(2);

        private final int id;

        Program(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    @Override
    public void onStateChanged(Kettle171Response data) {
        // Every report clears the sending indicator and updates the ring's current temperature.
        // Other states get only these two updates.
        mCommandSendListener.onStopSendCommand();

        mCurrentTemperature = data.getCurrentTemperature();
        mKettleControl.getRingProgressBar().setTemp(mCurrentTemperature);
        switch (data.getState()) {
            case 0:
                setControlsEnabled();
                mAnimationView.stopAnimation();
                mKettleControl.setStarted(false);
                // The isStarted checks make the slide run only on a transition, so repeated idle
                // or running reports don't animate again.
                if (isStarted && mProgram != Program.BOIL) {
                    animateHorizontalSliding(AnimationDirection.FROM_RIGHT_TO_LEFT);
                }
                isStarted = false;
                break;
            case 2:
                mKettleControl.setStarted(true);
                if (!isStarted && mProgram != Program.BOIL) {
                    animateHorizontalSliding(AnimationDirection.FROM_LEFT_TO_RIGHT);
                }
                isStarted = true;
                if (!mAnimationView.isAnimationStarted()) {
                    mAnimationView.startAnimation();
                }
                // Each running report syncs the mode and target from the device, then locks the
                // controls.
                setBoilModeAndTemp(data);
                setControlsDisabled();
                break;
        }
    }

    @NonNull
    @Override
    protected Kettle171 createDeviceManager(int transportType) {
        Kettle171 instance;
        // TRANSPORT_NETWORK uses the network manager. Every other value falls back to Bluetooth
        // with the pair token.
        switch (transportType) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                instance = new Kettle171Network(getActivity(), mUserDevice.address, this);
                break;
            default:
                instance = new Kettle171Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
                break;
        }

        return instance;
    }
}
