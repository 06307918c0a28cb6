/*
 * Background service that turns start and stop intents into classic discovery calls on the default
 * Bluetooth adapter. The static helpers build an explicit intent with one of two actions and hand
 * it to startService, and onStartCommand dispatches on that action. Results are not returned here
 * but appear as the system's own discovery broadcasts.
 */
package com.quarera.connection.bluetooth.core.discoverer;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BluetoothDiscoveryService extends Service {

    static final String ACTION_START_DISCOVERY   = "com.quarera.bleframework.action.START_DISCOVERY";
    static final String ACTION_STOP_DISCOVERY   = "com.quarera.bleframework.action.STOP_DISCOVERY";


    private BluetoothAdapter mBluetoothAdapter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is fetched once when the service is created and reused for every later
        // command.
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service can be restarted by the system with a null intent, so such a
        // restart does nothing.
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_START_DISCOVERY:
                    startAdapterDiscovery();
                    break;
                case ACTION_STOP_DISCOVERY:
                    stopAdapterDiscovery();
                    break;
            }
        }

        // Sticky mode asks the system to recreate the service if its process is killed.
        return Service.START_STICKY;
    }

    private void startAdapterDiscovery() {
        mBluetoothAdapter.startDiscovery();
    }

    private void stopAdapterDiscovery() {
        mBluetoothAdapter.cancelDiscovery();
    }

    static void startDiscovery(Context context) {
        Intent intent = new Intent(context, BluetoothDiscoveryService.class);
        intent.setAction(BluetoothDiscoveryService.ACTION_START_DISCOVERY);
        context.startService(intent);
    }

    static void stopDiscovery(Context context) {
        Intent intent = new Intent(context, BluetoothDiscoveryService.class);
        intent.setAction(BluetoothDiscoveryService.ACTION_STOP_DISCOVERY);
        context.startService(intent);
    }
}
