/*
 * Exposes only the state byte at index 8 of the inherited value, and creates instances of this
 * type from an id and value.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class Coffee1508Response extends ByteResponse implements ResponseFactory<Coffee1508Response> {

	public Coffee1508Response() {}

	public Coffee1508Response(byte id, byte[] value) {
		super(id, value);
	}

	public int getState() {
		return value[8];
	}

	@Override
	public String toString() {
		return "Coffee1508Response{" +
						"state=" + value[8] +
						'}';
	}


	@Override
	public Coffee1508Response create(byte id, byte[] value) {
		return new Coffee1508Response(id, value);
	}
}
