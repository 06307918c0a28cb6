/*
 * Reads a multicooker status payload by fixed byte positions and exposes it through the
 * MulticookerResponse getters. Bytes 0 to 8 hold program, product, temperature, set time,
 * remaining time, heating flag and state. Every getter indexes the value array directly, so a
 * payload shorter than nine bytes throws ArrayIndexOutOfBoundsException in the getter that reaches
 * past its end.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Multicooker800Response
        extends MulticookerResponse
        implements ResponseFactory<Multicooker800Response> {

    public Multicooker800Response() { }

    public Multicooker800Response(byte id, byte[] value) {
        super(id, value);
    }

    @Override
    public int getProgram() {
        return value[0];
    }

    @Override
    public int getProduct() {
        return value[1];
    }

    @Override
    public int getTemperature() {
        // Java bytes are signed, so readings above 127 arrive negative; adding 256 restores the 0
        // to 255 range, for example -56 becomes 200.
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
        // Hours and minutes combine into one count, for example bytes 1 and 30 give 90 minutes.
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

    /**
     * This getter and the three below it read no byte and return a constant 0.
     */
    @Override
    public int getHeatingPosition() {
        return 0;
    }

    @Override
    public int getCounterPowerFailure() {
        return 0;
    }

    @Override
    public int getPowerRecoveryFlag() {
        return 0;
    }

    @Override
    public byte getError() {
        return 0;
    }

    @Override
    public Multicooker800Response create(byte id, byte[] value) {
        // Ignores this instance's own state and returns a new response built from the given id and
        // bytes.
        return new Multicooker800Response(id, value);
    }

    @Override
    public String toString() {
        // Prints byte 2 as the raw signed value, so a temperature that getTemperature reports as
        // 200 appears here as -56.
        return "Multicooker800Response{" +
                "program=" + value[0] +
                ", mode=" + value[1] +
                ", temperature=" + value[2] +
                ", timeHours=" + value[3] +
                ", timeMinutes=" + value[4] +
                ", remainingTimeHours=" + value[5] +
                ", remainingTimeMinutes=" + value[6] +
                ", heating=" + (value[7] == 1) +
                ", state=" + value[8] +
                '}';
    }
}
