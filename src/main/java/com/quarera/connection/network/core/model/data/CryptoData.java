/*
 * Base for encrypted payloads: getBytes lays out the type, a colon and the sequence, then another
 * colon and the data when getData returns non-null, and hands the whole to the shared AES
 * instance. Each constructor calls AES.getInstance, so the first payload created, even a parsed
 * one, triggers key setup. The Parcel form carries only sequence and type, and subclasses append
 * their own fields after it.
 */
package com.quarera.connection.network.core.model.data;

import static com.quarera.connection.network.core.model.NetworkPacket.COLON;
import static com.quarera.connection.network.core.model.NetworkPacket.COLON_STRING;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.quarera.connection.network.core.crypt.AES;

import java.nio.ByteBuffer;

public abstract class CryptoData implements Data{

    public static final int UNDEFINED = -1;

    private final byte[] mType;
    public int sequence;
    private AES mAes;

    public CryptoData(@NonNull String type) {
        mType = type.getBytes();
        // UNDEFINED appears on the wire as the text -1.
        sequence = UNDEFINED;
        mAes = AES.getInstance();
    }

    public CryptoData(int sequence, @NonNull String type) {
        this.sequence = sequence;
        mType = type.getBytes();
        mAes = AES.getInstance();
    }

    protected abstract byte[] getData();

    @Override
    public byte[] getBytes() {
        byte[] byteNumber = String.valueOf(sequence).getBytes();
        byte[] byteData = getData();
        // Example: PING with sequence 0 and no data is PING:0, which is 4 + 1 + 1 = 6 bytes before
        // encryption.
        int capacity = mType.length
                + 1
                + byteNumber.length;
        if (byteData != null) {
            capacity += byteData.length + 1;
        }
        ByteBuffer bb = ByteBuffer.allocate(capacity);
        bb.put(mType)
                .put(COLON).put(byteNumber);
        if (byteData != null) {
            bb.put(COLON).put(byteData);
        }
        // Each call advances the cipher stream, so calling getBytes twice gives different output.
        return mAes.encrypt(bb.array());
    }

    protected CryptoData(Parcel in) {
        mAes = AES.getInstance();
        sequence = in.readInt();
        int length = in.readInt();
        mType = new byte[length];
        in.readByteArray(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequence);
        dest.writeInt(mType.length);
        dest.writeByteArray(mType);
    }

    @Override
    public String toString() {
        return new String(mType) + COLON_STRING + sequence;
    }
}
