/*
 * Requests a RAF5006 program and turns the reply into a RAF5006Response. The constructors forward
 * the listener and an optional priority to Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5006Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullRAF5006Program extends Command6<RAF5006Response> {
    public GetFullRAF5006Program(RedmondCommand.Priority priority, OnAnswerListener<RAF5006Response> listener) {
        super(priority, listener);
    }

    public GetFullRAF5006Program(OnAnswerListener<RAF5006Response> listener) {
        super(listener);
    }

    @Override
    public RAF5006Response parseAnswer(byte[] answer) {
        // Answers under 4 bytes throw here. With exactly 4 bytes, only index 2 carries data and
        // the copied array is empty.
        return new RAF5006Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
