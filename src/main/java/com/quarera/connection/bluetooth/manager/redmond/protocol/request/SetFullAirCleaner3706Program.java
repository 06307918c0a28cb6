package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * The payload is 12 bytes: program at 0, speed at 2, timer at 3, and ions as 1 or 0 at 8. Every
 * other byte is sent as 0.
 */
public class SetFullAirCleaner3706Program extends Command5 {
    public SetFullAirCleaner3706Program(int program, int speed,
                                        int timer, boolean ions,
                                        OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        // Each int keeps only its low 8 bits, so a timer of 300 is sent as 44.
        data = new byte[12];
        data[0] = (byte) program;
        data[1] = 0; // TODO Need to know what this parameter mean
        data[2] = (byte) speed;
        data[3] = (byte) timer;
        data[4] = 0; // TODO Need to know what this parameter mean
        data[5] = 0; // TODO Need to know what this parameter mean
        data[6] = 0; // TODO Need to know what this parameter mean
        data[7] = 0; // TODO Need to know what this parameter mean
        data[8] = (byte) (ions ? 1 : 0);
        data[9] = 0; // TODO Need to know what this parameter mean
        data[10] = 0; // TODO Need to know what this parameter mean
        data[11] = 0; // TODO Need to know what this parameter mean
    }

    /**
     * Must build the same 12-byte layout as the constructor above; only the priority passed on
     * differs.
     */
    public SetFullAirCleaner3706Program(int program, int speed,
                                        int timer, boolean ions,
                                        Priority priority, OnAnswerListener<SuccessResponse> listener) {
        super(priority, listener);
        data = new byte[12];
        data[0] = (byte) program;
        data[1] = 0; // TODO Need to know what this parameter mean
        data[2] = (byte) speed;
        data[3] = (byte) timer;
        data[4] = 0; // TODO Need to know what this parameter mean
        data[5] = 0; // TODO Need to know what this parameter mean
        data[6] = 0; // TODO Need to know what this parameter mean
        data[7] = 0; // TODO Need to know what this parameter mean
        data[8] = (byte) (ions ? 1 : 0);
        data[9] = 0; // TODO Need to know what this parameter mean
        data[10] = 0; // TODO Need to know what this parameter mean
        data[11] = 0; // TODO Need to know what this parameter mean
    }
}
