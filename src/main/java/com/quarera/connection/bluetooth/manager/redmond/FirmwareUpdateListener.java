package com.quarera.connection.bluetooth.manager.redmond;

/**
 * Hears the steps of a firmware update: the device is ready, a package was written, the update
 * is finished, or a step failed (onError with the step's code).
 */
public interface FirmwareUpdateListener {

    void onReady();

    void onPackageWrite();

    void onFinished();

    void onError(int code);
}
