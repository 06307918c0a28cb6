/*
 * Requests ID 0x28 with no payload and parses the reply into a RadioResponse.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

/**
 * Return parameters related to radio module
 *
 */
public class Command40 extends RedmondCommand<RadioResponse> {
    private static final byte ID = 0x28;

    public Command40(OnAnswerListener<RadioResponse> callback) {
        super(ID, callback);
    }

    public Command40(Priority priority, OnAnswerListener<RadioResponse> callback) {
        super(ID, priority, callback);
    }

    @Override
    public RadioResponse parseAnswer(byte[] answer) {
        // Index 2 is taken as the error code. Bytes from index 3 up to the final byte form the
        // data, so a 7-byte reply yields four data bytes.
        byte errorCode = answer[2];
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new RadioResponse(errorCode, respData);
    }
}
