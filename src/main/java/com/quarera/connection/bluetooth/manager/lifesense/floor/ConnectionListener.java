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
     * Error.ERROR_CONNECT connect failed, Error.ERROR_DISCOVER_SERVICES service discovery failed,
     * 3 write failed.
     */
    void onError(int code);
}
