/*
 * Packs a heater program into an eight-byte payload for Command5, in the fixed order given by the
 * byte indexes.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullHeaterProgram extends Command5 {
    public SetFullHeaterProgram(int program, boolean intellectual,
                                int sensor,
                                int timeHours,
                                int timeMinutes,
                                int delayedHours,
                                int delayedMinutes,
                                boolean lock, OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        // Booleans become 1 or 0. Program 2, intellectual true, sensor 5, 1 h 30 min, no delay and
        // lock false give {2, 1, 5, 1, 30, 0, 0, 0}.
        data = new byte[8];
        data[0] = (byte) program;
        data[1] = (byte) (intellectual ? 1 : 0);
        data[2] = (byte) sensor;
        data[3] = (byte) timeHours;
        data[4] = (byte) timeMinutes;
        data[5] = (byte) delayedHours;
        data[6] = (byte) delayedMinutes;
        data[7] = (byte) (lock ? 1 : 0);
    }
}
