/*
 * Shows one stored scale reading in detail. newInstance packs the FitnessHistory into the fragment
 * arguments, and onCreate expects that bundle. onCreate unpacks the reading, attaches the
 * account's user data and sets the activity title to its date and time. After onCreateView
 * inflates the layout, onViewCreated fills the value widgets and places the BMI on a semicircle
 * gauge.
 */
package com.quarera.modules.devices.lifesense.scales.floor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.network.AccountGeneral;
import com.quarera.semicircleseekbar.SemicircleSeekBar;
import com.quarera.widgets.ThreeTextView;

import java.text.DateFormat;
import java.util.Calendar;

public class FloorScalesHistoryDetailFragment extends Fragment {

    private FitnessHistory mFitnessHistory;

    public FloorScalesHistoryDetailFragment() {
    }

    public static FloorScalesHistoryDetailFragment newInstance(FitnessHistory history){
        FloorScalesHistoryDetailFragment fragment = new FloorScalesHistoryDetailFragment();
        Bundle args = new Bundle();
        // onCreate reads the reading back under this same key, so both strings must match.
        args.putParcelable("com.quarera.db_data.extras.FITNESS_HISTORY", history);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFitnessHistory = getArguments().getParcelable("com.quarera.db_data.extras.FITNESS_HISTORY");
        // This is set here, before onViewCreated reads any derived values from this reading.
        mFitnessHistory.userData = AccountGeneral.getUserData(getActivity());

        // The title uses a long date plus a short time in the default locale.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        getActivity().setTitle(dateFormat.format(mFitnessHistory.date));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_floor_scales_history_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ThreeTextView main_weight = (ThreeTextView) view.findViewById(R.id.weight_value);
        ThreeTextView weightThree = (ThreeTextView) view.findViewById(R.id.weight_value_small);
        ThreeTextView indexBody = (ThreeTextView) view.findViewById(R.id.index_body);
        ThreeTextView fatMass = (ThreeTextView) view.findViewById(R.id.fat_mass);
        ThreeTextView muscleMass = (ThreeTextView) view.findViewById(R.id.muscle_mass);
        ThreeTextView boneMass = (ThreeTextView) view.findViewById(R.id.bone_mass);
        ThreeTextView waterInBody = (ThreeTextView) view.findViewById(R.id.water_in_body);
        SemicircleSeekBar circle_seek_bar = (SemicircleSeekBar) view.findViewById(R.id.circle_seek_bar);
        TextView dateWeight = (TextView) view.findViewById(R.id.weight_date);
        TextView textWeight = (TextView) view.findViewById(R.id.weight_text);

        main_weight.setText(mFitnessHistory.weight, R.string.kg);

        Calendar c = Calendar.getInstance();
        c.setTime(mFitnessHistory.date);
        // This builds "day month" text, such as 5 followed by the full month name, in the locale
        // of the current resource configuration rather than the default one.
        dateWeight.setText(c.get(Calendar.DAY_OF_MONTH) + " " + c.getDisplayName(Calendar.MONTH, Calendar.LONG, getResources().getConfiguration().locale));

        weightThree.setText(mFitnessHistory.weight, R.string.kg);
        indexBody.setText(mFitnessHistory.getBodyMassIndex(), R.string.percent);
        fatMass.setText(mFitnessHistory.getFatPercent(), R.string.percent);
        muscleMass.setText(mFitnessHistory.getMuscleMass(), R.string.kg);
        boneMass.setText(mFitnessHistory.getBoneMass(), R.string.kg);
        waterInBody.setText(mFitnessHistory.getWaterInBodyPercent(), R.string.percent);

        // The BMI is truncated to an int, so every step below uses integer maths and each division
        // rounds toward zero.
        int bmi = (int) mFitnessHistory.getBodyMassIndex();
        int progress = 0;
        String type = "";
        FitnessHistory.MASS mass = mFitnessHistory.getMassType();
        // The BMI maps onto the gauge as four bands of 25 progress units, one per mass type. A
        // value not handled here leaves progress at 0 and the type text empty.
        switch (mass){
            case DEBILITATION:
                type = getString(R.string.debilitation);
                // For example, BMI 16 gives 16 * 25 = 400, and 400 / 18 = 22.
                progress = bmi * 25/18;
                break;
            case NORMAL:
                type = getString(R.string.normal_weight);
                progress = bmi - 18;
                // Multiplying before dividing keeps precision: BMI 22 gives 4 * 25 = 100, then 100
                // / 7 = 14, and 39 after the offset.
                progress = progress * 25/7;
                progress += 25;
                break;
            case OVERWEIGHT:
                type = getString(R.string.overweight);
                progress = bmi - 25;
                // For example, BMI 27 gives 2 * 25 / 5 = 10, so progress is 60.
                progress = progress * 25/5;
                progress += 50;
                break;
            case OBESITY:
                type = getString(R.string.obesity);
                progress = bmi - 30;
                // This band is much wider: BMI 37 gives 7 * 25 = 175, then 175 / 70 = 2, so
                // progress is 77.
                progress = progress * 25/70;
                progress += 75;
                break;
        }

        circle_seek_bar.animateToProgress(progress);
        // The localized format string receives the type label, which is empty when no case above
        // matched.
        textWeight.setText(String.format(getString(R.string.weight_body_format), type));
    }

}
