package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Can select the desired station from the preset stations.
 *
 */
public class Command45 extends SimpleCommand {
    private static final byte ID = 0x2D;


    /**
     *
     * @param station             0x00-0x31 where 0x00 is off, allowed station numbers 1-12(can be changed)
     * @param frequency           frequency in steps of 0.1 MHz
     */
    public Command45(int station, int frequency, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        // Three bytes: the station, then the frequency divided by 10, then its remainder. For
        // station 3 at 1015 the payload is {3, 101, 5}. Frequencies of 2560 or more wrap the
        // second byte.
        data = new byte[3];
        data[0] = (byte) station;
        data[1] = (byte) (frequency / 10);
        data[2] = (byte) (frequency % 10);
    }

    public Command45(int station, int frequency, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[3];
        data[0] = (byte) station;
        data[1] = (byte) (frequency / 10);
        data[2] = (byte) (frequency % 10);
    }
}
