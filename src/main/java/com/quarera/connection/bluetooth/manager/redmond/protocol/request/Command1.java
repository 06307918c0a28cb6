/*
 * Requests ID 0x01 with no payload and turns the reply into a VersionResponse.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.VersionResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

/**
 * Getting device version
 *
 */
public class Command1 extends RedmondCommand<VersionResponse> {
    private static final byte ID = 0x01;

    public Command1(OnAnswerListener<VersionResponse> callback) {
        super(ID, callback);
    }

    public Command1(Priority priority, OnAnswerListener<VersionResponse> callback) {
        super(ID, priority, callback);
    }

    @Override
    public VersionResponse parseAnswer(byte[] answer) {
        // Index 2 holds the error code. The data runs from index 3 up to the last byte, which is
        // dropped, so a 4-byte reply gives empty data. Shorter replies throw.
        byte errorCode = answer[2];
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new VersionResponse(errorCode, respData);
    }
}
