package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Sets the device's whole program at once. Each model's subclass fills data with its own layout.
 */
public abstract class Command5 extends SimpleCommand {
    private static final byte ID = 0x05;

    public Command5(OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
    }

    public Command5(Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
    }
}
