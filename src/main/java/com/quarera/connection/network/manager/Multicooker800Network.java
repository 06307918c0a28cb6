/*
 * Maps multicooker cooking operations onto protocol request objects and passes each one to the
 * inherited send method, with the caller's listener inside the request. Every operation except
 * getFullProgram has two overloads. One lets the request's constructor settle the priority, and
 * the other forwards a RedmondCommand.Priority unchanged. No fields are kept here, and the base
 * manager receives a fresh Multicooker800Response. The request classes are the same ones
 * Multicooker390Network uses for cooking, apart from the two full-program requests, and there are
 * no radio operations.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command10;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command20;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullMulticooker800Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullMulticooker800Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker800Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker800;

/**
 * This class defines interactions between mobile application and multicooker.
 * This class has methods like: "getFullProgram()", "start()", "stop()", "setProgram()", "setTemperature()".
 */
public class Multicooker800Network extends RedmondDeviceManagerNetwork<Multicooker800Response> implements Multicooker800 {

    /**
     * A new Multicooker800Response is created for each manager and passed up, matching the type
     * that getFullProgram answers with.
     */
    public Multicooker800Network(@NonNull Context context, @NonNull String macAddressDevice, @NonNull ConnectionListener connectionListener) {
        super(context, macAddressDevice, connectionListener, new Multicooker800Response());
    }

    @Override
    public void getFullProgram(OnAnswerListener<Multicooker800Response> listener) {
        // GetFullMulticooker800Program is specific to this model, and it has no priority overload.
        send(new GetFullMulticooker800Program(listener));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> listener) {
        // Command3 without a priority lets its own constructor decide the priority.
        send(new Command3(listener));
    }

    @Override
    public void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(priority, listener));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> listener) {
        // Command4 is shared with the kettle manager and the other multicooker managers.
        send(new Command4(listener));
    }

    @Override
    public void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(priority, listener));
    }

    @Override
    public void setFullProgram(int program, int product, int temperature, int cookTimeHour, int cookTimeMin, int delayedTimeHour, int delayedTimeMin, boolean heating, OnAnswerListener<SuccessResponse> listener) {
        // Sends program, product, temperature, cooking time, delayed time and the heating flag
        // together, in declared order, as one SetFullMulticooker800Program request with no range
        // checks here.
        send(new SetFullMulticooker800Program(program, product, temperature, cookTimeHour, cookTimeMin, delayedTimeHour, delayedTimeMin, heating, listener));
    }

    @Override
    public void setFullProgram(int program, int product, int temperature, int cookTimeHour, int cookTimeMin, int delayedTimeHour, int delayedTimeMin, boolean heating, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        // Same request with the caller's priority inserted before the listener.
        send(new SetFullMulticooker800Program(program, product, temperature, cookTimeHour, cookTimeMin, delayedTimeHour, delayedTimeMin, heating, priority, listener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> listener) {
        // Command9 changes just the program, where setFullProgram replaces every setting at once.
        send(new Command9(program, listener));
    }

    @Override
    public void setProgram(int program, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command9(program, priority, listener));
    }

    @Override
    public void setProduct(int product, OnAnswerListener<SuccessResponse> listener) {
        // The product goes alone in Command10.
        send(new Command10(product, listener));
    }

    @Override
    public void setProduct(int product, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command10(product, priority, listener));
    }

    @Override
    public void setTemperature(int temperature, OnAnswerListener<SuccessResponse> listener) {
        // The temperature is forwarded unchecked to Command11.
        send(new Command11(temperature, listener));
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(temperature, priority, listener));
    }

    @Override
    public void setTime(int hour, int min, OnAnswerListener<SuccessResponse> listener) {
        // Hour and minute are sent as separate values, so 2 h 5 min becomes hour 2 and min 5.
        send(new Command12(hour, min, listener));
    }

    @Override
    public void setTime(int hour, int min, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command12(hour, min, priority, listener));
    }

    @Override
    public void setDelayedTime(int hour, int min, OnAnswerListener<SuccessResponse> listener) {
        // Command20 uses the same hour and minute split as setTime, here for the delayed time.
        send(new Command20(hour, min, listener));
    }

    @Override
    public void setDelayedTime(int hour, int min, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command20(hour, min, priority, listener));
    }

    @Override
    public void setHeat(boolean isHeatEnabled, OnAnswerListener<SuccessResponse> listener) {
        // A single Command22 request carries both the enabling and the disabling, chosen by the
        // flag.
        send(new Command22(isHeatEnabled, listener));
    }

    @Override
    public void setHeat(boolean isHeatEnabled, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        // Final overload; the priority is passed just before the listener, as in every other
        // overload.
        send(new Command22(isHeatEnabled, priority, listener));
    }
}
