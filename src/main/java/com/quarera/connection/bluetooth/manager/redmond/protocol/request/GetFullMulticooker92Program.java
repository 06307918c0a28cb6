/*
 * Reads a multicooker 92 program into a Multicooker92Response. The constructors forward the
 * listener, and for one of them a priority, to Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker92Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullMulticooker92Program extends Command6<Multicooker92Response> {
    public GetFullMulticooker92Program(OnAnswerListener<Multicooker92Response> listener) {
        super(listener);
    }

    public GetFullMulticooker92Program(RedmondCommand.Priority priority, OnAnswerListener<Multicooker92Response> listener) {
        super(priority, listener);
    }

    @Override
    public Multicooker92Response parseAnswer(byte[] answer) {
        // For an 8-byte answer the second argument holds indexes 3 to 6, which is four bytes. A
        // null answer throws a NullPointerException at the index read.
        return new Multicooker92Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
