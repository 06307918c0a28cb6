/*
 * Controls one cooker from a container fragment. It picks a network or Bluetooth device manager
 * and turns each state response into a notification update and a choice of child screen: main,
 * settings, cook or radio. Error, power-loss and continue-confirmation states get a dialog
 * instead. After connecting, the fragment polls the radio state on a handler loop and walks the
 * saved station list. Child screens send their commands back here; each one goes to
 * mDeviceManager, and most commands show a sending indicator until the answer arrives.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker390;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Multicooker390Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker390Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioStationFreqResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker390;
import com.quarera.connection.network.manager.Multicooker390Network;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.BaseCookerControlFragment;
import com.quarera.modules.devices.redmond.multicooker.OnBackPressedFragment;
import com.quarera.modules.devices.redmond.multicooker.radio.RadioFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker390Fragment extends BaseCookerControlFragment<Multicooker390, Multicooker390Response> {

    public static final String TAG = Cooker390Fragment.class.getSimpleName();

    /**
     * Milliseconds between the radio state polls made by mStateRunnable.
     */
    private static final int SCAN_DELAY = 1000;

    public static Cooker390Fragment newInstance(final UserDevice device) {
        final Bundle bundle = new Bundle();
        final Cooker390Fragment fragment = new Cooker390Fragment();

        bundle.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    protected Multicooker390 createDeviceManager(int transport) {
        // Only TRANSPORT_NETWORK selects the network manager. Any other value falls back to
        // Bluetooth with the stored pair token.
        switch (transport) {
            // network transport
            case ConnectionPreferences.TRANSPORT_NETWORK: {
                return new Multicooker390Network(getActivity(), mUserDevice.address, this);
            }
            default: {
                return new Multicooker390Bluetooth(getActivity(), mUserDevice.address, this,
                        mUserDevice.pairToken);
            }
        }
    }

    /**
     * Each state response first updates the notification and then picks the screen. Idle states
     * fall back to the main screen, cooking states open or refresh the cook screen, and the error,
     * power-loss and confirmation states show a dialog.
     */
    @Override
    public void onStateChanged(Multicooker390Response response) {
        String currentFragment = getCurrentFragmentName();
        Multicooker390.DeviceState deviceState = Multicooker390.DeviceState.fromByte(response.getState());
        setNotification(deviceState, response.getRemainingTimeHours(), response.getRemainingTimeMinutes());
        switch (deviceState) {
            // STANDBY has no break, so it falls through and is handled like WAIT_START.
            case STANDBY: {
            }
            case WAIT_START: {
                // The main screen reopens only from no screen or from the cook screen. The
                // settings and radio screens stay open while the device is idle.
                if (currentFragment == null || currentFragment.equals(Cooker390CookFragment.TAG)) {
                    openMainFragment();
                }
                break;
            }
            case EXECUTE:
            case WAIT_PRODUCT:
            case HEAT:
            case DELAYED_START:
            case HEAT_TO_BOIL: {
                // From no screen, the main screen or the settings screen, a new cook screen opens
                // with this response. An open cook screen is refreshed in place, and any other
                // screen, such as radio, is left alone.
                if (currentFragment == null || currentFragment.equals(Cooker390MainFragment.TAG)
                        || currentFragment.equals(Cooker390SettingsFragment.TAG)) {
                    openCookFragment(response);
                } else if (currentFragment.equals(Cooker390CookFragment.TAG)) {
                    ((Cooker390CookFragment)mManager
                            .findFragmentByTag(currentFragment)).refreshState(response);
                }
                break;
            }
            case ERROR: {
                // State responses keep arriving while a dialog is up, so this guard keeps one
                // dialog per state instead of stacking a new one on each response.
                if (isStateDialogShowing()) {
                    break;
                }
                Multicooker390.DeviceError error = Multicooker390.DeviceError.fromByte(response.getError());
                // Back can't dismiss this dialog. Its only exit stops the device and closes the
                // activity.
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(getString(R.string.cooker_error,
                                getString(error.getStringId())))
                        .setTitle(R.string.error)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeviceManager.stop(null);
                                getActivity().finish();
                            }
                        })
                        .show();
                break;
            }
            case STOP_AFTER_POWER_LOSS: {
                if (isStateDialogShowing()) {
                    break;
                }
                // Acknowledging this dialog only closes the activity; no stop command is sent.
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.cooker_warn_program_not_continued)
                        .setTitle(R.string.info_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .show();
                break;
            }
            case WAIT_CONFORMATION_CONTINUE: {
                if (isStateDialogShowing()) {
                    break;
                }
                // Unlike the other two dialogs this one can be cancelled. OK resumes the program
                // by sending start, while cancelling stops the device and closes the activity.
                mStateDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.cooker_wait_conformation_continue)
                        .setTitle(R.string.info_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
                                    @Override
                                    public void onAnswer(SuccessResponse response) {
                                        Log.d(TAG, "WAIT_CONFORMATION_CONTINUE START");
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
                        })
                        .show();
                break;
            }
        }
    }

    /**
     * EXECUTE and DELAYED_START post the remaining hours and minutes. HEAT leaves the current
     * notification as it is, and WAIT_PRODUCT and every other state cancel it.
     */
    private void setNotification(Multicooker390.DeviceState deviceState, int hours, int minutes) {
        switch (deviceState) {
            case EXECUTE: {
                setNotification(hours, minutes);
                break;
            }
            case WAIT_PRODUCT: {
                cancelNotification();
                break;
            }
            case HEAT: {
                break;
            }
            case DELAYED_START:
                setNotification(hours, minutes);
                break;
            default: {
                cancelNotification();
            }
        }
    }

    private Handler mHandler = new Handler();

    /**
     * Polls the full radio state every SCAN_DELAY ms by posting itself again right after sending
     * the request, without waiting for the answer. The chain ends once mDeviceManager is null or
     * the callbacks are removed.
     */
    private Runnable mStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDeviceManager != null) {
                mDeviceManager.getFullRadio(RedmondCommand.Priority.HIGH, new OnAnswerListener<RadioResponse>() {
                    @Override
                    public void onAnswer(RadioResponse response) {
                        // The answer goes to the main or radio screen, whichever is shown when it
                        // arrives. On any other screen it is dropped.
                        String currentFragment = getCurrentFragmentName();
                        if (currentFragment != null && currentFragment.equals(Cooker390MainFragment.TAG)) {
                            ((Cooker390MainFragment)mManager.findFragmentByTag(currentFragment))
                                    .updateRadioState(response);
                        } else if (currentFragment != null && currentFragment.equals(RadioFragment.TAG)) {
                            ((RadioFragment)mManager.findFragmentByTag(currentFragment))
                                    .updateState(response);
                        }
                    }
                });
                mHandler.postDelayed(mStateRunnable, SCAN_DELAY);
            }
        }
    };

    @Override
    public void onConnected(byte[] version) {
        super.onConnected(version);
        Log.e(TAG, "onConnected");
        // Removing pending callbacks first keeps a reconnect from starting a second polling chain
        // next to the running one.
        mHandler.removeCallbacks(mStateRunnable);
        mHandler.post(mStateRunnable);
        // Starts the walk of saved stations at index 0; mStationListener carries it on.
        mDeviceManager.getSavedFreq(0, RedmondCommand.Priority.LOW, mStationListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        // Stops the polling chain before the view goes, so it stops posting for a screen that no
        // longer exists.
        mHandler.removeCallbacks(mStateRunnable);
        super.onDestroyView();
    }

    @Override
    public void setStart(RedmondCommand.Priority priority) {
        // Commands with a listener wrap the request in onStartSendCommand and onStopSendCommand,
        // ending the indicator in the answer callback whatever the answer holds.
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
                // Only a successful stop cancels the notification. The sending indicator ends either way.
                if (response.isSuccess()) {
                    cancelNotification();
                }
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void setTime(int hours, int minutes, RedmondCommand.Priority priority) {
        // Sent with no answer listener and no sending indicator, as is setTemperature below.
        mDeviceManager.setTime(hours, minutes, priority, null);
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority) {
        mDeviceManager.setTemperature(temperature, priority, null);
    }

    @Override
    public void setHeat(boolean enable, RedmondCommand.Priority priority) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setHeat(enable, priority, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    @Override
    public void setFullProgram(int program, int product, int temperature, int hours,
                               int minutes, int delayedHours, int delayedMinutes,
                               boolean isHeat, final boolean isStart, RedmondCommand.Priority priority) {
        mCommandSendListener.onStartSendCommand();
        // When isStart is set, start is sent from the program command's answer callback, so it
        // always follows that command. The indicator then ends only after start is answered.
        mDeviceManager.setFullProgram(program, product, temperature, hours, minutes,
                delayedHours, delayedMinutes, isHeat, priority, new OnAnswerListener<SuccessResponse>() {
                    @Override
                    public void onAnswer(SuccessResponse response) {
                        if (isStart) {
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
        mCommandSendListener.onStartSendCommand();
        // The radio commands share one pattern: the indicator ends on any answer, and the answer
        // reaches the radio screen only if that screen is still the one shown.
        mDeviceManager.saveFrequency(station, frequency, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                RadioFragment radio = getShownRadioFragment();
                if (radio != null) {
                    radio.answerSaveFrequency(response);
                }
            }
        });
    }

    @Override
    public void startAutoSearch() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.startAutoSearch(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                RadioFragment radio = getShownRadioFragment();
                if (radio != null) {
                    radio.answerStartAutoSearch(response);
                }
            }
        });
    }

    @Override
    public void stopAutoSearch() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stopAutoSearch(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                RadioFragment radio = getShownRadioFragment();
                if (radio != null) {
                    radio.answerStopAutoSearch(response);
                }
            }
        });
    }

    @Override
    public void setVolume(int volume) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setVolume(volume, RedmondCommand.Priority.LOW, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                RadioFragment radio = getShownRadioFragment();
                if (radio != null) {
                    radio.answerSetVolume(response);
                }
            }
        });
    }

    @Override
    public void startRadioFrequency(int frequency) {
    }

    @Override
    public void setRadioFrequency(int frequency) {
        mCommandSendListener.onStartSendCommand();
        // The chosen frequency goes out through the manager's startRadioFrequency at LOW priority.
        mDeviceManager.startRadioFrequency(frequency, RedmondCommand.Priority.LOW, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                RadioFragment radio = getShownRadioFragment();
                if (radio != null) {
                    radio.answerSetFrequency(response);
                }
            }
        });
    }

    @Override
    public void startRadioProgram(int station) {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.startRadioProgram(station, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                RadioFragment radio = getShownRadioFragment();
                if (radio != null) {
                    radio.answerStartRadioProgram(response);
                }
            }
        });
    }

    @Override
    public void stopRadio() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stopRadio(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                mCommandSendListener.onStopSendCommand();
                RadioFragment radio = getShownRadioFragment();
                if (radio != null) {
                    radio.answerStopRadio(response);
                }
            }
        });
    }

    @Override
    public void openSettingsFragment(CookerProgram program, int time, int temperature) {
        // Program type 20 skips the settings screen. The program is set on the device and then
        // started, but only if setting it succeeded.
        if (program.type == 20) {
            mDeviceManager.setProgram(program.type, new OnAnswerListener<SuccessResponse>() {
                @Override
                public void onAnswer(SuccessResponse response) {
                    if (response.isSuccess()) {
                        mDeviceManager.start(null);
                    }
                }
            });
        } else {
            OnBackPressedFragment fragment =
                    Cooker390SettingsFragment.newInstance(mUserDevice, program, time, temperature);
            fragment.setDoListener(this);
            openFragment(fragment);
        }
    }

    @Override
    public void openMainFragment() {
        // Each open method builds its screen, registers this fragment as its listener so the
        // screen's commands come back here, and passes it to openFragment.
        OnBackPressedFragment fragment = Cooker390MainFragment.newInstance(mUserDevice);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openCookFragment(Multicooker390Response response) {
        OnBackPressedFragment fragment =
                Cooker390CookFragment.newInstance(mUserDevice, response);
        fragment.setDoListener(this);
        openFragment(fragment);
    }

    @Override
    public void openRadioFragment() {
        OnBackPressedFragment fragment = RadioFragment.newInstance(mUserDevice);
        fragment.setDoListener(this);
        openFragment(fragment);
        // The walk of the saved stations reaches the station list only while the radio screen
        // is shown, so it runs again from index 0 now.
        mDeviceManager.getSavedFreq(0, RedmondCommand.Priority.LOW, mStationListener);
    }

    /**
     * The radio screen if it is the one shown, else null: an answer that arrives after the user
     * left it has no screen to go to.
     */
    private RadioFragment getShownRadioFragment() {
        return RadioFragment.TAG.equals(getCurrentFragmentName())
                ? (RadioFragment) mManager.findFragmentByTag(RadioFragment.TAG) : null;
    }

    /**
     * Walks the device's saved stations one index at a time. Each answer asks for the next index
     * at HIGH priority until a response carries station -1, which ends the walk. A station is
     * added to the list only while the radio screen is shown, but the walk goes on either way.
     */
    private OnAnswerListener<RadioStationFreqResponse> mStationListener =
            new OnAnswerListener<RadioStationFreqResponse>() {
        @Override
        public void onAnswer(RadioStationFreqResponse response) {
            if (response.getStation() != -1) {
                String currentFragment = getCurrentFragmentName();
                if (currentFragment != null && currentFragment.equals(RadioFragment.TAG)) {
                    ((RadioFragment)mManager.findFragmentByTag(getCurrentFragmentName()))
                            .addStation(response);
                }
                mDeviceManager.getSavedFreq(response.getStation() + 1, RedmondCommand.Priority.HIGH, mStationListener);
            }
        }
    };
}
