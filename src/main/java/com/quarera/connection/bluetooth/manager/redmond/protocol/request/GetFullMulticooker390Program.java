/*
 * Requests the current multicooker 390 program and decodes the answer into a
 * Multicooker390Response. Both constructors just forward to Command6, one of them with an explicit
 * priority.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker390Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullMulticooker390Program extends Command6<Multicooker390Response> {
    public GetFullMulticooker390Program(OnAnswerListener<Multicooker390Response> listener) {
        super(listener);
    }

    public GetFullMulticooker390Program(RedmondCommand.Priority priority, OnAnswerListener<Multicooker390Response> listener) {
        super(priority, listener);
    }

    @Override
    public Multicooker390Response parseAnswer(byte[] answer) {
        // Index 2 is the position RedmondCommand.checkAnswer reads as the command ID. The array
        // handed on runs from index 3 to just before the last byte.
        return new Multicooker390Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
