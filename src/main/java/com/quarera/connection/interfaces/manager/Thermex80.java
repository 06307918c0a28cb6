/*
 * Declares the calls of a Thermex80 manager, with Thermex80Response as its state, and each call
 * answers with a SuccessResponse.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Thermex80Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Water heater with heating temperature, remaining time, delayed start and power.
 */
public interface Thermex80 extends RedmondDeviceManager<Thermex80Response> {

    void start(OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    /**
     * The full program takes the temperature, the remaining time as hours and minutes, the delayed
     * start and the power. Only the temperature has a setter of its own here, and
     * setDoublePowerMode takes a flag, not a power value.
     */
    void setFullProgram(int temperature, int remainingHours, int remainingMinutes, int delayedStart, int power,
                        OnAnswerListener<SuccessResponse> callback);

    void setHeatingTemperature(int temperature, OnAnswerListener<SuccessResponse> callback);

    void setDoublePowerMode(boolean enable, OnAnswerListener<SuccessResponse> callback);

    void setCurrentTime(int hour, int minute, OnAnswerListener<SuccessResponse> callback);
}
