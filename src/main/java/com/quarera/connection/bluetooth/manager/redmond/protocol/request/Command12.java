/*
 * Builds request 0x0C with a two-byte payload, hour then minute, answered through a
 * SuccessResponse listener.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * This command used for setting timer
 *
 */
public class Command12 extends SimpleCommand {
    private static final byte ID = 0x0C;

    /**
     * @param hour countdown hour
     * @param min countdown minute
     */
    public Command12(int hour, int min, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        // The order is fixed: hour at index 0, minute at index 1. Each keeps only its low eight
        // bits, so 1 hour 30 minutes becomes the bytes 1 and 30.
        data = new byte[2];
        data[0] = (byte) hour;
        data[1] = (byte) min;
    }

    public Command12(int hour, int min, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[2];
        data[0] = (byte) hour;
        data[1] = (byte) min;
    }
}
