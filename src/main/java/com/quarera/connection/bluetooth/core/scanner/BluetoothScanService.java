/*
 * Runs a Bluetooth LE scan inside a service and reports its progress as broadcasts limited to this
 * app's package. BluetoothScanner calls startScan or stopScan, which send explicit intents;
 * onStartCommand routes them to private methods that start or stop the adapter's LE scan with the
 * shared mLeScanCallback. Each advertisement the callback sees is wrapped in a ScanResult and
 * broadcast as DEVICE_FOUND, while start, stop and fail outcomes go out as their own actions.
 */
package com.quarera.connection.bluetooth.core.scanner;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quarera.connection.bluetooth.core.ScanRecord;
import com.quarera.connection.bluetooth.core.ScanResult;

public class BluetoothScanService extends Service {

    /**
     * The four outgoing actions and the extra key are package-visible so BluetoothScanner can
     * filter on them; the two command actions stay private to this class.
     */
    static final String ACTION_SCAN_STARTED             = "com.quarera.bleframework.action.SCAN_STARTED";
    static final String ACTION_SCAN_STOPPED             = "com.quarera.bleframework.action.SCAN_STOPPED";
    static final String ACTION_SCAN_FAIL                = "com.quarera.bleframework.action.SCAN_FAIL";
    static final String ACTION_DEVICE_FOUND             = "com.quarera.bleframework.action.DEVICE_FOUND";

    static final String EXTRA_SCAN_RESULT      = "com.quarera.bleframework.extra.SCAN_RESULT";

    private static final String ACTION_START_SCAN       = "com.quarera.bleframework.action.START_SCAN";
    private static final String ACTION_STOP_SCAN        = "com.quarera.bleframework.action.STOP_SCAN";

    private BluetoothAdapter mBluetoothAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void startScan(Context context) {
        Intent intent = new Intent(context, BluetoothScanService.class);
        intent.setAction(ACTION_START_SCAN);
        context.startService(intent);
    }

    static void stopScan(Context context) {
        Intent intent = new Intent(context, BluetoothScanService.class);
        intent.setAction(ACTION_STOP_SCAN);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_START_SCAN:
                    startScan();
                    break;
                case ACTION_STOP_SCAN:
                    stopScan();
                    break;
            }
        }

        return Service.START_STICKY;
    }

    private void startScan() {
        // startLeScan reports whether the scan began; a false return is broadcast as SCAN_FAIL
        // instead of SCAN_STARTED.
        boolean isStarted = mBluetoothAdapter.startLeScan(mLeScanCallback);

        String action = isStarted ? ACTION_SCAN_STARTED : ACTION_SCAN_FAIL;
        broadcastUpdate(action);
    }

    private void stopScan() {
        // The same callback instance passed to startLeScan is given here so the adapter stops that
        // scan.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        broadcastUpdate(ACTION_SCAN_STOPPED);
        // After stopping, the service ends itself; the next start command creates it again and
        // reloads the adapter in onCreate.
        this.stopSelf();
    }

    private void broadcastUpdate(String action) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast inside this application.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastUpdate(String action, ScanResult scanResult) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_SCAN_RESULT, scanResult);

        sendBroadcast(intent);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    // Each callback parses the raw advertisement bytes and stamps the result with
                    // the wall-clock time it was received.
                    ScanResult scanResult = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord),
                                                                rssi, System.currentTimeMillis());

                    broadcastUpdate(ACTION_DEVICE_FOUND, scanResult);
                }
            };
}
