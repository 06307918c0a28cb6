/*
 * Lets the user enter a target weight and switch the goal on or off, then saves it through
 * PreferenceHelper. onViewCreated loads the stored goal, or makes a default one with weight 0, a
 * date seven days ahead and the goal switched off. Both the text field and the radio group call
 * checkFields, which keeps the Save button's enabled state in step with the input. On Save the
 * fields are read back into the goal and, if isValid accepts it, the goal is stored and the host
 * is told through OnGoalFragmentListener; otherwise a toast is shown.
 */
package com.quarera.modules.devices.lifesense.scales.floor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quarera.R;
import com.quarera.modules.devices.lifesense.scales.floor.model.FloorScalesGoal;
import com.quarera.util.PreferenceHelper;

import java.util.Calendar;

public class FloorScalesGoalFragment extends Fragment implements View.OnClickListener {



    private OnGoalFragmentListener mListener;
    /**
     * One goal object is edited in place by the radio listener and by onClick, and the same object
     * is passed to the preference store on save.
     */
    private FloorScalesGoal goal;
    private TextView mGoalTextView;
    private RadioGroup mEnableRadioGroup;
    private Button mSave;

    public static FloorScalesGoalFragment newInstance() {
        return new FloorScalesGoalFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnGoalFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnScalesFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnGoalFragmentListener) context;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_goal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.goal);
        mGoalTextView = (TextView) view.findViewById(R.id.field_weight);
        mEnableRadioGroup = (RadioGroup) view.findViewById(R.id.field_enable);
        mSave = (Button) view.findViewById(R.id.btn_save);
        // The watcher is attached before the stored weight is put into the field, so that setText
        // runs checkFields; goal and mSave are already set by then.
        mGoalTextView.addTextChangedListener(textWatcher);
        goal = PreferenceHelper.getInstance(getActivity()).getFloorScalesGoal();
        if (goal == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            goal = new FloorScalesGoal(0, calendar, false);
        }
        // A weight of 0 means no goal has been set, so the field is left empty rather than showing
        // 0.
        if (goal.weight > 0) {
            mGoalTextView.setText(String.valueOf(goal.weight));
        }
        mEnableRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                goal.enable = mEnableRadioGroup.getCheckedRadioButtonId() == R.id.on;
                checkFields();
            }
        });
        // The listener is registered first, so when this call changes the checked button it also
        // sets goal.enable and runs checkFields.
        mEnableRadioGroup.check(goal.enable ? R.id.on : R.id.off);
        mSave.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkFields();
        }
    };

    private void checkFields() {
        // Save is enabled when the field has text or the goal is switched off. For example, with
        // an empty field it is enabled while "off" is checked and disabled once "on" is checked.
        mSave.setEnabled(mGoalTextView.getText().length() != 0 || !goal.enable);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mGoalTextView.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        goal.enable = mEnableRadioGroup.getCheckedRadioButtonId() == R.id.on;
        try {
            // Empty or non-numeric text, such as "" or "abc", throws NumberFormatException and is
            // stored as weight 0, which isValid then judges.
            goal.weight = Float.valueOf(mGoalTextView.getText().toString());
        } catch (NumberFormatException e) {
            goal.weight = 0;
        }
        // Only a goal that passes isValid is saved and reported to the host; on failure nothing is
        // stored and the keyboard stays open.
        if (goal.isValid()) {
            hideSoftKeyboard();
            PreferenceHelper.getInstance(getActivity()).setFloorScalesGoal(goal);
            mListener.onGoalSaved();
        } else {
            Toast.makeText(v.getContext(), "Enter correct weight (1 .. 150)", Toast
                    .LENGTH_SHORT).show();
        }
    }

    public interface OnGoalFragmentListener {

        void onGoalSaved();
    }

}
