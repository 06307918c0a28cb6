/*
 * Decodes a status payload by byte position: program at 0, speed at 2, set time at 3 and 4,
 * remaining time at 5 and 6, swing flag at 7, state at 8, temperature at 10, brightness at 14 and
 * error at 15. It extends ByteResponse directly rather than MulticookerResponse, so it does not
 * share the multicooker getter set, and every getter returns the signed byte as stored.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class RAF5005Response
        extends ByteResponse
        implements ResponseFactory<RAF5005Response> {

    public RAF5005Response() {}

    public RAF5005Response(byte id, byte[] value) {
        super(id, value);
    }

    public int getProgram() {
        return value[0];
    }

    public int getSpeed() {
        return value[2];
    }

    public int getTimeHours() {
        return value[3];
    }

    public int getTimeMinutes() {
        return value[4];
    }

    public int getRemainingTimeHours() {
        return value[5];
    }

    public int getRemainingTimeMinutes() {
        return value[6];
    }

    public boolean isSwing() {
        // Only the byte value 1 counts as on; 0 and every other value read as false.
        return value[7] == 1;
    }

    public int getState() {
        return value[8];
    }

    public int getTemperature() {
        return value[10];
    }

    public int getBrightness() {
        return value[14];
    }

    public int getError() {
        return value[15];
    }

    @Override
    public String toString() {
        // Reads up to byte 15, so it needs a payload of at least sixteen bytes.
        return "RAF5005Response{" +
                "program=" + value[0] +
                ", speed=" + value[2] +
                ", timeHours=" + value [3] +
                ", timeMinutes=" + value[4] +
                ", remainingTimeHours=" + value[5] +
                ", remainingTimeMinutes=" + value[6] +
                ", swing=" + (value[7] == 1) +
                ", state=" + value[8] +
                ", temperature=" + value[10] +
                ", brightness=" + value[14] +
                ", error=" + value[15] +
                '}';
    }

    @Override
    public RAF5005Response create(byte id, byte[] value) {
        return new RAF5005Response(id, value);
    }
}
