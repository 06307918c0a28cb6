/*
 * Inherits ID 0x06 and an empty payload from Command6, and parses the reply into an
 * AirCleaner3706Response.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.AirCleaner3706Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullAirCleaner3706Program extends Command6<AirCleaner3706Response> {

    public GetFullAirCleaner3706Program(OnAnswerListener<AirCleaner3706Response> callback) {
        super(callback);
    }

    public GetFullAirCleaner3706Program(Priority priority, OnAnswerListener<AirCleaner3706Response> callback) {
        super(priority, callback);
    }

    @Override
    public AirCleaner3706Response parseAnswer(byte[] answer) {
        byte errorCode = answer[2];
        // Index 2 becomes the error code. Indices 3 up to the last byte, which is excluded, become
        // the data, so an 8-byte reply gives five data bytes.
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new AirCleaner3706Response(errorCode, respData);
    }
}
