/*
 * Declares a single call taking a device type and a command and returning a boolean.
 */
package com.quarera.modules.devices;

public interface DataLoadService {
    boolean getDeviceData(int deviceType, int command);
}
