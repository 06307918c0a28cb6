/*
 * Sends request 0x06 inherited from Command6, without payload, and parses the reply into a
 * Coffee1508Response.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1508Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullCoffee1508Program extends Command6<Coffee1508Response> {

    public GetFullCoffee1508Program(OnAnswerListener<Coffee1508Response> callback) {
        super(callback);
    }

    public GetFullCoffee1508Program(Priority priority, OnAnswerListener<Coffee1508Response> callback) {
        super(priority, callback);
    }

    @Override
    public Coffee1508Response parseAnswer(byte[] answer) {
        byte errorCode = answer[2];
        // The error code comes from index 2. Data spans index 3 up to the final byte, which is
        // left out, so a 6-byte reply gives two bytes.
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new Coffee1508Response(errorCode, respData);
    }
}
