/*
 * Sends a kettle program as a four-byte payload of program, mode and temperature, followed by a
 * byte that is always 0.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullKettleProgram extends Command5 {
    public SetFullKettleProgram(int program, int mode,
                                int temperature, OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        // Program 1, mode 0 and temperature 90 yield {1, 0, 90, 0}.
        data = new byte[4];
        data[0] = (byte) program;
        data[1] = (byte) mode;
        data[2] = (byte) temperature;
        data[3] = 0;
    }
}
