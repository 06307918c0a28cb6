/*
 * Keeps one DeviceHandler per Bluetooth address in a concurrent map and forwards each request to
 * the handler for that address. Every forwarding method looks up the handler first and does
 * nothing when the address is unknown, so a request for an address that was never added is dropped
 * silently. Handlers created by the constructor get no broadcasts until startTrackDevice registers
 * their receiver, whereas addDevice registers at once. The instance is a process-wide singleton
 * created by the first getInstance call.
 */
package com.quarera.connection.bluetooth.core;

import android.content.Context;
import android.os.ParcelUuid;

import java.util.concurrent.ConcurrentHashMap;

public class BluetoothConnectionManager {

    private static BluetoothConnectionManager mInstance = null;

    private Context mContext;

    /**
     * Keyed by the exact address string, so the same address in another letter case gets a second
     * handler.
     */
    private ConcurrentHashMap<String, DeviceHandler> mDevices;

    private BluetoothConnectionManager(Context context, String[] addresses) {
        mContext = context;
        mDevices = new ConcurrentHashMap<>();

        // A null array gives an empty manager. A duplicate address replaces the earlier handler in
        // the map.
        if (addresses != null) {
            for (String address : addresses) {
                DeviceHandler deviceHandler = new DeviceHandler(context, address);
                mDevices.put(address, deviceHandler);
            }
        }
    }

    /**
     * The address array is used only when this call creates the instance. Once the instance
     * exists, both arguments are ignored and no devices are added.
     */
    public static synchronized BluetoothConnectionManager getInstance(Context context, String[] addresses) {
        if (mInstance == null) {
            mInstance = new BluetoothConnectionManager(context, addresses);
        }
        return mInstance;
    }

    public static synchronized BluetoothConnectionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BluetoothConnectionManager(context, null);
        }
        return mInstance;
    }

    /**
     * Adding an address that is already present does nothing, so the existing handler keeps its
     * callbacks and stage.
     */
    public void addDevice(String address) {
        if (!mDevices.containsKey(address)) {
            DeviceHandler deviceHandler = new DeviceHandler(mContext, address);
            deviceHandler.registerReceiver();
            mDevices.put(address, deviceHandler);
        }
    }

    /**
     * The receiver is unregistered before the handler is dropped, so no later broadcast reaches
     * it. No disconnect is sent, and its callbacks are not cleared.
     */
    public void removeDevice(String address) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.unregisterReceiver();
            mDevices.remove(address);
        }
    }

    /**
     * Removing entries while iterating keySet of a ConcurrentHashMap is allowed, because its
     * iterator is weakly consistent and does not throw ConcurrentModificationException.
     */
    public void removeAllDevices() {
        for (String address : mDevices.keySet()) {
            removeDevice(address);
        }
    }

    /**
     * Calling this twice has no further effect, because DeviceHandler records whether its receiver
     * is registered.
     */
    public void startTrackDevice(String address) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.registerReceiver();
        }
    }

    public void stopTrackDevice(String address) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.unregisterReceiver();
        }
    }

    public void addDeviceStateCallback(String address, DeviceHandler.StateCallback callback) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.addStateCallback(callback);
        }
    }

    public void removeDeviceStateCallback(String address, DeviceHandler.StateCallback callback) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.removeStateCallback(callback);
        }
    }

    public void connect(String address) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.connect();
        }
    }

    public void disconnect(String address) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.disconnect();
        }
    }

    public void discoverServices(String address) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.discoverServices();
        }
    }

    /**
     * The indication flag is passed unchanged to the handler, which stores it in the queued
     * descriptor request.
     */
    public void enableNotification(String address, ParcelUuid serviceUUID, ParcelUuid characteristicUUID, boolean indication) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.enableNotification(serviceUUID, characteristicUUID, indication);
        }
    }

    public void disableNotification(String address, ParcelUuid serviceUUID, ParcelUuid characteristicUUID) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.disableNotification(serviceUUID, characteristicUUID);
        }
    }

    /**
     * The handler sends the data only once it has reached the characteristics-enabled stage.
     * Before that, callbacks get GATT_FAILURE at once.
     */
    public void writeData(String address, ParcelUuid characteristicUUID, byte[] data) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.writeData(characteristicUUID, data);
        }
    }

    /**
     * The varargs UUIDs are handed on as an array. An empty list still starts the enable request
     * if the stage allows it.
     */
    public void enableCharacteristics(String address, ParcelUuid serviceUUID, ParcelUuid... uuidArrayList) {
        DeviceHandler deviceHandler = mDevices.get(address);
        if (deviceHandler != null) {
            deviceHandler.enableCharacteristics(serviceUUID, uuidArrayList);
        }
    }


}
