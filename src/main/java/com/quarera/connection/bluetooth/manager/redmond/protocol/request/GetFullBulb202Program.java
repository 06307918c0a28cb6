/*
 * Uses Command6's ID 0x06 with no payload, and turns the reply into a Bulb202Response.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Bulb202Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullBulb202Program extends Command6<Bulb202Response> {

    public GetFullBulb202Program(OnAnswerListener<Bulb202Response> callback) {
        super(callback);
    }

    public GetFullBulb202Program(Priority priority, OnAnswerListener<Bulb202Response> callback) {
        super(priority, callback);
    }

    @Override
    public Bulb202Response parseAnswer(byte[] answer) {
        byte errorCode = answer[2];
        // The error code sits at index 2. The data copy stops one byte before the end, so a 4-byte
        // reply yields an empty array.
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new Bulb202Response(errorCode, respData);
    }
}
