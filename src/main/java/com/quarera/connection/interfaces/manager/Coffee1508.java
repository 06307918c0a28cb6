/*
 * Declares the two calls of a Coffee1508 manager, whose state is a Coffee1508Response. Start and
 * stop each answer with a SuccessResponse, and neither has a Priority overload.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1508Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Coffee maker that is only started and stopped.
 */
public interface Coffee1508 extends RedmondDeviceManager<Coffee1508Response> {

    void start(OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);
}
