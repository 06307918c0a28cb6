package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Starts the device's current program (turns a bulb on). Sends no payload.
 */
public class Command3 extends SimpleCommand {
    private static final byte ID = 0x03;

    public Command3(OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
    }

    public Command3(Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
    }
}
