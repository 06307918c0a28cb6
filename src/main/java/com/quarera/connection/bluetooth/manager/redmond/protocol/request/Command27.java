/*
 * Builds request 0x1B whose single payload byte turns a state on or off.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Useful for turning on or off device indicator
 *
 */
public class Command27 extends SimpleCommand {
    private static final byte ID = 0x1B;

    public Command27(boolean state, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // The boolean maps to 1 for true and 0 for false. No other byte value can be produced.
        data[0] = (byte) (state ? 1 : 0);
    }

    public Command27(boolean state, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) (state ? 1 : 0);
    }
}
