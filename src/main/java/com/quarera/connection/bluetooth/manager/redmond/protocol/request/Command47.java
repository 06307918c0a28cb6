/*
 * Builds the request that stops the search, with the id 0x2F, one above the start request's 0x2E,
 * and the callback for its SuccessResponse. An overload also forwards a Priority, and no data is
 * set.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Stops the radio's automatic station search. Sends no payload.
 */
public class Command47 extends SimpleCommand {
    private static final byte ID = 0x2F;

    public Command47(OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
    }

    public Command47(Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
    }
}
