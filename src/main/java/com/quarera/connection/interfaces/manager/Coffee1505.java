/*
 * Declares the control calls of a Coffee1505 manager, whose device state arrives as
 * Coffee1505Response through RedmondDeviceManager. Each call reports through its own
 * OnAnswerListener with a SuccessResponse.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1505Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Coffee maker with milling time, brewing time and pause. Every command has a Priority overload.
 */
public interface Coffee1505 extends RedmondDeviceManager<Coffee1505Response> {

    void start(OnAnswerListener<SuccessResponse> callback);

    void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    /**
     * The program takes the milling time in seconds and a time split into hours and minutes. The
     * overload below takes the same values plus a Priority.
     */
    void setFullProgram(int millingTimeSeconds, int timeHours, int timeMinutes,
                        OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int millingTimeSeconds, int timeHours, int timeMinutes, RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> callback);

    /**
     * The flag chooses between setting and clearing the pause.
     */
    void setPause(boolean pause, OnAnswerListener<SuccessResponse> callback);

    void setPause(boolean pause, RedmondCommand.Priority priority,
                  OnAnswerListener<SuccessResponse> callback);
}
