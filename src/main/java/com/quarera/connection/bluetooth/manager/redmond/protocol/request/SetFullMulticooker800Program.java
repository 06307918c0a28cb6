/*
 * Sets a multicooker 800 program through an eight-byte payload: program, product, temperature,
 * cooking time, delay time and a heating flag. The constructors build identical arrays and differ
 * only in passing a priority, so any layout change must be made in both.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullMulticooker800Program extends Command5 {
    public SetFullMulticooker800Program(int program,
                                        int product,
                                        int temperature,
                                        int timeHours, int timeMinutes,
                                        int delayedHours,
                                        int delayedMinutes,
                                        boolean heating, OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        // Delay hours and minutes land at indexes 5 and 6, after the cooking time. Each int keeps
        // only its low 8 bits, so 260 minutes would go out as 4.
        data = new byte[8];
        data[0] = (byte) program;
        data[1] = (byte) product;
        data[2] = (byte) temperature;
        data[3] = (byte) timeHours;
        data[4] = (byte) timeMinutes;
        data[5] = (byte) delayedHours;
        data[6] = (byte) delayedMinutes;
        // Heating is the only boolean, and it becomes 1 or 0.
        data[7] = (byte) (heating ? 1 : 0);
    }

    public SetFullMulticooker800Program(int program,
                                        int product,
                                        int temperature,
                                        int timeHours, int timeMinutes,
                                        int delayedHours,
                                        int delayedMinutes,
                                        boolean heating, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        super(priority, listener);
        // Program 5, product 2, temperature 180, 2 h 0 min, an 8 h 15 min delay and heating off
        // give {5, 2, 180, 2, 0, 8, 15, 0}, with 180 stored as the signed byte -76.
        data = new byte[8];
        data[0] = (byte) program;
        data[1] = (byte) product;
        data[2] = (byte) temperature;
        data[3] = (byte) timeHours;
        data[4] = (byte) timeMinutes;
        data[5] = (byte) delayedHours;
        data[6] = (byte) delayedMinutes;
        data[7] = (byte) (heating ? 1 : 0);
    }
}
