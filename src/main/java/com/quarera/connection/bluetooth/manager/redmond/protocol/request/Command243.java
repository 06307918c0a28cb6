package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Ends a firmware update after the last package. Sends no payload.
 */
public class Command243 extends SimpleCommand {
    private static final byte ID = (byte) 0xF3;

    public Command243(OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
    }
}
