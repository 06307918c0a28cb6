/*
 * Controls one multicooker model and routes its status responses between child screens.
 * createDeviceManager picks a network or Bluetooth manager by transport, and the manager reports
 * status through onStateChanged. onStateChanged first updates the notification, then opens the
 * main or cook screen, refreshes the open cook screen, or shows one blocking dialog for power
 * loss, continue confirmation or error. Command methods send through mDeviceManager and bracket
 * the send with mCommandSendListener start and stop calls, closing it in the answer callback.
 * Programs 16 and 17 skip the settings screen and are set and started at once.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker92;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Multicooker92Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker92Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker92;
import com.quarera.connection.network.manager.Multicooker92Network;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.BaseCookerControlFragment;
import com.quarera.modules.devices.redmond.multicooker.OnBackPressedFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker92Fragment extends BaseCookerControlFragment<Multicooker92, Multicooker92Response> {

    public static final String TAG = Cooker92Fragment.class.getSimpleName();

    public static Cooker92Fragment newInstance(UserDevice userDevice) {
        Bundle bundle = new Bundle();
        Cooker92Fragment fragment = new Cooker92Fragment();

        bundle.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @NonNull
    protected Multicooker92 createDeviceManager(int transport) {
        Multicooker92 manager;
        // Only TRANSPORT_NETWORK gives the network manager. Any other value, including unknown
        // ones, falls to Bluetooth, which also needs the device's pair token.
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                manager = new Multicooker92Network(getActivity(), mUserDevice.address, this);
                break;
            default:
                manager = new Multicooker92Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
                break;
        }
        return manager;
    }

    @Override
    public void onStateChanged(final Multicooker92Response response) {
        // Null when no child screen is shown yet, which each branch below treats like a screen
        // that can be replaced.
        String fragmentName = getCurrentFragmentName();

        Multicooker92.DeviceState state = Multicooker92.DeviceState.fromByte(response.getState());

        // Runs on every response, before any screen change or dialog, so the notification follows
        // the device even while a dialog is open.
        setNotification(state, response.getRemainingTimeHours(), response.getRemainingTimeMinutes());

        switch (state) {

            case STANDBY:
            case WAIT_START:
                // Goes back to main only from no screen or the cook screen. An open settings or
                // main screen is left alone.
                if (fragmentName == null ||
                        fragmentName.equals(Cooker92CookFragment.TAG)) {
                    openMainFragment();
                }
                break;

            case EXECUTE:
            case WAIT_PRODUCT:
            case HEAT:
            case DELAYED_START:
            case HEAT_TO_BOIL:
                // Active states open the cook screen from none, main or settings. If the cook
                // screen is already open, it is refreshed in place rather than created again. Any
                // other screen is left unchanged.
                if (fragmentName == null ||
                        fragmentName.equals(Cooker92MainFragment.TAG) ||
                        fragmentName.equals(Cooker92SettingsFragment.TAG)) {
                    openCookFragment(response);
                } else if (fragmentName.equals(Cooker92CookFragment.TAG)) {
                    ((Cooker92CookFragment) mManager.findFragmentByTag(fragmentName)).refreshState(response);
                }
                break;

            case STOP_AFTER_POWER_LOSS:
                // The guard keeps repeated responses in the same state from stacking dialogs.
                // mStateDialog holds the one that is shown.
                if (isStateDialogShowing()) {
                    break;
                }
                // Cannot be dismissed by back. OK ends the activity without sending a command.
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.cooker_warn_program_not_continued)
                        .setTitle(R.string.info_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getActivity().finish();
                            }
                        })
                        .show();
                break;

            case WAIT_CONFORMATION_CONTINUE:
                if (isStateDialogShowing()) {
                    break;
                }
                // This dialog is cancelable. OK sends start, and cancelling with back stops the
                // device and closes the activity.
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.cooker_wait_conformation_continue)
                        .setTitle(R.string.info_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
                                    @Override
                                    public void onAnswer(SuccessResponse answer) {
                                        Log.d(TAG, "WAIT_CONFORMATION_CONTINUE START");
                                    }
                                });
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mDeviceManager.stop(null);
                                getActivity().finish();
                            }
                        })
                        .show();
                break;

            case ERROR:
                if (isStateDialogShowing()) {
                    break;
                }
                // The response's error byte picks the string that is placed into the message.
                Multicooker92.DeviceError deviceError = Multicooker92.DeviceError.fromByte(response.getError());
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(getString(R.string.cooker_error, getString(deviceError.getStringId())))
                        .setTitle(R.string.error)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mDeviceManager.stop(null);
                                getActivity().finish();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * EXECUTE and DELAYED_START post the remaining time. HEAT keeps whatever notification already
     * exists. WAIT_PRODUCT and every other state cancel it.
     */
    private void setNotification(Multicooker92.DeviceState state, int hours, int minutes) {

        switch (state) {

            case EXECUTE:
            case DELAYED_START:
                setNotification(hours, minutes);
                break;

            case WAIT_PRODUCT:
                cancelNotification();
                break;

            case HEAT:
                break;

            default:
                cancelNotification();
                break;
        }
    }

    @Override
    public void setStart(RedmondCommand.Priority priority) {
        // The send indicator starts before the command and ends only when the answer callback
        // runs.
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

                // Only a successful stop removes the notification. The send indicator ends either way.
                if (response.isSuccess()) {
                    cancelNotification();
                }
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void setTime(int hours, int minutes, RedmondCommand.Priority priority) {
        // Sent with no listener, so no send indicator is shown and the answer is not handled here.
        // setTemperature below works the same way.
        mDeviceManager.setTime(hours, minutes, priority, null);
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority) {
        mDeviceManager.setTemperature(temperature, priority, null);
    }

    @Override
    public void setHeat(boolean isEnabled, RedmondCommand.Priority priority) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setHeat(isEnabled, priority, new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void setFullProgram(int program, int type, int time, int hours, int minutes, int hoursCook, int minutesCook, boolean heat, final boolean start, RedmondCommand.Priority priority) {
        mCommandSendListener.onStartSendCommand();
        // One indicator spans both commands. When start is true, the start command follows the
        // first answer without checking its success, and the indicator ends after the start
        // answer. Otherwise it ends at the first answer.
        mDeviceManager.setFullProgram(program, time, hours, minutes, hoursCook, minutesCook, heat, priority, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse answer) {
                if (start) {
                    mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse answer) {
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
                } else {
                    mCommandSendListener.onStopSendCommand();
                }
            }
        });
    }

    /**
     * These radio overrides and openRadioFragment have empty bodies, so any radio request that
     * reaches this controller does nothing.
     */
    @Override
    public void saveFrequency(int mStation, int mFrequency) {

    }

    @Override
    public void setRadioFrequency(int mFrequency) {

    }

    @Override
    public void startAutoSearch() {

    }

    @Override
    public void stopAutoSearch() {

    }

    @Override
    public void setVolume(int mVolume) {

    }

    @Override
    public void startRadioFrequency(int mFrequency) {

    }

    @Override
    public void startRadioProgram(int mStation) {

    }

    @Override
    public void stopRadio() {

    }

    @Override
    public void openSettingsFragment(CookerProgram program, int time, int temperature) {
        // Programs 16 and 17 bypass the settings screen, and time and temperature are not used for
        // them. Start is sent only if setProgram succeeded, and its answer is ignored. No screen
        // is opened here, so any change of screen comes from later responses in onStateChanged.
        if (program.type == 16 || program.type == 17) {
            mDeviceManager.setProgram(program.type, new OnAnswerListener<SuccessResponse>() {
                @Override
                public void onAnswer(SuccessResponse response) {

                    if (response.isSuccess()) {

                        mDeviceManager.start(null);
                    }

                }
            });
        } else {
            OnBackPressedFragment fragment = Cooker92SettingsFragment.newInstance(mUserDevice, program, time, temperature);
            // Every child screen gets this fragment as its listener before it is shown, as in the
            // two open methods below.
            fragment.setDoListener(this);
            openFragment(fragment);
        }
    }

    @Override
    public void openMainFragment() {
        OnBackPressedFragment fragment = Cooker92MainFragment.newInstance(mUserDevice);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openCookFragment(Multicooker92Response response) {
        OnBackPressedFragment fragment = Cooker92CookFragment.newInstance(mUserDevice, response);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openRadioFragment() {

    }
}
