/*
 * Device manager for a kettle that wraps each call in one request object and passes it to the
 * inherited send. It supports reading the full state, stopping, setting program and temperature
 * together, and setting temperature alone. Answers come back through the callback given with each
 * call. There is no start call and there are no priority overloads.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command10;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullKettle170Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullKettleProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle170Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Kettle170;

public class Kettle170Network extends RedmondDeviceManagerNetwork<Kettle170Response> implements Kettle170 {

    public Kettle170Network(@NonNull Context activity,
                         @NonNull String address,
                         @NonNull ConnectionListener connectionListener) {
        super(activity, address, connectionListener, new Kettle170Response());
    }

    @Override public void getFullProgram(OnAnswerListener<Kettle170Response> callback) {
        send(new GetFullKettle170Program(callback));
    }

    @Override public void stop(OnAnswerListener<SuccessResponse> callback) {
        send(new Command4(callback));
    }

    /**
     * Only program and temperature are exposed. The third request argument is fixed at 0.
     */
    @Override public void setFullProgram(int program, int temperature, OnAnswerListener<SuccessResponse> onAnswerCallback) {
        send(new SetFullKettleProgram(program, temperature, 0, onAnswerCallback));
    }

    @Override public void setTemperature(int temperature, OnAnswerListener<SuccessResponse> onAnswerCallback) {
        // Command10 carries the temperature value alone, leaving the program as it is on the
        // device.
        send(new Command10(temperature, onAnswerCallback));
    }

}
