/*
 * Maps operations for this multicooker onto protocol request objects and passes each one to the
 * inherited send method, with the caller's listener inside the request. Operations other than
 * getFullProgram come as a plain overload and a priority overload, and the priority is forwarded
 * unchanged. This model has no product setting: setProduct is absent and the full-program request
 * omits the product argument. The base manager receives a fresh Multicooker92Response, and the
 * class itself keeps no state.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command20;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullMulticooker92Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullMulticooker92Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker92Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker92;

/**
 * This class defines interactions between mobile application and multicooker.
 * This class has methods like: "getFullProgram()", "start()", "stop()", "setProgram()", "setTemperature()".
 */
public class Multicooker92Network extends RedmondDeviceManagerNetwork<Multicooker92Response> implements Multicooker92 {

    /**
     * Each instance passes its own new Multicooker92Response to the base class, the same type that
     * getFullProgram answers with.
     */
    public Multicooker92Network(@NonNull Context context, @NonNull String macAddressDevice, @NonNull ConnectionListener connectionListener) {
        super(context, macAddressDevice, connectionListener, new Multicooker92Response());
    }

    @Override
    public void getFullProgram(OnAnswerListener<Multicooker92Response> listener) {
        // Answers with a Multicooker92Response rather than SuccessResponse, and there is no
        // priority overload.
        send(new GetFullMulticooker92Program(listener));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> listener) {
        // Command3 is built from the listener alone, so the request class sets the priority.
        send(new Command3(listener));
    }

    @Override
    public void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(priority, listener));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> listener) {
        // This is the same Command4 stop request that the other managers send.
        send(new Command4(listener));
    }

    @Override
    public void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(priority, listener));
    }

    @Override
    public void setFullProgram(int program, int temperature, int cookTimeHour, int cookTimeMin, int delayedTimeHour, int delayedTimeMin, boolean heating, OnAnswerListener<SuccessResponse> listener) {
        // Seven settings, with no product between program and temperature, go in declared order
        // into one SetFullMulticooker92Program request; hours and minutes are passed unchecked as
        // separate ints.
        send(new SetFullMulticooker92Program(program, temperature, cookTimeHour, cookTimeMin, delayedTimeHour, delayedTimeMin, heating, listener));
    }

    @Override
    public void setFullProgram(int program, int temperature, int cookTimeHour, int cookTimeMin, int delayedTimeHour, int delayedTimeMin, boolean heating, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        // Same request as above, with the priority placed just before the listener.
        send(new SetFullMulticooker92Program(program, temperature, cookTimeHour, cookTimeMin, delayedTimeHour, delayedTimeMin, heating, priority, listener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> listener) {
        // Command9 changes only the program number.
        send(new Command9(program, listener));
    }

    @Override
    public void setProgram(int program, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command9(program, priority, listener));
    }

    @Override
    public void setTemperature(int temperature, OnAnswerListener<SuccessResponse> listener) {
        // The temperature is forwarded as given to Command11, the same request that the kettle
        // uses.
        send(new Command11(temperature, listener));
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(temperature, priority, listener));
    }

    @Override
    public void setTime(int hour, int min, OnAnswerListener<SuccessResponse> listener) {
        // For example, 0 h 45 min is sent as hour 0 and min 45.
        send(new Command12(hour, min, listener));
    }

    @Override
    public void setTime(int hour, int min, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command12(hour, min, priority, listener));
    }

    @Override
    public void setDelayedTime(int hour, int min, OnAnswerListener<SuccessResponse> listener) {
        // The delayed time is split into hour and minute the same way as setTime.
        send(new Command20(hour, min, listener));
    }

    @Override
    public void setDelayedTime(int hour, int min, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command20(hour, min, priority, listener));
    }

    @Override
    public void setHeat(boolean isHeatEnabled, OnAnswerListener<SuccessResponse> listener) {
        // One Command22 request covers both turning heating on and turning it off, chosen by the
        // flag.
        send(new Command22(isHeatEnabled, listener));
    }

    @Override
    public void setHeat(boolean isHeatEnabled, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        // The last overload, which forwards the caller's priority unchanged before the listener.
        send(new Command22(isHeatEnabled, priority, listener));
    }
}
