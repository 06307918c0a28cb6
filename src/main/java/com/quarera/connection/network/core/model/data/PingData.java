/*
 * PING payload with no data: its plaintext is PING, a colon and the sequence, and the no-argument
 * constructor leaves the sequence at -1. The Parcel form is CryptoData's alone.
 */
package com.quarera.connection.network.core.model.data;

import static com.quarera.connection.network.core.model.NetworkPacket.COLON_STRING;

import android.os.Parcel;
import android.os.Parcelable;

public class PingData extends CryptoData {

    public static final int CONNECT_SEQUENCE = 0;
    public static final int REKEY_SEQUENCE = 1234;

    public PingData() {
        super(PING);
    }

    public PingData(int sequence) {
        super(sequence, PING);
    }

    @Override
    protected byte[] getData() {
        return null;
    }

    @Override
    public String toString() {
        // Same text as the plaintext header that CryptoData.getBytes builds.
        return PING + COLON_STRING + sequence;
    }

    public static final Creator<PingData> CREATOR = new Creator<PingData>() {
        @Override
        public PingData createFromParcel(Parcel in) {
            return new PingData(in);
        }

        @Override
        public PingData[] newArray(int size) {
            return new PingData[size];
        }
    };

    private PingData(Parcel in) {
        super(in);
    }
}
