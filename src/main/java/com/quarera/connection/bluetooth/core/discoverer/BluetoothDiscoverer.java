/*
 * Lets a caller run classic Bluetooth device discovery and hear about it through a
 * DiscoveryListener. Start and stop requests go as intents to BluetoothDiscoveryService, which
 * drives the adapter. The system's discovery-started, discovery-finished and device-found
 * broadcasts come back through a receiver registered on the given context. registerReceiver() must
 * be called before startDiscovery() or stopDiscovery(), and unregisterReceiver() pairs with it;
 * isReceiverRegistered is the flag that guards both.
 */
package com.quarera.connection.bluetooth.core.discoverer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BluetoothDiscoverer {

    public interface DiscoveryListener {
        void onDiscoveryStarted();
        void onDiscoveryStopped();
        void onDeviceFound(@Nullable String name, @NonNull BluetoothDevice device);
    }

    private Context mContext;
    private DiscoveryListener mDiscoveryListener;
    /**
     * Tracks whether mBroadcastReceiver is registered on mContext, so register and unregister can
     * be called repeatedly and start or stop refuse to run without it.
     */
    private boolean isReceiverRegistered;

    public BluetoothDiscoverer(Context context, DiscoveryListener listener) {
        mContext = context;
        mDiscoveryListener = listener;
    }

    public void startDiscovery() {
        if (!isReceiverRegistered) {
            throw new IllegalStateException("You must call registerReceiver() method first");
        }

        BluetoothDiscoveryService.startDiscovery(mContext);
    }

    public void stopDiscovery() {
        if (!isReceiverRegistered) {
            throw new IllegalStateException("You must call registerReceiver() method first");
        }

        BluetoothDiscoveryService.stopDiscovery(mContext);
    }

    public void unregisterReceiver() {
        if (isReceiverRegistered) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Only three adapter and device actions are added; these are system broadcasts, so they arrive
     * whether discovery was started through this class or by other code.
     */
    public void registerReceiver() {
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            isReceiverRegistered = true;
        }
    }

    /**
     * Each notify helper skips the call when no listener was given, so a null listener is allowed.
     */
    private void notifyDiscoveryStarted() {
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDiscoveryStarted();
        }
    }

    private void notifyDiscoveryStopped() {
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDiscoveryStopped();
        }
    }

    private void notifyDeviceFound(String name, BluetoothDevice device) {
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDeviceFound(name, device);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The name extra can be absent, in which case null is passed on, matching the
                    // @Nullable name parameter of the listener.
                    String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);

                    notifyDeviceFound(name, device);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    notifyDiscoveryStarted();
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    notifyDiscoveryStopped();
                    break;
            }
        }
    };
}
