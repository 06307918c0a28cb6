/*
 * Reads kettle status from the inherited value bytes, converting the current temperature to an
 * unsigned value, and creates instances of this type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Kettle170Response extends ByteResponse implements ResponseFactory<Kettle170Response> {

	public Kettle170Response() {}

	public Kettle170Response(byte id, byte[] value) {
		super(id, value);
	}

	public int getProgram() {
		return value[0];
	}

	/**
	 * The set temperature is at index 1 here; the other kettle response reads it from index 2.
	 */
	public int getSetTemperature() {
		return value[1];
	}

	/**
	 * Adding 0x100 to a negative byte maps it to 128 to 255, so byte -96 gives 160.
	 */
	public int getCurrentTemperature() {
		// byte is read as unsigned
		return value[2] < 0 ? value[2] + 0x100 : value[2];
	}

	public int getRemainingTimeHours() {
		return value[5];
	}

	public int getRemainingTimeMinutes() {
		return value[6];
	}

	/**
	 * Index 5 times 60 plus index 6, so 0 and 5 give 5.
	 */
	public int getRemainingTimeAsMinutes() {
		return value[5] * 60 + value[6];
	}

	public int getState() {
		return value[8];
	}

	@Override
	public String toString() {
		// Prints index 2 as a signed byte, so above 127 it shows a different number than
		// getCurrentTemperature returns.
		return "CurrentProgram{" +
						"program=" + value[0] +
						", setTemperature=" + value[1] +
						", currentTemperature=" + value[2] +
						", remainingTimeHours=" + value[5] +
						", remainingTimeMinutes=" + value[6] +
						", state=" + value[8] +
						'}';
	}

	@Override
	public Kettle170Response create(byte id, byte[] value) {
		return new Kettle170Response(id, value);
	}
}
