/*
 * Drives a heater from a screen of toggles and two HeaterProgress controls, turning each user
 * action into a command on the device manager that the base class supplies. The chosen program,
 * intellectual mode, heating time and delay are kept in fields so that start() can send them
 * together before the start command. Each command is wrapped in onStartSendCommand and
 * onStopSendCommand on the shared send listener. onStateChanged pushes device state back into the
 * controls and fields, using the send=false paths so this refresh does not send any commands.
 */
package com.quarera.modules.devices.redmond.heater;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Heater4519Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Heater4519Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Heater4519;
import com.quarera.connection.network.manager.Heater4519Network;
import com.quarera.heaterprogress.HeaterElement;
import com.quarera.heaterprogress.HeaterProgress;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

public class Heater4509Fragment extends BaseRedmondControlFragment<Heater4519, Heater4519Response>
        implements View.OnClickListener {

    private static final String TAG = "HeaterControlActivity";

    private static final int TIME_HOUR_1 = 1;
    private static final int TIME_HOUR_2 = 2;
    private static final int TIME_HOUR_4 = 4;
    /**
     * Time positions in hours; the 12-hour position is the value 0, so it shares its value with a
     * zero time.
     */
    private static final int TIME_HOUR_12 = 0;
    /**
     * Delay positions in hours; onStateChanged snaps a computed delay down to one of these.
     */
    private static final int DELAY_HOUR_0 = 0;
    private static final int DELAY_HOUR_4 = 4;
    private static final int DELAY_HOUR_6 = 6;
    private static final int DELAY_HOUR_8 = 8;

    private ToggleButton intellectual;
    private ToggleButton start;
    private ToggleButton lock;
    private HeaterProgress delay;
    private HeaterProgress time;
    private HeaterElement turboHeating;
    private HeaterElement normalHeating;

    /**
     * Last values taken from the controls or from device state; start() sends both with the full
     * program.
     */
    private int currentTimeHour = 0;
    private int currentDelayHour = 0;

    /**
     * 0 is normal and 1 is turbo, as set by setProgram; currentMode holds the intellectual-heating
     * flag set by setIntellectualHeating.
     */
    private int currentProgram = 0;
    private boolean currentMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_heater_4509;
    }

    public static Heater4509Fragment newInstance(UserDevice userDevice) {
        final Bundle args = new Bundle();
        final Heater4509Fragment heaterControlFragment = new Heater4509Fragment();
        // Putting the device in the fragment arguments keeps it available when the framework
        // recreates the fragment.
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        heaterControlFragment.setArguments(args);
        return heaterControlFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        delay = (HeaterProgress) view.findViewById(R.id.delay);
        time = (HeaterProgress) view.findViewById(R.id.time);

        normalHeating = (HeaterElement) view.findViewById(R.id.btn_normal_heating);
        turboHeating = (HeaterElement) view.findViewById(R.id.btn_turbo_heating);
        intellectual = (ToggleButton) view.findViewById(R.id.btn_intellectual_heating);
        lock = (ToggleButton)view.findViewById(R.id.btn_lock);
        start = (ToggleButton) view.findViewById(R.id.btn_start);

        intellectual.setOnClickListener(this);
        lock.setOnClickListener(this);

        // Normal heating starts checked to match currentProgram's initial value of 0.
        normalHeating.setChecked(true);
        normalHeating.setOnClickListener(this);
        turboHeating.setOnClickListener(this);
        start.setOnClickListener(this);
        // The time control starts at the 12-hour position, value 0, which matches
        // currentTimeHour's initial 0.
        time.setValue(TIME_HOUR_12);

        // Each value the control reports is stored and sent to the device right away, not held
        // until start.
        time.setOnValueChangeListener(new HeaterProgress.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                currentTimeHour = value;
                setHeatingTime();
            }
        });

        delay.setOnValueChangeListener(new HeaterProgress.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                currentDelayHour = value;
                setDelayTime();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // The toggle's checked state after the click decides the command: checked starts
                // the heater, unchecked stops it.
                if (start.isChecked()) {
                    start();
                } else {
                    stop();
                }
                break;
            case R.id.btn_intellectual_heating:
                setIntellectualHeating(intellectual.isChecked(), true);
                break;
            case R.id.btn_lock:
                setLock(lock.isChecked());
                break;
            case R.id.btn_normal_heating:
                // A program command goes out only when the tapped element reports itself
                // unchecked; setProgram then checks it and unchecks the other element.
                if (!normalHeating.isChecked())
                    setProgram(0, true);
                break;
            case R.id.btn_turbo_heating:
                if (!turboHeating.isChecked())
                    setProgram(1, true);
                break;
        }
    }

    /**
     * Sends the stored program, mode, time, delay and the lock toggle in one command, then sends
     * start only if that succeeds. If start succeeds, the delay control is locked and the time
     * animation runs; if it fails, the delay stays enabled.
     */
    private void start() {
        mCommandSendListener.onStartSendCommand();
        // The third argument is always sent as 0.
        mDeviceManager.setFullProgram(currentProgram,
                currentMode,
                0,
                currentTimeHour,
                currentDelayHour,
                lock.isChecked(),
                new OnAnswerListener<SuccessResponse>() {

                    @Override
                    public void onAnswer(SuccessResponse response) {
                        mCommandSendListener.onStopSendCommand();
                        if (response.isSuccess()) {
                            mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
                                @Override
                                public void onAnswer(SuccessResponse response) {
                                    delay.setEnabled(!response.isSuccess());
                                    if (response.isSuccess())
                                        time.startAnimation();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * On success the delay control is enabled again and the time animation stops; on failure the
     * delay control is disabled.
     */
    private void stop() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
                                @Override
                                public void onAnswer(SuccessResponse response) {
                                    mCommandSendListener.onStopSendCommand();
                                    delay.setEnabled(response.isSuccess());
                                    if (response.isSuccess())
                                        time.stopAnimation();

                                }
                            });
    }

    private void setHeatingTime() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setHeatingTime(currentTimeHour, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }


    private void setDelayTime() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setDelayedStart(currentDelayHour, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    /**
     * Updates both program elements and the stored program, and sends a command only when send is
     * true. Any value other than 0 or 1 unchecks both elements.
     */
    private void setProgram(int program, boolean send) {
        normalHeating.setChecked(program == 0);
        turboHeating.setChecked(program == 1);
        currentProgram = program;

        if (send) {
            mCommandSendListener.onStartSendCommand();
            mDeviceManager.setProgram(program, new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse successResponse) {
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
        }
    }

    private void setLock(boolean lock) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setLock(lock, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse successResponse) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    /**
     * Stores the flag for the next start(); send=false is used when reflecting device state.
     */
    private void setIntellectualHeating(boolean intellectual, boolean send) {
        currentMode = intellectual;

        if (send) {
            mCommandSendListener.onStartSendCommand();
            mDeviceManager.setIntellectualHeat(intellectual, new OnAnswerListener<SuccessResponse>() {

                @Override
                public void onAnswer(SuccessResponse response) {
                    mCommandSendListener.onStopSendCommand();
                }
            });
        }
    }


    @Override
    @NonNull
    protected Heater4519 createDeviceManager(int transport) {
        // TRANSPORT_NETWORK selects the network manager. Every other value falls back to Bluetooth
        // with the pairing token.
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                return new Heater4519Network(getActivity(), mUserDevice.address, this);

            default:
                return new Heater4519Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
        }
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    public void onStateChanged(Heater4519Response response) {
        mCommandSendListener.onStopSendCommand();

        // Any state above 1 counts as running: the start toggle is checked, the delay is locked
        // and the time animates.
        boolean isStart = response.getState() > 0x01;

        start.setChecked(isStart);
        delay.setEnabled(!isStart);

        if (isStart) {
            time.startAnimation();
        } else {
            time.stopAnimation();
        }
        // Only state 2 restores the delay; in other states the delay control keeps its current
        // value.
        if (response.getState() == 0x02) {
            // The remaining time minus the heating time, plus one, snapped down to a delay position
            // DELAY_HOUR_8, DELAY_HOUR_6, DELAY_HOUR_4 or DELAY_HOUR_0. With remaining 9 and time 4
            // this gives 6 and shows 6; with remaining 4 and time 4 it gives 1 and shows 0.
            int delayTime = response.getRemainingTimeHours() - response.getTimeHours() + 1;
            if (delayTime >= DELAY_HOUR_8) {
                delayTime = DELAY_HOUR_8;
            } else if (delayTime >= DELAY_HOUR_6) {
                delayTime = DELAY_HOUR_6;
            } else if (delayTime >= DELAY_HOUR_4) {
                delayTime = DELAY_HOUR_4;
            } else {
                delayTime = DELAY_HOUR_0;
            }
            delay.setValue(delayTime);
            // Keeping the field in step means the next start() resends the value that is shown.
            currentDelayHour = delayTime;
        }

        if (isStart) {
            // send=false so that mirroring the device state does not echo commands back to it.
            setProgram(response.getProgram(), false);
            setIntellectualHeating(response.isIntellectualHeating(), false);
            intellectual.setChecked(response.isIntellectualHeating());
            lock.setChecked(response.isLock());
            // Hours snap down to the nearest time position: 3 becomes 2, 7 becomes 4 and 0 stays
            // 0.
            int timeHour = response.getTimeHours();
            // 12 hours and more is shown as the zero position
            if (timeHour >= 12)
                timeHour = TIME_HOUR_12;
            else if (timeHour >= TIME_HOUR_4)
                timeHour = TIME_HOUR_4;
            else if (timeHour >= TIME_HOUR_2)
                timeHour = TIME_HOUR_2;
            else if (timeHour >= TIME_HOUR_1)
                timeHour = TIME_HOUR_1;
            else
                timeHour = 0;
            time.setValue(timeHour);
            currentTimeHour = timeHour;
        }
    }
}
