/*
 * Builds request 0x10 whose single payload byte is taken from the operand.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Can increase or decrease temp and also used for calibration
 *
 */
public class Command16 extends SimpleCommand {
    private static final byte ID = 0x10;

    public Command16(int operand, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        data = new byte[1];
        // A negative operand keeps its two's-complement low byte, so -1 is sent as 0xFF and 256 as
        // 0.
        data[0] = (byte) operand;
    }

    public Command16(int operand, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        data = new byte[1];
        data[0] = (byte) operand;
    }
}
