package com.quarera.connection.bluetooth.manager.lifesense.kitchen;

import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.KitchenWeightData;

/**
 * Callbacks of KitchenScalesDeviceManager: the link state and each weight notification.
 */
public interface ConnectionListener {

    /**
     * Error.ERROR_CONNECT connect failed, Error.ERROR_DISCOVER_SERVICES service discovery failed,
     * Error.ERROR_WRITE_NOTIFICATION enabling the notification failed.
     */
    void onError(int code);

    void onWeightReceived(KitchenWeightData weightData);

    void onConnected(byte[] version);

    void onDisconnected();
}
