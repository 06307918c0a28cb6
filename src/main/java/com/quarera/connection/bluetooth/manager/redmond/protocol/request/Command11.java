package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Often used for setting target temp in C
 *
 */
public class Command11 extends SimpleCommand {
    private static final byte ID = 0x0B;

    /**
     *
     * @param temp setpoint temp in C
     * @param callback handling response
     */
    public Command11(int temp, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // Only the low 8 bits are sent. So 100 goes as 100, while a negative value such as -5 goes
        // as 0xFB.
        data[0] = (byte) temp;
    }

    public Command11(int temp, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) temp;
    }
}
