package com.quarera.connection.interfaces;

/**
 * Contract shared by every device manager; T fixes which Command type send accepts.
 */
public interface DeviceManager<T extends Command> {

    /***
     * Connects with the device
     */
    void connect();

    /***
     * Disconnects with the device
     */
    void disconnect();

    /***
     * Starts tracking the device
     */
    void startTrackingDevice();

    /***
     * Stops tracking the device
     */
    void stopTrackingDevice();

    /***
     * Sends command to device
     * @param command
     */
    void send(T command);
}
