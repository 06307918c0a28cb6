/*
 * Lets the user set a multicooker program's cooking time, temperature, mode, delayed start,
 * master-chef values and auto-heat, and sends them to the device through mDoListener. onCreate
 * reads the program and any time and temperature from the arguments, and loads the program's
 * sub-programs from the database. onViewCreated wires the views, selects the first sub-program if
 * there is one, sets up the slide-in features panel and the shadow animations, and then sends the
 * full program once. Picker and ring drags send LOW-priority commands, while start, reset and
 * master-chef results send HIGH-priority ones. Delay and master-chef values are edited in
 * FeatureLaunchActivity and come back through onActivityResult. mDoListener must already be set
 * when onViewCreated runs.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.features.FeatureLaunchActivity;
import com.quarera.numberpicker.TimePickerCircle;
import com.quarera.util.LogUtils;

import java.util.Calendar;
import java.util.List;

import tk.mitavel.ringseekbar.RingSeekBar;

public abstract class CookerSettingsFragment extends OnBackPressedFragment implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag("CookerSettingsFragment");

    /**
     * Time is a total count of minutes and temperature is in degrees. A value of -1 means the key
     * was not passed.
     */
    public static final String EXTRA_TIME = "com.quarera.modules.devices.redmond.multicooker.extra.TIME";
    public static final String EXTRA_TEMPERATURE = "com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE";

    /**
     * Parent program from the arguments. Its flags decide which features are shown, and its
     * min/max bounds are what checkAndStartProgram checks against.
     */
    protected CookerProgram mProgram;

    private RadioGroup mModeRadioGroup;
    private TextView mDelay;
    private TextView mMasterChief;
    private TimePickerCircle mTimePicker;
    protected int mTemperature;
    /**
     * Total minutes, split into hours and minutes wherever it is shown or sent; for example, 95 is
     * 1 h 35 min.
     */
    protected int mTime;
    private View mShadowView;
    private View mFeaturesView;
    private ObjectAnimator mShadowAlphaInAnimation;
    private ObjectAnimator mFeaturesTranslateIn;
    /**
     * Hidden resting y of the features panel, set after the first layout. onBackPressed treats any
     * smaller y as "panel shown".
     */
    private float height;
    private int ANIMATION_SPEED;
    private RingSeekBar mRingSeekBar;
    private TextView mCookingTemperature;
    /**
     * Type of the selected sub-program, or 0 when there are none. It is sent as the second
     * argument of setFullProgram.
     */
    private int mProduct;
    /**
     * Index into mSubPrograms; -1 means there are no sub-programs and mProgram is the current
     * program.
     */
    private int mSubProgramId = -1;
    private Switch mHeatSwitch;
    private List<CookerProgram> mSubPrograms;
    /**
     * The delay fields hold a clock time (hour of day and minute) for the delayed start, not a
     * duration. Both 0 means no delay.
     */
    private int mDelayHours;
    private int mDelayMinutes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgram = getArguments().getParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM");

        // The -1 defaults let onViewCreated tell whether it must fill these from the program.
        mTime = getArguments().getInt(EXTRA_TIME, -1);
        mTemperature = getArguments().getInt(EXTRA_TEMPERATURE, -1);

        ANIMATION_SPEED = getResources().getInteger(R.integer.animation_duration);

        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());
        // Sub-programs whose parent is mProgram. A non-empty list turns on the mode radio group.
        mSubPrograms = dataBaseHelper.getCookerProgramByParent(mProgram);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cooking_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ImageView bgPicker = (ImageView) view.findViewById(R.id.iv_bg_picker);
        Button start = (Button) view.findViewById(R.id.btn_start);
        Button features = (Button) view.findViewById(R.id.btn_features);
        View masterChief = view.findViewById(R.id.feature_master_chief);
        View delay = view.findViewById(R.id.feature_delay);
        Button reset = (Button) view.findViewById(R.id.btn_reset_settings);
        ImageView arrow = (ImageView) view.findViewById(R.id.iv_arrows);

        mModeRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_mode);
        mTimePicker = (TimePickerCircle) view.findViewById(R.id.time_picker);
        mShadowView = view.findViewById(R.id.shadow_view);
        mFeaturesView = view.findViewById(R.id.features_wrapper);
        mDelay = (TextView) view.findViewById(R.id.tv_delay_on_off);
        mMasterChief = (TextView) view.findViewById(R.id.tv_master_on_off);
        mRingSeekBar = (RingSeekBar) view.findViewById(R.id.ring_temperature);
        mCookingTemperature = (TextView) view.findViewById(R.id.tv_temperature);
        mHeatSwitch = (Switch) view.findViewById(R.id.feature_heat);

        mTimePicker.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), getString(R.string.font_name_main_bold)));

        mTimePicker.setOnValueChangeListener(new TimePickerCircle.OnValueChangeListener() {
            @Override
            public void onValueChange(int hours, int minutes) {
                // For example, 1 h 30 min is stored as 90.
                mTime = hours * 60 + minutes;
                // LOW priority, because this fires repeatedly while the picker is dragged.
                mDoListener.setTime(hours, minutes, RedmondCommand.Priority.LOW);
            }
        });

        // Features the program does not support are hidden together with their underline, and only
        // supported ones get this fragment as their click listener.
        if (mProgram.hasMasterChief) {
            masterChief.setOnClickListener(this);
        } else {
            masterChief.setVisibility(View.GONE);
            view.findViewById(R.id.underline_feature_master_chief).setVisibility(View.GONE);
        }
        if (mProgram.hasDelayedStart) {
            delay.setOnClickListener(this);
        } else {
            delay.setVisibility(View.GONE);
            view.findViewById(R.id.underline_feature_delay).setVisibility(View.GONE);
        }
        if (mProgram.hasAutoHeat) {
            mHeatSwitch.setChecked(true);
        } else {
            mHeatSwitch.setChecked(false);
            mHeatSwitch.setVisibility(View.GONE);
            view.findViewById(R.id.underline_feature_heat).setVisibility(View.GONE);
        }

        // The ring is limited to the program's own temperature range.
        if (mProgram.hasTempPreset) {
            mRingSeekBar.setMax(mProgram.maxTemp);
            mRingSeekBar.setMin(mProgram.minTemp);
            mRingSeekBar.setOnValueChangeListener(new RingSeekBar.OnValueChangeListener() {

                @Override
                public void onValueChanged(int value, boolean fromUser) {
                    // The subclass hook runs for every change; only changes flagged fromUser
                    // update the label and field and are sent to the device.
                    onTemperatureChanged(value, fromUser);
                    if (fromUser) {
                        mCookingTemperature.setText(" " + value + "\u00b0");
                        mTemperature = value;
                        mDoListener.setTemperature(value, RedmondCommand.Priority.LOW);
                    }
                }

                @Override
                public void onValueChangedDone(int value, boolean fromUser) {
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the layout space, and a time-only background
            // replaces the ring's background.
            mRingSeekBar.setVisibility(View.INVISIBLE);
            mCookingTemperature.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            bgPicker.setImageResource(R.drawable.m800_bg_time_picker);
        }

        CookerProgram program;
        // The first sub-program is the default mode. mProduct is set before createModeGroup so
        // that its matching button starts checked.
        if(mSubPrograms != null && !mSubPrograms.isEmpty()){
            mSubProgramId = 0;
            mProduct = mSubPrograms.get(mSubProgramId).type;
            program = mSubPrograms.get(mSubProgramId);
            createModeGroup();
        }
        else{
            mProduct = 0;
            program = mProgram;
        }

        // Only when neither value came from the arguments are both taken from the current program,
        // and only then is the master-chef label set.
        if(mTime == -1 && mTemperature == -1){
            mTime = program.getTime();
            mTemperature = program.getTemperature();

            if (program.hasUserDefaults()) {
                // For example, mTime 95 and temperature 120 give the template arguments 1, 35 and
                // 120.
                mMasterChief.setText(getString(R.string.master_chief_template, mTime / 60, mTime % 60, mTemperature));
            }
            else {
                mMasterChief.setText(R.string.off);
            }
        }

        mCookingTemperature.setText(" " + mTemperature + "\u00b0");
        mRingSeekBar.setValue(mTemperature, true);
        mTimePicker.setValue(mTime / 60, mTime % 60);
        features.setOnClickListener(this);
        mShadowView.setOnClickListener(this);
        reset.setOnClickListener(this);
        start.setOnClickListener(this);

        ViewTreeObserver viewTreeObserver = mFeaturesView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // The panel's height is known only after layout, so the animator is built here;
            // removing the listener makes this run once.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mFeaturesView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Slides from one panel height below its laid-out y up to that y. showFeatures
                    // plays it forward and hideFeatures reverses it.
                    mFeaturesTranslateIn = ObjectAnimator.ofFloat(
                            mFeaturesView,
                            "y",
                            mFeaturesView.getY() + mFeaturesView.getHeight(),
                            mFeaturesView.getY());
                    mFeaturesTranslateIn.setDuration(ANIMATION_SPEED);

                    height = mFeaturesView.getY() + mFeaturesView.getHeight();
                    // Parks the panel at its hidden position until showFeatures runs.
                    mFeaturesView.setY(height);
                }
            });
        }

        // Fades the shadow to 0.8. The listener makes it visible when a forward run starts from
        // alpha 0, and hides it when a reverse run ends back at 0, so a hidden shadow takes no
        // taps.
        mShadowAlphaInAnimation = ObjectAnimator.ofFloat(mShadowView, "alpha", 0.0f, 0.8f);
        mShadowAlphaInAnimation.setDuration(ANIMATION_SPEED);
        mShadowAlphaInAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mShadowView.getAlpha() == 0.0f) {
                    mShadowView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mShadowView.getAlpha() == 0.0f) {
                    mShadowView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Pushes the starting settings to the device with no delay and without leaving the screen.
        sendFullProgram(0, 0, false);
    }

    private void createModeGroup(){
        mModeRadioGroup.setVisibility(View.VISIBLE);
        // Width 0 with weight 1/n shares the row equally; with 4 modes each weight is 0.25. One
        // params object is shared by every button.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, (float) 1 / (float) mSubPrograms.size());
        int marginLR = (int) getResources().getDimension(R.dimen.settings_mode_margin);
        int padding = (int) getResources().getDimension(R.dimen.settings_mode_padding);
        params.setMarginStart(marginLR);
        params.setMarginEnd(marginLR);
        for (int i = 0; i < mSubPrograms.size(); i++) {
            final CookerProgram mode = mSubPrograms.get(i);
            final int finalI = i;
            RadioButton menuItem = new RadioButton(getActivity());
            menuItem.setLayoutParams(params);
            menuItem.setText(mode.name);
            menuItem.setBackgroundResource(R.drawable.btn_mode);
            menuItem.setButtonDrawable(android.R.color.transparent);
            menuItem.setTextColor(getResources().getColorStateList(R.color.text_for_btn_mode));
            menuItem.setGravity(Gravity.CENTER);
            menuItem.setPadding(padding, padding, padding, padding);
            // The button id is the sub-program's database id.
            menuItem.setId(mode.id);

            if(mode.type == mProduct){
                menuItem.setChecked(true);
            }

            menuItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    // Both the unchecked and the checked button get a callback; only the newly
                    // checked one acts. It loads that mode's time and temperature, refreshes the
                    // views and sends through start(false), which keeps any chosen delay.
                    if (selected) {
                        mSubProgramId = finalI;
                        mProduct = mode.type;
                        mTime = mode.getTime();
                        mTemperature = mode.getTemperature();
                        if (mode.hasUserDefaults()) {
                            mMasterChief.setText(getString(R.string.master_chief_template, mTime / 60, mTime % 60, mTemperature));
                        }
                        else {
                            mMasterChief.setText(R.string.off);
                        }
                        mTimePicker.flingToValue(mTime / 60, mTime % 60);
                        mRingSeekBar.setValue(mTemperature, true);
                        mCookingTemperature.setText(" " + mTemperature + "\u00b0");
                        start(false);
                    }
                }
            });
            mModeRadioGroup.addView(menuItem);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(mProgram.name.toUpperCase());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                checkAndStartProgram();
                break;

            case R.id.btn_features:
                showFeatures();
                break;

            case R.id.shadow_view:
                hideFeatures();
                break;

            case R.id.feature_delay:
                openDelayedLaunchFragment(mDelayHours, mDelayMinutes);
                break;

            case R.id.feature_master_chief:
                openMasterChiefFragment();
                break;

            case R.id.btn_reset_settings:
                resetToDefault();
                break;
        }
    }

    public void openDelayedLaunchFragment(int hours, int minutes){

        // With no delay chosen yet, the picker suggests now plus the cooking time plus 5 minutes;
        // at 14:00 with mTime 60 it suggests 15:05.
        if(hours == 0 && minutes == 0){
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, mTime + 5);

            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
        }

        Intent intent = new Intent(getActivity(), FeatureLaunchActivity.class);
        intent.putExtra("com.quarera.activities.redmond.extras.FEATURE", FeatureLaunchActivity.FEATURE_TYPE_DELAYED);
        intent.putExtra("com.quarera.activities.redmond.extras.HOURS", hours);
        intent.putExtra("com.quarera.activities.redmond.extras.MINUTES", minutes);
        // The result arrives at the parent fragment under request codes REQUEST_GET_DELAY_REQUEST
        // and REQUEST_GET_MASTER_CHIEF_PARAM. onActivityResult here sees it only if the parent
        // passes it on.
        getParentFragment().startActivityForResult(intent, BaseCookerControlFragment.REQUEST_GET_DELAY_REQUEST);
    }

    public void openMasterChiefFragment() {
        Intent intent = new Intent(getActivity(), FeatureLaunchActivity.class);
        intent.putExtra("com.quarera.activities.redmond.extras.FEATURE", FeatureLaunchActivity.FEATURE_TYPE_MASTER_CHIEF);

        // Same rule as elsewhere: a sub-program when one is selected, otherwise the parent
        // program.
        CookerProgram program = (mSubProgramId == -1)?mProgram:mSubPrograms.get(mSubProgramId);

        intent.putExtra("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", (Parcelable) program);
        intent.putExtra(EXTRA_TIME, mTime);
        intent.putExtra(EXTRA_TEMPERATURE, mTemperature);
        getParentFragment().startActivityForResult(intent, BaseCookerControlFragment.REQUEST_GET_MASTER_CHIEF_PARAM);
    }

    private void checkAndStartProgram() {
        // Temperature is checked first, so when both values are out of range only the temperature
        // dialog appears.
        if (mTemperature >= mProgram.minTemp && mTemperature <= mProgram.maxTemp) {
            if (mTime >= mProgram.minTime && mTime <= mProgram.maxTime) {
                start(true);
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.error)
                        .setMessage(String.format(getString(R.string.cooker_set_correct_time), mProgram.minTime, mProgram.maxTime))
                        .setPositiveButton(android.R.string.ok, null)
                        .create()
                        .show();
            }
        }
        else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(String.format(getString(R.string.cooker_set_correct_temperature), mProgram.minTemp, mProgram.maxTemp))
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }

    private void showFeatures() {
        mFeaturesTranslateIn.start();
        mShadowAlphaInAnimation.start();
    }

    private void hideFeatures() {
        mFeaturesTranslateIn.reverse();
        mShadowAlphaInAnimation.reverse();
    }

    /**
     * This restores the program's defTime and defTemp rather than the user values, clears the
     * delay, switches auto-heat on where the program and switch allow it and sends the result.
     */
    private void resetToDefault() {
        CookerProgram program;
        // Resets the currently selected mode, not the first one.
        if (mSubProgramId == -1) {
            program = mProgram;
        } else {
            program = mSubPrograms.get(mSubProgramId);
        }
        mTime = program.defTime;
        mTemperature = program.defTemp;
        mMasterChief.setText(R.string.off);
        mTimePicker.flingToValue(mTime / 60, mTime % 60);
        mRingSeekBar.setValue(mTemperature, true);
        mCookingTemperature.setText(" " + mTemperature + "\u00b0");
        mDelay.setText(R.string.off);
        mDelayHours = 0;
        mDelayMinutes = 0;
        // Auto-heat is turned back on only if the program supports it and the switch is currently
        // enabled.
        mHeatSwitch.setChecked(mProgram.hasAutoHeat && mHeatSwitch.isEnabled());
        sendFullProgram(0, 0, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BaseCookerControlFragment.REQUEST_GET_DELAY_REQUEST:
                    // Missing extras default to 0, which means no delay.
                    int minutes = data.getIntExtra("com.quarera.activities.redmond.extras.MINUTES", 0);
                    int hour = data.getIntExtra("com.quarera.activities.redmond.extras.HOURS", 0);
                    setDelayTime(hour, minutes);
                    break;

                case BaseCookerControlFragment.REQUEST_GET_MASTER_CHIEF_PARAM:
                    int time = data.getIntExtra(EXTRA_TIME, -1);
                    int temperature = data.getIntExtra(EXTRA_TEMPERATURE, -1);
                    CookerProgram program = data.getParcelableExtra("com.quarera.modules.devices.model.extra.COOKER_PROGRAM");
                    // The returned program carries the user time and temperature that are copied
                    // into the current program.
                    setMasterChiefParam(time, temperature, program);
                    break;

            }
        }
    }

    public void setDelayTime(int hour, int minutes) {
        final Calendar nowCal = Calendar.getInstance();
        final Calendar cal = Calendar.getInstance();
        // Today's date at the chosen clock time; the seconds come from the current time.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);

        //if selected time are on the next day and calendar is before new selected calendar time - just add 24 hours
        if(cal.before(nowCal)){
            // A time already passed today means tomorrow; at 22:00, a choice of 06:00 becomes
            // 06:00 the next day.
            cal.add(Calendar.HOUR, 24);
        }

        //minus predicted time
        cal.add(Calendar.MINUTE, -mTime);

        //if calendar now after subtract predicted time - just show alert dialog
        if(nowCal.after(cal)) {
            showNoTimeForCookingDialog(hour, minutes);
        }
        else {
            // The clock time is stored, not the remaining minutes; start converts it.
            mDelayHours = hour;
            mDelayMinutes = minutes;
            mDelay.setText(String.format(getString(R.string.time_format), hour, minutes));
        }
    }

    public void setMasterChiefParam(int time, int temperature, CookerProgram program) {
        CookerProgram currentProgram = (mSubProgramId == -1)?mProgram:mSubPrograms.get(mSubProgramId);
        // Writes the user values into the current program object held in this fragment, so later
        // hasUserDefaults checks and master-chef launches see them.
        currentProgram.userTime = program.userTime;
        currentProgram.userTemp = program.userTemp;
        mTime = time;
        mTemperature = temperature;

        mTimePicker.flingToValue(time / 60, time % 60);
        mDoListener.setTime(time / 60, time % 60, RedmondCommand.Priority.HIGH);
        mRingSeekBar.setValue(temperature, true);
        mCookingTemperature.setText(" " + temperature + "\u00b0");
        mDoListener.setTemperature(temperature, RedmondCommand.Priority.HIGH);

        // The label shows "off" when the values match the returned program's defaults.
        if (time == program.defTime && temperature == program.defTemp) {
            mMasterChief.setText(R.string.off);
        } else {
            mMasterChief.setText(getString(R.string.master_chief_template, time / 60, time % 60, temperature));
        }
    }

    private void start(boolean fullBackToMenu) {
        // Turns the stored clock time into minutes from now. At 21:10, a delay of 07:30 is before
        // now, so 24 h is added, giving diff 620, which is 10 h 20 min.
        if (mDelayHours != 0 || mDelayMinutes != 0) {
            Calendar now = Calendar.getInstance();
            Calendar later = Calendar.getInstance();
            later.set(Calendar.HOUR_OF_DAY, mDelayHours);
            later.set(Calendar.MINUTE, mDelayMinutes);
            if (now.after(later)) {
                later.add(Calendar.HOUR_OF_DAY, 24);
            }
            // Integer division drops any leftover seconds.
            int diff = (int) ((later.getTimeInMillis() - now.getTimeInMillis()) / 60000L);
            int delayHours = diff / 60;
            int delayMinutes = diff % 60;

            sendFullProgram(delayHours, delayMinutes, fullBackToMenu);

        } else {
            sendFullProgram(0, 0, fullBackToMenu);
        }

    }

    private void sendFullProgram(int delayHours, int delayMinutes, boolean fullBackToMenu) {
        mDoListener.setFullProgram(mProgram.type, mProduct, mTemperature, mTime / 60, mTime % 60,
                delayHours, delayMinutes, mHeatSwitch.isChecked(), fullBackToMenu, RedmondCommand.Priority.HIGH);
    }

    private void showNoTimeForCookingDialog(final int hour, final int minutes) {

        // The dialog cannot be dismissed by tapping outside it. "Other time" reopens the picker at
        // the rejected time, and cancel clears the delay.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.cooker_no_time_for_cooking)
                .setTitle(R.string.confirmation)
                .setNegativeButton(R.string.cooker_set_other_time, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        openDelayedLaunchFragment(hour, minutes);
                    }
                })
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        mDelayHours = 0;
                        mDelayMinutes = 0;
                        mDelay.setText(R.string.off);
                    }
                })
                .show();
    }

    @Override
    public boolean onBackPressed() {
        // hide feature if it shown
        if (mFeaturesView != null && mFeaturesView.getY() < height) {
            hideFeatures();
            return true;
        }
        // False lets the caller carry out its normal back handling.
        return false;
    }

    /**
     * Disabling also unchecks the switch, and enabling checks it if the program has auto-heat.
     */
    protected void setHeatSwitchEnabled(boolean enabled){
        // The switch is set before its enabled state is changed.
        mHeatSwitch.setChecked(enabled && mProgram.hasAutoHeat);
        mHeatSwitch.setEnabled(enabled);
    }

    /**
     * Called on every ring value change, whether or not it came from the user.
     */
    protected abstract void onTemperatureChanged(int value, boolean fromUser);
}
