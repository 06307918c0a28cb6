/*
 * Reads air cleaner status fields from fixed offsets in the value bytes it inherits from
 * ByteResponse, and serves as the factory that wraps a received id and byte array in this type.
 * Fields are read out of index order, and indices 1, 7, 9, 10, and 12 to 14 are never read.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class AirCleaner3706Response extends ByteResponse implements ResponseFactory<AirCleaner3706Response> {

	public AirCleaner3706Response() {}

	public AirCleaner3706Response(byte id, byte[] value) {
		super(id, value);
	}

	public int getProgram() {
		return value[0];
	}

	public int getSpeed() {
		return value[2];
	}

	public int getTimer() {
		return value[3];
	}

	public int getQuality() {
		return value[4];
	}

	public int getRemainingTimeHours() {
		return value[5];
	}

	public int getRemainingTimeMinutes() {
		return value[6];
	}

	/**
	 * True only when index 11 is exactly 1; any other value, including 2, reads as false.
	 */
	public boolean isIons() {
		return value[11] == 1;
	}

	public int getState() {
		return value[8];
	}

	/**
	 * Combines index 5 as hours and index 6 as minutes, so hours 1 and minutes 30 give 90; bytes
	 * are signed, so values above 127 come out negative.
	 */
	public int getRemainingTimeAsMinutes() {
		return value[5] * 60 + value[6];
	}

	public int getError() {
		return value[15];
	}

	@Override
	public String toString() {
		// Prints the raw bytes at the same indices as the getters, with ions shown as the same
		// equals-1 test.
		return "AirCleaner3706Response{" +
						"program=" + value[0] +
						", speed=" + value[2] +
						", timer=" + value[3] +
						", quality=" + value[4] +
						", remainingTimeHours=" + value[5] +
						", remainingTimeMinutes=" + value[6] +
						", ions=" + (value[11] == 1) +
						", state=" + value[8] +
						", error=" + value[15] +
						'}';
	}

	@Override
	public AirCleaner3706Response create(byte id, byte[] value) {
		return new AirCleaner3706Response(id, value);
	}
}
