/*
 * Turns a network scan into a request and reply exchange with NetworkService and reports the
 * result to a ScanListener. registerReceiver must be called before startScan. startScan asks the
 * service to connect, the SERVER_CONNECTED broadcast triggers a ListData request, and the
 * LIST_DATA broadcast delivers the addresses. The isScanning flag links these steps: it is set
 * when a scan begins and cleared when the list arrives, the server disconnects, an error is
 * broadcast or the caller stops the scan.
 */
package com.quarera.connection.network.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quarera.connection.interfaces.scanner.ScanListener;
import com.quarera.connection.interfaces.scanner.Scanner;
import com.quarera.connection.network.core.model.data.ListData;

public class NetworkScanner implements Scanner
{
    private Context mContext;
    private boolean isScanning;
    private boolean isReceiverRegistered;
    private ScanListener mScanListener;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case NetworkService.ACTION_SERVER_CONNECTED:
                {
                    // The service also broadcasts SERVER_CONNECTED when it was already connected
                    // or when another component connects. The list is therefore requested only
                    // while this scanner has a scan pending, and after stopScan the broadcast is
                    // ignored.
                    if (isScanning)
                    {
                        notifyScanStarted();
                        NetworkService.send(context, new ListData());
                    }
                    break;
                }
                // A disconnect ends any scan and reports onScanStopped even when no scan was
                // running.
                case NetworkService.ACTION_SERVER_DISCONNECTED:
                {
                    isScanning = false;
                    notifyScanStopped();
                    break;
                }
                case NetworkService.ACTION_LIST_DATA:
                {
                    isScanning = false;
                    // The ListData is the one the service parsed from the server's LIST message.
                    // Each address becomes one onDeviceFound call, and a null or empty list still
                    // ends the scan with onScanStopped.
                    ListData data = intent.getParcelableExtra(NetworkService.EXTRA_DATA);
                    if (data.list != null && data.list.length != 0)
                        for (String address : data.list)
                            notifyDeviceFound(address);
                    notifyScanStopped();
                    break;
                }
                // The service broadcasts ACTION_ERROR when it cannot open the socket or gets a
                // send request while not connected; here it becomes onScanFail.
                case NetworkService.ACTION_ERROR:
                {
                    isScanning = false;
                    notifyScanFail();
                    break;
                }
            }
        }
    };

    public NetworkScanner(Context context, ScanListener scanListener)
    {
        mContext = context;
        mScanListener = scanListener;
    }

    @Override
    public void startScan()
    {
        scan();
    }

    /**
     * Runs the same scan as startScan(); the scan ends on the server's reply, a disconnect or an
     * error, not after the given time.
     */
    @Override
    public void startScan(long milliseconds)
    {
        scan();
    }

    private void scan()
    {
        if (!isReceiverRegistered)
            throw new IllegalStateException("You must call registerReceiver() method first");

        // Further calls while a scan is pending send no second connect request.
        if (!isScanning)
        {
            isScanning = true;
            NetworkService.connectToServer(mContext);
        }
    }

    @Override
    public void stopScan()
    {
        // Clearing the flag only makes the receiver ignore a later SERVER_CONNECTED. A list
        // request already sent still arrives as LIST_DATA and is still reported.
        isScanning = false;
    }

    @Override
    public void unregisterReceiver()
    {
        // Cleared so that startScan after a later registerReceiver sends a new connect request
        // instead of being skipped as already pending.
        isScanning = false;

        if (isReceiverRegistered)
        {
            isReceiverRegistered = false;
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void registerReceiver()
    {
        // The flag keeps the receiver from being registered twice, and unregisterReceiver uses it
        // so a receiver that was never registered is not unregistered.
        if (!isReceiverRegistered)
        {
            isReceiverRegistered = true;

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NetworkService.ACTION_SERVER_CONNECTED);
            intentFilter.addAction(NetworkService.ACTION_SERVER_DISCONNECTED);
            intentFilter.addAction(NetworkService.ACTION_LIST_DATA);
            intentFilter.addAction(NetworkService.ACTION_ERROR);

            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public boolean isScanning()
    {
        return isScanning;
    }

    private void notifyScanStarted()
    {
        if (mScanListener != null)
            mScanListener.onScanStarted();
    }

    private void notifyScanStopped()
    {
        if (mScanListener != null)
            mScanListener.onScanStopped();
    }

    private void notifyScanFail()
    {
        if (mScanListener != null)
            mScanListener.onScanFail();
    }

    private void notifyDeviceFound(String address)
    {
        if (mScanListener != null)
            mScanListener.onDeviceFound("", address, 0, null);
    }
}
