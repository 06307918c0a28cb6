/*
 * Drives a kitchen scale over Bluetooth LE as a small state machine and forwards its readings to a
 * ConnectionListener. connect() moves to CONNECTING and starts the link, and each GATT callback
 * then triggers the next setup step: service discovery, then enabling notifications on one
 * characteristic. Only a successful notification change sets CONNECTED and reports it. After that,
 * every characteristic change is parsed into a KitchenWeightData and passed on. mState is shared
 * by all callbacks and stops setup steps or connect and disconnect requests from being repeated.
 */
package com.quarera.connection.bluetooth.manager.lifesense.kitchen;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.quarera.connection.bluetooth.manager.BaseDeviceManager;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.KitchenWeightData;
import com.quarera.connection.interfaces.Command;
import com.quarera.connection.interfaces.Error;

public class KitchenScalesDeviceManager extends BaseDeviceManager {

    private final static String TAG = "KitchenDeviceManager";

    private static final ParcelUuid NOTIFICATION_CHARACTERISTIC_UUID = ParcelUuid.fromString(
            "00008aa2-0000-1000-8000-00805f9b34fb"
    );

    private static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString(
            "0000780a-0000-1000-8000-00805f9b34fb"
    );

    /**
     * The compareTo checks rely on the State declaration order DISCONNECTED < DISCONNECTING <
     * CONNECTING < CONNECTED.
     */
    private State mState = State.DISCONNECTED;
    /**
     * May be null, and every notify helper checks it first.
     */
    private ConnectionListener mConnectionListener;

    public KitchenScalesDeviceManager(Context context, String mac, ConnectionListener connectionListener) {
        super(context, mac);
        mConnectionListener = connectionListener;
    }

    public State getState() {
        return mState;
    }

    @Override
    public void send(Command command) {
    }

    @Override
    public void onConnected(int status) {
        // Setup steps are acted on only before CONNECTED. A failed step reports an error but
        // leaves mState at CONNECTING, so connect() only logs until onDisconnected resets the
        // state.
        if(mState.compareTo(State.CONNECTED) < 0) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                discoverServices();
            }
            else {
                // Error codes ERROR_CONNECT, ERROR_DISCOVER_SERVICES and ERROR_WRITE_NOTIFICATION
                // mark the failed setup step: connect, service discovery and notification enabling.
                notifyError(Error.ERROR_CONNECT);
            }
        }
    }

    @Override
    public void onDisconnected(int status) {
        // Resets the state whatever the status, so the next connect() starts a real connection.
        mState = State.DISCONNECTED;
        notifyDisconnected();
    }

    @Override
    public void onServicesDiscovered(int status) {
        if(mState.compareTo(State.CONNECTED) < 0) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // This is the last setup step, and its result arrives in onNotificationChanged.
                enableNotification(SERVICE_UUID, NOTIFICATION_CHARACTERISTIC_UUID, false);
            }
            else {
                notifyError(Error.ERROR_DISCOVER_SERVICES);
            }
        }
    }

    @Override
    public void onNotificationChanged(int status, ParcelUuid characteristicUUID, boolean data) {
        if(mState.compareTo(State.CONNECTED) < 0) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mState = State.CONNECTED;
                notifyConnected();
            }
            else {
                notifyError(Error.ERROR_WRITE_NOTIFICATION);
            }
        }
    }

    @Override
    public void onDataWrite(int status, ParcelUuid characteristicUUID) {

    }

    @Override
    public void onCharacteristicsEnabled(int status, ParcelUuid serviceUUID) {

    }

    @Override
    public void onCharacteristicChanged(int status, byte[] data, ParcelUuid characteristicUUID) {
        // Every notification is parsed, without checking its status or characteristic UUID.
        notifyData(new KitchenWeightData(data));
    }

    @Override
    public void connect() {
        // When already connected, the listener is told again instead of reconnecting.
        if(mState.compareTo(State.CONNECTED) >= 0) {
            Log.i(TAG, "was connect");
            notifyConnected();
        }
        else if(mState == State.CONNECTING) {
            Log.i(TAG, "process connect");
        }
        else {
            Log.i(TAG, "real connect");
            mState = State.CONNECTING;
            super.connect();
        }
    }

    @Override
    public void disconnect() {
        // A disconnect from CONNECTING or CONNECTED sets DISCONNECTING, and onDisconnected later
        // completes it.
        if(mState == State.DISCONNECTED) {
            Log.i(TAG, "was disconnect");
            notifyDisconnected();
        }
        else if(mState == State.DISCONNECTING) {
            Log.i(TAG, "process disconnect");
        }
        else {
            Log.i(TAG, "real disconnect");
            mState = State.DISCONNECTING;
            super.disconnect();
        }
    }

    private void notifyError(int error) {
        if (mConnectionListener != null)
            mConnectionListener.onError(error);
    }

    private void notifyData(KitchenWeightData data) {
        if (mConnectionListener != null)
            mConnectionListener.onWeightReceived(data);
    }

    private void notifyConnected() {
        // The listener always receives the same two zero bytes on connect.
        if (mConnectionListener != null)
            mConnectionListener.onConnected(new byte[]{0x00, 0x00});
    }

    private void notifyDisconnected() {
        if (mConnectionListener != null)
            mConnectionListener.onDisconnected();
    }

    private enum State {
        DISCONNECTED,
        DISCONNECTING,
        CONNECTING,
        CONNECTED
    }

}
