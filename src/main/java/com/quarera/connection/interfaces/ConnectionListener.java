package com.quarera.connection.interfaces;

/**
 * Hears the link to a device: onConnected once it is paired (with the device's version bytes),
 * onDisconnected when it drops, and onError with the codes of Error.
 */
public interface ConnectionListener extends Error {

    void onConnected(byte[] version);

    void onDisconnected();
}
