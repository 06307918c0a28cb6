/*
 * Sends Command6's request 0x06 with no payload, and parses the reply into a Coffee1505Response.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1505Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullCoffee1505Program extends Command6<Coffee1505Response> {

    public GetFullCoffee1505Program(OnAnswerListener<Coffee1505Response> callback) {
        super(callback);
    }

    public GetFullCoffee1505Program(Priority priority, OnAnswerListener<Coffee1505Response> callback) {
        super(priority, callback);
    }

    @Override
    public Coffee1505Response parseAnswer(byte[] answer) {
        byte errorCode = answer[2];
        // Index 2 is the error code, and indices 3 through length minus 2 are the data. For a
        // 10-byte reply that is indices 3 to 8.
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new Coffee1505Response(errorCode, respData);
    }
}
