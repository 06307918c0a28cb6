/*
 * Declares the calls of a Kettle170 manager, with Kettle170Response as its state. setFullProgram
 * takes program and temperature together, setTemperature takes the temperature alone, and each
 * call answers with a SuccessResponse.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle170Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Kettle with the temperature in the second byte of its full program.
 */
public interface Kettle170 extends RedmondDeviceManager<Kettle170Response> {

    void stop(OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int program, int temperature, OnAnswerListener<SuccessResponse> callback);

    void setTemperature(int temperature, OnAnswerListener<SuccessResponse> callback);
}
