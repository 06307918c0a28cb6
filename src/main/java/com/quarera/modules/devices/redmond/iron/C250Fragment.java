/*
 * Shows and controls a steam iron. It builds a network or Bluetooth manager for the user's device,
 * draws the iron's position and on/off state from each Iron250Response, and sends stop and
 * safe-mode commands. onStateChanged passes each report to three refresh steps. Those steps
 * compare it with the cached mPosition and mState and animate the iron image only when something
 * changed. The safe-mode switch is driven both by the user and by reports, and mSyncingState tells
 * the two apart so that only user taps become commands. Each command is bracketed by
 * onStartSendCommand and onStopSendCommand on mCommandSendListener.
 */
package com.quarera.modules.devices.redmond.iron;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Iron250Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Iron250Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Iron250;
import com.quarera.connection.network.manager.Iron250Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.user.model.UserDevice;

public class C250Fragment extends BaseRedmondControlFragment<Iron250, Iron250Response> {

    private static final String TAG = "Iron RI-C250S";

    // interface views
    private TextView mStatusText;
    private ImageButton mPowerButton;
    private Switch mSwitchSafe;
    private TextView mSwitchTextOn;
    private TextView mSwitchTextOff;
    /**
     * Label colors for the safe-mode switch; the enable color marks whichever side, on or off, is
     * currently selected.
     */
    private int mIronSwDisableTextColor;
    private int mIronSwEnableTextColor;
    private ImageView mIronImage;
    /**
     * Iron pictures indexed directly by the reported position, so only positions 0 to 3 can be
     * drawn.
     */
    private Drawable[] mIronStates;

    private Animation mIronAnimationIn;
    private Animation mIronAnimationOut;

    // iron state vars
    private boolean mState = true;
    /**
     * With mState starting true and this starting at -1, the first report always animates to its
     * position. It changes the power button and status text only if it reports off.
     */
    private int mPosition = -1; // position not known yet
    /**
     * True only while refreshSafeModeState writes the switch, so the switch listener can skip
     * sending a command.
     */
    private boolean mSyncingState;

    /**
     * Puts the device in the fragment's argument bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static C250Fragment newInstance(UserDevice userDevice) {
        final C250Fragment fragment = new C250Fragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected Iron250 createDeviceManager(int transport) {
        Iron250 manager;
        // TRANSPORT_NETWORK picks the network manager; any other transport value gets Bluetooth
        // with the stored pair token.
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                manager = new Iron250Network(getActivity(), mUserDevice.address, this);
                break;
            default: // bluetooth by default
                manager = new Iron250Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
                break;
        }
        return manager;
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_iron_250;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPowerButton = (ImageButton) view.findViewById(R.id.btn_power);
        mStatusText = (TextView) view.findViewById(R.id.tv_status);
        mSwitchTextOn = (TextView) view.findViewById(R.id.tv_on);
        mSwitchTextOff = (TextView) view.findViewById(R.id.tv_off);

        mIronImage = (ImageView) view.findViewById(R.id.iv_iron);

        mSwitchSafe = (Switch) view.findViewById(R.id.sw_safe_mode);

        mIronSwDisableTextColor = getResources().getColor(R.color.iron_sw_disable_text);
        mIronSwEnableTextColor = getResources().getColor(R.color.iron_sw_enable_text);

        mIronStates = new Drawable[]{getResources().getDrawable(R.drawable.c250_iron_lying),
                getResources().getDrawable(R.drawable.c250_iron_up),
                getResources().getDrawable(R.drawable.c250_iron_down),
                getResources().getDrawable(R.drawable.c250_iron_upend)};

        mIronImage.setImageDrawable(mIronStates[0]);
        // Starts from the lying picture tinted black, the same look ironAnimation gives an iron
        // that is off.
        mIronImage.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

        mSwitchSafe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSafeModeTextColor(isChecked);
                // Labels are recolored in every case, but a command goes out only for a user tap,
                // not for a report being mirrored.
                if (!mSyncingState) {
                    setSafeMode(isChecked);
                }
            }
        });

        final int animationDuration = getResources().getInteger(R.integer.animation_duration);

        // Despite its name, this animation fades the image out, from opacity 1 to 0; ironAnimation
        // swaps the picture when it ends and then fades back in with mIronAnimationOut.
        mIronAnimationIn = new AlphaAnimation(1.0f, 0.0f);
        mIronAnimationIn.setDuration(animationDuration);

        mIronAnimationOut = new AlphaAnimation(0.0f, 1.0f);
        mIronAnimationOut.setDuration(animationDuration);
        mIronAnimationOut.setFillAfter(true);

        mPowerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopIron();
            }
        });
    }

    @Override
    public void onStateChanged(Iron250Response response) {
        // A new report ends the pending-command indicator, even one started by setSafeMode or
        // stopIron whose answer has not arrived yet.
        mCommandSendListener.onStopSendCommand();
        // Position is refreshed first, so that a state change animates with the new position
        // already stored in mPosition.
        refreshIronPosition(response.getPosition());
        refreshIronState(response.getState());
        refreshSafeModeState(response.isControl());
    }

    private void refreshSafeModeState(boolean inSafe) {
        // setChecked fires the listener from onViewCreated whenever the value actually changes. A
        // report that flips safe mode recolors the labels but sends nothing back.
        mSyncingState = true;
        mSwitchSafe.setChecked(inSafe);
        mSyncingState = false;
    }

    private void setStateText(boolean state) {
        if (state) {
            mStatusText.setText(R.string.iron_on_status);
        } else {
            mStatusText.setText(R.string.iron_off_status);
        }
    }

    private void refreshIronState(int state) {
        // Only state 2 counts as on; any other value is off. Example: mState true and a report of
        // state 0 disables the power button, shows the off text and fades to a black-tinted
        // picture.
        final boolean isStateOn = state == 2;
        if (mState != isStateOn) {
            mPowerButton.setEnabled(isStateOn);
            setStateText(isStateOn);
            ironAnimation(mPosition, isStateOn);
            mState = isStateOn;
        }
    }

    private void refreshIronPosition(int position) {
        if (mPosition != position) {
            ironAnimation(position, mState);
            mPosition = position;
        }
    }

    private void ironAnimation(final int position, final boolean isStateOn) {

        // Both animations are shared fields, so a second call before the fade ends replaces this
        // listener. The picture then ends on the position and state from the latest call.
        mIronAnimationIn.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mIronImage.setImageDrawable(mIronStates[position]);// change drawable iron after  disappear
                if (isStateOn) { // change color
                    // An iron that is on shows in its own colors; MULTIPLY with black turns every
                    // pixel black for an iron that is off.
                    mIronImage.clearColorFilter();
                } else { // black
                    mIronImage.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                }
                mIronImage.startAnimation(mIronAnimationOut);
            }
        });
        mIronImage.startAnimation(mIronAnimationIn);
    }

    private void updateSafeModeTextColor(boolean state) {
        if (state) {
            mSwitchTextOff.setTextColor(mIronSwDisableTextColor);
            mSwitchTextOn.setTextColor(mIronSwEnableTextColor);
        } else {
            mSwitchTextOff.setTextColor(mIronSwEnableTextColor);
            mSwitchTextOn.setTextColor(mIronSwDisableTextColor);
        }
    }

    private void setSafeMode(boolean isSafeMode) {
        mCommandSendListener.onStartSendCommand();
        // The answer is not checked for success; any answer just ends the indicator.
        mDeviceManager.setSafeMode(isSafeMode, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    private void stopIron() {
        mCommandSendListener.onStartSendCommand();
        // Stops the iron, which is only reachable while it is on because refreshIronState enables
        // the power button just for state 2.
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }
}
