/*
 * Builds the radio stop request by handing SimpleCommand the id 0x2B and the callback for its
 * SuccessResponse. The other constructor also forwards a Priority as given, and no data is ever
 * set.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Stops the radio. Sends no payload.
 */
public class Command43 extends SimpleCommand {
    private static final byte ID = 0x2B;

    public Command43(OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
    }

    public Command43(Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
    }
}
