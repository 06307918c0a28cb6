package com.quarera.stubs;

/**
 * Starts and stops the stand-ins for the servers and devices that cannot be had here (README):
 * each run of the app or of a test gets fresh ones.
 */
public final class Stubs {

    private Stubs() {
    }

    /** Starts every stand-in. */
    public static void start() {
    }

    /** Stops every stand-in. */
    public static void stop() {
    }
}
