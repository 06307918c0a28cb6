/*
 * Compared with Multicooker390Bluetooth, this manager has no product setting and no radio calls.
 * Each method wraps its arguments and the caller's listener into one request and hands it to the
 * inherited send. Every operation except getFullProgram has one overload with an explicit
 * RedmondCommand.Priority and one without. The class stores nothing, so the only state and call
 * ordering are those of the base class.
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
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullMulticooker40Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullMulticooker40Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker40Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker40;

/**
 * Multicooker40Response is the answer type of getFullProgram, and every other call answers with
 * SuccessResponse.
 */
public class Multicooker40Bluetooth extends RedmondDeviceManagerBluetooth<Multicooker40Response>
        implements Multicooker40 {

    /**
     * The context, address, listener and token go straight to the base constructor, and nothing is
     * kept here.
     */
    public Multicooker40Bluetooth(Context ctx, String address, ConnectionListener connectionListener, byte[] token) {
        super(ctx, address, connectionListener, token);
    }

    /**
     * start and stop send Command3 and Command4 with only the listener and the optional priority.
     * Command4 is also what the kettle and iron managers send for stop.
     */
    @Override
    public void start(OnAnswerListener<SuccessResponse> l) {
        send(new Command3(l));
    }

    @Override
    public void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command3(priority, l));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> l) {
        send(new Command4(l));
    }

    @Override
    public void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command4(priority, l));
    }

    /**
     * Seven values pass positionally into SetFullMulticooker40Program: program, temp, cook time,
     * delayed-start time, then the heat flag. There is no product argument, unlike
     * SetFullMulticooker390Program, so argument lists cannot be copied between the two.
     */
    @Override
    public void setFullProgram(int program, int temp, int timeHours, int timeMinutes, int wStartHours, int wStartMinutes, boolean heat, OnAnswerListener<SuccessResponse> l) {
        send(new SetFullMulticooker40Program(program, temp, timeHours, timeMinutes, wStartHours, wStartMinutes, heat, l));
    }

    /**
     * This matches the overload above, except that the priority sits just before the listener.
     */
    @Override
    public void setFullProgram(int program, int temp, int timeHours, int timeMinutes, int wStartHours, int wStartMinutes, boolean heat, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new SetFullMulticooker40Program(program, temp, timeHours, timeMinutes, wStartHours, wStartMinutes, heat, priority, l));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> l) {
        send(new Command9(program, l));
    }

    @Override
    public void setProgram(int program, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command9(program, priority, l));
    }

    /**
     * Command11 is used here, as in Multicooker390Bluetooth and Kettle171Bluetooth, whereas
     * Kettle170Bluetooth sends Command10 for setTemperature.
     */
    @Override
    public void setTemperature(int temp, OnAnswerListener<SuccessResponse> l) {
        send(new Command11(temp, l));
    }

    @Override
    public void setTemperature(int temp, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command11(temp, priority, l));
    }

    @Override
    public void setTime(int hours, int minutes, OnAnswerListener<SuccessResponse> l) {
        send(new Command12(hours, minutes, l));
    }

    @Override
    public void setTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command12(hours, minutes, priority, l));
    }

    /**
     * Command20 receives hours before minutes, the same order setTime uses with Command12.
     */
    @Override
    public void setDelayedTime(int hours, int minutes, OnAnswerListener<SuccessResponse> l) {
        send(new Command20(hours, minutes, l));
    }

    @Override
    public void setDelayedTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command20(hours, minutes, priority, l));
    }

    /**
     * The heat flag is passed to Command22 as a plain boolean.
     */
    @Override
    public void setHeat(boolean heat, OnAnswerListener<SuccessResponse> l) {
        send(new Command22(heat, l));
    }

    @Override
    public void setHeat(boolean heat, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command22(heat, priority, l));
    }

    /**
     * getFullProgram has no priority overload, so its request uses whatever
     * GetFullMulticooker40Program's constructor picks.
     */
    @Override
    public void getFullProgram(OnAnswerListener<Multicooker40Response> l) {
        send(new GetFullMulticooker40Program(l));
    }
}
