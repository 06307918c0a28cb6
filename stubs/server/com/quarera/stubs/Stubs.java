package com.quarera.stubs;

import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.content.ContentServer;
import com.quarera.stubs.gateway.Gateway;
import com.quarera.stubs.scales.Scales;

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
        // An appliance or scale for each of the user's devices, paired with its stored token.
        Appliances.clear();
        Scales.clear();
        for (ContentServer.UserDevice device : ContentServer.userDevices()) {
            Appliances.create(device.familyName, device.address, device.pairToken);
            Scales.create(device.familyName, device.address, device.pairToken);
        }
        Gateway.start();
    }

    /** Stops every stand-in. */
    public static void stop() {
        Gateway.stop();
        ContentServer.stop();
        Appliances.clear();
        Scales.clear();
    }
}
