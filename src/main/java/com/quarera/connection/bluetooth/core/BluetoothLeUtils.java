package com.quarera.connection.bluetooth.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Bluetooth LE helpers for screens that must know whether Bluetooth is on before they scan.
 */
public final class BluetoothLeUtils {

    private BluetoothLeUtils() {
    }

    /**
     * False when the device has no Bluetooth adapter or the adapter is switched off.
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
