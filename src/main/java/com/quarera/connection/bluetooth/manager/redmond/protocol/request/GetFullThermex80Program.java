/*
 * Fetches a Thermex80 program and parses the reply into a Thermex80Response. The two constructors
 * differ only in whether a priority reaches Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Thermex80Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullThermex80Program extends Command6<Thermex80Response> {
    public GetFullThermex80Program(OnAnswerListener<Thermex80Response> listener) {
        super(listener);
    }

    public GetFullThermex80Program(RedmondCommand.Priority priority, OnAnswerListener<Thermex80Response> listener) {
        super(priority, listener);
    }

    @Override
    public Thermex80Response parseAnswer(byte[] answer) {
        // Everything between index 3 and the last byte, exclusive, is copied, so a 9-byte answer
        // gives 5 bytes alongside byte 2.
        return new Thermex80Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
