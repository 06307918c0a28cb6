/*
 * Reads the iron's position, control flag and state from the inherited value bytes at indices 2, 7
 * and 8, and creates instances of this type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Iron250Response extends ByteResponse implements ResponseFactory<Iron250Response> {

	public Iron250Response() {}

	public Iron250Response(byte id, byte[] value) {
		super(id, value);
	}

	public int getPosition() {
		return value[2];
	}

	/**
	 * True only when index 7 is exactly 1.
	 */
	public boolean isControl() {
		return value[7] == 1;
	}

	public int getState() {
		return value[8];
	}

	@Override
	public String toString() {
		return "Iron250Response{" +
						"position=" + value[2] +
						", control=" + (value[7] == 1) +
						", state=" + value[8] +
						'}';
	}

	@Override
	public Iron250Response create(byte id, byte[] value) {
		return new Iron250Response(id, value);
	}
}
