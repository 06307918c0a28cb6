/*
 * Decodes a status payload by byte position: set temperature at 2, remaining time at 3 and 4, set
 * time at 5 and 6, state at 8, delayed-start value at 10, power at 11, current temperature at 13
 * and error at 15. Unlike the multicooker layouts, the remaining-time pair comes before the
 * set-time pair, so those getters read swapped positions.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Thermex80Response
        extends ByteResponse
        implements ResponseFactory<Thermex80Response> {

    public Thermex80Response() {}

    public Thermex80Response(byte id, byte[] value) {
        super(id, value);
    }

    public int getSetTemperature() {
        return value[2];
    }

    public int getRemainingTimeHours() {
        return value[3];
    }

    public int getRemainingTimeMinutes() {
        return value[4];
    }

    public int getTimeHours() {
        return value[5];
    }

    public int getTimeMinutes() {
        return value[6];
    }

    public int getState() {
        return value[8];
    }

    public int getDelayedStart() {
        return value[10];
    }

    public int getPower() {
        return value[11];
    }

    public int getCurrentTemperature() {
        return value[13];
    }

    public int getError() {
        return value[15];
    }

    public int getTimeAsMinutes() {
        // Combines bytes 5 and 6, for example 2 and 15 give 135 minutes.
        return value[5] * 60 + value[6];
    }

    public int getRemainingTimeAsMinutes() {
        // Uses bytes 3 and 4, the remaining-time pair, not 5 and 6.
        return value[3] * 60 + value[4];
    }

    @Override
    public String toString() {
        // Labels the set temperature at byte 2 as temperature and the reading at byte 13 as
        // temperatureCurrent.
        return "Thermex80Response{" +
                "temperature=" + value[2] +
                ", remainingTimeHours=" + value[3] +
                ", remainingTimeMinutes=" + value[4] +
                ", timeHours=" + value[5] +
                ", timeMinutes=" + value[6] +
                ", state=" + value[8] +
                ", delayedStart=" + value[10] +
                ", power=" + value[11] +
                ", temperatureCurrent=" + value[13] +
                ", error=" + value[15] +
                '}';
    }

    @Override
    public Thermex80Response create(byte id, byte[] value) {
        return new Thermex80Response(id, value);
    }
}
