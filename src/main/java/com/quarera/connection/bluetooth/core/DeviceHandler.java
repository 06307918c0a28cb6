/*
 * Drives one BLE device through connecting, service discovery, characteristic enabling and
 * notification setup. It sends requests to BluetoothService and reacts to the broadcasts that come
 * back. Each request method checks the BleDevice stage first, so a repeated request is answered
 * from state or merged with the one already in flight. The receiver filters broadcasts by address,
 * updates BleDevice from each result and passes status and data to every StateCallback. Descriptor
 * writes go one at a time through a queue: each DESCRIPTOR_WRITE broadcast completes the head and
 * starts the next. While the receiver is unregistered, stages set to in progress never advance.
 */
package com.quarera.connection.bluetooth.core;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceHandler {

    private static final String TAG = "DeviceHandler";

    /**
     * Descriptor writes are serialized. The head of this queue is the request in flight, and it is
     * removed when its DESCRIPTOR_WRITE broadcast arrives; a disconnect drops the whole queue.
     */
    private final ConcurrentLinkedQueue<NotificationHolder> mNotificationHolders;
    /**
     * Copy-on-write, so callbacks can be added or removed while a notify loop iterates, including
     * from inside a callback.
     */
    private final CopyOnWriteArrayList<StateCallback> mStateCallbacks;
    private Context mContext;
    private BleDevice mBleDevice;
    /**
     * Prevents a second unregister, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean isReceiverRegistered;
    /**
     * Set by a connect that comes while a disconnect is under way. That disconnect's broadcast
     * would end a link opened at once, so the link is opened when the broadcast arrives.
     */
    private boolean isConnectPending;
    private BroadcastReceiver mBluetoothServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String address = intent.getStringExtra("com.quarera.connection.bluetooth.core.extra.ADDRESS");
            // Every handler's receiver gets the broadcasts for all devices, so broadcasts for
            // other addresses are ignored here.
            if (address.equals(mBleDevice.getAddress())) {
                String action = intent.getAction();
                // A missing status reads as 0, which equals BluetoothGatt.GATT_SUCCESS.
                int status = intent.getIntExtra("com.quarera.connection.bluetooth.core.extra.STATUS", 0);
                // The UUID and data extras are read for every action but used only by the
                // descriptor, characteristic and enable cases.
                ParcelUuid parcelUUID = intent.getParcelableExtra("com.quarera.connection.bluetooth.core.extra.UUID");
                byte[] byteArray = intent.getByteArrayExtra("com.quarera.connection.bluetooth.core.extra.DATA");
                switch (action) {
                    case "com.quarera.connection.bluetooth.core.action.GATT_CONNECTED":
                        Log.i(TAG, "connected: status =" + status);
                        // Only a success advances the stage, but listeners are told the status
                        // either way.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            mBleDevice.setConnected();
                        }
                        notifyConnected(status);
                        break;
                    case "com.quarera.connection.bluetooth.core.action.GATT_DISCONNECTED":
                        Log.i(TAG, "disconnected: status =" + status);
                        // Any disconnect, whatever its status, resets the stage and drops all
                        // notification marks and queued descriptor writes.
                        mBleDevice.setDisconnected();
                        mNotificationHolders.clear();
                        notifyDisconnected(status);
                        // connect() synchronizes on this handler too, so the pending flag is read
                        // and cleared under the same lock that sets it.
                        synchronized (DeviceHandler.this) {
                            if (isConnectPending) {
                                isConnectPending = false;
                                // The stage is DISCONNECTED at this point, so this connect takes
                                // the branch that sends a real request.
                                connect();
                            }
                        }
                        break;
                    case "com.quarera.connection.bluetooth.core.action.SERVICE_DISCOVERED":
                        Log.i(TAG, "service discovered: status =" + status);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            mBleDevice.setServicesDiscovered();
                        }
                        notifyServicesDiscovered(status);
                        break;
                    case "com.quarera.connection.bluetooth.core.action.DESCRIPTOR_WRITE":
                        Log.i(TAG, "descriptor write: status =" + status);
                        // The queue head is the write this broadcast answers, and its enable flag
                        // decides how the result is recorded.
                        NotificationHolder holder = mNotificationHolders.peek();
                        if (holder != null) {
                            // Only a successful enable marks the UUID enabled. A failed enable and
                            // any disable both take the disabled path, but the callback still
                            // reports the holder's enable flag with the real status.
                            if (status == BluetoothGatt.GATT_SUCCESS && holder.enable) {
                                // The UUID recorded is the one from the broadcast, not the
                                // holder's.
                                mBleDevice.setNotificationEnabled(parcelUUID);
                            } else {
                                mBleDevice.setNotificationDisabled(parcelUUID);
                            }
                            notifyNotificationChanged(status, parcelUUID, holder.enable);

                            // The poll and the next write happen under the queue lock. Otherwise
                            // addNotificationToQueue could see a size of one between them and send
                            // the same head a second time.
                            synchronized (mNotificationHolders) {
                                mNotificationHolders.poll();
                                writeNextNotificationValue();
                            }
                        }
                        break;
                    case "com.quarera.connection.bluetooth.core.action.CHARACTERISTIC_WRITE":
                        Log.i(TAG, "characteristic write: status =" + status);
                        notifyDataWrite(status, parcelUUID);
                        break;
                    case "com.quarera.connection.bluetooth.core.action.CHARACTERISTICS_ENABLED":
                        Log.i(TAG, "characteristic enabled: status =" + status);
                        // Only a success advances the stage to characteristics enabled, after
                        // which writeData is allowed.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            mBleDevice.setCharacteristicsEnabled();
                        }
                        // The UUID extra is passed to listeners as the service UUID.
                        notifyCharacteristicsEnabled(status, parcelUUID);
                        break;
                    case "com.quarera.connection.bluetooth.core.action.CHARACTERISTIC_CHANGED":
                        Log.i(TAG, "characteristic changed: status =" + status);
                        notifyCharacteristicChanged(status, byteArray, parcelUUID);
                        break;
                }
            }
        }
    };

    /**
     * Package-private, so handlers are created through BluetoothConnectionManager. Each one starts
     * with its receiver unregistered and its stage disconnected.
     */
    DeviceHandler(Context context, String address) {
        mContext = context;
        mBleDevice = new BleDevice(address);
        mStateCallbacks = new CopyOnWriteArrayList<>();
        mNotificationHolders = new ConcurrentLinkedQueue<>();
    }

    /**
     * Callbacks run on the thread that triggers them: the main thread for broadcasts, or the
     * caller's thread for the immediate replies from the request methods.
     */
    private void notifyConnected(int status) {
        for (StateCallback callback : mStateCallbacks) {
            callback.onConnected(status);
        }
    }

    private void notifyDisconnected(int status) {
        for (StateCallback callback : mStateCallbacks) {
            callback.onDisconnected(status);
        }
    }

    private void notifyServicesDiscovered(int status) {
        for (StateCallback callback : mStateCallbacks) {
            callback.onServicesDiscovered(status);
        }
    }

    private void notifyNotificationChanged(int status, ParcelUuid parcelUUID, boolean enabled) {
        for (StateCallback callback : mStateCallbacks) {
            callback.onNotificationChanged(status, parcelUUID, enabled);
        }
    }

    private void notifyDataWrite(int status, ParcelUuid characteristicUUID) {
        for (StateCallback callback : mStateCallbacks) {
            callback.onDataWrite(status, characteristicUUID);
        }
    }

    private void notifyCharacteristicsEnabled(int status, ParcelUuid serviceUUID) {
        for (StateCallback callback : mStateCallbacks) {
            callback.onCharacteristicsEnabled(status, serviceUUID);
        }
    }

    private void notifyCharacteristicChanged(int status, byte[] value, ParcelUuid parcelUUID) {
        for (StateCallback callback : mStateCallbacks) {
            callback.onCharacteristicChanged(status, value, parcelUUID);
        }
    }

    void addStateCallback(StateCallback callback) {
        mStateCallbacks.add(callback);
    }

    void removeStateCallback(StateCallback callback) {
        mStateCallbacks.remove(callback);
    }

    void unregisterReceiver() {
        Log.i(TAG, "unregisterReceiver: isReceiverRegistered = " + isReceiverRegistered + ", address =" + mBleDevice.getAddress());
        if (isReceiverRegistered) {
            mContext.unregisterReceiver(mBluetoothServiceReceiver);
            isReceiverRegistered = false;
        }
    }

    void registerReceiver() {
        Log.i(TAG, "registerReceiver: isReceiverRegistered = " + isReceiverRegistered + ", address =" + mBleDevice.getAddress());
        if (!isReceiverRegistered) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quarera.connection.bluetooth.core.action.GATT_CONNECTED");
            intentFilter.addAction("com.quarera.connection.bluetooth.core.action.GATT_DISCONNECTED");
            intentFilter.addAction("com.quarera.connection.bluetooth.core.action.SERVICE_DISCOVERED");
            intentFilter.addAction("com.quarera.connection.bluetooth.core.action.DESCRIPTOR_WRITE");
            intentFilter.addAction("com.quarera.connection.bluetooth.core.action.CHARACTERISTIC_WRITE");
            intentFilter.addAction("com.quarera.connection.bluetooth.core.action.CHARACTERISTICS_ENABLED");
            intentFilter.addAction("com.quarera.connection.bluetooth.core.action.CHARACTERISTIC_CHANGED");
            // From TIRAMISU on, a runtime-registered receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mBluetoothServiceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mBluetoothServiceReceiver, intentFilter);
            }
            isReceiverRegistered = true;
        }
    }

    /**
     * connect, disconnect, discoverServices and enableCharacteristics share one pattern. If the
     * step is already done, they report success at once. If it is in progress, they wait for the
     * broadcast. Otherwise they mark it in progress and send the request. A connect while a
     * disconnect is in progress waits for the disconnect's broadcast, then connects.
     */
    synchronized void connect() {
        Log.i(TAG, "connect");
        if (mBleDevice.isConnected()) {
            Log.i(TAG, "was connected");
            // Replies on the caller's thread before connect returns.
            notifyConnected(BluetoothGatt.GATT_SUCCESS);
        } else if (mBleDevice.isConnecting()) {
            Log.i(TAG, "process connect");
        } else if (mBleDevice.isDisconnecting()) {
            Log.i(TAG, "connect after disconnect");
            isConnectPending = true;
        } else {
            Log.i(TAG, "real connect");
            // The stage is set before the request goes out, so a second connect that arrives
            // before the broadcast takes the waiting branch.
            mBleDevice.setConnecting();
            BluetoothService.connect(mContext, mBleDevice.getAddress());
        }
    }

    synchronized void disconnect() {
        Log.i(TAG, "disconnect");
        // The latest request wins: a disconnect drops a connect that waits.
        isConnectPending = false;
        if (mBleDevice.isDisconnected()) {
            Log.i(TAG, "was disconnected");
            notifyDisconnected(BluetoothGatt.GATT_SUCCESS);
        } else if (mBleDevice.isDisconnecting()) {
            Log.i(TAG, "process disconnect");
        } else {
            Log.i(TAG, "real disconnect");
            mBleDevice.setDisconnecting();
            BluetoothService.disconnect(mContext, mBleDevice.getAddress());
        }
    }

    /**
     * The connected stage is not checked. Any stage below SERVICES_DISCOVERING, including
     * DISCONNECTED, sends the request.
     */
    synchronized void discoverServices() {
        Log.i(TAG, "discoverServices");
        if (mBleDevice.isServicesDiscovered()) {
            Log.i(TAG, "was discoverServices");
            notifyServicesDiscovered(BluetoothGatt.GATT_SUCCESS);
        } else if (mBleDevice.isServicesDiscovering()) {
            Log.i(TAG, "process discoverServices");
        } else {
            Log.i(TAG, "real discoverServices");
            mBleDevice.setServicesDiscovering();
            BluetoothService.discoverServices(mContext, mBleDevice.getAddress());
        }
    }

    /**
     * Tracking uses the characteristic UUID only. The service UUID and the indication flag go into
     * the holder but are never compared, so the same characteristic under another service counts
     * as already enabled.
     */
    synchronized void enableNotification(ParcelUuid serviceUUID, ParcelUuid characteristicUUID, boolean indications) {
        Log.i(TAG, "enableNotification");
        if (mBleDevice.isNotificationEnabled(characteristicUUID)) {
            Log.i(TAG, "was enableNotification");
            notifyNotificationChanged(BluetoothGatt.GATT_SUCCESS, characteristicUUID, true);
        } else if (mBleDevice.isNotificationEnabling(characteristicUUID)) {
            Log.i(TAG, "process enableNotification");
        } else {
            Log.i(TAG, "real enableNotification");
            mBleDevice.setNotificationEnabling(characteristicUUID);
            final NotificationHolder holder = new NotificationHolder(serviceUUID, characteristicUUID, indications, true);
            addNotificationToQueue(holder);
        }
    }

    synchronized void disableNotification(ParcelUuid serviceUUID, ParcelUuid characteristicUUID) {
        Log.i(TAG, "disableNotification");
        // isNotificationDisabled is true for any UUID not yet in the enabled list, so a disable
        // that arrives while an enable is in flight reports success at once.
        if (mBleDevice.isNotificationDisabled(characteristicUUID)) {
            Log.i(TAG, "was disableNotification");
            notifyNotificationChanged(BluetoothGatt.GATT_SUCCESS, characteristicUUID, false);
        } else if (mBleDevice.isNotificationDisabling(characteristicUUID)) {
            Log.i(TAG, "process disableNotification");
        } else {
            Log.i(TAG, "real disableNotification");
            mBleDevice.setNotificationDisabling(characteristicUUID);
            // Indication has no meaning for a disable, so false is stored.
            final NotificationHolder holder = new NotificationHolder(serviceUUID, characteristicUUID, false, false);
            addNotificationToQueue(holder);
        }
    }

    /**
     * A new holder starts a write only when it is the sole entry. For example, with A in flight,
     * adding B makes the size 2, so B waits until A's broadcast polls A and sends B.
     */
    private void addNotificationToQueue(NotificationHolder holder) {
        synchronized (mNotificationHolders) {
            mNotificationHolders.add(holder);
            if (mNotificationHolders.size() == 1) {
                writeNextNotificationValue();
            }
        }
    }

    /**
     * Sends the head without removing it. The head stays in the queue until its broadcast arrives,
     * so the receiver can read its enable flag.
     */
    private void writeNextNotificationValue() {
        NotificationHolder holder = mNotificationHolders.peek();
        if (holder != null) {
            Log.i(TAG, "writeNextNotificationValue");
            if (holder.enable) {
                BluetoothService.enableNotification(mContext, mBleDevice.getAddress(), holder.serviceUUID, holder.characteristicUUID, holder.indication);
            } else {
                BluetoothService.disableNotification(mContext, mBleDevice.getAddress(), holder.serviceUUID, holder.characteristicUUID);
            }
        }
    }

    /**
     * Neither synchronized nor queued: each call sends at once, and the result comes back as a
     * CHARACTERISTIC_WRITE broadcast. Before the characteristics are enabled, the failure is
     * reported synchronously.
     */
    void writeData(ParcelUuid characteristicUUID, byte[] value) {
        if (mBleDevice.isCharacteristicsEnabled()) {
            Log.i(TAG, "real writeData");
            BluetoothService.writeCharacteristic(mContext, mBleDevice.getAddress(), characteristicUUID, value);
        } else {
            Log.i(TAG, "fail writeData");
            notifyDataWrite(BluetoothGatt.GATT_FAILURE, characteristicUUID);
        }
    }

    synchronized void enableCharacteristics(ParcelUuid serviceUUID, ParcelUuid... characteristicUUIDs) {
        Log.i(TAG, "enableCharacteristics");
        if (mBleDevice.isCharacteristicsEnabled()) {
            Log.i(TAG, "was enableCharacteristics");
            notifyCharacteristicsEnabled(BluetoothGatt.GATT_SUCCESS, serviceUUID);
        } else if (mBleDevice.isCharacteristicEnabling()) {
            Log.i(TAG, "process enableCharacteristics");
        } else {
            Log.i(TAG, "real enableCharacteristics");
            mBleDevice.setCharacteristicEnabling();
            // The varargs array is copied into an ArrayList for the service request.
            ArrayList<ParcelUuid> parcelUUIDs = new ArrayList<>();
            Collections.addAll(parcelUUIDs, characteristicUUIDs);
            BluetoothService.enableAllCharacteristics(mContext, mBleDevice.getAddress(), serviceUUID, parcelUUIDs);
        }
    }

    /**
     * Every method receives a GATT status. Immediate replies from state use GATT_SUCCESS, and
     * writeData before enabling uses GATT_FAILURE.
     */
    public interface StateCallback {

        void onConnected(int status);

        void onDisconnected(int status);

        void onServicesDiscovered(int status);

        void onNotificationChanged(int status, ParcelUuid parcelUUID, boolean enabled);

        void onDataWrite(int status, ParcelUuid characteristicUUID);

        void onCharacteristicsEnabled(int status, ParcelUuid serviceUUID);

        void onCharacteristicChanged(int status, byte[] value, ParcelUuid characteristicUUID);
    }
}
