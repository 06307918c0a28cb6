/*
 * Reads heater status from the inherited value bytes at indices 0 to 8, turning some into flags
 * and some into combined minute counts, and creates instances of this type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Heater4519Response extends ByteResponse implements ResponseFactory<Heater4519Response> {

	public Heater4519Response() {}

	public Heater4519Response(byte id, byte[] value) {
		super(id, value);
	}

	public int getProgram() {
		return value[0];
	}

	/**
	 * True only when index 1 equals 1; any other byte reads as false.
	 */
	public boolean isIntellectualHeating() {
		return value[1] == 1;
	}

	public int getSensor() {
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

	/**
	 * Same equals-1 rule, applied to index 7.
	 */
	public boolean isLock() {
		return value[7] == 1;
	}

	public int getState() {
		return value[8];
	}

	/**
	 * Hours at index 3 times 60 plus minutes at index 4, so 1 and 45 give 105; because bytes are
	 * signed, values past 127 come out negative.
	 */
	public int getTimeAsMinutes() {
		return value[3] * 60 + value[4];
	}

	/**
	 * Same sum over indices 5 and 6, so 0 and 30 give 30.
	 */
	public int getRemainingTimeAsMinutes() {
		return value[5] * 60 + value[6];
	}

	@Override
	public String toString() {
		return "Heater4519Response{" +
						"program=" + value[0] +
						", intellectualHeating=" + (value[1] == 1) +
						", sensor=" + value[2] +
						", timeHours=" + value[3] +
						", timeMinutes=" + value[4] +
						", remainingTimeHours=" + value[5] +
						", remainingTimeMinutes=" + value[6] +
						", lock=" + (value[7] == 1) +
						", state=" + value[8] +
						'}';
	}

	@Override
	public Heater4519Response create(byte id, byte[] value) {
		return new Heater4519Response(id, value);
	}
}
