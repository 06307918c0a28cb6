/*
 * Shows a running cooking program: countdown, stage, temperature, a heat switch and a stop button.
 * Its commands go out through mDoListener. The first response arrives in the arguments and is
 * drawn in onViewCreated through refreshState, which subclasses extend; the base version only
 * stores elapsed minutes. A one-second timer advances the countdown dots and blinks the time
 * divider. The lite settings screen opens as an activity. Its result returns through the parent
 * fragment and becomes time and temperature commands, with elapsed time added. Dialogs are built
 * in onCreate, and onDestroyView dismisses them and stops the timer.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.MulticookerResponse;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.features.FeatureLaunchActivity;
import com.triggertrap.seekarc.ArcProgress;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CookerCookFragment<T extends MulticookerResponse> extends OnBackPressedFragment implements View.OnClickListener {

    protected DataBaseHelper mDataBaseHelper;
    protected TextView mHoursTextView;
    protected TextView mMinutesTextView;
    protected TextView mStageTextView;
    protected TextView mTemperatureTextView;
    /**
     * Minutes already cooked. Example: 90 total and 35 remaining give 55.
     */
    protected int mTimeDiff;
    protected View mMasterChiefUnderline;
    protected View mMasterChiefLiteView;
    protected CookerProgram mProgram;
    protected AlertDialog mWaitProductDialog;
    protected AlertDialog mStopDialog;
    protected int mTemperature;
    protected int mTime;
    protected Switch mHeatSwitch;
    private ArcProgress mCountDownVisual;
    private TextView mTimeDividerTextView;
    private Timer mVisualCountdownTimer;
    private T mResponse;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBaseHelper = DataBaseHelper.getInstance(getActivity());

        // Unchecked cast: the arguments must hold a response of the subclass's type under this
        // key. Otherwise refreshState in onViewCreated fails on it.
        mResponse = (T) getArguments()
                .getParcelable("com.quarera.bleframework.manager.redmond.protocol.response.BYTE_RESPONSE");

        // Not cancelable, so the user must press OK, and that sends start at normal priority.
        mWaitProductDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.cooker_wait_product)
                .setTitle(R.string.info_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDoListener.setStart(RedmondCommand.Priority.NORMAL);
                    }
                })
                .create();

        // Stopping asks for confirmation first; Cancel does nothing.
        mStopDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cooker_ask_stop_program)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDoListener.setStop(RedmondCommand.Priority.NORMAL);
                    }
                })
                .create();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cooking_cook, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button mStopButton = (Button) view.findViewById(R.id.btn_stop);
        mHoursTextView = (TextView) view.findViewById(R.id.tv_hours);
        mMinutesTextView = (TextView) view.findViewById(R.id.tv_minutes);
        mTimeDividerTextView = (TextView) view.findViewById(R.id.tv_divider);
        mStageTextView = (TextView) view.findViewById(R.id.tv_cooking_stage);
        mTemperatureTextView = (TextView) view.findViewById(R.id.tv_temperature);
        mCountDownVisual = (ArcProgress) view.findViewById(R.id.progress_countdown);
        mHeatSwitch = (Switch) view.findViewById(R.id.check_heat);
        mMasterChiefUnderline = view.findViewById(R.id.underline_feature_master_chief);
        mMasterChiefLiteView = view.findViewById(R.id.ll_master_chief);

        mCountDownVisual.setShowArc(false);
        mCountDownVisual.setColorSelectedDots(getResources().getColor(R.color.cooker_dots_green));
        mHeatSwitch.setOnCheckedChangeListener(mCheckedChangeListener);

        mStopButton.setOnClickListener(this);
        mMasterChiefLiteView.setOnClickListener(this);

        mVisualCountdownTimer = new Timer();
        // Starts at once and ticks every 1000 ms on the Timer's own thread. That is why the
        // divider change is posted to the view.
        mVisualCountdownTimer.scheduleAtFixedRate(new BlinkTimerTask(), 0, 1000l);

        refreshState(mResponse);
    }

    /**
     * Обновление интерфейса.
     *
     * @param response ответ, содержащий новые настройки.
     */
    public void refreshState(T response) {
        // Example: time 90 and remaining 35 store 55.
        mTimeDiff = response.getTimeAsMinutes() - response.getRemainingTimeAsMinutes();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Stays untitled unless a subclass has set mProgram by now.
        if (mProgram != null) {
            // установка имени
            getActivity().setTitle(mProgram.name);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_stop:
                mStopDialog.show();
                break;
            case R.id.ll_master_chief:
                // Without a program the lite screen does not open.
                if (mProgram != null)
                    openMasterChiefFragmentLite();
                break;
        }
    }

    private void openMasterChiefFragmentLite() {
        final Intent intent = new Intent(getActivity(), FeatureLaunchActivity.class);
        intent.putExtra("com.quarera.activities.redmond.extras.FEATURE", FeatureLaunchActivity.FEATURE_TYPE_MASTER_CHIEF_LITE);
        intent.putExtra("com.quarera.modules.devices.model.extra.COOKER_PROGRAM", (Parcelable) mProgram);
        intent.putExtra("com.quarera.modules.devices.redmond.multicooker.extra.TIME", mTime);
        intent.putExtra("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", mTemperature);

        // Started through the parent so that BaseCookerControlFragment receives the result and
        // forwards it to its top child. That child is this fragment when it was opened with
        // openFragment.
        getParentFragment().startActivityForResult(intent, BaseCookerControlFragment.REQUEST_GET_MASTER_CHIEF_LITE_PARAM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case BaseCookerControlFragment.REQUEST_GET_MASTER_CHIEF_LITE_PARAM:
                    // Both values default to -1 when the extra is absent.
                    int time = data.getIntExtra("com.quarera.modules.devices.redmond.multicooker.extra.TIME", -1);
                    final int temperature = data.getIntExtra("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", -1);

                    // добавить уже прошедшее время
                    if (mTimeDiff > 0) time += mTimeDiff;

                    // Both are sent at high priority, time before temperature.
                    mDoListener.setTime(time / 60, time % 60, RedmondCommand.Priority.HIGH);
                    mDoListener.setTemperature(temperature, RedmondCommand.Priority.HIGH);
                    break;
            }
    }

    @Override
    public boolean onBackPressed() {
        // Back here finishes the whole activity. Returning true keeps the parent from popping this
        // screen.
        getActivity().finish();

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dialogs belong to the activity window, so they are dismissed when the view goes.
        mWaitProductDialog.dismiss();
        mStopDialog.dismiss();

        if (mVisualCountdownTimer != null) {
            // cancel stops further ticks, and nulling lets the next onViewCreated create a fresh
            // timer.
            mVisualCountdownTimer.cancel();
            mVisualCountdownTimer.purge();
            mVisualCountdownTimer = null;
        }
    }

    protected void setHeatSwitch(final boolean isHeat) {
        // The listener is detached so a state update from the device does not send a heat command
        // back.
        mHeatSwitch.setOnCheckedChangeListener(null);
        mHeatSwitch.setChecked(isHeat);
        mHeatSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Each user toggle sends heat on or off at normal priority.
            mDoListener.setHeat(b, RedmondCommand.Priority.NORMAL);
        }
    };

    private class BlinkTimerTask extends TimerTask {

        @Override
        public void run() {
            mCountDownVisual.setProgress(mCountDownVisual.getProgress() + 1);

            mTimeDividerTextView.post(new Runnable() {
                @Override
                public void run() {
                    final String text = mTimeDividerTextView.getText().toString();

                    // Alternates between ":" and a space every tick, so the colon blinks with a
                    // two-second period.
                    if (":".equals(text)) mTimeDividerTextView.setText(" ");
                    else mTimeDividerTextView.setText(":");
                }
            });
        }
    }
}
