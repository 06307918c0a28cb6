/*
 * Declares the calls of a RAF5005 manager, with RAF5005Response as its state. Besides start and
 * stop, there is a full program that takes program, speed, timer and swing at once, and a setter
 * for each of these.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5005Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Fan with programs, speed, timer, swing and brightness.
 */
public interface RAF5005 extends RedmondDeviceManager<RAF5005Response> {

    void start(OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int program, int speed, int hours, int minutes, boolean swing,
                        OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program, OnAnswerListener<SuccessResponse> callback);

    void setSpeed(int speed, OnAnswerListener<SuccessResponse> callback);

    void setTimer(int hours, int minutes, OnAnswerListener<SuccessResponse> callback);

    void setSwing(boolean swing, OnAnswerListener<SuccessResponse> callback);

    /**
     * Brightness is not part of setFullProgram, so this is the only call here that sets it.
     */
    void setBrightness(int brightness, OnAnswerListener<SuccessResponse> callback);
}
