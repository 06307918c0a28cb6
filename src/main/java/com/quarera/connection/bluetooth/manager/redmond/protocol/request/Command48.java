/*
 * Requests ID 0x30 for one station number and parses the reply into a RadioStationFreqResponse.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioStationFreqResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

/**
 * Return subinfo about list of radio stations
 *
 */
public class Command48 extends RedmondCommand<RadioStationFreqResponse> {
    private static final byte ID = 0x30;

    /**
     *
     * @param station 0x00-0x31 where 0x00 is off, allowed station numbers 1-12(can be changed)
     */
    public Command48(int station, OnAnswerListener<RadioStationFreqResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // The station number is the only payload byte. Values above 255 keep only their low byte,
        // so 257 is sent as 1.
        data[0] = (byte) station;
    }

    public Command48(int station, Priority priority, OnAnswerListener<RadioStationFreqResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) station;
    }

    @Override
    public RadioStationFreqResponse parseAnswer(byte[] answer) {
        // Index 2 is the error code, and the data is indices 3 up to the final byte. A 5-byte
        // reply gives one data byte at index 3. Replies under four bytes throw before any response
        // is built.
        byte errorCode = answer[2];
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new RadioStationFreqResponse(errorCode, respData);
    }
}
