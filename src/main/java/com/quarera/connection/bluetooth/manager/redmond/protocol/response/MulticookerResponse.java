/*
 * Defines one read-only view of a multicooker status payload. Code can query program, timing,
 * heating and error fields through it without knowing which concrete layout decoded the bytes,
 * because each subclass maps every getter to its own byte positions.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public abstract class MulticookerResponse
        extends ByteResponse {

    /**
     * Package-private, so only classes in this package can create an instance through this
     * constructor.
     */
    MulticookerResponse() {}

    public MulticookerResponse(byte id, byte[] value) {
        super(id, value);
    }

    public abstract int getProgram();
    public abstract int getProduct();
    public abstract int getTemperature();
    public abstract int getTimeHours();
    public abstract int getTimeMinutes();
    public abstract int getTimeAsMinutes();
    public abstract int getRemainingTimeHours();
    public abstract int getRemainingTimeMinutes();
    public abstract int getRemainingTimeAsMinutes();
    public abstract boolean isHeating();
    public abstract byte getState();

    public abstract int getHeatingPosition();
    public abstract int getCounterPowerFailure();
    public abstract int getPowerRecoveryFlag();

    public abstract byte getError();
}
