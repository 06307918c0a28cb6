package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Useful for 4 bit device. When user change actuator position on mechanical
 * device this command set it state to device
 *
 */
public class Command33 extends SimpleCommand {
    private static final byte ID = 0x21;


    public Command33(int state, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // The state is sent as one byte holding its low 8 bits. Values outside 0-255 wrap, so 257
        // becomes 1.
        data[0] = (byte) state;
    }

    public Command33(int state, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) state;
    }
}
