/*
 * Asks the device for a humidifier 3310 program and builds a Humidifier3310Response from the
 * reply. Either constructor hands the listener, and optionally a priority, to Command6.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Humidifier3310Response;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class GetFullHumidifier3310Program extends Command6<Humidifier3310Response> {
    public GetFullHumidifier3310Program(OnAnswerListener<Humidifier3310Response> listener) {
        super(listener);
    }

    public GetFullHumidifier3310Program(RedmondCommand.Priority priority, OnAnswerListener<Humidifier3310Response> listener) {
        super(priority, listener);
    }

    @Override
    public Humidifier3310Response parseAnswer(byte[] answer) {
        // Byte 2 is passed on as is, and bytes 3 up to the last one, exclusive, are copied. A
        // 4-byte answer therefore gives an empty array.
        return new Humidifier3310Response(answer[2], Arrays.copyOfRange(answer, 3, answer.length - 1));
    }
}
