/*
 * Builds request 0x22 with a two-byte payload, hours then minutes, answered through a
 * SuccessResponse listener.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * This command uses for setting delayed start
 *
 */
public class Command34 extends SimpleCommand {
    private static final byte ID = 0x22;

    public Command34(int hour, int min, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        // Hour is written before minute. Each value keeps only its low byte, so 26 hours 5 minutes
        // is sent as 26 and 5.
        data = new byte[2];
        data[0] = (byte) hour;
        data[1] = (byte) min;
    }

    public Command34(int hour, int min, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[2];
        data[0] = (byte) hour;
        data[1] = (byte) min;
    }
}
