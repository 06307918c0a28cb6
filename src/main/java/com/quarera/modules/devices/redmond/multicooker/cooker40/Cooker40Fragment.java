/*
 * Controls a Cooker40 multicooker over Bluetooth and switches between its main, settings and cook
 * screens. createDeviceManager builds the device manager, and the set* methods forward single
 * commands to it and log the result. onStateChanged receives each state report, updates the
 * notification, and opens or refreshes the screen that matches the state. On connect, firmware
 * below 1.8 brings up a non-cancelable update dialog, and onResponse keeps the newest entry of the
 * fetched firmware list for that dialog's update button. Confirmation and error dialogs are kept
 * in mStateDialog, so a repeated report does not stack a second dialog.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker40;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.Multicooker40Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker40Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker40;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.firmware.Firmware;
import com.quarera.modules.devices.redmond.firmware.FirmwareProvider;
import com.quarera.modules.devices.redmond.multicooker.BaseCookerControlFragment;
import com.quarera.modules.devices.redmond.multicooker.OnBackPressedFragment;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.util.LogUtils;

public class Cooker40Fragment extends BaseCookerControlFragment<Multicooker40, Multicooker40Response> implements
        Response.Listener<Firmware[]> {

    public static final String TAG = Cooker40Fragment.class.getSimpleName();

    /**
     * Newest firmware from the last fetched list. It stays null until a list with at least one
     * entry arrives, and the update button checks it before opening the update screen.
     */
    private Firmware mLastFirmware;
    /**
     * Kept as a builder so that show() can be called again to build a fresh dialog, as the update
     * button does when no firmware is known yet.
     */
    private AlertDialog.Builder mNeedUpdateDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init need update dialog
        mNeedUpdateDialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setMessage(R.string.need_update).setTitle(R.string.attention)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a firmware entry the update screen cannot be opened. The list is
                        // therefore requested again and the dialog is shown anew, so the user
                        // stays on it until an entry exists or they cancel.
                        if (mLastFirmware != null) {
                            openUpdateFirmwareActivity(mLastFirmware);
                            dialog.dismiss();
                            isNewVerDialogShowed = false;
                        } else {
                            Toast.makeText(getActivity(), R.string.check_network, Toast.LENGTH_LONG).show();
                            FirmwareProvider firmwareProvider = new FirmwareProvider(getActivity());
                            firmwareProvider.getFirmwareList(mUserDevice.deviceObject.id, Cooker40Fragment.this, null);
                            dialog.dismiss();
                            mNeedUpdateDialog.show();
                            isNewVerDialogShowed = true;
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the update closes the activity instead of returning to the
                        // controls.
                        dialog.cancel();
                        getActivity().finish();
                        isNewVerDialogShowed = false;
                    }
                });
    }

    public static Cooker40Fragment newInstance(UserDevice userDevice) {
        Bundle args = new Bundle();
        Cooker40Fragment fragment = new Cooker40Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected Multicooker40 createDeviceManager(int tag) {
        // Uses the stored device address and pair token, and passes this fragment along to the
        // manager.
        return new Multicooker40Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
    }

    @Override
    public void setStart(final RedmondCommand.Priority priority) {
        // This setter and the ones below send one command with the given priority and only log
        // whether the device reported success. A failed command is not retried.
        mDeviceManager.start(priority, new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                LogUtils.LOGD(TAG, "setStart: " + response.isSuccess());
            }
        });
    }

    @Override
    public void onConnected(byte[] version) {
        super.onConnected(version);
        // check build version
        if (version[0] < 1 || (version[0] == 1 && version[1] < 8)) {
            // The list is fetched only if no firmware entry is stored yet. A later connect reuses
            // the stored entry.
            if (mLastFirmware == null) {
                FirmwareProvider firmwareProvider = new FirmwareProvider(getActivity());
                firmwareProvider.getFirmwareList(mUserDevice.deviceObject.id, this, null);
            }
            // The dialog is shown at once, before the list arrives, so the update button can run
            // while mLastFirmware is still null.
            mNeedUpdateDialog.show();
            isNewVerDialogShowed = true;
        }
    }

    @Override
    public void onResponse(Firmware[] response) {
        super.onResponse(response);
        // Keeps the highest entry by Firmware.compareTo, starting from the first one. A null or
        // empty list keeps none, as in the base class.
        if (response == null || response.length == 0) return;
        mLastFirmware = response[0];
        for (int i = 1; i < response.length; i++) {
            Firmware f = response[i];
            if (mLastFirmware.compareTo(f) < 0) {
                mLastFirmware = f;
            }
        }
    }

    @Override
    public void setStop(final RedmondCommand.Priority priority) {
        mDeviceManager.stop(priority, new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                LogUtils.LOGD(TAG, "setStop: " + response.isSuccess());
            }
        });
    }

    @Override
    public void setTime(final int hour, final int minute, final RedmondCommand.Priority priority) {
        mDeviceManager.setTime(hour, minute, priority, new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                LogUtils.LOGD(TAG, "setTime(" + hour + ":" + minute + "): " + response.isSuccess());
            }
        });
    }

    @Override
    public void setTemperature(final int temperature, final RedmondCommand.Priority priority) {
        mDeviceManager.setTemperature(temperature, priority, new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                LogUtils.LOGD(TAG, "setTemperature(" + temperature + "): " + response.isSuccess());
            }
        });
    }

    @Override
    public void setHeat(final boolean heat, final RedmondCommand.Priority priority) {
        mDeviceManager.setHeat(heat, priority, new OnAnswerListener<SuccessResponse>() {

            @Override
            public void onAnswer(SuccessResponse response) {
                LogUtils.LOGD(TAG, "setHeat(" + heat + "): " + response.isSuccess());
            }
        });
    }

    @Override
    public void setFullProgram(final int program, final int product, int temperature, int timeHours, int timeMinutes,
            int delayedHours, int delayedMinutes, final boolean heating, final boolean start,
            RedmondCommand.Priority priority) {
        mDeviceManager.setFullProgram(program, temperature, timeHours, timeMinutes, delayedHours,
                delayedMinutes, heating, priority, new OnAnswerListener<SuccessResponse>() {

                    @Override
                    public void onAnswer(SuccessResponse response) {
                        LogUtils.LOGD(TAG, "setFullProgram(" + program + "," + product + "," + temperature +
                                "," + timeHours + "," + timeMinutes + "," + delayedHours + "," + delayedMinutes + "," +
                                        heating + "): " +
                                response.isSuccess());
                        // Start is sent only when the device confirms the full program and the
                        // caller asked to start. A rejected setup is not followed by start.
                        if (response.isSuccess() && start) {
                            mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {

                                @Override
                                public void onAnswer(SuccessResponse response) {
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void saveFrequency(int mStation, int freq) {
    }

    @Override
    public void setRadioFrequency(int freq) {
    }

    @Override
    public void startAutoSearch() {
    }

    @Override
    public void stopAutoSearch() {
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void startRadioFrequency(int freq) {
    }

    @Override
    public void startRadioProgram(int station) {
    }

    @Override
    public void stopRadio() {
    }

    @Override
    public void openSettingsFragment(final CookerProgram program, int time, int temperature) {
        // Types 16 and 18 skip the settings screen. The program is set directly, and start is sent
        // only after setProgram reports success.
        if (program.type != 16 && program.type != 18) {
            // prepare to start program
            // app need to send values (recommend), setStart() method must be called from settings fragment
            OnBackPressedFragment fragment = Cooker40SettingsFragment.newInstance(mUserDevice, program, time,
                    temperature);
            fragment.setDoListener(this);
            openFragment(fragment);
        } else {
            // no need to prepare, just call start handler
            mDeviceManager.setProgram(program.type, new OnAnswerListener<SuccessResponse>() {

                @Override
                public void onAnswer(SuccessResponse response) {
                    if (response.isSuccess()) {
                        // A null listener is passed, so the result of this start is not observed
                        // here.
                        mDeviceManager.start(null);
                    }
                }
            });
        }
    }

    @Override
    public void openMainFragment() {
        OnBackPressedFragment fragment = Cooker40MainFragment.newInstance(mUserDevice);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openCookFragment(Multicooker40Response response) {
        OnBackPressedFragment fragment = Cooker40CookFragment.newInstance(mUserDevice, response);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openRadioFragment() {
        // no functions
        // stub
    }

    @Override
    public void onStateChanged(Multicooker40Response response) {
        // Name of the screen now shown. When it is null, each branch below treats it like a screen
        // that must be replaced.
        String name = getCurrentFragmentName();

        final Multicooker40.DeviceState deviceState = Multicooker40.DeviceState.fromByte(response.getState());
        // The notification is updated for every report, before any screen change.
        setNotification(deviceState, response.getRemainingTimeHours(), response.getRemainingTimeMinutes());
        // States not listed here only update the notification.
        switch (deviceState) {
            case STANDBY:
                // fall down
            case WAIT_START:
                // Idle states return to the main screen only from the cook screen or from no
                // screen, so a user on the settings screen is left there.
                if (name == null || name.equals(Cooker40CookFragment.TAG)) {
                    openMainFragment();
                }
                break;

            case EXECUTE:
                // fall down
            case WAIT_PRODUCT:
                // fall down
            case HEAT:
                // fall down
            case DELAYED_START:
                // fall down
            case HEAT_TO_BOIL:
                // Active states open the cook screen from no screen, the main screen or the
                // settings screen. If the cook screen is already shown, it is refreshed in place
                // instead of being replaced.
                if (name == null || name.equals(Cooker40MainFragment.TAG) || name.equals(Cooker40SettingsFragment.TAG)) {
                    openCookFragment(response);
                } else if (name.equals(Cooker40CookFragment.TAG)) {
                    ((Cooker40CookFragment) mManager.findFragmentByTag(name)).refreshState(response);
                }
                break;

            case WAIT_CONFORMATION_CONTINUE:
                // A new dialog is built each time this state is reported, unless one is showing. OK
                // sends start, while cancelling by back or outside touch stops the device and
                // closes the activity.
                if (isStateDialogShowing()) {
                    break;
                }
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.cooker_wait_conformation_continue).setTitle(R.string.info_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
                                    @Override
                                    public void onAnswer(SuccessResponse response) {
                                        LogUtils.LOGD(TAG, "WAIT_CONFORMATION_CONTINUE START");
                                    }
                                });
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mDeviceManager.stop(null);
                                getActivity().finish();
                            }
                        }).show();
                break;
            case ERROR:
                // The error dialog cannot be cancelled. Its only button stops the device and
                // closes the activity, and the error code is turned into text through DeviceError.
                if (isStateDialogShowing()) {
                    break;
                }
                final Multicooker40.DeviceError error = Multicooker40.DeviceError.fromByte(response.getError());
                mStateDialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setMessage(getString(R.string.cooker_error, getString(error.getStringId())))
                        .setTitle(R.string.error)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeviceManager.stop(null);
                                getActivity().finish();
                            }
                        }).show();
                break;
            case OFF:
                // Switching the device off ends the activity at once.
                Toast.makeText(getActivity(), R.string.device_is_switched_off, Toast.LENGTH_LONG).show();
                getActivity().finish();
                break;
        }
    }

    private void setNotification(Multicooker40.DeviceState state, int hours, int minutes) {
        // EXECUTE and DELAYED_START show the remaining time, and HEAT leaves the current
        // notification as it is. WAIT_PRODUCT and any other state cancel the notification.
        switch (state) {
            case EXECUTE:
                setNotification(hours, minutes);
                break;
            case WAIT_PRODUCT:
                cancelNotification();
                break;
            case HEAT:
                break;
            case DELAYED_START:
                setNotification(hours, minutes);
                break;
            default:
                cancelNotification();
                break;
        }
    }
}
