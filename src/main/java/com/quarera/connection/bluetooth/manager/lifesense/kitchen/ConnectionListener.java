package com.quarera.connection.bluetooth.manager.lifesense.kitchen;

import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.KitchenWeightData;

/**
 * Callbacks of KitchenScalesDeviceManager: the link state and each weight notification.
 */
public interface ConnectionListener {

    /**
     * 0 connect failed, 1 service discovery failed, 2 enabling the notification failed.
     */
    void onError(int code);

    void onWeightReceived(KitchenWeightData weightData);

    void onConnected(byte[] version);

    void onDisconnected();
}
