/*
 * Decodes one stored radio channel, with the slot number at byte 0 and the frequency at bytes 1
 * and 2.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class RadioStationFreqResponse
        extends ByteResponse implements ResponseFactory<RadioStationFreqResponse> {

    RadioStationFreqResponse() {}

    public RadioStationFreqResponse(byte id, byte[] value) {
        super(id, value);
    }

    @Override
    public RadioStationFreqResponse create(byte id, byte[] value) {
        return new RadioStationFreqResponse(id, value);
    }

    @Override
    public String toString() {
        return "CH #" + value[0] + ": " + value[1] + "." + value[2];
    }

    public int getStation() {
        // A -1 in byte 1 makes this and getFreq return -1. Bytes 3, 98, 7 give station 3 and
        // frequency 987. getFreqAsString skips this check.
        return value[1] != -1 ? value[0] : value[1];
    }

    public int getFreq() {
        return value[1] != -1 ? value[1] * 10 + value[2] : -1;
    }

    public String getFreqAsString() {
        return value[1] + "." + value[2];
    }
}
