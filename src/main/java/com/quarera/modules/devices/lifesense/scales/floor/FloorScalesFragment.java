/*
 * Shows the latest scale reading: weight and its date, body composition values, a semicircle gauge
 * for body mass index, and a history chart. The reading comes from the factory arguments or from
 * refreshView(FitnessHistory). onViewCreated binds the widgets and then calls refreshView, which
 * fills the text fields, the gauge and the chart in that order. Tapping one of six value blocks
 * highlights it and switches what the chart plots, and the spinner picks a week, month or year
 * period. The host must implement OnScalesFragmentListener to receive update, goal and history
 * taps, and it drives the update panel through the animate methods.
 */
package com.quarera.modules.devices.lifesense.scales.floor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.quarera.R;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.network.AccountGeneral;
import com.quarera.semicircleseekbar.SemicircleSeekBar;
import com.quarera.widgets.ThreeTextView;

import java.util.Calendar;

public class FloorScalesFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the reading and onCreate reads it back.
     */
    private static final String ARG_FITNESS_VALUE = "FITNESS_VALUE";

    //Widgets
    private ThreeTextView weightTextView;
    private ThreeTextView weightSmallTextView;
    private TextView dateWeight;
    private ThreeTextView indexBody;
    private ThreeTextView fatMass;
    private ThreeTextView muscleMass;
    private ThreeTextView boneMass;
    private ThreeTextView waterInBody;
    private SemicircleSeekBar circleSeekBar;
    private TextView weightDescription;
    private HistoryChart chart;
    private View mUpdateView;
    private View mUpdateButton;
    private View mBlockHistory;
    private View mBlockWeight;
    private View mBlockIndex;
    private View mBlockFat;
    private View mBlockMuscle;
    private View mBlockBone;
    private View mBlockWater;
    private View mBlockGoal;

    private Animation mRotate;
    private Animation mTranslateIn;
    private Animation mTranslateOut;

    private OnScalesFragmentListener mListener;

    /**
     * Reading currently shown, and the one each refresh reads from; it stays null until a reading
     * arrives, and while null refreshView does nothing.
     */
    private FitnessHistory mLastFitnessHistory;


    /**
     * Use this factory method to create a new instance of
     * FloorScalesFragment using the provided fitnessHistory.
     *
     * @return A new instance of fragment FloorScalesFragment.
     */
    public static FloorScalesFragment newInstance(FitnessHistory fitnessHistory) {
        FloorScalesFragment fragment = new FloorScalesFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FITNESS_VALUE, fitnessHistory);
        fragment.setArguments(args);
        return fragment;
    }

    public FloorScalesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The reading is Parcelable, so the framework keeps it in the arguments and it is
            // restored here when the fragment is recreated.
            mLastFitnessHistory = getArguments().getParcelable(ARG_FITNESS_VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_floor_scales, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weightTextView = (ThreeTextView) view.findViewById(R.id.weight_value);
        weightSmallTextView = (ThreeTextView) view.findViewById(R.id.weight_value_small);
        indexBody = (ThreeTextView) view.findViewById(R.id.index_body);
        fatMass = (ThreeTextView) view.findViewById(R.id.fat_mass);
        muscleMass = (ThreeTextView) view.findViewById(R.id.muscle_mass);
        boneMass = (ThreeTextView) view.findViewById(R.id.bone_mass);
        waterInBody = (ThreeTextView) view.findViewById(R.id.water_in_body);
        circleSeekBar = (SemicircleSeekBar) view.findViewById(R.id.circle_seek_bar);
        dateWeight = (TextView) view.findViewById(R.id.weight_date);
        weightDescription = (TextView) view.findViewById(R.id.weight_text);
        mUpdateView = view.findViewById(R.id.update_weight);
        mUpdateButton = view.findViewById(R.id.btn_update_weight);

        mBlockWeight = view.findViewById(R.id.life_block_weight);
        mBlockIndex = view.findViewById(R.id.life_block_body_index);
        mBlockFat = view.findViewById(R.id.life_block_fat_mass);
        mBlockMuscle = view.findViewById(R.id.life_block_muscle_mass);
        mBlockBone = view.findViewById(R.id.life_block_bone_mass);
        mBlockWater = view.findViewById(R.id.life_block_water_body);
        mBlockGoal = view.findViewById(R.id.life_block_goal);
        mBlockHistory = view.findViewById(R.id.life_block_history);

        mTranslateOut = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_update_view_out);
        mTranslateIn = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_update_view_in);
        mRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_update_button);

        // Highlights the weight block before any tap; after that, changeSelection keeps exactly
        // one of the six value blocks highlighted.
        mBlockWeight.setSelected(true);
        LineChart lineChart = (LineChart) view.findViewById(R.id.line_chart);
        chart = new HistoryChart(getActivity(), lineChart);

        //Spinner
        String[] data = getResources().getStringArray(R.array.display_values_time_range);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_graphic_type);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        mBlockWeight.setOnClickListener(this);
        mBlockIndex.setOnClickListener(this);
        mBlockFat.setOnClickListener(this);
        mBlockMuscle.setOnClickListener(this);
        mBlockBone.setOnClickListener(this);
        mBlockWater.setOnClickListener(this);
        mUpdateButton.setOnClickListener(this);
        mBlockGoal.setOnClickListener(this);
        mBlockHistory.setOnClickListener(this);

        // Draws the reading taken from the arguments, if any; refreshView(FitnessHistory) ignores
        // null, so a fragment created without a reading waits for a later call.
        refreshView(mLastFitnessHistory);
    }

    @Override
    public void onClick(View v) {
        // The six value blocks share one branch, which moves the highlight and then changes the
        // chart content; the other three taps are forwarded to the host.
        switch (v.getId()) {
            case R.id.btn_update_weight:
                mListener.onUpdateClick();
                break;
            case R.id.life_block_weight:
            case R.id.life_block_body_index:
            case R.id.life_block_fat_mass:
            case R.id.life_block_muscle_mass:
            case R.id.life_block_bone_mass:
            case R.id.life_block_water_body:
                changeSelection(v.getId());
                changeGraphicType(v.getId());
                break;
            case R.id.life_block_goal:
                mListener.onGoalClick();
                break;
            case R.id.life_block_history:
                mListener.onHistoryClick();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach(Context) only exists on newer platform levels and older ones call only this
            // overload, so both are kept and each sets the listener.
            mListener = (OnScalesFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnScalesFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnScalesFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnScalesFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Does nothing before the first reading. User data is reloaded from the account before any
     * displayed value is read. The order is: text fields, then seek bar, then chart.
     */
    void refreshView() {
        if (mLastFitnessHistory == null) {
            return;
        }
        mLastFitnessHistory.userData = AccountGeneral.getUserData(getActivity());
        refreshData();
        refreshSeekBar();
        refreshChart();
    }

    /**
     * Must run after onViewCreated, because refreshView writes to the widgets bound there; a null
     * reading keeps the previous one on screen.
     */
    void refreshView(FitnessHistory fitnessHistory) {
        if (fitnessHistory != null) {
            mLastFitnessHistory = fitnessHistory;
            refreshView();
        }
    }

    private void refreshData() {
        weightTextView.setText(mLastFitnessHistory.weight, R.string.kg);
        Calendar c = Calendar.getInstance();
        c.setTime(mLastFitnessHistory.date);
        // Shows the day number and the full month name in the configuration locale, e.g. "5 March"
        // in an English locale; the year and time are left out.
        dateWeight.setText(c.get(Calendar.DAY_OF_MONTH)+" "+c.getDisplayName(Calendar.MONTH, Calendar.LONG, getResources().getConfiguration().locale));
        weightSmallTextView.setText(mLastFitnessHistory.weight, R.string.kg);
        indexBody.setText(mLastFitnessHistory.getBodyMassIndex(), "");
        fatMass.setText(mLastFitnessHistory.getFatPercent(), R.string.percent);
        muscleMass.setText(mLastFitnessHistory.getMuscleMass(), R.string.kg);
        boneMass.setText(mLastFitnessHistory.getBoneMass(), R.string.kg);
        waterInBody.setText(mLastFitnessHistory.getWaterInBodyPercent(), R.string.percent);
        // A zero resistance in the reading shows an informational toast, and it does so again on
        // every refresh of such a reading.
        if (mLastFitnessHistory.resistance == 0) {
            showToastInfo();
        }
    }

    void refreshChart() {
        chart.refresh();
    }

    private void refreshSeekBar() {

        // The cast truncates toward zero, so a body mass index of 24.9 is treated as 24 in the
        // progress formulas below.
        int bmi = (int) mLastFitnessHistory.getBodyMassIndex();
        String massDescription;
        int progress;
        FitnessHistory.MASS mass = mLastFitnessHistory.getMassType();
        // Each mass type fills its own quarter of the gauge: debilitation starts at 0, normal at
        // 25, overweight at 50 and obesity at 75. Integer division truncates, e.g. normal with bmi
        // 20 gives (20-18)*25/7 = 7, plus 25 = 32; overweight with bmi 27 gives (27-25)*25/5 = 10,
        // plus 50 = 60.
        switch (mass) {
            case OVERWEIGHT:
                massDescription = getString(R.string.overweight);
                progress = (bmi - 25) * 25 / 5;
                progress += 50;
                break;
            case DEBILITATION:
                massDescription = getString(R.string.debilitation);
                // Debilitation scales straight from zero, e.g. bmi 16 gives 16*25/18 = 22.
                progress = bmi * 25 / 18;
                break;
            case NORMAL:
                massDescription = getString(R.string.normal_weight);
                progress = (bmi - 18) * 25 / 7;
                progress += 25;
                break;
            case OBESITY:
                massDescription = getString(R.string.obesity);
                // The divisor 70 makes this band grow slowly, e.g. bmi 35 gives 5*25/70 = 1, plus
                // 75 = 76.
                progress = (bmi - 30) * 25 / 70;
                progress += 75;
                break;
            default:
                // Any other mass type leaves the description empty and the gauge at 0.
                massDescription = "";
                progress = 0;
                break;
        }
        circleSeekBar.animateToProgress(progress);
        // The mass description is put into a format string, so the weight text always follows the
        // same case that set the gauge.
        weightDescription.setText(String.format(getString(R.string.weight_body_format),
                massDescription));
    }

    private void showToastInfo() {
        Toast.makeText(getActivity(), R.string.toast_not_resistance, Toast.LENGTH_LONG).show();
    }

    private void changeSelection(int resID) {
        // Each block is compared with the tapped id, so exactly one block ends up selected and the
        // others are cleared in the same pass.
        mBlockWeight.setSelected(resID == R.id.life_block_weight);
        mBlockIndex.setSelected(resID == R.id.life_block_body_index);
        mBlockFat.setSelected(resID == R.id.life_block_fat_mass);
        mBlockMuscle.setSelected(resID == R.id.life_block_muscle_mass);
        mBlockBone.setSelected(resID == R.id.life_block_bone_mass);
        mBlockWater.setSelected(resID == R.id.life_block_water_body);
    }

    /**
     * Maps each value block to the chart content of the same kind; ids that match no case leave
     * the chart as it is.
     */
    private void changeGraphicType(int resID) {
        switch (resID) {
            case R.id.life_block_weight:
                chart.setGraphicTypeContent(HistoryChart.GRAPHIC_TYPE_CONTENT.MASS);
                break;
            case R.id.life_block_body_index:
                chart.setGraphicTypeContent(HistoryChart.GRAPHIC_TYPE_CONTENT.INDEX_MASS);
                break;
            case R.id.life_block_fat_mass:
                chart.setGraphicTypeContent(HistoryChart.GRAPHIC_TYPE_CONTENT.FAT_MASS);
                break;
            case R.id.life_block_muscle_mass:
                chart.setGraphicTypeContent(HistoryChart.GRAPHIC_TYPE_CONTENT.MUSCLE_MASS);
                break;
            case R.id.life_block_bone_mass:
                chart.setGraphicTypeContent(HistoryChart.GRAPHIC_TYPE_CONTENT.BONE_MASS);
                break;
            case R.id.life_block_water_body:
                chart.setGraphicTypeContent(HistoryChart.GRAPHIC_TYPE_CONTENT.WATER_MASS);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 2 leave the chart period unchanged.
        switch (position) {
            case 0:
                chart.setGraphicTypePeriod(HistoryChart.GRAPHIC_TYPE_PERIOD.WEEK);
                break;
            case 1:
                chart.setGraphicTypePeriod(HistoryChart.GRAPHIC_TYPE_PERIOD.MONTH);
                break;
            case 2:
                chart.setGraphicTypePeriod(HistoryChart.GRAPHIC_TYPE_PERIOD.YEAR);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Called while devices are being searched for: the update button spins and the update panel is
     * brought in.
     */
    void animateDiscoveryStart() {
        mUpdateButton.startAnimation(mRotate);
        showUpdateView();
    }

    void animateDiscoveryStop() {
        // clearAnimation stops the spin started in animateDiscoveryStart; the panel stays or comes
        // back into view.
        mUpdateButton.clearAnimation();
        showUpdateView();
    }

    /**
     * On connection the spin stops and the update panel slides out.
     */
    void animateConnect() {
        mUpdateButton.clearAnimation();
        hideUpdateView();
    }

    void animateDisconnect() {
        mUpdateButton.clearAnimation();
        showUpdateView();
    }

    private void showUpdateView() {
        // The visibility check stops the slide-in from replaying when the panel is already
        // showing, and the same check in hideUpdateView does this for the slide-out; the panel
        // uses INVISIBLE, not GONE, so its space in the layout stays reserved.
        if (mUpdateView.getVisibility() == View.INVISIBLE) {
            mUpdateView.startAnimation(mTranslateIn);
            mUpdateView.setVisibility(View.VISIBLE);
        }
    }

    private void hideUpdateView() {
        if (mUpdateView.getVisibility() == View.VISIBLE) {
            mUpdateView.startAnimation(mTranslateOut);
            mUpdateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The host activity implements this interface; onAttach throws if it does not.
     */
    public interface OnScalesFragmentListener {
        void onUpdateClick();

        void onHistoryClick();

        void onGoalClick();
    }

}
