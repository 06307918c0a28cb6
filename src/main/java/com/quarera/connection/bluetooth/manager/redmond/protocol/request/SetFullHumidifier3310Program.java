package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Eight-byte payload: program, mode, humidity and hours at 0 to 3, zeros at 4 to 6, and heat as 1
 * or 0 at index 7.
 */
public class SetFullHumidifier3310Program extends Command5 {

    public SetFullHumidifier3310Program(int program,
                                        int mode,
                                        int humidity,
                                        int timeHours,
                                        boolean heat, OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        // After the byte cast, a humidity of 256 would be sent as 0.
        data = new byte[8];
        data[0] = (byte) program;
        data[1] = (byte) mode;
        data[2] = (byte) humidity;
        data[3] = (byte) timeHours;
        data[4] = 0; // TODO Need to know what this parameter mean
        data[5] = 0; // TODO Need to know what this parameter mean
        data[6] = 0; // TODO Need to know what this parameter mean
        data[7] = (byte) (heat ? 1 : 0);
    }
}
