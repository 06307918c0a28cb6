/*
 * Device manager for an iron that has three operations: reading the full state, stopping, and
 * switching safe mode. Each call wraps its listener in one request object and passes it to the
 * inherited send. There is no start call and no priority overload.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullIron250Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Iron250Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Iron250;

public class Iron250Network extends RedmondDeviceManagerNetwork<Iron250Response> implements Iron250 {

    public Iron250Network(@NonNull Context activity,
                          @NonNull String address,
                          @NonNull ConnectionListener connectionListener) {
        // The base class receives a fresh Iron250Response for this device type.
        super(activity, address, connectionListener, new Iron250Response());
    }

    @Override public void getFullProgram(OnAnswerListener<Iron250Response> listener) {
        send(new GetFullIron250Program(listener));
    }

    @Override public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }

    /**
     * Command22 carries the safe-mode flag here, passed through as a boolean.
     */
    @Override public void setSafeMode(boolean isSafeMode, OnAnswerListener<SuccessResponse> listener) {
        send(new Command22(isSafeMode, listener));
    }

}
