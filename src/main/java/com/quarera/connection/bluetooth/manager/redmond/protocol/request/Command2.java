/*
 * Builds request 0x02 with no payload, using the raw RedmondCommand type, so the listener is
 * untyped.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.Response;

/**
 * Sync time with the device
 *
 */
public class Command2 extends RedmondCommand {
    private static final byte ID = 0x02;

    public Command2(OnAnswerListener callback) {
        super(ID, callback);
    }

    public Command2(Priority priority, OnAnswerListener callback) {
        super(ID, priority, callback);
    }

    @Override
    public Response parseAnswer(byte[] answer) {
        // Answers shorter than four bytes throw here. The method returns null whatever the answer
        // holds.
        int tmstmp = answer[3] & 0xff;
        return null;
    }
}
