package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Iron250Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Iron that can be switched off and put in safe mode.
 */
public interface Iron250 extends RedmondDeviceManager<Iron250Response> {

    void stop(OnAnswerListener<SuccessResponse> callback);

    void setSafeMode(boolean safe, OnAnswerListener<SuccessResponse> callback);
}
