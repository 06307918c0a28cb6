/*
 * Builds request 0x09 whose single payload byte is the program id, answered through a
 * SuccessResponse listener.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Useful for setting devices actions programs
 *
 */
public class Command9 extends SimpleCommand {
    private static final byte ID = 0x09;


    /**
     *
     * @param program device program id
     */
    public Command9(int program, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // The cast truncates to the low byte, so program 256 is sent as 0 and 128 is stored as the
        // signed byte -128.
        data[0] = (byte) program;
    }

    public Command9(int program, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) program;
    }
}
