/*
 * Sets a multicooker 40 program as an eight-byte payload for Command5. Both constructors write the
 * same bytes, and one also passes a priority.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullMulticooker40Program extends Command5 {
    public SetFullMulticooker40Program(int program, int temperature,
                                       int timeHours, int timeMinutes,
                                       int delayedHours,
                                       int delayedMinutes,
                                       boolean heating, OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        data = new byte[8];
        // Index 1 is never assigned, so it keeps the 0 from array creation. Temperature starts at
        // index 2 as in the 390 and 800 variants, where index 1 holds the product.
        data[0] = (byte) program;
        data[2] = (byte) temperature;
        data[3] = (byte) timeHours;
        data[4] = (byte) timeMinutes;
        data[5] = (byte) delayedHours;
        data[6] = (byte) delayedMinutes;
        // The heating boolean maps to 1 or 0.
        data[7] = (byte) (heating ? 1 : 0);
    }

    public SetFullMulticooker40Program(int program, int temperature,
                                       int timeHours, int timeMinutes,
                                       int delayedHours,
                                       int delayedMinutes,
                                       boolean heating, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        super(priority, listener);
        // Program 2, temperature 120, 1 h 0 min, a 2 h 30 min delay and no heating give {2, 0,
        // 120, 1, 0, 2, 30, 0}.
        data = new byte[8];
        data[0] = (byte) program;
        data[2] = (byte) temperature;
        data[3] = (byte) timeHours;
        data[4] = (byte) timeMinutes;
        data[5] = (byte) delayedHours;
        data[6] = (byte) delayedMinutes;
        data[7] = (byte) (heating ? 1 : 0);
    }
}
