package com.quarera.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for Bluetooth: Robolectric's adapter, devices and GATT connections joined to
 * peripherals (the stand-in appliances of {@link Appliances}, which join by themselves, and any
 * other {@link Peripheral} added). A peripheral in range advertises to the app's LE scans about
 * every second and is found by classic discovery if it says so; connectGatt reaches it, and a
 * connection comes up on the main looper (or after it comes in range; after 30 s the attempt
 * fails); it answers what is written to it with notifications or indications, which go out only
 * while their characteristic's CCCD is on; one that goes out of range drops its links.
 * The adapter starts off: switching it on ({@link #bluetoothOn}) is the user's part.
 */
public final class BleHost implements Runnable {

    /** A Bluetooth peripheral within the host's reach. */
    public interface Peripheral {
        String getAddress();

        /** The name its BluetoothDevice has (the scan filters by it). */
        String getName();

        /** In range: it advertises and takes connections. */
        boolean isPresent();

        /** Its LE advertisement (scan record bytes), or null if it does not advertise over LE. */
        byte[] getAdvertisement();

        /** Whether classic discovery finds it. */
        boolean isDiscoverable();

        /** Its GATT table, made afresh for each connection. */
        List<BluetoothGattService> getServices();

        void onConnect(Link link);

        /** A value written to one of its characteristics. */
        void onWrite(Link link, UUID characteristic, byte[] value);

        /** A value written to a descriptor (the CCCD: 01 00 notifications, 02 00 indications, 00 00 off). */
        void onDescriptorWrite(Link link, UUID characteristic, UUID descriptor, byte[] value);

        void onDisconnect(Link link);
    }

    /** The peripheral's side of one connection. */
    public interface Link {
        /**
         * Notifies (or indicates) a new value of the characteristic: delivered after the call
         * that caused it, or at the host's next step.
         */
        void notify(UUID characteristic, byte[] value);
    }

    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int RSSI = -60;
    private static final long ADVERTISING_MS = 1000;
    private static final long CONNECT_TIMEOUT_MS = 30000;
    private static final long DISCOVERY_MS = 12000;
    /** Statuses of a failed connection attempt and of a link lost to a peer out of range. */
    private static final int GATT_ERROR = 133;
    private static final int GATT_CONN_TIMEOUT = 8;

    private final Map<String, Peripheral> mPeripherals = new LinkedHashMap<>();
    private final Map<Peripheral, Appliance> mAppliances = new LinkedHashMap<>();
    /** Attached on the app's BluetoothService thread, stepped on the main one. */
    private final List<Connection> mConnections = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Set<BluetoothAdapter.LeScanCallback> mScans = new HashSet<>();
    private long mAdvertised;
    private long mDiscoveryStart = -1;
    private final Set<String> mFound = new HashSet<>();

    private BleHost() {
    }

    /** The host's Bluetooth for this run, added as a part of the host; appliances live by its clock. */
    public static BleHost start() {
        BleHost host = new BleHost();
        Appliances.setClock(new Appliances.Clock() {
            @Override
            public long now() {
                return SystemClock.uptimeMillis();
            }
        });
        Host.addPart(host);
        return host;
    }

    /**
     * An LE advertisement: flags (general discoverable, no classic), the complete list of services
     * (an AD type and the UUIDs' little-endian bytes) and the complete local name.
     */
    static byte[] advertisement(int servicesType, byte[] services, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(services.length + 1);
        out.write(servicesType);
        out.write(services, 0, services.length);
        byte[] bytes = name.getBytes();
        out.write(bytes.length + 1);
        out.write(0x09);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /** The user switches Bluetooth on. */
    public static void bluetoothOn() {
        shadowOf(adapter()).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF));
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Brings a peripheral within reach (in place of one with its address). */
    public void add(final Peripheral peripheral) {
        mPeripherals.put(peripheral.getAddress(), peripheral);
        BluetoothDevice device = adapter().getRemoteDevice(peripheral.getAddress());
        shadowOf(device).setName(peripheral.getName());
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                attach(gatt, peripheral);
            }
        });
        // A gatt the app opened before the peripheral came within reach connects now.
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            if (!shadowOf(gatt).isClosed() && !isAttached(gatt)) {
                attach(gatt, peripheral);
            }
        }
    }

    private void attach(BluetoothGatt gatt, Peripheral peripheral) {
        final Connection connection = new Connection(gatt, peripheral);
        mConnections.add(connection);
        // Posted: the app keeps the gatt only once connectGatt has returned.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                connection.tryConnect();
            }
        });
    }

    private boolean isAttached(BluetoothGatt gatt) {
        for (Connection connection : mConnections) {
            if (connection.mGatt == gatt) {
                return true;
            }
        }
        return false;
    }

    /** The peripheral at this address notifies on its own, on each of its links. */
    public void notify(String address, UUID characteristic, byte[] value) {
        for (Connection connection : new ArrayList<>(mConnections)) {
            if (connection.mPeripheral.getAddress().equals(address) && connection.mConnected) {
                connection.notify(characteristic, value);
                connection.flush();
            }
        }
    }

    @Override
    public void run() {
        for (Appliance appliance : Appliances.all()) {
            Peripheral known = mPeripherals.get(appliance.getAddress());
            if (known == null || mAppliances.get(known) != appliance) {
                AppliancePeripheral peripheral = new AppliancePeripheral(appliance);
                mAppliances.put(peripheral, appliance);
                add(peripheral);
            }
        }
        for (Connection connection : new ArrayList<>(mConnections)) {
            connection.step();
        }
        if (adapter().isEnabled()) {
            advertise();
            discover();
        }
    }

    private void advertise() {
        Set<BluetoothAdapter.LeScanCallback> scans = new HashSet<>(shadowOf(adapter()).getLeScanCallbacks());
        long now = SystemClock.uptimeMillis();
        if (!mScans.containsAll(scans) || now - mAdvertised >= ADVERTISING_MS) {
            mAdvertised = now;
            for (Peripheral peripheral : new ArrayList<>(mPeripherals.values())) {
                if (peripheral.isPresent() && peripheral.getAdvertisement() != null) {
                    BluetoothDevice device = adapter().getRemoteDevice(peripheral.getAddress());
                    for (BluetoothAdapter.LeScanCallback scan : scans) {
                        scan.onLeScan(device, RSSI, peripheral.getAdvertisement());
                    }
                }
            }
        }
        mScans = scans;
    }

    /** Classic discovery: started, a found device for each discoverable peripheral in range, finished (or cancelled). */
    private void discover() {
        long now = SystemClock.uptimeMillis();
        if (adapter().isDiscovering() && mDiscoveryStart < 0) {
            mDiscoveryStart = now;
            mFound.clear();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        }
        if (mDiscoveryStart < 0) {
            return;
        }
        for (Peripheral peripheral : new ArrayList<>(mPeripherals.values())) {
            if (peripheral.isPresent() && peripheral.isDiscoverable() && mFound.add(peripheral.getAddress())) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter().getRemoteDevice(peripheral.getAddress()))
                        .putExtra(BluetoothDevice.EXTRA_NAME, peripheral.getName())
                        .putExtra(BluetoothDevice.EXTRA_RSSI, (short) RSSI));
            }
        }
        if (!adapter().isDiscovering() || now - mDiscoveryStart >= DISCOVERY_MS) {
            ReflectionHelpers.setField(shadowOf(adapter()), "isDiscovering", false);
            mDiscoveryStart = -1;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
    }

    /** One connection of the app (one gatt) to a peripheral: the gatt's callback goes through it. */
    private final class Connection extends BluetoothGattCallback implements Link {

        private final BluetoothGatt mGatt;
        private final Peripheral mPeripheral;
        private final BluetoothGattCallback mApp;
        private final long mStart = SystemClock.uptimeMillis();
        /** Filled and flushed both on the app's BluetoothService thread and on the main one. */
        private final Queue<Object[]> mNotices = new ConcurrentLinkedQueue<>();
        private final Set<UUID> mSubscribed = ConcurrentHashMap.newKeySet();
        private volatile boolean mConnected;

        Connection(BluetoothGatt gatt, Peripheral peripheral) {
            mGatt = gatt;
            mPeripheral = peripheral;
            mApp = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
            for (BluetoothGattService service : peripheral.getServices()) {
                shadowOf(gatt).addDiscoverableService(service);
            }
        }

        /** Connects if the peripheral is in range and the app still wants it. */
        void tryConnect() {
            if (!mConnected && !shadowOf(mGatt).isClosed() && mPeripheral.isPresent() && adapter().isEnabled()) {
                shadowOf(mGatt).notifyConnection(mPeripheral.getAddress());
            }
        }

        void step() {
            if (shadowOf(mGatt).isClosed()) {
                mConnections.remove(this);
            } else if (!mConnected) {
                tryConnect();
                if (!mConnected && SystemClock.uptimeMillis() - mStart >= CONNECT_TIMEOUT_MS) {
                    mConnections.remove(this);
                    mApp.onConnectionStateChange(mGatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                }
            } else if (!mPeripheral.isPresent()) {
                onConnectionStateChange(mGatt, GATT_CONN_TIMEOUT, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                flush();
            }
        }

        @Override
        public void notify(UUID characteristic, byte[] value) {
            mNotices.add(new Object[]{characteristic, value});
        }

        /** Delivers the pending notifications of subscribed characteristics. */
        synchronized void flush() {
            Object[] notice;
            while (mConnected && (notice = mNotices.poll()) != null) {
                BluetoothGattCharacteristic characteristic = find((UUID) notice[0]);
                if (characteristic != null && mSubscribed.contains(notice[0])) {
                    characteristic.setValue((byte[]) notice[1]);
                    mApp.onCharacteristicChanged(mGatt, characteristic);
                }
            }
        }

        private BluetoothGattCharacteristic find(UUID uuid) {
            for (BluetoothGattService service : mGatt.getServices()) {
                if (service.getCharacteristic(uuid) != null) {
                    return service.getCharacteristic(uuid);
                }
            }
            return null;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (connected != mConnected) {
                mConnected = connected;
                mNotices.clear();
                mSubscribed.clear();
                if (connected) {
                    mPeripheral.onConnect(this);
                } else {
                    mPeripheral.onDisconnect(this);
                    mConnections.remove(this);
                }
            }
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicWrite(gatt, characteristic, status);
            // A peripheral out of reach answers nothing; the link drops at the host's next step.
            if (status == BluetoothGatt.GATT_SUCCESS && mPeripheral.isPresent()) {
                mPeripheral.onWrite(this, characteristic.getUuid(), characteristic.getValue());
                flush();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            UUID characteristic = descriptor.getCharacteristic().getUuid();
            if (CCCD.equals(descriptor.getUuid())) {
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    mSubscribed.remove(characteristic);
                } else {
                    mSubscribed.add(characteristic);
                }
            }
            mApp.onDescriptorWrite(gatt, descriptor, status);
            mPeripheral.onDescriptorWrite(this, characteristic, descriptor.getUuid(), descriptor.getValue());
            flush();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mApp.onReadRemoteRssi(gatt, rssi, status);
        }
    }
}
