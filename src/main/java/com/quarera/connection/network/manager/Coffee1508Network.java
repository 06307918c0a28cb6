/*
 * Device manager for a coffee maker that exposes three operations: reading the full state,
 * starting and stopping. Each call wraps its listener in one request object and passes it to the
 * inherited send. There are no setters and no priority overloads.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullCoffee1508Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1508Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Coffee1508;

public class Coffee1508Network extends RedmondDeviceManagerNetwork<Coffee1508Response> implements Coffee1508 {

    public Coffee1508Network(@NonNull Context activity,
                          @NonNull String address,
                          @NonNull ConnectionListener connectionListener) {
        // The base class receives a fresh Coffee1508Response to go with this device's address and
        // connection listener.
        super(activity, address, connectionListener, new Coffee1508Response());
    }

    @Override public void getFullProgram(OnAnswerListener<Coffee1508Response> listener) {
        send(new GetFullCoffee1508Program(listener));
    }

    @Override public void start(OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(listener));
    }

    @Override public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }
}
