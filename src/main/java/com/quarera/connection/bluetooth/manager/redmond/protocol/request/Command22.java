/*
 * Builds request 0x16 whose single payload byte encodes the extra flag.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Set extra state for preparing device to some actions
 *
 */
public class Command22 extends SimpleCommand {
    private static final byte ID = 0x16;

    public Command22(boolean extra, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // true is sent as 1 and false as 0, so this class only ever produces those two payload
        // values.
        data[0] = (byte) (extra ? 1 : 0);
    }

    public Command22(boolean extra, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) (extra ? 1 : 0);
    }
}
