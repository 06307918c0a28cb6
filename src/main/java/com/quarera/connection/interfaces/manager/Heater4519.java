/*
 * Declares the calls of a Heater4519 manager, with Heater4519Response as its state. setFullProgram
 * takes every setting at once, each other setter takes one value, and all of them answer with a
 * SuccessResponse.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Heater4519Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Heater; heating time and delayed start are whole hours.
 */
public interface Heater4519 extends RedmondDeviceManager<Heater4519Response> {

    void start(OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    /**
     * setProgram, setIntellectualHeat, setHeatingTime, setDelayedStart and setLock each match one
     * argument here, while sensor has no setter of its own.
     */
    void setFullProgram(int program, boolean intellectual, int sensor, int timeHours, int delayedHours, boolean lock,
                        OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program, OnAnswerListener<SuccessResponse> callback);

    void setIntellectualHeat(boolean intellectual, OnAnswerListener<SuccessResponse> callback);

    void setHeatingTime(int hours, OnAnswerListener<SuccessResponse> callback);

    void setDelayedStart(int hours, OnAnswerListener<SuccessResponse> callback);

    void setLock(boolean lock, OnAnswerListener<SuccessResponse> callback);
}
