/*
 * Decodes a radio status payload. State is at byte 0, station at 1 and volume at 4, and the
 * frequency is split into an integer part at byte 2 and a fractional digit at byte 3.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class RadioResponse
        extends ByteResponse
        implements ResponseFactory<RadioResponse> {

    public RadioResponse() {}

    public RadioResponse(byte id, byte[] value) {
        super(id, value);
    }

    public int getState() {
        return value[0];
    }

    public int getStation() {
        return value[1];
    }

    public String getFreqString() {
        return String.valueOf(value[2]) + "." + String.valueOf(value[3]);
    }

    public int getFreq() {
        // Packs the frequency into tenths, for example bytes 101 and 5 give 1015, matching the
        // string 101.5 from getFreqString.
        return value[2] * 10 + value[3];
    }

    public int getVolume() {
        return value[4];
    }

    @Override
    public String toString() {
        return "RadioState{" +
                "state=" + value[0] +
                ", station=" + value[1] +
                ", freq=" + value[2] + "." + value[3] +
                ", vol=" + value[4] +
                '}';
    }

    @Override
    public RadioResponse create(byte id, byte[] value) {
        return new RadioResponse(id, value);
    }
}
