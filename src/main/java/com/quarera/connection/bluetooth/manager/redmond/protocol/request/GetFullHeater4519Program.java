/*
 * Sends request 0x06 inherited from Command6, with no payload, and parses the reply into a
 * Heater4519Response.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Heater4519Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullHeater4519Program extends Command6<Heater4519Response> {

    public GetFullHeater4519Program(OnAnswerListener<Heater4519Response> callback) {
        super(callback);
    }

    public GetFullHeater4519Program(Priority priority, OnAnswerListener<Heater4519Response> callback) {
        super(priority, callback);
    }

    @Override
    public Heater4519Response parseAnswer(byte[] answer) {
        byte errorCode = answer[2];
        // Index 2 holds the error code, and the data runs from index 3 up to the last byte, which
        // is dropped. Replies under four bytes throw.
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new Heater4519Response(errorCode, respData);
    }
}
