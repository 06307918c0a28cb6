/*
 * Implements the MulticookerResponse getters for this model over fixed offsets in the inherited
 * value bytes, widening temperature to unsigned and combining hour and minute pairs into minute
 * totals. Compared with the other multicooker response, product is a constant 0 and the power
 * recovery flag is read from index 14. The create method wraps an id and value in this type for
 * the response factory.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Multicooker40Response extends MulticookerResponse implements ResponseFactory<Multicooker40Response> {

	public Multicooker40Response() {}

	public Multicooker40Response(byte id, byte[] value) {
		super(id, value);
	}

	@Override
	public int getProgram() {
		return value[0];
	}

	@Override
	public int getProduct() {
		// Always returns 0; index 1 is never read by this class.
		return 0;
	}

	/**
	 * A negative byte gets 0x100 added, so -1 reads as 255.
	 */
	@Override
	public int getTemperature() {
		// byte is read as unsigned
		return value[2] < 0 ? value[2] + 0x100 : value[2];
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
		// Index 3 times 60 plus index 4, so 2 and 0 give 120.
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
		// Reads index 14; the other multicooker response returns a constant here instead.
		return value[14];
	}

	@Override
	public byte getError() {
		return value[15];
	}

	@Override
	public Multicooker40Response create(byte id, byte[] value) {
		return new Multicooker40Response(id, value);
	}

	@Override
	public String toString() {
		// Leaves out the power failure counter and the recovery flag, and prints temperature as a
		// signed byte.
		return "Multicooker40Response{" +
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
