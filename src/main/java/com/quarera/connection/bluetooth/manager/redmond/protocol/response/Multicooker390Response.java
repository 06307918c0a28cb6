/*
 * Implements the MulticookerResponse getters over fixed offsets in the inherited value bytes, so
 * code holding the base type can read this model's fields. Temperature is widened to unsigned,
 * times are combined into minutes, and the power recovery flag is a constant rather than a read.
 * The create method wraps an id and value in this type for the response factory.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Multicooker390Response extends MulticookerResponse implements ResponseFactory<Multicooker390Response> {

	public Multicooker390Response() {}

	public Multicooker390Response(byte id, byte[] value) {
		super(id, value);
	}

	@Override
	public int getProgram() {
		return value[0];
	}

	@Override
	public int getProduct() {
		// Product is read from index 1; the other multicooker response returns 0 for it.
		return value[1];
	}

	/**
	 * Adds 0x100 to a negative byte, so -16 becomes 240 and 0 to 127 pass through unchanged.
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

	/**
	 * Index 3 as hours plus index 4 as minutes, so 1 and 20 give 80.
	 */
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
		return value[5] * 60 + value[6];
	}

	@Override
	public boolean isHeating() {
		return value[7] == 1;
	}

	/**
	 * Returns the raw signed byte, unlike the int getters.
	 */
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

	/**
	 * Always returns 0 and reads no byte; index 14 is not used by this class.
	 */
	@Override
	public int getPowerRecoveryFlag() {
		return 0;
	}

	@Override
	public byte getError() {
		return value[15];
	}


	@Override
	public Multicooker390Response create(byte id, byte[] value) {
		return new Multicooker390Response(id, value);
	}

	@Override
	public String toString() {
		// Labels index 1 as mode although getProduct reads that byte, and prints temperature
		// signed.
		return "Multicooker390Response{" +
						"program=" + value[0] +
						", mode=" + value[1] +
						", temperature=" + value[2] +
						", timeHours=" + value[3] +
						", timeMinutes=" + value[4] +
						", remainingTimeHours=" + value[5] +
						", remainingTimeMinutes=" + value[6] +
						", heating=" + (value[7] == 1) +
						", state=" + value[8] +
						", heatingPosition=" + value[10] +
						", counterPowerFailure=" + value[13] +
						", error=" + value[15] +
						'}';
	}
}
