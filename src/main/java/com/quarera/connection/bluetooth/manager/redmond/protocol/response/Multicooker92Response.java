/*
 * Decodes another multicooker status layout into the shared MulticookerResponse getters. It reads
 * bytes 0 and 2 to 8 at the same positions as Multicooker800Response but reports product as 0. It
 * adds a heater position at byte 10, a power-failure counter at byte 13 and an error code at byte
 * 15, so those getters need a payload of at least sixteen bytes.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Multicooker92Response
        extends MulticookerResponse
        implements ResponseFactory<Multicooker92Response> {

    public Multicooker92Response() {}

    public Multicooker92Response(byte id, byte[] value) {
        super(id, value);
    }

    @Override
    public int getProgram() {
        return value[0];
    }

    @Override
    public int getProduct() {
        return 0;
    }

    @Override
    public int getTemperature() {
        // Adds 256 to negative bytes to undo Java's signed byte, mapping -56 to 200; the other
        // getters return the signed value unchanged.
        return value[2] < 0 ? value[2] + 256 : value[2];
    }

    @Override
    public int getTimeHours() {
        return value[3];
    }

    @Override
    public int getTimeMinutes() {
        return value[4];
    }

    @Override
    public int getTimeAsMinutes() {
        return value[3] * 60 + value[4];
    }

    @Override
    public int getRemainingTimeHours() {
        return value[5];
    }

    @Override
    public int getRemainingTimeMinutes() {
        return value[6];
    }

    @Override
    public int getRemainingTimeAsMinutes() {
        // Remaining hours and minutes at bytes 5 and 6 merge into one count, for example 0 and 45
        // give 45 minutes.
        return value[5] * 60 + value[6];
    }

    @Override
    public boolean isHeating() {
        return value[7] == 1;
    }

    @Override
    public byte getState() {
        return value[8];
    }

    @Override
    public int getHeatingPosition() {
        return value[10];
    }

    @Override
    public int getCounterPowerFailure() {
        return value[13];
    }

    @Override
    public int getPowerRecoveryFlag() {
        // Returns a constant 0 without reading the payload.
        return 0;
    }

    @Override
    public byte getError() {
        return value[15];
    }

    @Override
    public Multicooker92Response create(byte id, byte[] value) {
        return new Multicooker92Response(id, value);
    }

    @Override
    public String toString() {
        // Reads byte 15, so a payload under sixteen bytes makes toString throw
        // ArrayIndexOutOfBoundsException. Product is left out because getProduct always returns 0.
        return "Multicooker92Response{" +
                "program=" + value[0] +
                ", temperature=" + value[2] +
                ", timeHours=" + value[3] +
                ", timeMinutes=" + value[4] +
                ", remainingTimeHours=" + value[5] +
                ", remainingTimeMinutes=" + value[6] +
                ", heating=" + (value[7] == 1) +
                ", state=" + value[8] +
                ", heater position=" + value[10] +
                ", error=" + value[15] +
                '}';
    }
}
