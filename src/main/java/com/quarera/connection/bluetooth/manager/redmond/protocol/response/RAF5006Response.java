/*
 * Decodes a status payload using the same positions as RAF5005Response for speed, set time,
 * remaining time, swing flag, state and error. It has no getters for program, temperature or
 * brightness. Each getter returns the signed byte as stored.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class RAF5006Response
        extends ByteResponse
        implements ResponseFactory<RAF5006Response> {

    public RAF5006Response() {}

    public RAF5006Response(byte id, byte[] value) {
        super(id, value);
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
        // True only for the byte value 1.
        return value[7] == 1;
    }

    public int getState() {
        return value[8];
    }

    public int getError() {
        // Byte 15 is the highest index read, so this getter and toString both need at least
        // sixteen bytes.
        return value[15];
    }

    @Override
    public String toString() {
        return "RAF5006Response{" +
                "speed=" + value[2] +
                ", timeHours=" + value[3] +
                ", timeMinutes=" + value[4] +
                ", remainingTimeHours=" + value[5] +
                ", remainingTimeMinutes=" + value[6] +
                ", swing=" + (value[7] == 1) +
                ", state=" + value[8] +
                ", error=" + value[15] +
                '}';
    }

    @Override
    public RAF5006Response create(byte id, byte[] value) {
        return new RAF5006Response(id, value);
    }
}
