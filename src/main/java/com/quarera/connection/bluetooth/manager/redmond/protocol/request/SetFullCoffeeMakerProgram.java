/*
 * Builds a three-byte payload for Command5 made of milling seconds, hours and minutes. The two
 * constructors fill data the same way and differ only in also passing a priority.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class SetFullCoffeeMakerProgram extends Command5 {

    public SetFullCoffeeMakerProgram(int millingTimeSeconds,
                                     int timeHours,
                                     int timeMinutes,
                                     OnAnswerListener<SuccessResponse> listener) {
        super(listener);
        // Each int is cast to byte, keeping only its low 8 bits. Milling for 30 seconds at 7:15
        // gives {30, 7, 15}, while a value of 300 would be sent as 44.
        data = new byte[3];
        data[0] = (byte) millingTimeSeconds;
        data[1] = (byte) timeHours;
        data[2] = (byte) timeMinutes;
    }

    public SetFullCoffeeMakerProgram(int millingTimeSeconds,
                                     int timeHours,
                                     int timeMinutes,
                                     Priority priority, OnAnswerListener<SuccessResponse> listener) {
        super(priority, listener);
        data = new byte[3];
        data[0] = (byte) millingTimeSeconds;
        data[1] = (byte) timeHours;
        data[2] = (byte) timeMinutes;
    }
}
