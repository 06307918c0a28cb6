/*
 * Payload contract: getBytes yields the bytes after the packet's colon, Parcelable lets payloads
 * cross Android components, and the constants name payload types.
 */
package com.quarera.connection.network.core.model.data;

import android.os.Parcelable;

public interface Data extends Parcelable {

    byte[] getBytes();

    String PING = "PING";
    String PONG = "PONG";
    String OK = "OK";
    String LIST = "LIST";
    String DEVICES = "DEVICES";
    String REKEY = "REKEY";
    String DATA = "DATA";

    String EXTRA_DATA =
            "com.quarera.gateway.network.packet.data.extra.DATA";
}
