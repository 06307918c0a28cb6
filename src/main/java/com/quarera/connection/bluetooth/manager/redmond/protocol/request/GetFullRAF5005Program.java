/*
 * Requests a RAF5005 program and turns the reply into a RAF5005Response. The constructors only
 * forward the listener and an optional priority to Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5005Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullRAF5005Program extends Command6<RAF5005Response> {
    public GetFullRAF5005Program(RedmondCommand.Priority priority, OnAnswerListener<RAF5005Response> listener) {
        super(priority, listener);
    }

    public GetFullRAF5005Program(OnAnswerListener<RAF5005Response> listener) {
        super(listener);
    }

    @Override
    public RAF5005Response parseAnswer(byte[] answer) {
        // Byte 2 goes in separately, and the copy stops one short of the end, so a 6-byte answer
        // leaves indexes 3 and 4.
        return new RAF5005Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
