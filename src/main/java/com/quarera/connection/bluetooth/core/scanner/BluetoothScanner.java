/*
 * Implements Scanner on top of BluetoothScanService, turning its broadcasts into ScanListener
 * calls. Commands go out as intents to the service. isScanning changes only when a STARTED,
 * STOPPED or FAIL broadcast comes back through mBroadcastReceiver, so it lags behind the request.
 * registerReceiver() must come before any start or stop call, and timed scans use mHandler to send
 * a stop request after a delay.
 */
package com.quarera.connection.bluetooth.core.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quarera.connection.bluetooth.core.ScanRecord;
import com.quarera.connection.bluetooth.core.ScanResult;
import com.quarera.connection.interfaces.scanner.ScanListener;
import com.quarera.connection.interfaces.scanner.Scanner;

public class BluetoothScanner implements Scanner {

    private Context mContext;
    private ScanListener mScanListener;
    /**
     * Set true on SCAN_STARTED and false on SCAN_STOPPED, SCAN_FAIL or unregistering; no command
     * changes it directly.
     */
    private boolean isScanning;
    private boolean isReceiverRegistered;
    private Handler mHandler;

    public BluetoothScanner(Context context, ScanListener listener) {
        mContext = context;
        mScanListener = listener;

        // The no-argument Handler binds to the constructing thread's Looper, so delayed stops run
        // on that thread.
        mHandler = new Handler();
    }

    @Override
    public void startScan() {
        if (!isReceiverRegistered) {
            throw new IllegalStateException("You must call registerReceiver() method first");
        }

        // When a scan is already running no new command is sent; the listener is just told again
        // that scanning has started.
        if (isScanning) {
            notifyScanStarted();
        } else {
            BluetoothScanService.startScan(mContext);
        }
    }

    @Override
    public void startScan(long milliseconds) {
        if (!isReceiverRegistered) {
            throw new IllegalStateException("You must call registerReceiver() method first");
        }

        if (isScanning) {
            notifyScanStarted();
        } else {
            // Removing any pending stop first means only the latest timeout applies; for example
            // startScan(5000) sends a start and posts a stop due five seconds later.
            mHandler.removeCallbacks(mStopScanRunnable);
            BluetoothScanService.startScan(mContext);
            mHandler.postDelayed(mStopScanRunnable, milliseconds);
        }
    }

    @Override
    public void stopScan() {
        if (!isReceiverRegistered) {
            throw new IllegalStateException("You must call registerReceiver() method first");
        }

        // Both branches cancel a pending timed stop and send a stop command; when no scan is known
        // to be running, the listener is also told right away that scanning stopped instead of
        // waiting for the broadcast.
        if (isScanning) {
            mHandler.removeCallbacks(mStopScanRunnable);
            BluetoothScanService.stopScan(mContext);
        } else {
            mHandler.removeCallbacks(mStopScanRunnable);
            BluetoothScanService.stopScan(mContext);
            notifyScanStopped();
        }
    }

    @Override
    public void unregisterReceiver() {
        if (isReceiverRegistered) {
            // isScanning is cleared because once the receiver is unregistered no broadcast can
            // update it.
            isReceiverRegistered = false;
            isScanning = false;

            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void registerReceiver() {
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothScanService.ACTION_SCAN_STARTED);
            intentFilter.addAction(BluetoothScanService.ACTION_SCAN_STOPPED);
            intentFilter.addAction(BluetoothScanService.ACTION_SCAN_FAIL);
            intentFilter.addAction(BluetoothScanService.ACTION_DEVICE_FOUND);

            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    private void notifyScanStarted() {
        if (mScanListener != null) {
            mScanListener.onScanStarted();
        }
    }

    private void notifyScanStopped() {
        if (mScanListener != null) {
            mScanListener.onScanStopped();
        }
    }

    private void notifyScanFail() {
        if (mScanListener != null) {
            mScanListener.onScanFail();
        }
    }

    private void notifyDeviceFound(String name, String address, int rssi, ScanRecord scanRecord) {
        if (mScanListener != null) {
            mScanListener.onDeviceFound(name, address, rssi, scanRecord);
        }
    }

    private Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a stop request is sent; isScanning and the listener update when SCAN_STOPPED
            // comes back.
            BluetoothScanService.stopScan(mContext);
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothScanService.ACTION_SCAN_STARTED:
                    isScanning = true;
                    notifyScanStarted();
                    break;

                case BluetoothScanService.ACTION_SCAN_STOPPED:
                    isScanning = false;
                    notifyScanStopped();
                    break;

                case BluetoothScanService.ACTION_SCAN_FAIL:
                    isScanning = false;
                    notifyScanFail();
                    break;

                case BluetoothScanService.ACTION_DEVICE_FOUND:
                    // Device reports are dropped unless SCAN_STARTED has already been seen, so
                    // results arriving after a STOPPED or FAIL broadcast are ignored.
                    if (isScanning) {
                        ScanResult scanResult =
                                intent.getParcelableExtra(BluetoothScanService.EXTRA_SCAN_RESULT);

                        // The listener gets flattened fields from the ScanResult rather than the
                        // object itself.
                        notifyDeviceFound(scanResult.getDevice().getName(),
                                          scanResult.getDevice().getAddress(), scanResult.getRssi(),
                                          scanResult.getScanRecord());
                    }
                    break;
            }
        }
    };

}
