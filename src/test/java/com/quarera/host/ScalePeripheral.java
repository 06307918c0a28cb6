package com.quarera.host;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.quarera.stubs.scales.Scale;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in scale on the air ({@link Scale}): it advertises its name and its 16-bit service,
 * classic discovery finds it while it is awake, and its GATT table is the scale's service (a CCCD
 * on each characteristic that notifies or indicates). Written values and subscriptions go to the
 * scale, on one output per connection. Tests bring a scale within reach with
 * {@code BleHost.start().add(new ScalePeripheral(scale))}.
 */
public final class ScalePeripheral implements BleHost.Peripheral {

    private final Scale mScale;
    private final Map<BleHost.Link, Scale.Output> mOutputs = new ConcurrentHashMap<>();

    public ScalePeripheral(Scale scale) {
        mScale = scale;
    }

    /** A 16-bit UUID on the Bluetooth base UUID. */
    private static UUID uuid(int uuid16) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", uuid16));
    }

    private static int uuid16(UUID uuid) {
        return (int) (uuid.getMostSignificantBits() >>> 32) & 0xFFFF;
    }

    @Override
    public String getAddress() {
        return mScale.getAddress();
    }

    @Override
    public String getName() {
        return mScale.getName();
    }

    @Override
    public boolean isPresent() {
        return mScale.isPresent();
    }

    /** Flags, the complete list of 16-bit services and the complete local name. */
    @Override
    public byte[] getAdvertisement() {
        int service = mScale.getService();
        return BleHost.advertisement(0x03, new byte[] {(byte) service, (byte) (service >> 8)}, getName());
    }

    @Override
    public boolean isDiscoverable() {
        return true;
    }

    @Override
    public List<BluetoothGattService> getServices() {
        BluetoothGattService service = new BluetoothGattService(uuid(mScale.getService()),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int[] c : mScale.getCharacteristics()) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(c[0]), c[1],
                    (c[1] & Scale.WRITE) != 0 ? BluetoothGattCharacteristic.PERMISSION_WRITE : 0);
            if ((c[1] & (Scale.NOTIFY | Scale.INDICATE)) != 0) {
                characteristic.addDescriptor(new BluetoothGattDescriptor(BleHost.CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(characteristic);
        }
        return Collections.singletonList(service);
    }

    @Override
    public void onConnect(final BleHost.Link link) {
        mOutputs.put(link, new Scale.Output() {
            @Override
            public void send(int characteristic, byte[] value) {
                link.notify(uuid(characteristic), value);
            }
        });
    }

    @Override
    public void onWrite(BleHost.Link link, UUID characteristic, byte[] value) {
        mScale.written(mOutputs.get(link), uuid16(characteristic), value);
    }

    @Override
    public void onDescriptorWrite(BleHost.Link link, UUID characteristic, UUID descriptor, byte[] value) {
        if (BleHost.CCCD.equals(descriptor)) {
            mScale.subscribed(mOutputs.get(link), uuid16(characteristic), value[0] != 0);
        }
    }

    @Override
    public void onDisconnect(BleHost.Link link) {
        mScale.disconnected(mOutputs.remove(link));
    }
}
