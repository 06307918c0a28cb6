/*
 * Drives a Redmond device through a network gateway instead of a direct link, with a four-value
 * state machine and broadcasts from NetworkService. startTrackingDevice registers the receiver and
 * creates the command scheduler, and it must run before connect or send. connect asks the service
 * for a server connection, and the receiver then opens a session. The session id comes back in the
 * reply. Each command is sent with that session id and a sequence number, and is queued under that
 * number. Replies are routed either to the queued command or, for id 6, to the state listener.
 */
package com.quarera.connection.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ResponseFactory;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.manager.RedmondDeviceManager;
import com.quarera.connection.interfaces.manager.StateChangeListener;
import com.quarera.connection.network.core.NetworkService;
import com.quarera.connection.network.core.model.data.DeviceCommand;
import com.quarera.connection.network.core.model.data.DeviceData;
import com.quarera.connection.network.core.model.data.GatewayCommand;

public abstract class RedmondDeviceManagerNetwork<T extends ByteResponse>
        implements RedmondDeviceManager<T> {

    private enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED
    }

    /**
     * The following fields are set by the constructor and read by the receiver as well as by the
     * public methods.
     */
    private Context mContext;
    private String mAddress;
    private ConnectionListener mConnectionListener;
    private ResponseFactory<T> mResponseFactory;
    private StateChangeListener<T> mStateChangeListener;

    /**
     * A value of -1 means no session. The id is taken from the open-session reply and then stamped
     * on every outgoing GatewayCommand.
     */
    private int mSession = -1;
    /**
     * The counter is incremented before each send and goes back to 0 on reaching 1000. It runs 1,
     * 2, …, 999, 0, 1, so the numbers in use stay within 0–999.
     */
    private int mSequence = 0;

    /**
     * These bytes are passed to onConnected exactly as they are, and nothing in this class writes
     * them.
     */
    private byte mVersion[] = new byte[] {0, 0};

    private State mState = State.DISCONNECTED;
    private CommandSchedulerNetwork mCommandScheduler;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The four actions handled here are the ones registered in startTrackingDevice; any
            // other action falls through the switch unhandled.
            switch (intent.getAction()) {
                case "com.quarera.connection.interfaces.core.action.SERVER_CONNECTED":
                    // A server connection only leads to a session request if connect started it.
                    // This opens a session under the current mSession value.
                    if (mState == State.CONNECTING) {
                        DeviceData data = new DeviceData(mAddress, new GatewayCommand(mSession, mAddress, new DeviceCommand(DeviceCommand.TYPE_OPEN_SESSION, (byte)0, null)));
                        NetworkService.send(context, data);
                    }

                    break;

                case "com.quarera.connection.interfaces.core.action.SERVER_DISCONNECTED":
                    // Dropping the server resets everything: no session, and commands still
                    // waiting for answers are discarded before the listener hears of it.
                    mState = State.DISCONNECTED;
                    mSession = -1;
                    mCommandScheduler.clear();
                    mConnectionListener.onDisconnected();
                    break;

                case "com.quarera.connection.interfaces.core.action.DEVICE_DATA":
                    DeviceData data = intent.getParcelableExtra("com.quarera.connection.interfaces.core.extra.DATA");

                    // While CONNECTING, data for any session is accepted, because the open-session
                    // reply brings the new id. After that, data tagged with another session is
                    // ignored.
                    if (mState != State.CONNECTING && data.getGatewayCommand().session != mSession)
                        break;

                    switch (data.getGatewayCommand().getDeviceCommand().getError()) {
                        case ERROR_BLUETOOTH:
                            // Each gateway error only moves the state to DISCONNECTED and reports
                            // a code. mSession and the scheduler's queue are left as they are.
                            mState = State.DISCONNECTED;
                            mConnectionListener.onError(4);
                            break;
                        case ERROR_CONNECT:
                            mState = State.DISCONNECTED;
                            mConnectionListener.onError(ConnectionListener.ERROR_CONNECT);
                            break;
                        case ERROR_EXPIRED:
                            mState = State.DISCONNECTED;
                            mConnectionListener.onError(5);
                            break;
                        case ERROR_SESSION:
                            mState = State.DISCONNECTED;
                            mConnectionListener.onError(6);
                            break;
                        case ERROR_USER_DEVICE:
                            mState = State.DISCONNECTED;
                            mConnectionListener.onError(7);
                            break;
                        case UNKNOWN:
                            mState = State.DISCONNECTED;
                            mConnectionListener.onError(ConnectionListener.UNKNOWN);
                            break;
                        default:
                            // No error was reported, so the reply is dispatched by the kind of
                            // gateway command it answers.
                            switch (data.getGatewayCommand().getDeviceCommand().getType()) {
                                case DeviceCommand.TYPE_OPEN_SESSION:
                                    // The session id is taken from the reply, so later sends and
                                    // the session filter above use it.
                                    mSession = data.getGatewayCommand().session;
                                    mState = State.CONNECTED;
                                    mConnectionListener.onConnected(mVersion);
                                    break;
                                case DeviceCommand.TYPE_CLOSE_SESSION:
                                    // This completes disconnect: the session is reset, pending
                                    // commands are cleared, and the server link is closed.
                                    // onDisconnected is not called in this branch.
                                    mState = State.DISCONNECTED;
                                    mSession = -1;
                                    mCommandScheduler.clear();
                                    NetworkService.disconnectFromServer(context);
                                    break;
                                case DeviceCommand.TYPE_EXECUTE_COMMAND:
                                    byte commandID = data.getGatewayCommand().getDeviceCommand().getId();
                                    byte[] answer = data.getGatewayCommand().getDeviceCommand().getAnswer();

                                    // id 6 carries the device state; other answers go to the waiting command
                                    if (commandID == 6)
                                        notifyStateChanged(mResponseFactory.create(commandID, answer));

                                    else
                                        mCommandScheduler.sendAnswer(data.sequence, answer);
                                    break;
                            }
                            break;
                    }
                    break;

                case "com.quarera.connection.interfaces.core.action.ERROR":
                    // -1 is reported if the broadcast carries no error code.
                    int code = intent.getIntExtra("com.quarera.connection.interfaces.core.extra.ERROR_CODE", -1);
                    mState = State.DISCONNECTED;
                    mConnectionListener.onError(code);
                    break;
            }
        }
    };

    public RedmondDeviceManagerNetwork(@NonNull Context context,
                                       @NonNull String address,
                                       @NonNull ConnectionListener connectionListener,
                                       ResponseFactory<T> responseFactory) {

        mContext = context;
        mConnectionListener = connectionListener;
        mAddress = address;
        mResponseFactory = responseFactory;
    }

    @Override
    public void startCheckingState(StateChangeListener<T> stateChangeListener) {
        // Only one listener is held at a time; a second call replaces the first.
        mStateChangeListener = stateChangeListener;
    }

    @Override
    public void stopCheckingState() {
        mStateChangeListener = null;
    }

    private void notifyStateChanged(T response) {
        // State answers that arrive while no listener is set are dropped.
        if (mStateChangeListener != null)
            mStateChangeListener.onStateChanged(response);
    }

    @Override
    public void startTrackingDevice() {
        // Tracking always starts DISCONNECTED with a fresh, empty scheduler, whatever state an
        // earlier tracking period ended in.
        mState = State.DISCONNECTED;

        mCommandScheduler = new CommandSchedulerNetwork();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.quarera.connection.interfaces.core.action.SERVER_CONNECTED");
        filter.addAction("com.quarera.connection.interfaces.core.action.SERVER_DISCONNECTED");
        filter.addAction("com.quarera.connection.interfaces.core.action.DEVICE_DATA");
        filter.addAction("com.quarera.connection.interfaces.core.action.ERROR");

        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    public void stopTrackingDevice() {
        mState = State.DISCONNECTED;
        mCommandScheduler = null;
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // this call must follow startTrackingDevice.
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void connect() {
        // connect is idempotent. When already connected the listener is told again at once, and a
        // connect already in progress is left to finish.
        if (mState == State.CONNECTED) {
            Log.d("RedmondDeviceManager", "connected");
            mConnectionListener.onConnected(mVersion);

        } else if (mState == State.CONNECTING) {
            Log.d("RedmondDeviceManager", "connecting");
        } else {
            Log.d("RedmondDeviceManager", "real connect");
            mState = State.CONNECTING;
            NetworkService.connectToServer(mContext);
        }
    }

    @Override
    public void disconnect() {
        if (mState == State.DISCONNECTED) {
            Log.d("RedmondDeviceManager", "disconnected");
            mConnectionListener.onDisconnected();
        } else if (mState == State.DISCONNECTING) {
            Log.d("RedmondDeviceManager", "disconnecting");
        } else {
            // DISCONNECTING is set first so that repeat calls only log. The session is closed when
            // the gateway's TYPE_CLOSE_SESSION reply reaches the receiver.
            mState = State.DISCONNECTING;
            Log.d("RedmondDeviceManager", "real disconnect");
            DeviceData data = new DeviceData(mAddress, new GatewayCommand(mSession, mAddress, new DeviceCommand(DeviceCommand.TYPE_CLOSE_SESSION, (byte)0, null)));
            NetworkService.send(mContext, data);
        }
    }

    @Override
    public void send(RedmondCommand command) {
        // A LOW priority command, or any command sent outside CONNECTED, returns here without a
        // sequence number or a queue entry.
        if (command.priority == RedmondCommand.Priority.LOW || mState != State.CONNECTED)
            return;

        mSequence++;
        if (mSequence == 1000)
            mSequence = 0;

        DeviceData data = new DeviceData(mAddress, new GatewayCommand(mSession, mAddress, new DeviceCommand(DeviceCommand.TYPE_EXECUTE_COMMAND, command.getCommandID(), command.getParameters())));
        data.sequence = mSequence;

        // The command is queued before the data is sent, so its entry already exists when the
        // reply with this sequence number is handed to sendAnswer.
        mCommandScheduler.add(mSequence, command);
        NetworkService.send(mContext, data);
    }
}
