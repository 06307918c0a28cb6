package com.quarera.connection.interfaces.scanner;

import com.quarera.connection.bluetooth.core.ScanRecord;

/**
 * Receives the progress and the results of a Scanner.
 */
public interface ScanListener {

    void onScanStarted();

    void onScanStopped();

    void onScanFail();

    /**
     * The name may be empty and the scan record null when the transport gives neither (the
     * network scanner reports addresses only).
     */
    void onDeviceFound(String name, String address, int rssi, ScanRecord scanRecord);
}
