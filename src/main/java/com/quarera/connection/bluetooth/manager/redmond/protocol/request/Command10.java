/*
 * Builds request 0x0A whose single payload byte is the mode. Its reply reaches a SuccessResponse
 * listener.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Useful for setting devices actions modes
 *
 */
public class Command10 extends SimpleCommand {
    private static final byte ID = 0x0A;

    /**
     * @param mode device mode
     */
    public Command10(int mode, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // The cast keeps only the low eight bits, so a mode of 300 is sent as 44, and 255 is
        // stored as Java's signed byte -1.
        data[0] = (byte) mode;
    }

    public Command10(int mode, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) mode;
    }
}
