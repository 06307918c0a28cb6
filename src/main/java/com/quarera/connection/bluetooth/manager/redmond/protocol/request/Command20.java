/*
 * Builds request 0x14 carrying a delay as two bytes, hours then minutes, reported through a
 * SuccessResponse listener.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * This command use for setting delayed start
 *
 */
public class Command20 extends SimpleCommand {
    private static final byte ID = 0x14;

    /**
     * @param hour delay hour
     * @param min  delay minute
     */
    public Command20(int hour, int min, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        // Index 0 is the hour and index 1 the minute. Values over 255 wrap, so 2 hours 75 minutes
        // is sent as 2 and 75, while 300 minutes becomes 44.
        data = new byte[2];
        data[0] = (byte) hour;
        data[1] = (byte) min;
    }

    public Command20(int hour, int min, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[2];
        data[0] = (byte) hour;
        data[1] = (byte) min;
    }
}
