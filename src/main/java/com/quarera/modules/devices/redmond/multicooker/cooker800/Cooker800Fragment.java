/*
 * Controls this multicooker model: it builds a network or Bluetooth device manager, turns device
 * status responses into screen changes and notifications, and sends user commands to the device.
 * onStateChanged decodes the state byte, updates the notification, then picks among the main,
 * settings and cook fragments by which one is current. Each opened fragment gets this object as
 * its listener, so its actions come back through the set* and open* methods. Commands that pass an
 * answer listener are wrapped in onStartSendCommand and onStopSendCommand, so the sending
 * indicator stays on until the device answers.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker800;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Multicooker800Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker800Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker800;
import com.quarera.connection.network.manager.Multicooker800Network;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.BaseCookerControlFragment;
import com.quarera.modules.devices.redmond.multicooker.OnBackPressedFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker800Fragment extends BaseCookerControlFragment<Multicooker800, Multicooker800Response> {

    public final static String TAG = Cooker800Fragment.class.getSimpleName();


    public static Cooker800Fragment newInstance(UserDevice userDevice) {
        Bundle args = new Bundle();
        Cooker800Fragment fragment = new Cooker800Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected Multicooker800 createDeviceManager(int transport) {

        // TRANSPORT_NETWORK selects the network manager. Any other value uses Bluetooth with the
        // stored pair token.
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                return new Multicooker800Network(getActivity(), mUserDevice.address, this);
            default:
                return new Multicooker800Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
        }
    }

    @Override
    public void onStateChanged(final Multicooker800Response response) {

        // The branches below compare this name with each screen's TAG, and treat null like no
        // screen being open.
        final String name = getCurrentFragmentName();

        Multicooker800.DeviceState state = Multicooker800.DeviceState.fromByte(response.getState());
        setNotification(state, response.getRemainingTimeHours(), response.getRemainingTimeMinutes());
        switch (state) {
            case STANDBY:
            case WAIT_START:
                // STANDBY and WAIT_START return to the main screen only when no fragment is shown
                // or the cook screen is. An open main or settings screen is left alone, so the
                // user's editing is not replaced.
                if (name == null || name.equals(Cooker800CookFragment.TAG)) {
                    openMainFragment();
                }
                break;
            case EXECUTE:
            case WAIT_PRODUCT:
            case HEAT:
            case DELAYED_START:
            case HEAT_TO_BOIL:
                // Active states open the cook screen from the main or settings screen or when none
                // is shown. If the cook screen is already current, it is refreshed in place
                // instead of being opened again. Any other current fragment is left alone.
                if (name == null ||
                        name.equals(Cooker800MainFragment.TAG) ||
                        name.equals(Cooker800SettingsFragment.TAG)) {
                    openCookFragment(response);
                } else if (name.equals(Cooker800CookFragment.TAG)) {
                    ((Cooker800CookFragment)mManager.findFragmentByTag(name))
                            .refreshState(response);
                }
                break;
            default:
                // An unknown state shows one non-cancelable error dialog. The guard keeps repeated
                // responses from stacking dialogs, and OK closes the activity.
                if (isStateDialogShowing()) {
                    break;
                }
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(getString(R.string.cooker_error, "unknown"))
                        .setTitle(R.string.error)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .show();
                break;
        }
    }

    private void setNotification(Multicooker800.DeviceState state, int hours, int mins) {
        // EXECUTE and DELAYED_START show the remaining hours and minutes. HEAT leaves whatever
        // notification is already up. WAIT_PRODUCT, STANDBY, WAIT_START, HEAT_TO_BOIL and unlisted
        // states cancel it.
        switch (state) {
            case EXECUTE:
                setNotification(hours, mins);
                break;
            case WAIT_PRODUCT:
                cancelNotification();
                break;
            case HEAT:
                break;
            case DELAYED_START:
                setNotification(hours, mins);
                break;
            case STANDBY:
            case WAIT_START:
            case HEAT_TO_BOIL:
            default:
                cancelNotification();
                break;
        }
    }

    @Override
    public void setStart(RedmondCommand.Priority priority) {
        // The sending indicator starts before the command and ends in the answer callback,
        // whatever the answer says.
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.start(priority, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void setStop(RedmondCommand.Priority priority) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(priority, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                // Only a successful answer cancels the notification. The sending state ends either way.
                if (response.isSuccess()) {
                    cancelNotification();
                }
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void setTime(int hours, int minutes, RedmondCommand.Priority priority) {
        // No answer listener is passed and the sending indicator is not started, unlike start,
        // stop and heat.
        mDeviceManager.setTime(hours, minutes, priority, null);
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority) {
        mDeviceManager.setTemperature(temperature, priority, null);
    }

    @Override
    public void setHeat(boolean isHeat, RedmondCommand.Priority priority) {
        // Same indicator wrapping as setStart; the answer's content is not checked.
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setHeat(isHeat, priority, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void setFullProgram(int program, int product, int temperature,
                               int hours, int minutes, int delayedHours, int delayedMinutes, boolean autoHeat, final boolean start,
                               RedmondCommand.Priority priority) {
        // With start set, the start command is sent only after the program command's answer
        // arrives, so the device gets them in order. The indicator stays on until the last answer.
        // The chained start uses the overload without a priority.
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setFullProgram(program, product, temperature, hours, minutes, delayedHours, delayedMinutes, autoHeat,
                priority, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                if (start) {
                    mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse response) {
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
                } else {
                    mCommandSendListener.onStopSendCommand();
                }
            }
        });
    }



    @Override
    public void saveFrequency(int station, int frequency) {
        //doNothing. Is not implemented
    }

    @Override
    public void setRadioFrequency(int freq) {
        //doNothing. Is not implemented
    }

    @Override
    public void startRadioProgram(int program) {
        //doNothing. Is not implemented
    }

    @Override
    public void startRadioFrequency(int freq) {
        //doNothing. Is not implemented
    }

    @Override
    public void stopRadio() {
        //doNothing. Is not implemented
    }

    @Override
    public void setVolume(int volume) {
        //doNothing. Is not implemented
    }

    @Override
    public void stopAutoSearch() {
        //doNothing. Is not implemented
    }

    @Override
    public void startAutoSearch() {
        //doNothing. Is not implemented
    }

    @Override
    public void openSettingsFragment(CookerProgram program, int time, int temperature) {
        // The new fragment gets this object as its listener, so its user actions reach the set*
        // and open* methods here; openFragment then shows it.
        OnBackPressedFragment fragment = Cooker800SettingsFragment.newInstance(mUserDevice, program, time, temperature);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openMainFragment() {
        OnBackPressedFragment fragment = Cooker800MainFragment.newInstance(mUserDevice);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openCookFragment(Multicooker800Response response) {
        // The response that caused the switch goes into the new fragment's arguments.
        Cooker800CookFragment fragment = Cooker800CookFragment.newInstance(mUserDevice, response);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openRadioFragment() {
        //doNothing. Is not implemented
    }
}
