/*
 * Sets a multicooker 390 program with an eight-byte payload: program, product, temperature,
 * cooking hours and minutes, delay hours and minutes, and a heating flag. The two constructors
 * fill the array identically, one also forwarding a priority, so a layout change must be made in
 * both.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullMulticooker390Program extends Command5 {
    public SetFullMulticooker390Program(int program,
                                        int product,
                                        int temperature,
                                        int timeHours, int timeMinutes,
                                        int delayedHours,
                                        int delayedMinutes,
                                        boolean heating, OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        // Values are cast to byte and keep only their low 8 bits. A temperature of 150 is sent as
        // the byte 0x96, which Java reads as -106.
        data = new byte[8];
        data[0] = (byte) program;
        data[1] = (byte) product;
        data[2] = (byte) temperature;
        data[3] = (byte) timeHours;
        data[4] = (byte) timeMinutes;
        data[5] = (byte) delayedHours;
        data[6] = (byte) delayedMinutes;
        // Heating true becomes 1 and false becomes 0.
        data[7] = (byte) (heating ? 1 : 0);
    }

    public SetFullMulticooker390Program(int program,
                                        int product,
                                        int temperature,
                                        int timeHours, int timeMinutes,
                                        int delayedHours,
                                        int delayedMinutes,
                                        boolean heating, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        super(priority, listener);
        // Same layout as the other constructor. Program 3, product 1, temperature 100, 0 h 40 min,
        // no delay and heating on give {3, 1, 100, 0, 40, 0, 0, 1}.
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
