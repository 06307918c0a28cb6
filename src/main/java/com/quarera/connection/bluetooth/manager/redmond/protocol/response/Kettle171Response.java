/*
 * Reads kettle status from the inherited value bytes at indices 0, 2 and 5 to 10, turning the
 * heating byte into a flag and the current temperature into an unsigned value, and creates
 * instances of this type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Kettle171Response extends ByteResponse implements ResponseFactory<Kettle171Response> {

	public Kettle171Response() {}

	public Kettle171Response(byte id, byte[] value) {
		super(id, value);
	}

	public int getProgram() {
		return value[0];
	}

	/**
	 * The set temperature is read from index 2, not index 1.
	 */
	public int getSetTemperature() {
		return value[2];
	}

	public int getRemainingTimeHours() {
		return value[5];
	}

	public int getRemainingTimeMinutes() {
		return value[6];
	}

	public int getRemainingTimeAsMinutes() {
		return value[5] * 60 + value[6];
	}

	/**
	 * True only when index 7 equals 1.
	 */
	public boolean isHeating() {
		return value[7] == 1;
	}

	public int getState() {
		return value[8];
	}

	public int getError() {
		return value[9];
	}

	/**
	 * The current temperature is at index 10; a negative byte gets 0x100 added, so -56 becomes
	 * 200.
	 */
	public int getCurrentTemperature() {
		// byte is read as unsigned
		return value[10] < 0 ? value[10] + 0x100 : value[10];
	}

	@Override
	public String toString() {
		// Prints index 10 as a signed byte, which can differ from the unsigned getter above 127.
		return "Kettle171Response{" +
						"program=" + value[0] +
						", setTemperature=" + value[2] +
						", remainingTimeHours=" + value[5] +
						", remainingTimeMinutes=" + value[6] +
						", heating=" + (value[7] == 1) +
						", state=" + value[8] +
						", error=" + value[9] +
						", currentTemperature=" + value[10] +
						'}';
	}

	@Override
	public Kettle171Response create(byte id, byte[] value) {
		return new Kettle171Response(id, value);
	}
}
