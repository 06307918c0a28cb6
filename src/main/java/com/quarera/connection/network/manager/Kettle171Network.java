/*
 * Turns kettle operations into protocol request objects and passes each one to the inherited send
 * method, with the caller's listener carried inside the request to receive the answer. The class
 * keeps no state of its own; the base manager is given a fresh Kettle171Response at construction.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullKettle171Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullKettleProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle171Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Kettle171;

/**
 * This class defines interactions between mobile application and kettle.
 * This class has methods like: "getFullProgram()", "stop()", "setFullProgram()", "setTemperature()".
 */
public class Kettle171Network extends RedmondDeviceManagerNetwork<Kettle171Response> implements Kettle171 {

    /**
     * The Kettle171Response handed to the base class is a new instance for each manager and has
     * the same type that getFullProgram answers with.
     */
    public Kettle171Network(@NonNull Context context, @NonNull String macAddressDevice, @NonNull ConnectionListener connectionListener) {
        super(context, macAddressDevice, connectionListener, new Kettle171Response());
    }

    @Override
    public void getFullProgram(OnAnswerListener<Kettle171Response> listener) {
        send(new GetFullKettle171Program(listener));
    }


    @Override
    public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }

    @Override
    public void setFullProgram(int program, int temperature, OnAnswerListener<SuccessResponse> listener) {
        // The second argument of SetFullKettleProgram is always 0 here, so callers can choose only
        // the program and the temperature.
        send(new SetFullKettleProgram(program, 0, temperature, listener));
    }

    @Override
    public void setTemperature(int temperature, OnAnswerListener<SuccessResponse> listener) {
        // Command11 is the same request class that the multicooker managers use for
        // setTemperature.
        send(new Command11(temperature, listener));
    }
}
