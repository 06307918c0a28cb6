package com.quarera.connection.bluetooth.manager.lifesense.floor;

import com.quarera.connection.bluetooth.manager.lifesense.floor.model.FloorWeightData;

/**
 * Callbacks of FloorScalesDeviceManager: the handshake steps and each weight measurement.
 */
public interface ConnectionListener {

    /**
     * The scale sent its password while pairing.
     */
    void onPasswordReceived(int password);

    /**
     * One measurement arrived on the data indication.
     */
    void onReceiveWeightMeasurementData(FloorWeightData weightData);

    void onConnected(byte[] version);

    void onDisconnected();

    /**
     * 0 connect failed, 1 service discovery failed, 3 write failed.
     */
    void onError(int code);
}
