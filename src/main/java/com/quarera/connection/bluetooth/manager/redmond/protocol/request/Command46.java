/*
 * Builds the station search request by giving SimpleCommand the id 0x2E and the callback for its
 * SuccessResponse. The overload also forwards a Priority as given, and the data field stays unset.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Starts the radio's automatic station search. Sends no payload.
 */
public class Command46 extends SimpleCommand {
    private static final byte ID = 0x2E;

    public Command46(OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
    }

    public Command46(Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
    }
}
