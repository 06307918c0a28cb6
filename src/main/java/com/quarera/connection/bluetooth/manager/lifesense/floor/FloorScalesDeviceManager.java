/*
 * Runs a floor scale session over GATT as a chain of state callbacks, each of which queues the
 * next request and reports progress to a ConnectionListener. onConnected leads to service
 * discovery, onServicesDiscovered leads to enabling the write characteristic, and
 * onCharacteristicsEnabled leads to the pair indication. Indications from the scale go to
 * parseAnswer, which sends the next command. onDataWrite picks the follow-up from the package ID
 * of the command saved in mLast. mPassword carries a value into the XorResult, and isPair decides
 * whether the session ends or moves on to weight data.
 */
package com.quarera.connection.bluetooth.manager.lifesense.floor;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.quarera.connection.bluetooth.manager.BaseDeviceManager;
import com.quarera.connection.bluetooth.manager.lifesense.floor.model.FloorWeightData;
import com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector.BroadcastID;
import com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector.Disconnect;
import com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector.LifesenseCollectorCommand;
import com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector.UTC;
import com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector.XorResult;
import com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.device.AnswerParser;
import com.quarera.connection.interfaces.Error;

/**
 * Handshake: connect, discover services, enable the write characteristic, then enable pair
 * indication. A password answer is stored and followed by BroadcastID; a random-number answer is
 * followed by XorResult. After a write with package ID XorResult.COMMAND_ID, UTC is sent next;
 * after one with package ID UTC.COMMAND_ID the session either ends with Disconnect or switches to
 * data indication.
 */
public class FloorScalesDeviceManager extends BaseDeviceManager<LifesenseCollectorCommand> {

    private static final String TAG = "ScalesDeviceManager";
    /**
     * Each UUID follows the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805f9b34fb.
     */
    public static final ParcelUuid PAIR_WRITE_CHARACTERISTIC_UUID = ParcelUuid.fromString("00008a81-0000-1000-8000-00805f9b34fb");
    public static final ParcelUuid PAIR_INDICATION_CHARACTERISTIC_UUID = ParcelUuid.fromString("00008a82-0000-1000-8000-00805f9b34fb");
    public static final ParcelUuid DATA_INDICATION_CHARACTERISTIC_UUID = ParcelUuid.fromString("00008a21-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("00007802-0000-1000-8000-00805f9b34fb");

    /**
     * May be null; every notify method checks it before calling.
     */
    private ConnectionListener mConnectionListener;
    /**
     * Set by connect(boolean). A plain connect() leaves the previous value, which is false until
     * it is first set.
     */
    private boolean isPair;
    /**
     * Comes from setPassword or from the scale's password answer. If neither has happened it is 0,
     * and XorResult then carries the random number unchanged, since r ^ 0 = r.
     */
    private int mPassword;
    /**
     * The command most recently passed to send. onDataWrite reads its package ID, so only that
     * command decides the follow-up.
     */
    private LifesenseCollectorCommand mLast;

    public FloorScalesDeviceManager(Context context, String deviceAddress, ConnectionListener listener) {
        super(context, deviceAddress);
        mConnectionListener = listener;

    }

    public void setPassword(int mPassword) {
        this.mPassword = mPassword;
    }

    public void connect(boolean isPair) {
        this.isPair = isPair;
        super.connect();
    }


    @Override
    public void onConnected(int status) {
        // There is no retry: a failed connect only reports ERROR_CONNECT.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            discoverServices();
        } else {
            notifyError(Error.ERROR_CONNECT);
        }
    }

    @Override
    public void onDisconnected(int status) {
        notifyDisconnected();
    }

    @Override
    public void onServicesDiscovered(int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only the pair write characteristic is enabled here. The indication is enabled later,
            // in onCharacteristicsEnabled.
            enableCharacteristics(SERVICE_UUID, PAIR_WRITE_CHARACTERISTIC_UUID);
        } else {
            notifyError(Error.ERROR_DISCOVER_SERVICES);
        }
    }

    @Override
    public void onNotificationChanged(int status, ParcelUuid characteristicUUID, boolean enable) {

    }

    @Override
    public void onDataWrite(int status, ParcelUuid characteristicUUID) {
        Log.i(TAG, "onDataWrite status = " + status + ", uuid = " + characteristicUUID);
        // A failed write stops the chain, and no follow-up command is sent.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            notifyError(3);
            return;
        }
        // A completed write of any other command, such as BroadcastID, triggers nothing here; the
        // next step waits for an indication from the scale.
        if (mLast.getPackageID() == XorResult.COMMAND_ID) {
            utc();
        } else if (mLast.getPackageID() == UTC.COMMAND_ID) {
            // Reported in both branches, always with the same two-byte zero array.
            notifyConnected();
            if (isPair) {
                finishPair();
            } else {
                // Both requests go through the handler queue, so the pair indication is disabled
                // before the data indication is enabled.
                disableNotification(SERVICE_UUID, PAIR_INDICATION_CHARACTERISTIC_UUID);
                enableNotification(SERVICE_UUID, DATA_INDICATION_CHARACTERISTIC_UUID, true);
            }
        }
    }

    @Override
    public void onCharacteristicsEnabled(int status, ParcelUuid serviceUUID) {
        // Status and service are ignored; the pair indication is requested even when enabling
        // failed.
        enableNotification(SERVICE_UUID, PAIR_INDICATION_CHARACTERISTIC_UUID, true);
    }

    @Override
    public void onCharacteristicChanged(int status, byte[] data, ParcelUuid uuid) {
        Log.i(TAG, "Answer start uuid = " + uuid);
        // Concatenating a byte gives its signed decimal value, so 0xFF is logged as -1.
        for (byte b : data) {
            Log.i(TAG, "b = " + b);
        }
        Log.i(TAG, "Answer end");
        parseAnswer(uuid, data);
    }

    @Override
    public void send(LifesenseCollectorCommand command) {
        // Set before the write is queued, so when onDataWrite runs it sees this command.
        mLast = command;
        // Every command, whatever its kind, goes to the pair write characteristic.
        writeData(PAIR_WRITE_CHARACTERISTIC_UUID, command.getBytes());
    }

    private void parseAnswer(ParcelUuid uuid, byte[] data) {
        // Data from any other characteristic is ignored.
        if (DATA_INDICATION_CHARACTERISTIC_UUID.equals(uuid)) {
            notifyData(new FloorWeightData(data));
        } else if (PAIR_INDICATION_CHARACTERISTIC_UUID.equals(uuid)) {
            // data[0] selects the answer type, so an empty array throws
            // ArrayIndexOutOfBoundsException here. An answer that matches neither type is dropped.
            if (AnswerParser.checkAnswer(AnswerParser.Answer.PASSWORD, data[0])) {
                // Stored before anything else is sent, so a later random-number answer is XORed
                // with this new value.
                mPassword = AnswerParser.getPassword(data);
                notifyPasswordReceived(mPassword);
                broadcastID();
            } else if (AnswerParser.checkAnswer(AnswerParser.Answer.RANDOM_NUMBER, data[0])) {
                xor(AnswerParser.getRandomNumber(data));
            }
        }
    }

    private void broadcastID() {
        send(new BroadcastID());
    }

    private void xor(int randomNumber) {
        // Example: password 0x12345678 with randomNumber 0x0000FFFF gives 0x1234A987.
        send(new XorResult(mPassword ^ randomNumber));
    }

    private void utc() {
        send(new UTC());
    }

    private void finishPair() {
        send(new Disconnect());
    }

    private void notifyError(int errorCode) {
        if (null != mConnectionListener) {
            mConnectionListener.onError(errorCode);
        }
    }

    private void notifyPasswordReceived(int password) {
        if (null != mConnectionListener) {
            mConnectionListener.onPasswordReceived(password);
        }
    }

    private void notifyData(FloorWeightData weightData) {
        if (null != mConnectionListener) {
            mConnectionListener.onReceiveWeightMeasurementData(weightData);
        }
    }

    private void notifyConnected() {
        if (null != mConnectionListener) {
            mConnectionListener.onConnected(new byte[] { 0x00, 0x00 });
        }
    }

    private void notifyDisconnected() {
        if (null != mConnectionListener) {
            mConnectionListener.onDisconnected();
        }
    }


}
