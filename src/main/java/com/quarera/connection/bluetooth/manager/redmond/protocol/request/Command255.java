/*
 * Builds request 0xFF carrying the pair token as payload. It is always created with Priority.HIGH,
 * because no constructor takes another priority.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class Command255 extends SimpleCommand {
    private static final byte ID = (byte) 0xFF;

    public Command255(byte[] pairToken, OnAnswerListener<SuccessResponse> callback) {
        super(ID, Priority.HIGH, callback);
        this.data = pairToken;
    }
}
