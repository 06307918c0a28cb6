/*
 * Requests ID 0xF0 with no payload and parses the reply into a ByteResponse, the same way
 * ByteCommand does.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class Command240 extends RedmondCommand<ByteResponse> {
    private static final byte ID = (byte) 0xF0;

    public Command240(OnAnswerListener<ByteResponse> callback) {
        super(ID, callback);
    }

    public Command240(Priority priority, OnAnswerListener<ByteResponse> callback) {
        super(ID, priority, callback);
    }

    @Override
    public ByteResponse parseAnswer(byte[] answer) {
        byte errorCode = answer[2];
        // The error code comes from index 2, and the data from index 3 up to the final byte. A
        // 4-byte reply gives empty data.
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new ByteResponse(errorCode, respData);
    }
}
