/*
 * Screen for controlling an air cleaner. The device manager talks to it over the network or over
 * Bluetooth, depending on the transport type. Taps on power, plus and minus, the ion and program
 * toggles and releases of the timer arc send commands through mDeviceManager. Each command is
 * wrapped in onStartSendCommand and onStopSendCommand calls on mCommandSendListener. Device
 * reports come into onStateChanged, which stores each value in the cached m-fields and redraws a
 * view only when its value has changed. The views are bound in onViewCreated, so they must exist
 * before a report is applied.
 */
package com.quarera.modules.devices.redmond.air_cleaner;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.AirCleaner3706Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.AirCleaner3706Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.AirCleaner3706;
import com.quarera.connection.network.manager.AirCleaner3706Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.widgets.SeekArc;

public class AirCleaner3706Fragment extends BaseRedmondControlFragment<AirCleaner3706, AirCleaner3706Response> {

    /**
     * Speed range that plus and minus keep within; any step that would leave 1..6 is dropped
     * without sending anything.
     */
    private static final int MIN_SPEED = 1;
    private static final int MAX_SPEED = 6;

    /**
     * Arc progress units per timer step, used both ways: setTimer turns 6 hours into 6 / 2 * 25 =
     * 75, and releasing the arc at 80 gives 80 / 25 * 2 = 6 hours. Integer division drops odd
     * hours, so 5 hours draws as 50, the same as 4.
     */
    private static final int TIMER_STEP = 25;

    private static final String TAG = "3706Fragment";

    /**
     * Last values taken from the device, or set locally for speed. -1 means nothing has been
     * applied yet, so the first reported value that is not -1 always passes the change checks in
     * the setters.
     */
    private int mState = -1;
    private int mQuality = -1;
    private int mSpeed = -1;
    private int mTimer = -1;
    private int mProgram = -1;

    private ImageButton btnPower;
    private ImageButton btnMinus;
    private ImageButton btnPlus;
    private ToggleButton btnIon;
    private ToggleButton tbAuto;
    private ToggleButton tbNight;
    private ToggleButton tbSmoke;

    private SeekArc seekArcTime;
    private SeekArc seekArcSpeed;
    private Drawable qualityDrawable;
    private ImageView ivQuality;
    /**
     * Colours indexed directly by the reported quality, so the quality must be a valid index into
     * this array.
     */
    private int[] qualityColors;

    public static AirCleaner3706Fragment newInstance(UserDevice userDevice) {
        AirCleaner3706Fragment fragment = new AirCleaner3706Fragment();
        Bundle args = new Bundle();
        // The device goes into the arguments bundle, which Android keeps when it recreates the
        // fragment.
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivQuality = (ImageView) view.findViewById(R.id.iv_quality);
        btnPower = (ImageButton) view.findViewById(R.id.btn_power);
        btnMinus = (ImageButton) view.findViewById(R.id.btn_minus);
        btnPlus = (ImageButton) view.findViewById(R.id.btn_plus);
        btnIon = (ToggleButton) view.findViewById(R.id.tb_ion);
        tbAuto = (ToggleButton) view.findViewById(R.id.btn_auto);
        tbNight = (ToggleButton) view.findViewById(R.id.btn_night);
        tbSmoke = (ToggleButton) view.findViewById(R.id.btn_smoking);
        seekArcTime = (SeekArc) view.findViewById(R.id.timer_seek_arc);
        seekArcSpeed = (SeekArc) view.findViewById(R.id.speed_seek_arc);

        // One drawable is reused for every quality; setQualityColor tints it again instead of
        // loading a new image.
        qualityDrawable = getResources().getDrawable(R.drawable.rac3706_circle);
        qualityColors = getResources().getIntArray(R.array.air_cleaner_quality);

        btnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice rests on the cached state. Before any report mState is -1, so a tap
                // sends start.
                if(mState == AirCleaner3706.STATE_WORK) {
                    onStopAirCleaner();
                } else {
                    onStartAirCleaner();
                }
            }
        });

        // Only releasing the arc sends a command, so dragging it does not send one command for
        // each progress step.
        seekArcTime.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // each TIMER_STEP of the arc stands for two hours
                onTimerCommand(seekArc.getProgress() / TIMER_STEP * 2);
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first state arrives mSpeed is -1, so the new value 0 fails the 1..6
                // check and nothing is sent. The arc is updated at once, then the speed is sent,
                // then PROGRAM_MANUAL.
                final int newSpeed = mSpeed + 1;
                if (newSpeed >= MIN_SPEED && newSpeed <= MAX_SPEED) {
                    setSpeed(newSpeed);
                    onSpeedCommand(newSpeed);
                    onProgramCommand(AirCleaner3706.PROGRAM_MANUAL);
                }
            }
        });

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors plus. At speed 1 the new value 0 is rejected, and before the first
                // report -2 is rejected too.
                final int newSpeed = mSpeed - 1;
                if (newSpeed >= MIN_SPEED && newSpeed <= MAX_SPEED) {
                    setSpeed(newSpeed);
                    onSpeedCommand(newSpeed);
                    onProgramCommand(AirCleaner3706.PROGRAM_MANUAL);
                }
            }
        });

        // Kept in a field so setIon can detach this listener and reattach the same instance.
        btnIonListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onIonCommand(isChecked);
            }
        };
        btnIon.setOnCheckedChangeListener(btnIonListener);

        tbAutoListener = new CompoundButton.OnCheckedChangeListener() {
            // Sends the program before setProgram unchecks the other toggles. Because setProgram
            // detaches their listeners, only this one program command goes out. Unchecking sends
            // PROGRAM_MANUAL but leaves mProgram as it is until the device reports the change.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onProgramCommand(AirCleaner3706.PROGRAM_AUTOMATIC);
                    setProgram(AirCleaner3706.PROGRAM_AUTOMATIC);
                } else {
                    onProgramCommand(AirCleaner3706.PROGRAM_MANUAL);
                }
            }
        };
        tbAuto.setOnCheckedChangeListener(tbAutoListener);

        // Unchecking the active toggle by hand leaves all three unchecked while mProgram still
        // holds the old program. Because plus and minus are enabled only in setProgram and
        // setState, they stay disabled until the device reports PROGRAM_MANUAL.
        tbSmokeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onProgramCommand(AirCleaner3706.PROGRAM_SMOKE);
                    setProgram(AirCleaner3706.PROGRAM_SMOKE);
                } else {
                    onProgramCommand(AirCleaner3706.PROGRAM_MANUAL);
                }
            }
        };
        tbSmoke.setOnCheckedChangeListener(tbSmokeListener);

        tbNightListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onProgramCommand(AirCleaner3706.PROGRAM_NIGHT);
                    setProgram(AirCleaner3706.PROGRAM_NIGHT);
                } else {
                    onProgramCommand(AirCleaner3706.PROGRAM_MANUAL);
                }
            }
        };
        tbNight.setOnCheckedChangeListener(tbNightListener);
    }

    @NonNull
    @Override
    protected AirCleaner3706 createDeviceManager(int transportType) {
        // TRANSPORT_NETWORK uses the network. Every other value uses Bluetooth with the pairing
        // token.
        AirCleaner3706 airCleaner;
        switch (transportType) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                // The network manager gets no pairing token; only the Bluetooth manager is given
                // mUserDevice.pairToken.
                airCleaner = new AirCleaner3706Network(getActivity(), mUserDevice.address, this);
                break;
            default:
                airCleaner = new AirCleaner3706Bluetooth(getActivity(), mUserDevice.address, this,
                        mUserDevice.pairToken);
                break;
        }
        return airCleaner;
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air_cleaner_3760;
    }

    /**
     * Stored so setProgram can detach these exact listeners while it syncs the toggles and then
     * attach them again.
     */
    private CompoundButton.OnCheckedChangeListener tbAutoListener;
    private CompoundButton.OnCheckedChangeListener tbNightListener;
    private CompoundButton.OnCheckedChangeListener tbSmokeListener;

    private void setQualityColor(int quality) {
        // A repeated quality is skipped. The first call always tints, because mQuality starts at
        // -1 and index -1 is never a valid quality.
        if (mQuality != quality) {
            // MULTIPLY blends the circle drawable's pixels with the chosen colour, so the shape
            // stays and takes on that tint.
            qualityDrawable.setColorFilter(qualityColors[quality], PorterDuff.Mode.MULTIPLY);
            ivQuality.setImageDrawable(qualityDrawable);
            mQuality = quality;
        }
    }

    private CompoundButton.OnCheckedChangeListener btnIonListener;

    /**
     * Only STATE_WORK counts as running. In that state the controls are enabled (plus and minus
     * only under PROGRAM_MANUAL), both arcs are shown (the timer arc not under PROGRAM_NIGHT), and
     * the power button sends stop.
     */
    private void setState(int deviceState) {
        // Guarded by a change in state only. When the program changes while the state stays the
        // same, setProgram updates plus, minus and the timer arc instead.
        if (mState != deviceState) {
            final boolean isWorked = deviceState == AirCleaner3706.STATE_WORK;
            btnIon.setEnabled(isWorked);
            // Reads mProgram, which onStateChanged has already updated through setProgram in the
            // same report.
            btnMinus.setEnabled(isWorked && mProgram == AirCleaner3706.PROGRAM_MANUAL);
            btnPlus.setEnabled(isWorked && mProgram == AirCleaner3706.PROGRAM_MANUAL);
            tbAuto.setEnabled(isWorked);
            tbNight.setEnabled(isWorked);
            tbSmoke.setEnabled(isWorked);
            seekArcSpeed.setVisibility(isWorked ? View.VISIBLE : View.INVISIBLE);
            seekArcTime.setVisibility(isWorked && mProgram != AirCleaner3706.PROGRAM_NIGHT ? View.VISIBLE : View.INVISIBLE);
            mState = deviceState;
        }
    }

    private void setSpeed(int speed) {
        if (speed != mSpeed) {
            // Worked values, where the int product (speed + 1) * speed is halved before it is
            // scaled by 3.7: speed 1 gives 1 * 3.7 + 4 = 7, speed 3 gives 6 * 3.7 + 12 = 34, and
            // speed 6 gives 21 * 3.7 + 24 = 101. The product of two consecutive numbers is always
            // even, so the halving is exact.
            float splitter = 4.0F;
            float step = splitter - 0.3F;
            // arc segments get longer with each speed level
            int progress = (int) ((speed + 1) * speed / 2 * step + speed * splitter);
            seekArcSpeed.setProgress(progress);
            // Plus and minus call this before the device confirms, so mSpeed moves at once and
            // fast taps build on each other. A later report with the same speed then redraws
            // nothing.
            mSpeed = speed;
        }
    }

    private void setTimer(int timer) {
        // A remaining time of 0 puts the arc at 0, and 1 hour also maps to 0 because 1 / 2 is 0.
        if (timer != mTimer) {
            seekArcTime.setProgress(timer / 2 * TIMER_STEP);
            mTimer = timer;
        }
    }

    /**
     * The listeners are detached while the toggles are synced, so setChecked does not fire them and
     * send program commands back to the device. At most one program toggle ends up checked.
     * PROGRAM_MANUAL leaves all three unchecked and is the only program that enables plus and
     * minus. PROGRAM_NIGHT hides the timer arc.
     */
    private void setProgram(int program) {
        if (program != mProgram) {
            mProgram = program;
            tbAuto.setOnCheckedChangeListener(null);
            tbSmoke.setOnCheckedChangeListener(null);
            tbNight.setOnCheckedChangeListener(null);
            tbAuto.setChecked(program == AirCleaner3706.PROGRAM_AUTOMATIC);
            tbNight.setChecked(program == AirCleaner3706.PROGRAM_NIGHT);
            tbSmoke.setChecked(program == AirCleaner3706.PROGRAM_SMOKE);
            tbAuto.setOnCheckedChangeListener(tbAutoListener);
            tbSmoke.setOnCheckedChangeListener(tbSmokeListener);
            tbNight.setOnCheckedChangeListener(tbNightListener);

            btnPlus.setEnabled(program == AirCleaner3706.PROGRAM_MANUAL);
            btnMinus.setEnabled(program == AirCleaner3706.PROGRAM_MANUAL);
            seekArcTime.setVisibility(program == AirCleaner3706.PROGRAM_NIGHT ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * There is no change check, so the toggle is set on every report. Detaching the listener stops
     * setChecked from sending an ionisation command back to the device.
     */
    private void setIon(boolean ion) {
        btnIon.setOnCheckedChangeListener(null);
        btnIon.setChecked(ion);
        btnIon.setOnCheckedChangeListener(btnIonListener);
    }

    /**
     * Only sends the request. The power button and controls change when the next onStateChanged
     * report shows the new state, not in this callback.
     */
    private void onStartAirCleaner() {
        mCommandSendListener.onStartSendCommand();

        mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                // Called whatever isSuccess returns, so the sending indicator ends on failure as
                // well; the result is only logged.
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "start success = " + response.isSuccess());
            }
        });
    }

    private void onStopAirCleaner() {
        mCommandSendListener.onStartSendCommand();

        // Same flow as start. The UI waits for the device to report a state other than STATE_WORK.
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "stop success = " + response.isSuccess());
            }
        });
    }

    private void onIonCommand(final boolean bIons) {
        mCommandSendListener.onStartSendCommand();

        // bIons is final so the callback can log the value it sent.
        mDeviceManager.setIonisation(bIons, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "setIon " + bIons + " send = " + response.isSuccess());
            }
        });
    }

    private void onProgramCommand(final int program) {
        mCommandSendListener.onStartSendCommand();

        // Reached from the program toggles and from plus and minus. A speed change is followed by
        // PROGRAM_MANUAL, so a speed set under another program also switches the device to manual.
        mDeviceManager.setProgram(program, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "setProgram " + program + " send = " + response.isSuccess());
            }
        });
    }

    private void onSpeedCommand(final int speed) {
        mCommandSendListener.onStartSendCommand();

        mDeviceManager.setSpeed(speed, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "setSpeed " + speed + " send = " + response.isSuccess());
            }
        });
    }

    /**
     * hours comes from the arc as a multiple of two, for example 0, 2 or 4.
     */
    private void onTimerCommand(final int hours) {
        mCommandSendListener.onStartSendCommand();

        mDeviceManager.setTimer(hours, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                Log.i(TAG, "setTimer " + hours + " send = " + response.isSuccess());
            }
        });
    }

    /**
     * setState runs last, so when the device state changes, its enabling and arc visibility
     * for plus, minus and the timer arc also follow the program that setProgram just stored.
     */
    @Override
    public void onStateChanged(AirCleaner3706Response state) {
        // Applied before setProgram and setState, which only touch the timer arc's visibility, so
        // a timer value is already on the arc when the arc is shown.
        setTimer(state.getRemainingTimeHours());
        setQualityColor(state.getQuality());
        setSpeed(state.getSpeed());
        setIon(state.isIons());
        setProgram(state.getProgram());
        setState(state.getState());
    }
}
