package com.quarera.modules.devices.redmond.bulb;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.Bulb202Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Bulb202Response;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Bulb202;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.widgets.SeekArc;

public class P202sFragment extends BaseRedmondControlFragment<Bulb202, Bulb202Response> {

    private static final String TAG = "P202sFragment";

    private ImageView mBulbLight;
    private SeekArc mSeekArc;
    private RadioButton mBtnOn;
    private RadioButton mBtnOff;
    private RadioGroup mRgOnOff;
    private RadioGroup.OnCheckedChangeListener mRgListener;
    /**
     * Last brightness set by the user or read from the device; switching on sends it again.
     */
    private int mCurrentValue;

    public static P202sFragment newInstance(UserDevice userDevice) {
        P202sFragment fragment = new P202sFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @NonNull
    protected Bulb202 createDeviceManager(int transport) {
        // The transport argument is ignored, so this bulb is always driven over Bluetooth.
        return new Bulb202Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
    }

    /**
     * Updates are ignored; the screen syncs only through stateRefresh and user actions.
     */
    @Override
    public void onStateChanged(Bulb202Response state) {
    }

    @Override
    protected boolean mustCheckState() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p202s_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBulbLight = (ImageView) view.findViewById(R.id.iv_bulb_light);
        mSeekArc = (SeekArc) view.findViewById(R.id.bulb_seek_bar);
        mRgOnOff = (RadioGroup) view.findViewById(R.id.rg_on_off);
        mBtnOn = (RadioButton) view.findViewById(R.id.rb_on);
        mBtnOff = (RadioButton) view.findViewById(R.id.rb_off);

        // set light to 0 for first operation
        mBulbLight.setImageAlpha(0);

        // on listener of radio button
        mRgListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Switching on sends turnOn first, then the remembered brightness if it is above
                // zero, else reads the state back; switching off
                // dims the picture and sends turnOff.
                switch (checkedId) {
                    case R.id.rb_on:
                        startCommand();
                        if (mCurrentValue > 0) {
                            setBright(mCurrentValue);
                            brightCommand(mCurrentValue);
                        } else {
                            stateRefresh();
                        }
                        break;
                    case R.id.rb_off:
                        setBright(0);
                        stopCommand();
                        break;
                }
            }
        };
        mRgOnOff.setOnCheckedChangeListener(mRgListener);

        // on seek bar listener
        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // position 0 switches the state to off, any other position to on
                bulbState(progress != 0);
                // Only user drags send a command and update mCurrentValue, so programmatic
                // setProgress calls never echo back to the bulb.
                if (fromUser) {
                    brightCommand(progress);
                    // Scales progress by 255/100 to image alpha; 50 gives 127.
                    mBulbLight.setImageAlpha((int) (progress * (255f / 100f)));
                    mCurrentValue = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });
    }

    /**
     * check state once connected and paired: a request sent before is lost
     */
    @Override
    public void onConnected(byte[] version) {
        super.onConnected(version);
        stateRefresh();
    }

    /**
     * set on/off of radio button
     *
     * @param isEnable true if enable else false
     */
    private void bulbState(boolean isEnable) {
        // disable listener
        mRgOnOff.setOnCheckedChangeListener(null);

        // The listener is detached around these calls so syncing the buttons does not send turnOn
        // or turnOff.
        mBtnOn.setChecked(isEnable);
        mBtnOff.setChecked(!isEnable);

        // enable listener
        mRgOnOff.setOnCheckedChangeListener(mRgListener);
    }

    /**
     * set light progress
     *
     * @param bright current light
     */
    public void setBright(int bright) {
        // Same scale as the drag path, 2.55 alpha per step; 50 gives 127.
        mBulbLight.setImageAlpha((int) (2.55 * bright));
        mSeekArc.setProgress(bright);
    }

    /**
     * auto refresh state when connected
     */
    private void stateRefresh() {
        mDeviceManager.getFullProgram(new OnAnswerListener<Bulb202Response>() {
            @Override
            public void onAnswer(Bulb202Response response) {
                int bright = response.getBrightness();
                // Device state STATE_ON counts as on, and any other value as off; the brightness is
                // remembered for the next switch-on.
                bulbState(response.getState() == Bulb202.STATE_ON);
                // An off bulb shows 0, as switching it off here does: the arc sets the buttons too
                setBright(response.getState() == Bulb202.STATE_ON ? bright : 0);
                mCurrentValue = bright;
            }
        });
    }

    /**
     * start command  for bulb
     */
    private void startCommand() {
        mDeviceManager.turnOn(null);
    }

    /**
     * finish command for bulb
     */
    private void stopCommand() {
        mDeviceManager.turnOff(null);
    }

    /**
     * seek arc position to bulb light
     */
    private void brightCommand(int bright) {
        // Every drag step sends one of these at low priority, with no answer handling.
        mDeviceManager.setBrightness(bright, RedmondCommand.Priority.LOW, null);
    }
}
