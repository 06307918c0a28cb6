/*
 * Fetches a multicooker 40 program and returns it as a Multicooker40Response. The constructors
 * pass the listener to Command6, and one of them also passes a priority.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker40Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullMulticooker40Program extends Command6<Multicooker40Response> {
    public GetFullMulticooker40Program(RedmondCommand.Priority priority, OnAnswerListener<Multicooker40Response> listener) {
        super(priority, listener);
    }

    public GetFullMulticooker40Program(OnAnswerListener<Multicooker40Response> listener) {
        super(listener);
    }

    @Override
    public Multicooker40Response parseAnswer(byte[] answer) {
        // Arrays.copyOfRange builds a fresh array, so the response receives a copy rather than the
        // answer buffer itself. An answer of length 4 yields an empty copy.
        return new Multicooker40Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
