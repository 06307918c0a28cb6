/*
 * Lets the user adjust the cooking time and, where shown, the temperature of a CookerProgram, then
 * returns the chosen values to the host activity. onCreate reads the starting values from the
 * fragment arguments. onViewCreated wires a time picker, a ring seek bar and two buttons that read
 * and write the shared mTime and mTemperature fields. setResult records these on the program,
 * stores it in the database unless in lite mode, and finishes the activity with RESULT_OK.
 */
package com.quarera.modules.devices.redmond.multicooker.features;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.numberpicker.TimePickerCircle;

import tk.mitavel.ringseekbar.RingSeekBar;

public class MasterChiefFragment extends Fragment {

    /**
     * Argument key for the lite flag; unlike the other keys it is defined privately in this
     * fragment.
     */
    private static final String EXTRA_IS_LITE = "com.quarera.modules.devices.redmond.multicooker.features.extras.IS_LITE";
    private CookerProgram mProgram;
    private TextView mCookingTemperature;
    private RingSeekBar mRingSeekBar;
    private TimePickerCircle mTimePicker;
    /**
     * Cooking time in minutes, as shown by the picker splitting it with / 60 and % 60.
     */
    private int mTime;
    private int mTemperature;
    /**
     * Computed once from the starting time; while true it lets any picked time pass the start
     * button's time check.
     */
    private boolean isTimeAlreadyOverdue;
    private boolean isLite;

    public static MasterChiefFragment newInstance(CookerProgram program, int time, int temperature, boolean isLite) {
        Bundle args = new Bundle();
        MasterChiefFragment fragment = new MasterChiefFragment();
        args.putParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", program);
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TIME", time);
        args.putInt("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", temperature);
        args.putBoolean(EXTRA_IS_LITE, isLite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        mProgram = data.getParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM");
        mTime = data.getInt("com.quarera.modules.devices.redmond.multicooker.extra.TIME");
        mTemperature = data.getInt("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE");
        isLite = data.getBoolean(EXTRA_IS_LITE);
        // For example, with minTime 10 a starting time of 5 sets the flag, while a starting time
        // of 10 leaves it false.
        isTimeAlreadyOverdue = mTime < mProgram.minTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_masterchief, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.cooker_masterchief);
        Button btnStart = (Button) view.findViewById(R.id.btn_start);
        TextView tvReset = (TextView) view.findViewById(R.id.tv_reset_settings);
        ImageView arrow = (ImageView) view.findViewById(R.id.iv_arrows);
        ImageView bgPicker = (ImageView) view.findViewById(R.id.iv_bg_picker);

        mRingSeekBar = (RingSeekBar) view.findViewById(R.id.ring_temperature);
        mCookingTemperature = (TextView) view.findViewById(R.id.tv_temperature);
        mTimePicker = (TimePickerCircle) view.findViewById(R.id.time_picker);

        mTimePicker.setLeftPickerRange(0, 23);
        mTimePicker.setRightPickerRange(0,59);
        mTimePicker.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_name_main_bold)));
        // A time of 95 minutes shows as 1 on the hours wheel and 35 on the minutes wheel.
        mTimePicker.setValue(mTime / 60, mTime % 60);

        // The temperature ring is hidden only for a full-mode program without a temperature
        // preset; in lite mode it is always shown. When hidden, mTemperature keeps its argument
        // value and is still range-checked on start.
        if(!mProgram.hasTempPreset && !isLite){
            mRingSeekBar.setVisibility(View.INVISIBLE);
            mCookingTemperature.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            bgPicker.setImageResource(R.drawable.m800_bg_time_picker);
        }else {
            mRingSeekBar.setMax(mProgram.maxTemp);
            mRingSeekBar.setMin(mProgram.minTemp);

            mRingSeekBar.setOnValueChangeListener(new RingSeekBar.OnValueChangeListener() {
                @Override
                public void onValueChanged(int value, boolean fromUser) {
                    if (fromUser) {
                        mCookingTemperature.setText(" " + value + "°");
                        mTemperature = value;
                    }
                }

                @Override
                public void onValueChangedDone(int value, boolean fromUser) {}
            });
            mRingSeekBar.setValue(mTemperature, true);
            // The label is set here directly because the listener above ignores changes not made
            // by the user.
            mCookingTemperature.setText(" " + mTemperature + "°");
        }
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is read only when start is pressed; turning the wheels alone never
                // changes mTime.
                mTime = mTimePicker.getValueAsTime();
                // Temperature is checked first, so a bad temperature hides any time error; the
                // check also runs when the ring is hidden.
                if (mTemperature < mProgram.minTemp || mTemperature > mProgram.maxTemp) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.error)
                            .setMessage(String.format(getString(R.string.cooker_set_correct_temperature), mProgram.minTemp, mProgram.maxTemp))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else if (!((mTime >= mProgram.minTime && mTime <= mProgram.maxTime) || isTimeAlreadyOverdue || mTime <= mProgram.maxTime)) {
                    // Times below the program minimum are accepted; only exceeding the maximum is rejected
                    new AlertDialog.Builder(view.getContext())
                            .setTitle(R.string.error)
                            .setMessage(String.format(getString(R.string.cooker_set_correct_time), mProgram.minTime, mProgram.maxTime))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    // Reached when the temperature is in range and either isTimeAlreadyOverdue is
                    // set or mTime is at most maxTime; with maxTime 120, a time of 30 is accepted
                    // and 121 is rejected unless the flag is set.
                    setResult();
                }

            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the program defaults in both fields and both widgets; the picker
                // is moved to the program's own hours and minutes rather than to values derived
                // from defTime here.
                mTime = mProgram.defTime;
                mTemperature = mProgram.defTemp;
                mCookingTemperature.setText(" " + mProgram.defTemp + "°");
                mRingSeekBar.setValue(mProgram.defTemp, true);
                mTimePicker.flingToValue(mProgram.getHours(), mProgram.getMinutes());
            }
        });
    }

    /**
     * When both values equal the program defaults, -1 is stored in userTime and userTemp. Any
     * other combination stores the chosen pair, so the default time with a changed temperature
     * stores both values.
     */
    private void setResult() {
        if(mTime == mProgram.defTime && mTemperature == mProgram.defTemp) {
            mProgram.userTime = -1;
            mProgram.userTemp = -1;
        } else {
            mProgram.userTime = mTime;
            mProgram.userTemp = mTemperature;
        }
        // In lite mode the values are returned without writing the program to the database.
        if(!isLite){
            DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());
            dataBaseHelper.createOrUpdateProgram(mProgram);
        }
        Intent data = new Intent();
        data.putExtra("com.quarera.modules.devices.redmond.multicooker.extra.TIME", mTime);
        data.putExtra("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", mTemperature);
        // The cast selects the Parcelable overload of putExtra, matching how the program arrives
        // through getParcelable.
        data.putExtra("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", (Parcelable) mProgram);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

}
