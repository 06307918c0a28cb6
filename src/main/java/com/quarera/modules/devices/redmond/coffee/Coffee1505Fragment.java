/*
 * Drives a coffee maker's control screen, in which device reports come in through onStateChanged
 * and user actions go out as commands. Each report's numeric code, 0 to 5, picks one of six set-up
 * methods that configure the border view, the circular seek bar, its labels and the off panel.
 * Play, pause, start and stop on the border view, and releasing the seek bar, send commands
 * through mDeviceManager. Every command turns the mCommandSendListener indicator on before the
 * call and off in its answer. The seek bar works in two modes, picked by its drawable flag:
 * milling, up to 30, or brew, in tens up to 36. mOldState keeps the previous code so that the end
 * of brewing or heating starts a notification service.
 */
package com.quarera.modules.devices.redmond.coffee;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.manager.redmond.Coffee1505Bluetooth;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1505Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Coffee1505;
import com.quarera.connection.network.manager.Coffee1505Network;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.devices.redmond.NotificationService;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.widgets.CircularPointsSeekBar;
import com.quarera.widgets.CircularTextViews;
import com.quarera.widgets.CoffeeBorderView;

public class Coffee1505Fragment extends BaseRedmondControlFragment<Coffee1505, Coffee1505Response> {

    private static final String TAG = "Coffee1505Fragment";

    /**
     * Seek bar maximum in milling mode; setStateOff also parks the thumb at this value.
     */
    private static final int MILLING_MAX_TIME = 30;
    /**
     * Floor applied when the user releases the seek bar in milling mode: a release at 3 is moved
     * to 5 before the program is sent.
     */
    private static final int MIN_MILLING_TIME = 5;
    /**
     * Seek bar maximum in brew mode, where each step counts ten: while dragging, 36 is labelled
     * 360.
     */
    private static final int BREW_MAX_TIME = 36;
    /**
     * Sent as the first setFullProgram argument when the user changed only the brew time.
     */
    private static final int DEFAULT_MILLING_TIME = 23;
    private static final int DEFAULT_HEATING_HOURS = 0;
    /**
     * Sent as the third setFullProgram argument, after a literal 0, when the user changed only the
     * milling time.
     */
    private static final int DEFAULT_HEATING_MINUTES = 30;

    private CoffeeBorderView mCoffeeBorderView;
    private CircularPointsSeekBar mCircularPointsSeekBar;
    private CircularTextViews mCircularTextViews;
    private View mOffInfo;

    /**
     * Last state code handled by onStateChanged. It starts at 0, so the first report counts as
     * coming from off, and that never fires a notification.
     */
    private int mOldState;
    /**
     * Value the user last dragged to, or the clamped minimum; setFullProgram reads its program
     * value only from here.
     */
    private int mCurrentProgress;
    /**
     * True from touch start to touch stop, so that the waiting-state redraws leave the thumb under
     * the finger.
     */
    private boolean isInTrackingMode;

    public static Coffee1505Fragment newInstance(UserDevice userDevice) {
        final Bundle args = new Bundle();
        final Coffee1505Fragment fragment = new Coffee1505Fragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCoffeeBorderView = (CoffeeBorderView) view.findViewById(R.id.coffee_border);
        mCircularPointsSeekBar = (CircularPointsSeekBar) view.findViewById(R.id.coffee_seek_bar);
        mCircularTextViews = (CircularTextViews) view.findViewById(R.id.circularTextViews);
        mOffInfo = view.findViewById(R.id.coffee_off_info);

        // Play and pause both call setPause with the matching flag; start and stop map to their
        // own device commands.
        mCoffeeBorderView.setOnClickListener(new CoffeeBorderView.OnClickListener() {
            @Override
            public void onPlayButtonClick() {
                setPause(false);
            }

            @Override
            public void onPauseButtonClick() {
                setPause(true);
            }

            @Override
            public void onStartButtonClick() {
                start();
            }

            @Override
            public void onStopButtonClick() {
                stop();
            }
        });

        mCircularPointsSeekBar.setOnSeekBarChangeListener(new CircularPointsSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularPointsSeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update mCurrentProgress and the label, so setProgress calls from
                // the state methods do not feed back into the program value.
                if (fromUser) {
                    mCurrentProgress = progress;
                    // A drawn drawable means milling mode, labelled with the raw value; otherwise
                    // brew mode is labelled in tens, so 12 shows 120.
                    if (seekBar.isDrawDrawable()) {
                        mCoffeeBorderView.setStatusTextValue(CoffeeBorderView.State.MILLING_WAITING, progress);
                    } else {
                        mCoffeeBorderView.setStatusTextValue(CoffeeBorderView.State.BREW_WAITING, progress * 10);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(CircularPointsSeekBar seekBar) {
                isInTrackingMode = true;
            }

            @Override
            public void onStopTrackingTouch(CircularPointsSeekBar seekBar) {
                isInTrackingMode = false;
                // milling time is not allowed below the minimum
                if (seekBar.isDrawDrawable() && seekBar.getProgress() < MIN_MILLING_TIME) {
                    seekBar.setProgress(MIN_MILLING_TIME);
                    mCurrentProgress = MIN_MILLING_TIME;
                    mCoffeeBorderView.setStatusTextValue(CoffeeBorderView.State.MILLING_WAITING, MIN_MILLING_TIME);
                }
                // The program goes out once, on release rather than at every step of the drag, and
                // the mode again comes from the drawable flag.
                setFullProgram(seekBar.isDrawDrawable());
            }
        });
    }

    @Override
    @NonNull
    protected Coffee1505 createDeviceManager(int transport) {
        // TRANSPORT_NETWORK uses the network manager; any other value falls back to Bluetooth.
        switch (transport) {
            case ConnectionPreferences.TRANSPORT_NETWORK:
                return new Coffee1505Network(getActivity(), mUserDevice.address, this);
            default:
                return new Coffee1505Bluetooth(getActivity(), mUserDevice.address, this, mUserDevice.pairToken);
        }
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coffee_1505;
    }

    // <editor-fold desc="Set states">
    private void setStateOff() {
        // Off: the seek bar sits at its milling maximum but is disabled, and the off panel takes
        // the place of the labels.
        mCoffeeBorderView.setState(CoffeeBorderView.State.OFF, 0, false);
        mCoffeeBorderView.setStarted(false);
        mCoffeeBorderView.enablePlayPause(false);
        mCircularPointsSeekBar.setDrawDrawable(true);
        mCircularPointsSeekBar.setMax(MILLING_MAX_TIME);
        mCircularPointsSeekBar.setProgress(MILLING_MAX_TIME);
        mCircularPointsSeekBar.setEnabled(false);
        mCircularTextViews.setVisibility(View.INVISIBLE);
        mOffInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Waiting to mill: the seek bar is editable in milling mode, and the thumb follows the device
     * value unless the user is dragging.
     */
    private void setStateMillingStartWaiting(int timeMillingSeconds) {
        mCoffeeBorderView.setState(CoffeeBorderView.State.MILLING_WAITING, timeMillingSeconds, false);
        mCoffeeBorderView.setStarted(false);
        mCoffeeBorderView.enablePlayPause(false);
        mCircularPointsSeekBar.setDrawDrawable(true);
        mCircularPointsSeekBar.setMax(MILLING_MAX_TIME);
        if (!isInTrackingMode)
            mCircularPointsSeekBar.setProgress(timeMillingSeconds);
        mCircularPointsSeekBar.setEnabled(true);
        mCircularTextViews.setText(R.array.milling_time_array);
        mCircularTextViews.setVisibility(View.VISIBLE);
        mOffInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Waiting to brew: works like the milling wait in brew mode, with the device value divided by
     * 10 for the thumb, so 90 places it at 9.
     */
    private void setStateBrewStartWaiting(int timeBrewMinutes) {
        mCoffeeBorderView.setState(CoffeeBorderView.State.BREW_WAITING, timeBrewMinutes, false);
        mCoffeeBorderView.setStarted(false);
        mCoffeeBorderView.enablePlayPause(false);
        mCircularPointsSeekBar.setDrawDrawable(false);
        mCircularPointsSeekBar.setMax(BREW_MAX_TIME);
        if (!isInTrackingMode)
            mCircularPointsSeekBar.setProgress(timeBrewMinutes / 10);
        mCircularPointsSeekBar.setEnabled(true);
        mCircularTextViews.setText(R.array.brew_time_array);
        mCircularTextViews.setVisibility(View.VISIBLE);
        mOffInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Milling: play/pause is enabled and the seek bar is locked; while paused the thumb keeps its
     * last position.
     */
    private void setStateMillingWorking(boolean paused, int timeMillingSeconds) {
        mCoffeeBorderView.setState(CoffeeBorderView.State.MILLING, timeMillingSeconds, paused);
        mCoffeeBorderView.setStarted(true);
        mCoffeeBorderView.setPaused(paused);
        mCoffeeBorderView.enablePlayPause(true);
        mCircularPointsSeekBar.setDrawDrawable(true);
        mCircularPointsSeekBar.setMax(MILLING_MAX_TIME);
        mCircularPointsSeekBar.setEnabled(false);
        mCircularTextViews.setText(R.array.milling_time_array);
        if (!paused)
            mCircularPointsSeekBar.setProgress(timeMillingSeconds);
        mCircularTextViews.setVisibility(View.VISIBLE);
        mOffInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Brewing: works like milling, but the seek bar stays enabled unless the maker is paused.
     */
    private void setStateBrewWorking(boolean paused, int timeBrewMinutes) {
        mCoffeeBorderView.setState(CoffeeBorderView.State.BREW, timeBrewMinutes, paused);
        mCoffeeBorderView.setStarted(true);
        mCoffeeBorderView.setPaused(paused);
        mCoffeeBorderView.enablePlayPause(true);
        mCircularPointsSeekBar.setDrawDrawable(false);
        mCircularPointsSeekBar.setMax(BREW_MAX_TIME);
        mCircularPointsSeekBar.setEnabled(!paused);
        mCircularTextViews.setText(R.array.brew_time_array);
        if (!paused)
            mCircularPointsSeekBar.setProgress(timeBrewMinutes / 10);
        mCircularTextViews.setVisibility(View.VISIBLE);
        mOffInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Heating: counts as started but play/pause is off; the thumb always follows the device value
     * in tens, even during a drag, and is locked.
     */
    private void setStateHeating(int timeHeatingMinutes) {
        mCoffeeBorderView.setState(CoffeeBorderView.State.HEATING, timeHeatingMinutes, false);
        mCoffeeBorderView.setStarted(true);
        mCoffeeBorderView.enablePlayPause(false);
        mCircularPointsSeekBar.setDrawDrawable(false);
        mCircularPointsSeekBar.setMax(BREW_MAX_TIME);
        mCircularPointsSeekBar.setProgress(timeHeatingMinutes / 10);
        mCircularPointsSeekBar.setEnabled(false);
        mCircularTextViews.setText(R.array.brew_time_array);
        mCircularTextViews.setVisibility(View.VISIBLE);
        mOffInfo.setVisibility(View.INVISIBLE);
    }

    private void setPause(boolean isPause) {
        // The indicator is lowered in the answer callback, and onStateChanged also lowers it.
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.setPause(isPause, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                Log.i(TAG, "pause success = " + response.isSuccess());
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    private void start() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.start(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                Log.i(TAG, "start success = " + response.isSuccess());
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    private void stop() {
        mCommandSendListener.onStartSendCommand();
        mDeviceManager.stop(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                Log.i(TAG, "stop success = " + response.isSuccess());
                mCommandSendListener.onStopSendCommand();
            }
        });
    }

    private void setFullProgram(boolean isMilling) {
        // Milling mode sends the dragged value, followed by 0 and DEFAULT_HEATING_MINUTES for the
        // other two parts.
        if (isMilling) {
            mCommandSendListener.onStartSendCommand();
            mDeviceManager.setFullProgram(
                    mCurrentProgress, 0, DEFAULT_HEATING_MINUTES,
                    new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse response) {
                            Log.i(TAG, "set program milling = " + mCurrentProgress +
                                    ", success = " + response.isSuccess());
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
        } else {
            mCommandSendListener.onStartSendCommand();
            // Brew mode turns the step count into tens and splits it by 60, so progress 9 becomes
            // 90 and is sent as 1 and 30, after DEFAULT_MILLING_TIME.
            mDeviceManager.setFullProgram(
                    DEFAULT_MILLING_TIME,
                    mCurrentProgress * 10 / 60,
                    mCurrentProgress * 10 % 60,
                    new OnAnswerListener<SuccessResponse>() {
                        @Override
                        public void onAnswer(SuccessResponse response) {
                            Log.i(TAG, "set program milling = " + mCurrentProgress +
                                    ", success = " + response.isSuccess());
                            mCommandSendListener.onStopSendCommand();
                        }
                    });
        }
    }
    // </editor-fold>

    @Override
    public void onStateChanged(Coffee1505Response state) {
        // Every state report clears the sending indicator, even if no command answer has arrived.
        mCommandSendListener.onStopSendCommand();

        // 0 off, 1 milling waiting, 2 brew waiting, 3 milling, 4 brewing, 5 heating
        int currentState = state.getState();
        // A code outside 0 to 5 changes no views but still becomes mOldState below.
        switch (currentState) {
            case 0:
                setStateOff();
                break;
            case 1:
                setStateMillingStartWaiting(state.getTimeMinutes());
                break;
            case 2:
                setStateBrewStartWaiting(state.getRemainingTimeAsMinutes());
                break;
            case 3:
                setStateMillingWorking(state.isPaused(), state.getRemainingTimeMinutes());
                break;
            case 4:
                setStateBrewWorking(state.isPaused(), state.getRemainingTimeAsMinutes());
                break;
            case 5:
                setStateHeating(state.getRemainingTimeAsMinutes());
        }

        // Notifies when brewing (4) turns into heating or off, or heating (5) turns into off;
        // repeated reports of one code never fire it again.
        if (mOldState == 4 && currentState == 5 ||
                mOldState == 4 && currentState == 0)
            notifyNotification();
        else if (mOldState == 5 && currentState == 0)
            notifyNotification();
        mOldState = currentState;
    }

    /**
     * Notification that the coffee makers ready
     */
    private void notifyNotification() {
        // Starts NotificationService with the coffee maker type, the content type and the device,
        // under the same device key that newInstance uses.
        final Intent intent = new Intent(getActivity(), NotificationService.class);
        intent.putExtra("com.quarera.extras.NOTIFICATION_TYPE", NotificationService.NOTIFICATION_COFFEE_MAKER);
        // Called before mOldState moves on: from 5 the heating finished, else the brew
        intent.putExtra("com.quarera.extras.CONTENT_TYPE", mOldState == 5 ? NotificationService.COFFEE_HEATING_FINISHED : NotificationService.COFFEE_BREW_FINISHED);
        intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        // Needs an attached fragment: with no activity, getActivity() returns null and this call
        // throws.
        getActivity().startService(intent);
    }
}
