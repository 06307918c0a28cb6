/*
 * Builds the stop request by handing SimpleCommand the id 0x04 and the callback that receives its
 * SuccessResponse. The second constructor also passes a Priority through unchanged. No data is
 * set, so only the id is sent.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Stops the device (turns a bulb off). Sends no payload.
 */
public class Command4 extends SimpleCommand {
    private static final byte ID = 0x04;

    public Command4(OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
    }

    public Command4(Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
    }
}
