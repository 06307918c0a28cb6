/*
 * Controls a kettle through a ring control, a mode radio group and start/stop buttons, using a
 * network or Bluetooth manager for the user's device. The radio group sets mProgram and the ring's
 * temperature choice sets mMode; onStartButtonClick turns that pair into one setFullProgram call
 * and locks the controls. Each Kettle170Response reaching onStateChanged pushes the current
 * temperature to the ring. For states 0 and 2 it also syncs the started flag, the animation and
 * the controls, and for state 2 the mode and temperature the device reports. Commands mark their
 * start and end on mCommandSendListener.
 */
package com.quarera.modules.devices.redmond.kettle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.epam.mobile.ringprogress.ui.AnimationView;
import com.epam.mobile.ringprogress.ui.KettleControlCustomView;
import com.epam.mobile.ringprogress.ui.RingProgressBar;
import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Kettle170Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle170Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Kettle170;
import com.quarera.connection.network.manager.Kettle170Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

public class Kettle170Fragment extends BaseRedmondControlFragment<Kettle170, Kettle170Response>
        implements RadioGroup.OnCheckedChangeListener, RingProgressBar.OnProgressChangedListener, KettleControlCustomView.OnCustomClickListener {

    private TextView mTempSetterTv;
    private KettleControlCustomView mKettleControl;
    private AnimationView mAnimationView;
    private ImageButton mTimerButton;
    private CheckedTextView mOneDegreeButton;
    private RadioButton mKettleRadioButtonBoil;
    private RadioButton mKettleRadioButtonBoilAndKeepWarm;
    private RadioButton mKettleRadioButtonKeepWarm;
    private TextView mActionBarLabel;
    private RadioGroup mKettleModeChooser;

    /**
     * Defaults match the boil button that onViewCreated checks. mMode holds a ring temperature id
     * and is replaced on the first ring change.
     */
    private Program mProgram = Program.BOIL;
    private int mMode = 1;
    /**
     * Set by the start and stop buttons and by every on or off report.
     */
    private boolean isStarted;

    public static Kettle170Fragment newInstance(UserDevice userDevice) {
        final Bundle args = new Bundle();
        final Kettle170Fragment fragment = new Kettle170Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kettle_171;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mKettleControl = (KettleControlCustomView) view.findViewById(R.id.ring_profile_progress_custom);
        mAnimationView = (AnimationView) view.findViewById(R.id.kettle_animation);
        mTimerButton = (ImageButton) view.findViewById(R.id.button_timer);
        mOneDegreeButton = (CheckedTextView) view.findViewById(R.id.button_by_one_degree_changer);
        mTempSetterTv = (TextView) view.findViewById(R.id.temp_setter_tv);
        mActionBarLabel = (TextView) view.findViewById(R.id.kettle_17x_mode_bar_label);

        mKettleModeChooser = (RadioGroup) view.findViewById(R.id.kettle_mode_chooser);
        mKettleRadioButtonBoil = (RadioButton) view.findViewById(R.id.boil_mode);
        mKettleRadioButtonBoilAndKeepWarm = (RadioButton) view.findViewById(R.id.boil_and_keep_warm_mode);
        mKettleRadioButtonKeepWarm = (RadioButton) view.findViewById(R.id.keep_warm_mode);

        // Hides the mode label on low- and medium-density screens, then hides the one-degree
        // button and temperature text this model does not use.
        initMdpiScreens();
        setup170kettle();

        mKettleModeChooser.setOnCheckedChangeListener(this);
        mKettleControl.setOnCustomClickListener(this);
        mKettleControl.getRingProgressBar().setOnProgressChangedListener(this);

        // Runs after the listeners are attached, so a change of selection reaches onCheckedChanged
        // and sets mProgram and the ring mode.
        mKettleModeChooser.check(R.id.boil_mode);
    }

    private void setup170kettle() {
        mOneDegreeButton.setVisibility(View.GONE);
        mTempSetterTv.setVisibility(View.GONE);
    }

    private void initMdpiScreens() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.densityDpi == DisplayMetrics.DENSITY_LOW || dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            mActionBarLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(RingProgressBar ringProgressBar, RingProgressBar.Temperature progress, boolean innerCallback) {
        // Keeps the ring selection's temperature id; onStartButtonClick sends it for the two warm
        // programs.
        mMode = progress.getId();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed here leaves mProgram and the ring as they were.
        switch (checkedId) {
            case R.id.keep_warm_mode:
                mProgram = Program.WARM;
                mKettleControl.getRingProgressBar().setCustomTempMode(false);
                break;
            case R.id.boil_mode:
                mProgram = Program.BOIL;
                // Only plain boil passes true to the ring's custom temperature mode; both warm
                // programs pass false.
                mKettleControl.getRingProgressBar().setCustomTempMode(true);
                break;
            case R.id.boil_and_keep_warm_mode:
                mProgram = Program.BOIL_AND_WARM;
                mKettleControl.getRingProgressBar().setCustomTempMode(false);
                break;
        }
    }

    /**
     * Each radio button is toggled as well as the group, because setEnabled on a ViewGroup does
     * not reach its children.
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

    private void setBoilModeAndTemp(final Kettle170Response response) {
        // Reverses the mapping in onStartButtonClick. Program 0 with set temperature 0 is boil,
        // program 0 with a temperature is boil and keep warm, and program 1 is keep warm. Other
        // program values change nothing.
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

    private void setTemperature(int temperatureId) {
        // Id 0 means no temperature (plain boil), so the ring keeps its current selection.
        if (temperatureId != 0)
            mKettleControl.getRingProgressBar().setProgress(RingProgressBar.getTempModeById(temperatureId), true);
    }

    public void start(int program, int mode) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setFullProgram(program, mode, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                // The animation starts only on a successful answer, but the indicator ends either
                // way.
                if (response.isSuccess()) {
                    mAnimationView.startAnimation();
                }
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    public void stop() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                if (response.isSuccess()) {
                    mAnimationView.stopAnimation();
                }
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void onStartButtonClick() {         // Start working
        isStarted = true;
        setControlsDisabled();
        // Example: boil-and-keep-warm with ring id 3 sends program 0 and mode 3, while plain boil
        // always sends program 0 and mode 0, so the device tells them apart by mode alone.
        switch (mProgram) {
            case WARM:
                start(Program.WARM.getId(), mMode);
                break;
            case BOIL:
                start(Program.BOIL.getId(), 0);
                break;
            case BOIL_AND_WARM:
                start(Program.BOIL.getId(), mMode);
                break;
        }
    }

    private void setTemp(int tempParam) {
        if (isStarted) {
            mDeviceManager.setTemperature(tempParam, null);
        }
    }

    @Override
    public void onStopButtonClick() {
        // Controls are re-enabled at once, without waiting for the stop answer; a later report of
        // state 2 disables them again.
        stop();
        setControlsEnabled();
        isStarted = false;
    }

    //TODO when boiling in WARM mode - setControlsDisabled
    @Override
    public void onStateChanged(Kettle170Response response) {
        mCommandSendListener.onStopSendCommand();

        mKettleControl.getRingProgressBar().setTemp(response.getCurrentTemperature());

        // Only states 0 and 2 are handled; any other state updates just the temperature shown on
        // the ring.
        switch (response.getState()) {

            case 0:             // if Tk170 OFF
                mKettleControl.setStarted(false);
                mKettleControl.getRingProgressBar().setProcessOn(false);
                mAnimationView.stopAnimation();
                setControlsEnabled();
                isStarted = false;
                break;

            case 2:             // if Tk170 ON
                mKettleControl.setStarted(true);
                mKettleControl.getRingProgressBar().setProcessOn(true);
                isStarted = true;

                if (!mAnimationView.isAnimationStarted()) {
                    mAnimationView.startAnimation();
                }
                // Checking a radio button fires onCheckedChanged, so mProgram and the ring mode
                // follow the device before the controls are locked.
                setBoilModeAndTemp(response);
                setControlsDisabled(); // for mode and timer button
                break;
        }
    }

    @NonNull
    @Override
    protected Kettle170 createDeviceManager(int transport) {
        Kettle170 manager;

        switch (transport) {
            // TRANSPORT_NETWORK selects the network manager. Any other value falls back to
            // Bluetooth with the stored pair token.
            case ConnectionPreferences.TRANSPORT_NETWORK:
                manager = new Kettle170Network(getActivity(), mUserDevice.address, this);
                break;
            default: // bluetooth by default
                manager = new Kettle170Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
                break;
        }
        return manager;
    }

    /**
     * Ids 0 and 1 are the program values exchanged with the device. BOIL_AND_WARM's id is never
     * sent, because that program goes out as BOIL with a temperature mode.
     */
    private enum Program {
        BOIL(0), WARM(1), BOIL_AND_WARM(2);

        private final int id;

        Program(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
