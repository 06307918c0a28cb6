/*
 * Reads a kettle 171 program into a Kettle171Response. Both constructors forward the listener to
 * Command6, and the first one also forwards a priority.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle171Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullKettle171Program extends Command6<Kettle171Response> {
    public GetFullKettle171Program(RedmondCommand.Priority priority, OnAnswerListener<Kettle171Response> listener) {
        super(priority, listener);
    }

    public GetFullKettle171Program(OnAnswerListener<Kettle171Response> listener) {
        super(listener);
    }

    @Override
    public Kettle171Response parseAnswer(byte[] answer) {
        // The trailing byte is left out of the copied payload. For a 5-byte answer only index 3 is
        // copied and index 4 is dropped.
        return new Kettle171Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
