/*
 * Builds request 0x29 whose single payload byte is taken from the frequency argument.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Sends a one-byte radio module setting.
 *
 */
public class Command41 extends SimpleCommand {
    private static final byte ID = 0x29;

    public Command41(int frequency, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // Only the low eight bits are sent, so 260 arrives as 4. The caller must keep values
        // within 0 to 255.
        data[0] = (byte) frequency;
    }

    public Command41(int frequency, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) frequency;
    }
}
