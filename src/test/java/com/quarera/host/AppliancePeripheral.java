/*
 * Presents an appliance to BleHost as a Bluetooth peripheral whose address, name and presence come
 * straight from the appliance, advertised only over LE scans. BleHost gives each connection a
 * fresh GATT table from getServices. onConnect opens one appliance session per link and must come
 * before onWrite for that link, since onWrite looks the session up. Each frame written to the
 * write characteristic goes to that session, and every frame it returns is queued as a
 * notification on the notify characteristic. onDisconnect forgets the link's session.
 */
package com.quarera.host;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.quarera.stubs.appliances.Appliance;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in appliance on the air: it advertises its family name and the UART service, whose
 * GATT table is the appliances' (6e400001: requests written to 6e400002, each answer frame
 * notified on 6e400003, which has a CCCD), and hands each written frame to the appliance, on
 * one session per connection.
 */
final class AppliancePeripheral implements BleHost.Peripheral {

    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final Appliance mAppliance;
    /**
     * Keyed by link. It is concurrent because BleHost calls these methods from the app's
     * BluetoothService thread and from the main thread.
     */
    private final Map<BleHost.Link, Appliance.Session> mSessions = new ConcurrentHashMap<>();

    AppliancePeripheral(Appliance appliance) {
        mAppliance = appliance;
    }

    @Override
    public String getAddress() {
        return mAppliance.getAddress();
    }

    @Override
    public String getName() {
        return mAppliance.getFamily();
    }

    @Override
    public boolean isPresent() {
        return mAppliance.isPresent();
    }

    /** Flags, the complete list of 128-bit services (the UART one) and the complete local name. */
    @Override
    public byte[] getAdvertisement() {
        // The 16 UUID bytes must be in little-endian order. Writing the low 64 bits first, each
        // half little-endian, reverses the whole 128-bit value.
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        // 0x07 is the AD type for a complete list of 128-bit service UUIDs.
        return BleHost.advertisement(0x07, uuid.array(), getName());
    }

    @Override
    public boolean isDiscoverable() {
        // Classic discovery never reports it, so the app can only find it through LE scans.
        return false;
    }

    @Override
    public List<BluetoothGattService> getServices() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Both write kinds are allowed, so the app may write with or without a response; BleHost
        // hands either to onWrite once the write succeeds.
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // BleHost delivers a notification only after the app writes this descriptor with a value
        // other than the disable value.
        notify.addDescriptor(new BluetoothGattDescriptor(BleHost.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return Collections.singletonList(service);
    }

    @Override
    public void onConnect(BleHost.Link link) {
        mSessions.put(link, mAppliance.open());
    }

    @Override
    public void onWrite(BleHost.Link link, UUID characteristic, byte[] value) {
        // Writes to any other characteristic are ignored.
        if (WRITE.equals(characteristic)) {
            // The session may return zero or more frames. BleHost sends them after the write
            // callback and discards any that arrive while the notify characteristic is
            // unsubscribed.
            for (byte[] answer : mSessions.get(link).answer(value)) {
                link.notify(NOTIFY, answer);
            }
        }
    }

    @Override
    public void onDescriptorWrite(BleHost.Link link, UUID characteristic, UUID descriptor, byte[] value) {
    }

    @Override
    public void onDisconnect(BleHost.Link link) {
        // BleHost itself clears the CCCD subscriptions on disconnect, so only the session needs
        // dropping.
        mSessions.remove(link);
    }
}
