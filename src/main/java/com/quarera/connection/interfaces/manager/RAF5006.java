/*
 * Declares the calls of a RAF5006 manager, with RAF5006Response as its state. Unlike RAF5005 it
 * has no program or brightness, and its full program takes speed, timer and swing, each of which
 * also has its own setter.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5006Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Fan with speed, timer and swing.
 */
public interface RAF5006 extends RedmondDeviceManager<RAF5006Response> {

    void start(OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int speed, int hours, int minutes, boolean swing,
                        OnAnswerListener<SuccessResponse> callback);

    void setSpeed(int speed, OnAnswerListener<SuccessResponse> callback);

    void setTimer(int hours, int minutes, OnAnswerListener<SuccessResponse> callback);

    void setSwing(boolean swing, OnAnswerListener<SuccessResponse> callback);
}
