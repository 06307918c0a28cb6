/*
 * Runs Bluetooth Low Energy GATT connections to several remote devices at once as an Android
 * started service, keyed by device address. Callers use the static helpers, which send command
 * intents; onStartCommand repacks each one into a message for a handler on its own thread, which
 * runs the matching connect, disconnect, discovery, notification or write step. Results from the
 * Bluetooth stack arrive through one shared GATT callback and are sent back out as package-scoped
 * broadcasts carrying address, name, status and any UUID, value or RSSI. Two concurrent maps hold
 * the live gatt and a characteristic cache per address; writes depend on that cache, so
 * enableAllCharacteristicsForService must run after service discovery and before
 * writeCharacteristic.
 */
package com.quarera.connection.bluetooth.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothService extends Service {

    public static final String TAG = "BluetoothService";

    /**
     * Command actions, sent to this service by the static helpers and dispatched in
     * onStartCommand; an intent with any other action is ignored there.
     */
    static final String ACTION_CONNECT = "com.quarera.bleframework.action.CONNECT";
    static final String ACTION_DISCONNECT = "com.quarera.bleframework.action.DISCONNECT";
    static final String ACTION_DISCOVER_SERVICES = "com.quarera.bleframework.action.DISCOVER_SERVICES";
    static final String ACTION_ENABLE_NOTIFICATION = "com.quarera.bleframework.action.ENABLE_NOTIFICATION";
    static final String ACTION_DISABLE_NOTIFICATION = "com.quarera.bleframework.action.DISABLE_NOTIFICATION";
    static final String ACTION_WRITE_CHARACTERISTIC = "com.quarera.bleframework.action.WRITE_CHARACTERISTIC";
    static final String ACTION_ENABLE_ALL_CHARACTERISTICS = "com.quarera.bleframework.action.ENABLE_ALL_CHARACTERISTICS";

    /**
     * Result actions this service broadcasts. Every one carries EXTRA_STATUS, EXTRA_ADDRESS and
     * EXTRA_NAME, plus the extras added by the broadcastUpdate overload that sent it.
     */
    static final String ACTION_GATT_CONNECTED = "com.quarera.connection.bluetooth.core.action.GATT_CONNECTED";
    static final String ACTION_GATT_DISCONNECTED = "com.quarera.connection.bluetooth.core.action.GATT_DISCONNECTED";
    static final String ACTION_SERVICES_DISCOVERED = "com.quarera.connection.bluetooth.core.action.SERVICE_DISCOVERED";
    static final String ACTION_CHARACTERISTIC_READ = "com.quarera.connection.bluetooth.core.action.CHARACTERISTIC_READ";
    static final String ACTION_CHARACTERISTIC_WRITE = "com.quarera.connection.bluetooth.core.action.CHARACTERISTIC_WRITE";
    static final String ACTION_DESCRIPTOR_WRITE = "com.quarera.connection.bluetooth.core.action.DESCRIPTOR_WRITE";
    static final String ACTION_CHARACTERISTIC_CHANGED = "com.quarera.connection.bluetooth.core.action.CHARACTERISTIC_CHANGED";
    static final String ACTION_READ_REMOTE_RSSI = "com.quarera.connection.bluetooth.core.action.READ_REMOTE_RSSI";

    /**
     * Sent once enableAllCharacteristicsForService has filled the characteristic cache for an
     * address, with the service UUID in EXTRA_UUID.
     */
    static final String ACTION_CHARACTERISTICS_ENABLED = "com.quarera.connection.bluetooth.core.action.CHARACTERISTICS_ENABLED";

    static final String EXTRA_ADDRESS = "com.quarera.connection.bluetooth.core.extra.ADDRESS";
    static final String EXTRA_NAME = "com.quarera.connection.bluetooth.core.extra.NAME";
    static final String EXTRA_STATUS = "com.quarera.connection.bluetooth.core.extra.STATUS";
    static final String EXTRA_UUID = "com.quarera.connection.bluetooth.core.extra.UUID";
    static final String EXTRA_DATA = "com.quarera.connection.bluetooth.core.extra.DATA";
    static final String EXTRA_RSSI = "com.quarera.connection.bluetooth.core.extra.RSSI";

    /**
     * Extras on the command intents; onStartCommand copies them into the handler message's Bundle
     * under the same keys.
     */
    static final String EXTRA_SERVICE_UUID = "com.quarera.bleframework.extra.SERVICE_UUID";
    static final String EXTRA_CHARACTERISTIC_UUID = "com.quarera.bleframework.extra.CHARACTERISTIC_UUID";
    static final String EXTRA_IS_INDICATION = "com.quarera.bleframework.extra.IS_INDICATION";
    static final String EXTRA_VALUE = "com.quarera.bleframework.extra.VALUE";
    static final String EXTRA_UUID_ARRAY_LIST = "com.quarera.bleframework.extra.UUID_ARRAY_LIST";

    /**
     * The standard Client Characteristic Configuration Descriptor UUID; writing it tells the
     * remote device to start or stop sending notifications or indications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Maps are shared by the handler thread, the GATT callback and the main thread (receiver,
     * onDestroy), which is why concurrent maps are used. mGattMap holds at most one gatt per
     * address; mCharacteristicMap holds, per address, the characteristics picked by the last
     * enableAllCharacteristicsForService call.
     */
    private ConcurrentHashMap<String, BluetoothGatt> mGattMap;
    private ConcurrentHashMap<String, Map<UUID, BluetoothGattCharacteristic>> mCharacteristicMap;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Created in onCreate and set to null in onDestroy; all device work goes through it, so
     * commands run one at a time, in arrival order.
     */
    private BluetoothHandler mHandler;

    /**
     * Registered for BluetoothAdapter.ACTION_STATE_CHANGED in onCreate and unregistered in
     * onDestroy, so it runs on the main thread.
     */
    private BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This fires on every adapter state change, on or off. Each tracked gatt is closed and
            // its address gets GATT_DISCONNECTED with GATT_FAILURE, and the maps are cleared only
            // afterwards, because clearing first would leave nothing to iterate.
            for (Map.Entry<String, BluetoothGatt> entry : mGattMap.entrySet()) {
                entry.getValue().close();
                broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, entry.getKey(), null);
            }
            mGattMap.clear();
            mCharacteristicMap.clear();
        }
    };

    /**
     * Used for characteristic read, write, change and descriptor-write results. The value sent is
     * whatever the characteristic object holds when the broadcast is built, and EXTRA_UUID is the
     * characteristic's UUID, not the service's.
     */
    private void broadcastUpdate(final String action, final int status, final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        Intent intent = getDefaultBroadcastIntent(action, status, gatt);
        if (characteristic != null) {
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            intent.putExtra(EXTRA_UUID, new ParcelUuid(characteristic.getUuid()));
        }
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final int status, final BluetoothGatt gatt, final int rssi) {
        Intent intent = getDefaultBroadcastIntent(action, status, gatt);
        intent.putExtra(EXTRA_RSSI, rssi);
        sendBroadcast(intent);
    }

    /**
     * Here EXTRA_UUID holds a service UUID, unlike the characteristic overload that shares the
     * same key.
     */
    private void broadcastUpdate(final String action, final int status, final BluetoothGatt gatt, final UUID serviceUUID) {
        Intent intent = getDefaultBroadcastIntent(action, status, gatt);
        intent.putExtra(EXTRA_UUID, new ParcelUuid(serviceUUID));
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final int status, final BluetoothGatt gatt) {
        sendBroadcast(getDefaultBroadcastIntent(action, status, gatt));
    }

    /**
     * Used when no gatt exists for the address, such as Bluetooth being off or an unknown address,
     * so the caller supplies the address and name, and name is passed as null everywhere in this
     * code.
     */
    private void broadcastUpdate(final String action, final int status, final String address, final String name) {
        sendBroadcast(getDefaultBroadcastIntent(action, status, address, name));
    }

    private Intent getDefaultBroadcastIntent(final String action, final int status, final String address, final String name) {
        final Intent intent = new Intent(action);
        // Limiting the intent to this app's package keeps the broadcast from reaching receivers in
        // other apps.
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_NAME, name);
        return intent;
    }

    /**
     * Address and name come from the gatt's device; the name can be null for devices that report
     * none, and receivers get that null as it stands.
     */
    private Intent getDefaultBroadcastIntent(final String action, final int status, final BluetoothGatt gatt) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_ADDRESS, gatt.getDevice().getAddress());
        intent.putExtra(EXTRA_NAME, gatt.getDevice().getName());
        return intent;
    }

    /**
     * Runs on the HandlerThread looper, so the connect and GATT calls it makes never block the
     * main thread and never overlap each other.
     */
    private class BluetoothHandler extends Handler {

        /**
         * Message codes shared with onStartCommand; each must be distinct, and a code with no case
         * here is dropped silently.
         */
        static final int WHAT_CONNECT = 0;
        static final int WHAT_DISCONNECT = 1;
        static final int WHAT_DISCOVER_SERVICES = 2;
        static final int WHAT_ENABLE_NOTIFICATION = 3;
        static final int WHAT_DISABLE_NOTIFICATION = 4;
        static final int WHAT_WRITE_CHARACTERISTIC = 5;
        static final int WHAT_ENABLE_ALL_CHARACTERISTICS = 8;

        public BluetoothHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            // The address always travels in msg.obj; UUIDs, flags and values travel in this Bundle
            // under the EXTRA_ keys.
            final Bundle data = msg.getData();
            switch (msg.what) {
                case WHAT_CONNECT:
                    connect((String) msg.obj);
                    break;

                case WHAT_DISCONNECT:
                    disconnect((String) msg.obj);
                    break;

                case WHAT_DISCOVER_SERVICES:
                    discoverServices((String) msg.obj);
                    break;

                case WHAT_ENABLE_NOTIFICATION:
                    // Precondition: the service and characteristic UUID extras must be present,
                    // because getUuid is called on them without a null check.
                    ParcelUuid serviceUUID = data.getParcelable(EXTRA_SERVICE_UUID);
                    ParcelUuid characteristicUUID = data.getParcelable(EXTRA_CHARACTERISTIC_UUID);
                    boolean indication = data.getBoolean(EXTRA_IS_INDICATION);
                    enableNotification((String) msg.obj, serviceUUID.getUuid(), characteristicUUID.getUuid(), indication);
                    break;

                case WHAT_DISABLE_NOTIFICATION:
                    serviceUUID = data.getParcelable(EXTRA_SERVICE_UUID);
                    characteristicUUID = data.getParcelable(EXTRA_CHARACTERISTIC_UUID);
                    disableNotification((String) msg.obj, serviceUUID.getUuid(), characteristicUUID.getUuid());
                    break;

                case WHAT_ENABLE_ALL_CHARACTERISTICS:
                    serviceUUID = data.getParcelable(EXTRA_SERVICE_UUID);
                    // The list is passed as is; enableAllCharacteristicsForService iterates it, so
                    // it must not be null.
                    final ArrayList<ParcelUuid> characteristicUUIDs = data.getParcelableArrayList(EXTRA_UUID_ARRAY_LIST);
                    enableAllCharacteristicsForService((String) msg.obj, serviceUUID.getUuid(), characteristicUUIDs);
                    break;

                case WHAT_WRITE_CHARACTERISTIC:
                    // Only the characteristic UUID is needed, because the write looks the
                    // characteristic up in the per-address cache rather than in a service.
                    characteristicUUID = data.getParcelable(EXTRA_CHARACTERISTIC_UUID);
                    final byte[] value = data.getByteArray(EXTRA_VALUE);
                    writeCharacteristic((String) msg.obj, characteristicUUID.getUuid(), value);
                    break;
            }
        }
    }

    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        // remove(address, gatt) succeeds only while the map still points at this very gatt. If a
        // newer connect replaced the entry, a late callback from the old gatt leaves the new entry
        // and its cached characteristics in place, yet still closes the old gatt.
        private void closeGatt(BluetoothGatt gatt, int status) {
            String address = gatt.getDevice().getAddress();
            if (mGattMap.remove(address, gatt)) {
                mCharacteristicMap.remove(address);
            }
            gatt.close();
            Log.i(TAG, "CLOSE GATT: address =  " + address + ", status = " + status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only connected and disconnected states are handled; connecting and disconnecting
            // transitions produce no broadcast.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    // A failed connect is closed and untracked here, but GATT_CONNECTED is still
                    // broadcast below with the failing status, so receivers must check
                    // EXTRA_STATUS before treating the device as connected.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        closeGatt(gatt, status);
                    }
                    broadcastUpdate(ACTION_GATT_CONNECTED, status, gatt);
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    // Closing here is the only point where a disconnect started by disconnect()
                    // untracks the gatt and drops its cached characteristics.
                    closeGatt(gatt, status);
                    broadcastUpdate(ACTION_GATT_DISCONNECTED, status, gatt);
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // Only the status is sent; receivers must look up the discovered services themselves,
            // and later enable or cache steps call gatt.getService, which depends on this
            // discovery having finished.
            broadcastUpdate(ACTION_SERVICES_DISCOVERED, status, gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcastUpdate(ACTION_CHARACTERISTIC_READ, status, gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcastUpdate(ACTION_CHARACTERISTIC_WRITE, status, gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The stack gives no status for a notification, so success is sent; the changed value
            // is read from the characteristic as it arrives.
            broadcastUpdate(ACTION_CHARACTERISTIC_CHANGED, BluetoothGatt.GATT_SUCCESS, gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The broadcast describes the descriptor's parent characteristic: EXTRA_UUID is the
            // characteristic UUID and EXTRA_DATA is the characteristic's value, not the
            // descriptor's bytes.
            broadcastUpdate(ACTION_DESCRIPTOR_WRITE, status, gatt, descriptor.getCharacteristic());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            broadcastUpdate(ACTION_READ_REMOTE_RSSI, status, gatt, rssi);
        }
    };

    /**
     * Binding is not supported; clients talk to the service only through start intents and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth; isBluetoothEnabled guards against
        // that null.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mGattMap = new ConcurrentHashMap<>(8);
        mCharacteristicMap = new ConcurrentHashMap<>();

        // A dedicated thread gives the handler its own looper; it is stopped with quitSafely in
        // onDestroy.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new BluetoothHandler(thread.getLooper());
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered first, so an adapter state change during teardown cannot iterate the maps
        // while they are being cleared.
        unregisterReceiver(mBluetoothStateReceiver);
        // Each gatt is disconnected and closed right away, and nothing here sends
        // GATT_DISCONNECTED, so listeners are not told about these devices individually.
        for (BluetoothGatt gatt : mGattMap.values()) {
            gatt.disconnect();
            gatt.close();
        }
        mGattMap.clear();
        mCharacteristicMap.clear();
        // Pending commands are dropped before the looper quits, so none of them runs against the
        // emptied maps.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quitSafely();
        mHandler = null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // skips.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                // All extras are read whatever the action; absent ones come back null, or false
                // for the indication flag.
                final String address = intent.getStringExtra(EXTRA_ADDRESS);
                final ParcelUuid serviceUUID = intent.getParcelableExtra(EXTRA_SERVICE_UUID);
                final ParcelUuid characteristicUUID = intent.getParcelableExtra(EXTRA_CHARACTERISTIC_UUID);
                final boolean indication = intent.getBooleanExtra(EXTRA_IS_INDICATION, false);
                final byte[] value = intent.getByteArrayExtra(EXTRA_VALUE);
                final ArrayList<ParcelUuid> characteristicUUIDs = intent.getParcelableArrayListExtra(EXTRA_UUID_ARRAY_LIST);

                switch (action) {
                    case ACTION_CONNECT:
                        // The address is carried in msg.obj; the handler casts it back to String.
                        mHandler.sendMessage(mHandler.obtainMessage(BluetoothHandler.WHAT_CONNECT, address));
                        break;

                    case ACTION_DISCONNECT:
                        mHandler.sendMessage(mHandler.obtainMessage(BluetoothHandler.WHAT_DISCONNECT, address));
                        break;

                    case ACTION_DISCOVER_SERVICES:
                        mHandler.sendMessage(mHandler.obtainMessage(BluetoothHandler.WHAT_DISCOVER_SERVICES, address));
                        break;

                    case ACTION_ENABLE_NOTIFICATION:
                        // The Bundle is filled only with what the handler reads for this action,
                        // under the same EXTRA_ keys.
                        Bundle data = new Bundle();
                        data.putParcelable(EXTRA_SERVICE_UUID, serviceUUID);
                        data.putParcelable(EXTRA_CHARACTERISTIC_UUID, characteristicUUID);
                        data.putBoolean(EXTRA_IS_INDICATION, indication);
                        Message msg = mHandler.obtainMessage(BluetoothHandler.WHAT_ENABLE_NOTIFICATION, address);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        break;

                    case ACTION_DISABLE_NOTIFICATION:
                        data = new Bundle();
                        data.putParcelable(EXTRA_SERVICE_UUID, serviceUUID);
                        data.putParcelable(EXTRA_CHARACTERISTIC_UUID, characteristicUUID);
                        msg = mHandler.obtainMessage(BluetoothHandler.WHAT_DISABLE_NOTIFICATION, address);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        break;

                    // No service UUID is forwarded for a write, because the target comes from the
                    // cache built by enableAllCharacteristicsForService.
                    case ACTION_WRITE_CHARACTERISTIC:
                        data = new Bundle();
                        data.putParcelable(EXTRA_CHARACTERISTIC_UUID, characteristicUUID);
                        data.putByteArray(EXTRA_VALUE, value);
                        msg = mHandler.obtainMessage(BluetoothHandler.WHAT_WRITE_CHARACTERISTIC, address);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        break;

                    case ACTION_ENABLE_ALL_CHARACTERISTICS:
                        data = new Bundle();
                        data.putParcelableArrayList(EXTRA_UUID_ARRAY_LIST, characteristicUUIDs);
                        data.putParcelable(EXTRA_SERVICE_UUID, serviceUUID);
                        msg = mHandler.obtainMessage(BluetoothHandler.WHAT_ENABLE_ALL_CHARACTERISTICS, address);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        }
        // Asks the system to recreate the service after it is killed; tracked gatts and caches are
        // not kept across that restart.
        return START_STICKY;
    }

    /**
     * Result arrives later as GATT_CONNECTED or GATT_DISCONNECTED from the callback; with
     * Bluetooth off, the failure is broadcast at once instead.
     */
    private void connect(final String address) {
        if (isBluetoothEnabled()) {
            Log.i(TAG, "connect gatt: address = " + address);
            // getRemoteDevice throws on a malformed address, so callers must pass a valid one.
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            // With autoConnect false this is a direct connection attempt. The gatt is tracked at
            // once, before any state callback arrives, so other commands can find it by address. A
            // second connect for the same address replaces and closes the tracked entry.
            BluetoothGatt gatt = device.connectGatt(this, false, mBluetoothGattCallback);
            BluetoothGatt previous = mGattMap.put(address, gatt);
            if (previous != null && previous != gatt) {
                previous.close();
            }
            Log.i(TAG, "add gatt: address = " + address + ", size = " + mGattMap.size());
        } else {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
        }
    }

    /**
     * For a tracked gatt this only asks the stack to disconnect; untracking, closing and the
     * GATT_DISCONNECTED broadcast follow from onConnectionStateChange. For an unknown address
     * GATT_DISCONNECTED is sent at once with success, so callers still get an event.
     */
    private void disconnect(final String address) {
        Log.i(TAG, "disconnect gatt: address = " + address);
        BluetoothGatt gatt = mGattMap.get(address);
        if (gatt != null) {
            gatt.disconnect();
        } else {
            mGattMap.remove(address);
            mCharacteristicMap.remove(address);
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_SUCCESS, address, null);
        }
        Log.i(TAG, "disconnect gatt: address = " + address + ", size = " + mGattMap.size());
    }

    /**
     * With Bluetooth on but no tracked gatt for the address, nothing is done and nothing is
     * broadcast; otherwise the outcome arrives through onServicesDiscovered.
     */
    private void discoverServices(final String address) {
        if (isBluetoothEnabled()) {
            Log.i(TAG, "discoverServices: address = " + address);
            BluetoothGatt gatt = mGattMap.get(address);
            if (gatt != null) {
                gatt.discoverServices();
            }
        } else {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
        }
    }

    /**
     * Every failure (Bluetooth off, unknown address, missing service, characteristic or
     * descriptor) is reported as GATT_DISCONNECTED with GATT_FAILURE, so a listener cannot tell a
     * missing descriptor from a lost link. Success is reported later by onDescriptorWrite.
     */
    private void enableNotification(final String address, final UUID serviceUUID, final UUID characteristicUUID, final boolean indication) {
        Log.i(TAG, "enableNotification: address = " + address);
        if (!isBluetoothEnabled()) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGatt gatt = mGattMap.get(address);
        if (gatt == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGattService bluetoothGattService = gatt.getService(serviceUUID);
        if (bluetoothGattService == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        // Local notification delivery is switched on before the descriptor write; both are needed,
        // because the descriptor write asks the remote device to send, and this call lets the
        // stack pass the values on to the callback.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
        } else {
            // For example, indication true writes the indication-enable bytes, so the remote
            // device expects acknowledgements, while false writes the notification-enable bytes.
            byte[] value = indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            descriptor.setValue(value);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Mirrors enableNotification with the same failure broadcasts; local delivery is switched off
     * first, then the descriptor is set to the disable value.
     */
    private void disableNotification(final String address, final UUID serviceUUID, final UUID characteristicUUID) {
        Log.i(TAG, "disableNotification: address = " + address);
        if (!isBluetoothEnabled()) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGatt gatt = mGattMap.get(address);
        if (gatt == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGattService bluetoothGattService = gatt.getService(serviceUUID);
        if (bluetoothGattService == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
        } else {
            byte[] value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            descriptor.setValue(value);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Despite its name this only caches characteristics for later writes; it does not write any
     * descriptor or turn on notifications. It needs completed service discovery, since
     * gatt.getService returns null until then.
     */
    private void enableAllCharacteristicsForService(final String address, final UUID serviceUUID, final ArrayList<ParcelUuid> characteristicUUIDs) {
        Log.i(TAG, "enableCharacteristic: address = " + address);
        if (!isBluetoothEnabled()) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGatt gatt = mGattMap.get(address);
        if (gatt == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGattService bluetoothGattService = gatt.getService(serviceUUID);
        if (bluetoothGattService == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        // For example, a list of UUIDs A, B and C where B is not in the service caches A and C
        // only, and success is still broadcast. A duplicate UUID maps to the same entry once.
        Map<UUID, BluetoothGattCharacteristic> characteristicMap = new HashMap<>();
        for (ParcelUuid uuid : characteristicUUIDs) {
            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(uuid.getUuid());
            if (characteristic != null) {
                characteristicMap.put(uuid.getUuid(), characteristic);
            }
        }
        // Replaces any earlier cache for this address, so characteristics picked by a previous
        // call are no longer writable.
        mCharacteristicMap.put(address, characteristicMap);
        broadcastUpdate(ACTION_CHARACTERISTICS_ENABLED, BluetoothGatt.GATT_SUCCESS, gatt, serviceUUID);
    }

    /**
     * The characteristic must be in the cache from enableAllCharacteristicsForService; an unknown
     * address, missing cache or UUID not cached skips the write without any broadcast. The result
     * of a write that is sent arrives through onCharacteristicWrite.
     */
    private void writeCharacteristic(final String address, final UUID characteristicUUID, final byte[] value) {
        Log.i(TAG, "writeCharacteristic: address = " + address);
        if (!isBluetoothEnabled()) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, BluetoothGatt.GATT_FAILURE, address, null);
            return;
        }
        BluetoothGatt gatt = mGattMap.get(address);
        if (gatt != null) {
            Map<UUID, BluetoothGattCharacteristic> bluetoothGattCharacteristicMap = mCharacteristicMap.get(address);
            if (bluetoothGattCharacteristicMap != null) {
                BluetoothGattCharacteristic characteristic = bluetoothGattCharacteristicMap.get(characteristicUUID);
                if (characteristic != null) {
                    // The value is stored on the shared characteristic object, so a later result
                    // broadcast for this characteristic reports the latest value set here.
                    characteristic.setValue(value);
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * False both when the device has no adapter and when the adapter is turned off.
     */
    private boolean isBluetoothEnabled() {
        return (mBluetoothAdapter != null) && mBluetoothAdapter.isEnabled();
    }

    /**
     * Each static helper builds an explicit intent for this service and starts it; the command
     * runs later on the handler thread, and its outcome comes back only as a broadcast.
     */
    static void connect(Context context, String address) {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setAction(ACTION_CONNECT);
        gattServiceIntent.putExtra(EXTRA_ADDRESS, address);
        context.startService(gattServiceIntent);
    }

    static void disconnect(Context context, String address) {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setAction(ACTION_DISCONNECT);
        gattServiceIntent.putExtra(EXTRA_ADDRESS, address);
        context.startService(gattServiceIntent);
    }

    static void discoverServices(Context context, String address) {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setAction(ACTION_DISCOVER_SERVICES);
        gattServiceIntent.putExtra(EXTRA_ADDRESS, address);
        context.startService(gattServiceIntent);
    }

    /**
     * indication true asks for indications, false for notifications, as chosen in
     * enableNotification.
     */
    static void enableNotification(Context context, String address, ParcelUuid serviceUUID, ParcelUuid characteristicUUID, boolean indication) {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setAction(ACTION_ENABLE_NOTIFICATION);
        gattServiceIntent.putExtra(EXTRA_ADDRESS, address);
        gattServiceIntent.putExtra(EXTRA_SERVICE_UUID, serviceUUID);
        gattServiceIntent.putExtra(EXTRA_CHARACTERISTIC_UUID, characteristicUUID);
        gattServiceIntent.putExtra(EXTRA_IS_INDICATION, indication);
        context.startService(gattServiceIntent);
    }

    static void disableNotification(Context context, String address, ParcelUuid serviceUUID, ParcelUuid characteristicUUID) {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setAction(ACTION_DISABLE_NOTIFICATION);
        gattServiceIntent.putExtra(EXTRA_ADDRESS, address);
        gattServiceIntent.putExtra(EXTRA_SERVICE_UUID, serviceUUID);
        gattServiceIntent.putExtra(EXTRA_CHARACTERISTIC_UUID, characteristicUUID);
        context.startService(gattServiceIntent);
    }

    /**
     * Needs enableAllCharacteristics to have cached this characteristic for the address first, or
     * the write is skipped.
     */
    static void writeCharacteristic(Context context, String address, ParcelUuid characteristicUUID, byte[] value) {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setAction(ACTION_WRITE_CHARACTERISTIC);
        gattServiceIntent.putExtra(EXTRA_ADDRESS, address);
        gattServiceIntent.putExtra(EXTRA_CHARACTERISTIC_UUID, characteristicUUID);
        gattServiceIntent.putExtra(EXTRA_VALUE, value);
        context.startService(gattServiceIntent);
    }

    /**
     * The list is sent as is, and the handler iterates it, so pass an empty list rather than null.
     */
    static void enableAllCharacteristics(Context context, String address, ParcelUuid serviceUUID, ArrayList<ParcelUuid> uuidArrayList) {
        Intent gattServiceIntent = new Intent(context, BluetoothService.class);
        gattServiceIntent.setAction(ACTION_ENABLE_ALL_CHARACTERISTICS);
        gattServiceIntent.putExtra(EXTRA_ADDRESS, address);
        gattServiceIntent.putExtra(EXTRA_SERVICE_UUID, serviceUUID);
        gattServiceIntent.putExtra(EXTRA_UUID_ARRAY_LIST, uuidArrayList);
        context.startService(gattServiceIntent);
    }
}
