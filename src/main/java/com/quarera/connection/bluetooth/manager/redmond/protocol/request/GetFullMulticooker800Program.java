/*
 * Requests a multicooker 800 program and parses the reply into a Multicooker800Response. The two
 * constructors differ only in also passing a priority to Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker800Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullMulticooker800Program extends Command6<Multicooker800Response> {
    public GetFullMulticooker800Program(OnAnswerListener<Multicooker800Response> listener) {
        super(listener);
    }

    public GetFullMulticooker800Program(RedmondCommand.Priority priority, OnAnswerListener<Multicooker800Response> listener) {
        super(priority, listener);
    }

    @Override
    public Multicooker800Response parseAnswer(byte[] answer) {
        // If the answer follows the getBytes layout in RedmondCommand, index 2 is the command byte
        // and the dropped last byte is where 0xAA sits.
        return new Multicooker800Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
