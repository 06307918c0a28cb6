/*
 * Reads coffee maker timing, pause and state fields from the inherited value bytes at indices 3 to
 * 8, and creates instances of this type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Coffee1505Response extends ByteResponse implements ResponseFactory<Coffee1505Response> {

	public Coffee1505Response() {}

	public Coffee1505Response(byte id, byte[] value) {
		super(id, value);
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

	public boolean isPaused() {
		return value[7] == 1;
	}

	public int getState() {
		return value[8];
	}

	/**
	 * Index 3 is hours and index 4 is minutes, so 2 and 15 give 135.
	 */
	public int getTimeAsMinutes() {
		return value[3] * 60 + value[4];
	}

	/**
	 * Same arithmetic on indices 5 and 6.
	 */
	public int getRemainingTimeAsMinutes() {
		return value[5] * 60 + value[6];
	}

	@Override
	public String toString() {
		// The label printed here is CurrentProgram, not the class name.
		return "CurrentProgram{" +
						"timeHours=" + value[3] +
						", timeMinutes=" + value[4] +
						", remainingTimeHours=" + value[5] +
						", remainingTimeMinutes=" + value[6] +
						", pause=" + (value[7] == 1) +
						", state=" + value[8] +
						'}';
	}

	@Override
	public Coffee1505Response create(byte id, byte[] value) {
		return new Coffee1505Response(id, value);
	}
}
