/*
 * Reads humidifier status from the inherited value bytes at indices 0 to 3 and 5 to 9, and creates
 * instances of this type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Humidifier3310Response extends ByteResponse implements ResponseFactory<Humidifier3310Response> {

	public Humidifier3310Response() {}

	public Humidifier3310Response(byte id, byte[] value) {
		super(id, value);
	}

	/**
	 * The measured humidity is at index 9, apart from the set value at index 2.
	 */
	public int getCurrentHumidity() {
		return value[9];
	}

	public int getProgram() {
		return value[0];
	}

	public int getMode() {
		return value[1];
	}

	public int getSetHumidity() {
		return value[2];
	}

	/**
	 * Only hours are read here; index 4 is not exposed and there is no combined total-minutes
	 * getter for this time.
	 */
	public int getTimeHours() {
		return value[3];
	}

	public int getRemainingTimeHours() {
		return value[5];
	}

	public int getRemainingTimeMinutes() {
		return value[6];
	}

	/**
	 * True only when index 7 equals 1.
	 */
	public boolean isHeat() {
		return value[7] == 1;
	}

	public int getState() {
		return value[8];
	}

	@Override
	public String toString() {
		return "Humidifier3310Response{" +
						"program=" + value[0] +
						", mode=" + value[1] +
						", setHumidity=" + value[2] +
						", timeHours=" + value[3] +
						", remainingTimeHours=" + value[5] +
						", remainingTimeMinutes=" + value[6] +
						", heat=" + (value[7] == 1) +
						", state=" + value[8] +
						", currentHumidity=" + value[9] +
						'}';
	}

	@Override
	public Humidifier3310Response create(byte id, byte[] value) {
		return new Humidifier3310Response(id, value);
	}
}
