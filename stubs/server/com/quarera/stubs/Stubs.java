package com.quarera.stubs;

import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.content.ContentServer;

/**
 * Starts and stops the stand-ins for the servers and devices that cannot be had here (README):
 * each run of the app or of a test gets fresh ones.
 */
public final class Stubs {

    private Stubs() {
    }

    /** Starts every stand-in. */
    public static void start() {
        ContentServer.start();
        // An appliance for each of the user's devices, paired with its stored token.
        Appliances.clear();
        for (ContentServer.UserDevice device : ContentServer.userDevices()) {
            Appliances.create(device.familyName, device.address, device.pairToken);
        }
    }

    /** Stops every stand-in. */
    public static void stop() {
        ContentServer.stop();
        Appliances.clear();
    }
}
