/*
 * Frames one protocol line: the phase name, then a colon and the payload bytes when data is
 * present, then CR LF. getBytes asks the payload for its bytes on each call and sizes the buffer
 * exactly before writing.
 */
package com.quarera.connection.network.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quarera.connection.network.core.model.data.Data;

import java.nio.ByteBuffer;

public class NetworkPacket {

    public static final String HELLO = "HELLO";
    public static final String OK = "OK";
    public static final String VERSION = "VERSION";
    public static final String MODE = "MODE";
    public static final String AUTH = "AUTH";
    public static final String TERM = "TERM";
    public static final String CRYPT = "CRYPT";

    public static final String COLON_STRING = ":";
    public static final byte   COLON = 58;

    /**
     * CR LF ends every packet; CryptoData payloads are NO_WRAP Base64, which contains no CR or LF.
     */
    public static final byte[] END_PACKET = {0x0D, 0x0A};

    public static final String BYE = "BYE";

    private String mPhase;

    private Data mData;

    public NetworkPacket(@NonNull String phase, @Nullable Data data) {
        mPhase = phase;
        mData = data;
    }

    public byte[] getBytes() {
        byte[] bytePhase = mPhase.getBytes();
        byte[] byteData;
        if (mData ==  null) {
            byteData = null;
        } else {
            byteData = mData.getBytes();
        }
        // Example: TERM with null data needs 4 + 2 = 6 bytes; data adds its own length plus one
        // byte for the colon.
        int capacity = bytePhase.length
                + END_PACKET.length;
        if (byteData != null) capacity += 1 + byteData.length;
        ByteBuffer bb = ByteBuffer.allocate(capacity);
        bb.put(bytePhase);
        if (byteData != null) {
            bb.put(COLON);
            bb.put(byteData);
        }
        bb.put(END_PACKET);
        // Capacity equals the bytes written, so the backing array is returned whole with no spare
        // tail.
        return bb.array();
    }

    @Override
    public String toString() {
        return "NetworkPacket{" +
                "mPhase='" + mPhase + '\'' +
                ", mData=" + mData +
                '}';
    }


}
