/*
 * Reads bulb status fields from the inherited value bytes at indices 0, 1, 2 and 8, and creates
 * new instances of this type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Bulb202Response extends ByteResponse implements ResponseFactory<Bulb202Response> {

	public Bulb202Response() {}

	public Bulb202Response(byte id, byte[] value) {
		super(id, value);
	}

	public int getProgram() {
		return value[0];
	}

	public int getType() {
		return value[1];
	}

	public int getBrightness() {
		return value[2];
	}

	/**
	 * State sits at index 8, skipping indices 3 to 7, which this class never reads.
	 */
	public int getState() {
		return value[8];
	}

	@Override
	public String toString() {
		return "Bulb202Response{" +
						"program=" + value[0] +
						", type=" + value[1] +
						", brightness=" + value[2] +
						", state=" + value[8] +
						'}';
	}

	@Override
	public Bulb202Response create(byte id, byte[] value) {
		return new Bulb202Response(id, value);
	}
}
