package com.quarera.modules.devices.redmond;

/**
 * Told when a command goes out to the device and when its answer (or the link's news) comes
 * back, so the screen can show that it waits.
 */
public interface CommandSendListener {

    void onStartSendCommand();

    void onStopSendCommand();
}
