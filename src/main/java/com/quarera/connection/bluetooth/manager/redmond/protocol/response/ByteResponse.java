/*
 * Holds a response as an id byte plus an array of value bytes, with equality and hashing by
 * content, and can be written to and rebuilt from an Android Parcel. Device-specific subclasses
 * read their fields from the value array by index.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarera.connection.interfaces.Response;

import java.util.Arrays;

public class ByteResponse implements Response, Parcelable {

	public static final String EXTRA_BYTE_RESPONSE = "com.quarera.bleframework.manager.redmond.protocol.response.BYTE_RESPONSE";

	protected final byte[] value;
	private final byte id;

	/**
	 * Leaves an empty value and id 0; subclasses call it from their no-argument constructors, and
	 * any getter that indexes into the empty value throws.
	 */
	ByteResponse() {
		value = new byte[0];
		id = 0;
	}

	public ByteResponse(byte id, byte[] value) {
		this.id = id;
		this.value = value;
	}


	/**
	 * Hands back the stored array itself, so changes made by the caller show up in this response.
	 */
	public byte[] getParameters() {
		return value;
	}

	public byte getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ByteResponse))
			return false;
		ByteResponse that = (ByteResponse) o;
		// Uses instanceof, so two different subclasses with the same id and equal bytes are equal.
		return this.id == that.id && Arrays.equals(this.value, that.value);
	}

	@Override
	public int hashCode() {
		int result = Arrays.hashCode(value);
		// Mixes the same two fields that equals compares, keeping equal responses at equal hash
		// codes.
		result = 31 * result + (int) id;
		return result;
	}

	@Override
	public String toString() {
		return "ByteResponse{" + "id=" + id + ", value=" + Arrays.toString(value) + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the length, then the bytes, then the id, in the order writeToParcel writes them;
	 * changing one order without the other corrupts the rebuilt response.
	 */
	private ByteResponse(Parcel in) {
		int size = in.readInt();
		value = new byte[size];
		in.readByteArray(value);
		id = in.readByte();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(value.length);
		out.writeByteArray(value);
		out.writeByte(id);
	}

	public static final Creator<ByteResponse> CREATOR = new Creator<ByteResponse>() {
		@Override
		public ByteResponse createFromParcel(Parcel in) {
			return new ByteResponse(in);
		}

		@Override
		public ByteResponse[] newArray(int size) {
			return new ByteResponse[size];
		}
	};
}
