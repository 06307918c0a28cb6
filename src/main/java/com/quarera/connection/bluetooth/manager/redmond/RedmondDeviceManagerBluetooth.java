/*
 * Manages a Bluetooth LE link to a device, from connection through pairing to a queue of
 * request/answer commands. Callbacks from BaseDeviceManager move mState through the handshake, and
 * the ordering of the State constants decides which callbacks still act. Every command goes
 * through send(), which queues it in CommandSchedulerBluetooth and writes the next one returned to
 * the write characteristic. Each notification is handed back to the scheduler as an answer. A
 * handler timeout gives up on a command that was written but never answered. Firmware-update
 * commands share this queue, and so does a polling loop that reports changed full-state answers to
 * a StateChangeListener.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quarera.connection.bluetooth.manager.BaseDeviceManager;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command1;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command241;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command242;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command243;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command255;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.VersionResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.RedmondDeviceManager;
import com.quarera.connection.interfaces.manager.StateChangeListener;
import com.quarera.connection.util.ConvertUtils;

import java.util.Arrays;

/**
 * T is the parsed full-state answer type; subclasses supply getFullProgram, which the polling loop
 * calls to request it.
 */
public abstract class RedmondDeviceManagerBluetooth<T extends ByteResponse>
        extends BaseDeviceManager<RedmondCommand>
        implements RedmondDeviceManager<T> {

    private static final ParcelUuid WRITE_CHARACTERISTIC_UUID = ParcelUuid.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final ParcelUuid NOTIFICATION_CHARACTERISTIC_UUID = ParcelUuid.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * How long after a successful write the command in flight may wait for a notification before
     * mRemoveCommandRunnable settles it as unanswered.
     */
    private static final long WAIT_COMMAND_DELAY = 10_000; // in millis
    /**
     * Pause between one full-state answer and the next full-state request while polling.
     */
    private static final long FULL_PROGRAM_DELAY = 1000; // in millis
    /**
     * Must exist before send() or onDisconnected() run; startTrackingDevice and setDeviceAddress
     * each replace it, and commands queued in the old instance are dropped with it.
     */
    private CommandSchedulerBluetooth mCommandSchedulerBluetooth;

    private StateChangeListener<T> mStateChangeListener;
    private ConnectionListener mConnectionListener;
    private FirmwareUpdateListener mFirmwareUpdateListener;

    /**
     * The declaration order of State matters: compareTo(State.CONNECTED) < 0 holds for
     * DISCONNECTED, DISCONNECTING and CONNECTING, and only then do the handshake callbacks act.
     */
    private State mState = State.DISCONNECTED;
    /**
     * Passed to Command255 when notifications are enabled; setPairToken only affects later
     * pairings.
     */
    private byte[] mPairToken;
    /**
     * Filled by the Command1 answer and handed to onConnected; connect() on a link already in
     * CONNECTED or later reports whatever is stored, which is null before the first version
     * answer.
     */
    private byte[] mVersion;

    /**
     * Passing true for noAnswerTimeOut tells the scheduler that the command in flight ended
     * without an answer, and then the next queued command is written.
     */
    private Runnable mRemoveCommandRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("RedmondDeviceManager", "!!!!!!!!!!REMOVE");
            sendNextCommand(null, true);
        }
    };
    /**
     * The most recent full-state answer delivered while PAIRED, used to suppress unchanged
     * repeats.
     */
    private T mLastResponse;


    /**
     * Leaves mPairToken null until setPairToken is called.
     */
    public RedmondDeviceManagerBluetooth(Context context, ConnectionListener connectionListener) {
        super(context);
        this.mConnectionListener = connectionListener;
    }

    public RedmondDeviceManagerBluetooth(Context context, ConnectionListener connectionListener, byte[] pairToken) {
        super(context);
        this.mConnectionListener = connectionListener;
        this.mPairToken = pairToken;
    }

    public RedmondDeviceManagerBluetooth(Context context, String deviceAddress, ConnectionListener connectionListener, byte[] pairToken) {
        super(context, deviceAddress);
        this.mConnectionListener = connectionListener;
        this.mPairToken = pairToken;
    }

    public void setPairToken(byte[] mPairToken) {
        this.mPairToken = mPairToken;
    }

    public State getState() {
        return mState;
    }

    /**
     * BLE callbacks
     */

    @Override
    public void onConnected(int statusCode) {
        // First step of the handshake: connect, discover services, enable the write
        // characteristic, enable notifications, pair, then read the version. Errors ERROR_CONNECT,
        // ERROR_DISCOVER_SERVICES, ERROR_WRITE_NOTIFICATION and 3 mark which step failed.
        if (mState.compareTo(State.CONNECTED) < 0) {
            if (statusCode == BluetoothGatt.GATT_SUCCESS) {
                discoverServices();
            } else {
                // mState stays CONNECTING here, so connect() treats the attempt as still in
                // progress until onDisconnected or setDeviceAddress resets it.
                notifyError(ConnectionListener.ERROR_CONNECT);
            }
        }
    }

    @Override
    public void onDisconnected(int statusCode) {
        // The reset is unconditional, so a following connect() starts a fresh handshake whatever
        // state the link had reached.
        mState = State.DISCONNECTED;
        mCommandSchedulerBluetooth.clear();
        // Nor may the answer timeout of the old link release a command of the next one.
        getHandler().removeCallbacks(mRemoveCommandRunnable);
        notifyDisconnected();
    }

    @Override
    public void onServicesDiscovered(int statusCode) {
        // Once CONNECTED or later, repeated discovery callbacks do not restart the handshake.
        if (mState.compareTo(State.CONNECTED) < 0) {
            if (statusCode == BluetoothGatt.GATT_SUCCESS) {
                enableCharacteristics(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID);
            } else {
                notifyError(ConnectionListener.ERROR_DISCOVER_SERVICES);
            }
        }
    }

    @Override
    public void onNotificationChanged(int statusCode, ParcelUuid characteristicUUID, boolean isEnabled) {
        if (mState.compareTo(State.CONNECTED) < 0) {
            if (statusCode == BluetoothGatt.GATT_SUCCESS) {
                // CONNECTED has to be set before pair(), because pair() takes its real-pairing
                // branch only when the state is neither PAIRED nor PAIRING.
                mState = State.CONNECTED;
                pair(mPairToken);
            } else {
                // Going back to DISCONNECTED lets a later connect() run the handshake again.
                mState = State.DISCONNECTED;
                notifyError(ConnectionListener.ERROR_WRITE_NOTIFICATION);
            }
        }
    }


    //Callback reports the result of a characteristic write operation.
    @Override
    public void onDataWrite(int status, ParcelUuid characteristicUUID) {

        Log.i("RedmondDeviceManager", "onDataWrite status = " + status + ", uuid = " + characteristicUUID);
        // A failed write is handled like a timeout: the command is settled without an answer and
        // the queue moves on.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            sendNextCommand(null, true);
        } else {
            // Arms the answer timeout; the answer cancels it.
            getHandler().postDelayed(mRemoveCommandRunnable, WAIT_COMMAND_DELAY);
        }
    }

    @Override
    public void onCharacteristicsEnabled(int status, ParcelUuid servicetUUID) {
        // Subscribes to the notification characteristic, whose changes arrive in
        // onCharacteristicChanged as command answers.
        if (mState.compareTo(State.CONNECTED) < 0) {
            enableNotification(SERVICE_UUID, NOTIFICATION_CHARACTERISTIC_UUID, false);
        }
    }

    @Override
    public void onCharacteristicChanged(int status, byte[] data, ParcelUuid characteristicUUID) {
        // Every notification payload is taken as the answer to the command in flight, whatever
        // command that is.
        sendNextCommand(data, false);
    }

    /**
     * Every notify helper checks for null, because listeners may be unset or cleared through their
     * setters.
     */
    private void notifyError(int errorCode) {
        if (mConnectionListener != null) {
            mConnectionListener.onError(errorCode);
        }
    }

    private void notifyConnected() {
        if (mConnectionListener != null) {
            mConnectionListener.onConnected(mVersion);
        }
    }

    private void notifyDisconnected() {
        if (mConnectionListener != null) {
            mConnectionListener.onDisconnected();
        }
    }

    private void notifyFirmwareUpdateInit() {
        if (mFirmwareUpdateListener != null) {
            mFirmwareUpdateListener.onReady();
        }
    }

    private void notifyFirmwareUpdateFinished() {
        if (mFirmwareUpdateListener != null) {
            mFirmwareUpdateListener.onFinished();
        }
    }

    private void notifyFirmwareUpdateError(int errorCode) {
        if (mFirmwareUpdateListener != null) {
            mFirmwareUpdateListener.onError(errorCode);
        }
    }

    private void notifyFirmwareUpdatePackageWrite() {
        if (mFirmwareUpdateListener != null) {
            mFirmwareUpdateListener.onPackageWrite();
        }
    }

    private void notifyStateChanged(T state) {
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChanged(state);
        }
    }


    /**
     * Connection logic
     */

    @Override
    public void startTrackingDevice() {
        super.startTrackingDevice();
        // Each tracking session starts with a new, empty scheduler.
        mCommandSchedulerBluetooth = new CommandSchedulerBluetooth();
    }

    @Override
    public  void connect() {
        // In CONNECTED, PAIRING or PAIRED, the listener is told at once instead of reconnecting.
        if (mState.compareTo(State.CONNECTED) >= 0) {
            Log.i("RedmondDeviceManager", "was connect");
            notifyConnected();
        } else if (mState == State.CONNECTING) {
            Log.i("RedmondDeviceManager", "process connect");
        } else {
            Log.i("RedmondDeviceManager", "real connect");
            mState = State.CONNECTING;
            super.connect();
        }
    }

    @Override
    public void disconnect() {
        if (mState == State.DISCONNECTED) {
            Log.i("RedmondDeviceManager", "was disconnect");
            notifyDisconnected();
        } else if (mState == State.DISCONNECTING) {
            Log.i("RedmondDeviceManager", "process disconnect");
        } else {
            Log.i("RedmondDeviceManager", "real disconnect");
            // The state stays DISCONNECTING until onDisconnected arrives, so repeated calls are
            // ignored meanwhile.
            mState = State.DISCONNECTING;
            super.disconnect();
        }
    }

    public void pair(byte[] token) {
        // Already paired: pairing is skipped and only the version is requested again, which still
        // ends in onConnected.
        if (mState == State.PAIRED) {
            Log.i("RedmondDeviceManager", "was pair");
            getFirmwareVersion();
        } else if (mState == State.PAIRING) {
            Log.i("RedmondDeviceManager", "process pair");
        } else {
            Log.i("RedmondDeviceManager", "real pair");
            mState = State.PAIRING;
            // On success: PAIRED, then Command1, then its answer stores mVersion and calls
            // onConnected. On failure: back to CONNECTED, so a later pair() call retries, and code
            // 3 goes to the connection listener.
            Command255 pairCommand = new Command255(token, new OnAnswerListener<SuccessResponse>() {
                @Override
                public void onAnswer(SuccessResponse response) {
                    Log.i("RedmondDeviceManager", "pair success = " + response.isSuccess());
                    if (response.isSuccess()) {
                        RedmondDeviceManagerBluetooth.this.mState = State.PAIRED;
                        RedmondDeviceManagerBluetooth.this.getFirmwareVersion();
                    } else {
                        RedmondDeviceManagerBluetooth.this.mState = State.CONNECTED;
                        RedmondDeviceManagerBluetooth.this.notifyError(3);
                    }
                }
            });
            send(pairCommand);
        }
    }

    private void getFirmwareVersion() {
        //Command1 - getFirmwareVersion
        Command1 versionCommand = new Command1(RedmondCommand.Priority.HIGH, new OnAnswerListener<VersionResponse>() {
            @Override
            public void onAnswer(VersionResponse response) {
                // Stored first because notifyConnected reads mVersion.
                RedmondDeviceManagerBluetooth.this.mVersion = response.getVersion();
                RedmondDeviceManagerBluetooth.this.notifyConnected();
            }
        });
        send(versionCommand);
    }

    /**
     * Send logic
     */

    @Override
    public void send(RedmondCommand command) {
        Log.i("RedmondDeviceManager", "send");
        // The new command is queued first. The sendNextCommand call with no answer and no timeout
        // then only writes whatever getNext returns.
        mCommandSchedulerBluetooth.add(command);
        sendNextCommand(null, false);
    }

    /**
     * Synchronized because it is reached from BLE callbacks, the handler's timeout runnable and
     * callers of send, all of which touch the scheduler.
     */
    private synchronized void sendNextCommand(byte[] answer, boolean noAnswerTimeOut) {
        // Only an answer that settles the command in flight cancels its timeout (a stray
        // notification leaves it running), before the next command's write can arm a new one.
        if (mCommandSchedulerBluetooth.sendAnswer(answer, noAnswerTimeOut)) {
            getHandler().removeCallbacks(mRemoveCommandRunnable);
        }
        RedmondCommand next = mCommandSchedulerBluetooth.getNext();
        if (next != null) {
            Log.i("RedmondDeviceManager", "sendNextCommand id = " + next.getPackageID() + ", " + next.getClass().getName());
            Log.i("RedmondDeviceManager", "Send: " + Arrays.toString(next.getBytes()));
            // The outcome of this write arrives in onDataWrite, which arms the answer timeout or
            // settles the command at once.
            writeData(WRITE_CHARACTERISTIC_UUID, next.getBytes());
        }
    }

    public void setFirmwareUpdateListener(FirmwareUpdateListener cb) {
        mFirmwareUpdateListener = cb;
    }

    public void initFirmwareUpdate() {
        //Command241 - init firmware update
        Command241 initFirmwareUpdate = new Command241(ConvertUtils.convertAddress(mAddress), new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                if (response.isSuccess()) {
                    notifyFirmwareUpdateInit();
                } else {
                    notifyFirmwareUpdateError(8);
                }
            }
        });
        send(initFirmwareUpdate);
    }

    public void finishFirmwareUpdate() {
        //Command243 - finish firmware update
        Command243 startFirmwareUpdate = new Command243(new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                if (response.isSuccess()) {
                    notifyFirmwareUpdateFinished();
                } else {
                    notifyFirmwareUpdateError(10);
                }
            }
        });
        send(startFirmwareUpdate);
    }

    /**
     * The package bytes go to Command242 as given; the firmware listener's onPackageWrite is
     * called once for each package that is confirmed.
     */
    public void writeFirmwarePackage(byte[] package16Hex) {
        //Command242 - firmware packet
        Command242 writeSoftware = new Command242(package16Hex, new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                if (response.isSuccess()) {
                    notifyFirmwareUpdatePackageWrite();
                } else {
                    notifyFirmwareUpdateError(9);
                }
            }
        });
        send(writeSoftware);
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.mConnectionListener = listener;
    }


    @Override
    public void setDeviceAddress(@NonNull String macAddress) {
        super.setDeviceAddress(macAddress);

        //initialize state on next connect
        mCommandSchedulerBluetooth = new CommandSchedulerBluetooth();
        mState = State.DISCONNECTED;
    }

    /**
     * Declared in handshake order; connect(), onConnected, onServicesDiscovered and
     * onNotificationChanged compare against CONNECTED by this ordinal.
     */
    public enum State {
        DISCONNECTED, DISCONNECTING, CONNECTING, CONNECTED, PAIRING, PAIRED
    }

    public boolean isCheckingState() {
        return mStateChangeListener != null;
    }

    @Override
    public void startCheckingState(StateChangeListener<T> listener) {
        // Outside tracking, the listener is not stored and no poll starts, so isCheckingState
        // stays false.
        if (isTracking()){
            mStateChangeListener = listener;
            getHandler().post(mGetFullProgram);
        }
    }

    @Override
    public void stopCheckingState() {
        if (isTracking()){
            // This cancels only a poll that has not run yet. A request already queued still gets
            // its answer, but with the listener cleared that answer neither reschedules nor
            // notifies, though it may still update mLastResponse.
            getHandler().removeCallbacks(mGetFullProgram);
        }
        mStateChangeListener = null;
    }

    /**
     * Polling loop: it requests the full state, and each answer schedules the next request
     * FULL_PROGRAM_DELAY later while tracking and checking state.
     */
    private Runnable mGetFullProgram = new Runnable() {

        private OnAnswerListener<T> listener = new OnAnswerListener<T>() {
            @Override
            public void onAnswer(T answer) {

                // The next poll is scheduled before the answer is examined, so polling keeps
                // running even while the state is not yet PAIRED. Each answer schedules at most
                // one further request.
                if (RedmondDeviceManagerBluetooth.this.isTracking() && isCheckingState()) {
                    getHandler().postDelayed(mGetFullProgram, FULL_PROGRAM_DELAY);
                }

                // Answers count only after pairing, and an answer equal to the last one is
                // dropped. For example, the answers A, A, B notify only for A and B.
                if (mState == State.PAIRED) {
                    if (mLastResponse == null || !mLastResponse.equals(answer)) {
                        mLastResponse = answer;
                        notifyStateChanged(answer);
                    }
                }
            }
        };

        @Override
        public void run() {
            // The request goes through the shared queue like any other command, so it waits behind
            // commands queued earlier.
            RedmondDeviceManagerBluetooth.this.getFullProgram(listener);
        }
    };

    @Override
    public void stopTrackingDevice() {
        // Setting the state first means a later connect() starts a full handshake. The scheduler
        // is replaced by the next startTrackingDevice.
        mState = State.DISCONNECTED;
        super.stopTrackingDevice();

    }

    /**
     * Null until a full-state answer has arrived while PAIRED.
     */
    @Nullable
    public T getLastResponse() {
        return mLastResponse;
    }
}
