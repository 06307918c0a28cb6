/*
 * Builds request 0x2A that sends a frequency split into two bytes, quotient and remainder by ten.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Set the frequency of the radio station
 *
 */
public class Command42 extends SimpleCommand {
    private static final byte ID = 0x2A;


    public Command42(int frequency, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[2];
        // 1015 splits into 101 and 5. Quotients above 255 wrap to their low byte, and a negative
        // frequency gives negative parts.
        data[0] = (byte) (frequency / 10);
        data[1] = (byte) (frequency % 10);
    }

    public Command42(int frequency, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[2];
        data[0] = (byte) (frequency / 10);
        data[1] = (byte) (frequency % 10);
    }
}
