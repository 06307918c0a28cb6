/*
 * Shows a two-wheel time picker for a delayed start and hands the chosen hours and minutes back to
 * the host activity as its result. The factory stores the starting time in the fragment arguments,
 * and onViewCreated reads it back into the picker. The start button then returns the picker values
 * under the same EXTRA_HOURS and EXTRA_MINUTES keys and finishes the activity.
 */
package com.quarera.modules.devices.redmond.multicooker.features;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarera.R;
import com.quarera.numberpicker.TimePickerCircle;

public class DelayedLaunchFragment extends Fragment {

    private TimePickerCircle mTimePickerCircle;

    /**
     * The starting time is kept in the arguments bundle, which the framework restores when the
     * fragment is recreated.
     */
    public static DelayedLaunchFragment newInstance(int hours, int minutes) {
        Bundle args = new Bundle();
        DelayedLaunchFragment fragment = new DelayedLaunchFragment();

        args.putInt(FeatureLaunchActivity.EXTRA_HOURS, hours);
        args.putInt(FeatureLaunchActivity.EXTRA_MINUTES, minutes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.delayed_launch);
        Button btnStart = (Button) view.findViewById(R.id.btn_start);

        mTimePickerCircle = (TimePickerCircle) view.findViewById(R.id.time_picker);
        // A missing key falls back to 0, so with no arguments the picker starts at 0:00.
        int minutes = getArguments().getInt(FeatureLaunchActivity.EXTRA_MINUTES, 0);
        int hours = getArguments().getInt(FeatureLaunchActivity.EXTRA_HOURS, 0);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeSet();
            }
        });

        // The hours wheel spans 0–23 and the minutes wheel 0–59, so the longest selectable delay
        // is 23:59.
        mTimePickerCircle.setLeftPickerRange(0, 23);
        mTimePickerCircle.setRightPickerRange(0, 59);
        mTimePickerCircle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_name_main_bold)));
        mTimePickerCircle.setValue(hours, minutes);
    }

    /**
     * Sends both wheel values with RESULT_OK and closes the host activity, so the caller gets them
     * in its activity-result callback.
     */
    private void onTimeSet() {
        Intent data = new Intent();
        data.putExtra(FeatureLaunchActivity.EXTRA_HOURS, mTimePickerCircle.getLeftValue());
        data.putExtra(FeatureLaunchActivity.EXTRA_MINUTES, mTimePickerCircle.getRightValue());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
