/*
 * Reads a kettle 170 program, and the reply bytes become a Kettle170Response. The constructors
 * pass the listener and an optional priority up to Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle170Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullKettle170Program extends Command6<Kettle170Response> {
    public GetFullKettle170Program(OnAnswerListener<Kettle170Response> listener) {
        super(listener);
    }

    public GetFullKettle170Program(RedmondCommand.Priority priority, OnAnswerListener<Kettle170Response> listener) {
        super(priority, listener);
    }

    @Override
    public Kettle170Response parseAnswer(byte[] answer) {
        // Index 2 is passed separately, and indexes 3 through length minus 2 are copied. An answer
        // shorter than 4 bytes throws instead of being parsed.
        return new Kettle170Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
