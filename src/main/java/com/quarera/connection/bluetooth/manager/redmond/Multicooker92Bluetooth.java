/*
 * Controls a Multicooker92 over Bluetooth using the same pattern and the same request numbers as
 * Multicooker800Bluetooth, but without product selection. Each call builds one request and hands
 * it to the inherited send method, and the answer comes back through the callback stored in that
 * request. Every operation except getFullProgram comes in a plain form and a form taking a
 * RedmondCommand.Priority, and both forms build the same request class. The class keeps no state
 * and forwards every argument unchecked.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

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
 * Multicooker92Response as the type argument gives getFullProgram its answer type.
 */
public class Multicooker92Bluetooth extends RedmondDeviceManagerBluetooth<Multicooker92Response>
        implements Multicooker92 {

    public Multicooker92Bluetooth(Context context,
                                  String address,
                                  ConnectionListener connectionListener,
                                  byte[] pairToken) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Multicooker92Response> callback) {
        // GetFullMulticooker92Program needs only the callback, and its reply is the model-specific
        // response rather than a SuccessResponse.
        send(new GetFullMulticooker92Program(callback));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> callback) {
        send(new Command3(callback));
    }

    @Override
    public void start(RedmondCommand.Priority priority,
                      OnAnswerListener<SuccessResponse> callback) {
        // Same Command3 as the plain start, with the caller's priority added as the extra
        // constructor argument.
        send(new Command3(priority, callback));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> callback) {
        // Stop builds Command4, the request that pairs with start's Command3.
        send(new Command4(callback));
    }

    @Override
    public void stop(RedmondCommand.Priority priority,
                     OnAnswerListener<SuccessResponse> callback) {
        send(new Command4(priority, callback));
    }

    @Override
    public void setFullProgram(int mode,
                               int heatLevel,
                               int hours,
                               int minutes,
                               int delayHours,
                               int delayMinutes,
                               boolean heat,
                               OnAnswerListener<SuccessResponse> callback) {
        // Seven values are passed in declaration order. Because there is no productIndex, every
        // position after mode is one earlier than in the Multicooker800 version, so a call written
        // for one model cannot be reused for the other unchanged.
        send(new SetFullMulticooker92Program(mode, heatLevel, hours, minutes, delayHours, delayMinutes, heat, callback));
    }

    @Override
    public void setFullProgram(int mode,
                               int heatLevel,
                               int hours,
                               int minutes,
                               int delayHours,
                               int delayMinutes,
                               boolean heat,
                               RedmondCommand.Priority priority,
                               OnAnswerListener<SuccessResponse> callback) {
        send(new SetFullMulticooker92Program(mode, heatLevel, hours, minutes, delayHours, delayMinutes, heat, priority, callback));
    }

    @Override
    public void setProgram(int programMod, OnAnswerListener<SuccessResponse> callback) {
        // Command9 sets the mode alone, leaving the other settings to their own setters or to
        // setFullProgram.
        send(new Command9(programMod, callback));
    }

    @Override
    public void setProgram(int programMod,
                           RedmondCommand.Priority priority,
                           OnAnswerListener<SuccessResponse> callback) {
        send(new Command9(programMod, priority, callback));
    }

    @Override
    public void setTemperature(int temperature, OnAnswerListener<SuccessResponse> callback) {
        // Temperature is forwarded to Command11 without a range check.
        send(new Command11(temperature, callback));
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command11(temperature, priority, callback));
    }

    @Override
    public void setTime(int hours, int minutes, OnAnswerListener<SuccessResponse> callback) {
        // Cooking time stays as separate hour and minute ints for Command12.
        send(new Command12(hours, minutes, callback));
    }

    @Override
    public void setTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command12(hours, minutes, priority, callback));
    }

    @Override
    public void setDelayedTime(int hours, int minutes, OnAnswerListener<SuccessResponse> callback) {
        // The delayed start uses Command20, not Command12, although both take an hours and minutes
        // pair.
        send(new Command20(hours, minutes, callback));
    }

    @Override
    public void setDelayedTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command20(hours, minutes, priority, callback));
    }

    @Override
    public void setHeat(boolean heat, OnAnswerListener<SuccessResponse> callback) {
        // The heat flag is sent on its own through Command22.
        send(new Command22(heat, callback));
    }

    @Override
    public void setHeat(boolean heat, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command22(heat, priority, callback));
    }
}
