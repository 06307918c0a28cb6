package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Can assign numbers to the preset stations.
 * To be used after Command42.
 * 255 disables the station.
 *
 */
public class Command44 extends SimpleCommand {
    private static final byte ID = 0x2C;

    public Command44(int station, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // The station is sent as one byte. The value 255 named in the class comment is sent as
        // 0xFF, which reads as -1 in a signed Java byte.
        data[0] = (byte) station;
    }

    public Command44(int station, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) station;
    }
}
