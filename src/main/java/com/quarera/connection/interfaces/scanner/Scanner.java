package com.quarera.connection.interfaces.scanner;

/**
 * Finds reachable devices over one transport and reports them to a ScanListener.
 * registerReceiver must be called before any scan, and unregisterReceiver when done.
 */
public interface Scanner {

    void startScan();

    /**
     * Scans for the given time at most.
     */
    void startScan(long milliseconds);

    void stopScan();

    void registerReceiver();

    void unregisterReceiver();

    boolean isScanning();
}
