/*
 * Fetches an iron 250 program and wraps the reply in an Iron250Response. The constructors only
 * forward the listener and an optional priority to Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Iron250Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullIron250Program extends Command6<Iron250Response> {
    public GetFullIron250Program(OnAnswerListener<Iron250Response> listener) {
        super(listener);
    }

    public GetFullIron250Program(RedmondCommand.Priority priority, OnAnswerListener<Iron250Response> listener) {
        super(priority, listener);
    }

    @Override
    public Iron250Response parseAnswer(byte[] answer) {
        // Keeps byte 2 and copies everything after it except the final byte, so an answer of 7
        // bytes leaves 3 payload bytes.
        return new Iron250Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
