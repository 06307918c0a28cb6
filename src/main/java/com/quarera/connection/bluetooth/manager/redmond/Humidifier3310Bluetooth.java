/*
 * Turns Humidifier3310 operations into protocol request objects passed to the inherited send
 * method along with the caller's listener. It covers reading the full state, start, stop, a
 * combined program setter and single setters for program, mode, humidity, time and heat. Only the
 * humidity and time setters have overloads that pass a RedmondCommand.Priority into the request.
 * All other requests are built without a priority.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command10;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullHumidifier3310Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullHumidifier3310Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Humidifier3310Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Humidifier3310;

public class Humidifier3310Bluetooth extends RedmondDeviceManagerBluetooth<Humidifier3310Response> implements Humidifier3310 {

    /**
     * This constructor passes no address to the superclass, so how a device is chosen is left to
     * RedmondDeviceManagerBluetooth.
     */
    public Humidifier3310Bluetooth(
            final Context context,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        super(context, connectionListener, pairToken);
    }

    /**
     * This constructor is used when the device address is already known; it is passed up
     * unchanged.
     */
    public Humidifier3310Bluetooth(
            final Context context,
            final String address,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        super(context, address, connectionListener, pairToken);
    }


    @Override
    public void getFullProgram(OnAnswerListener<Humidifier3310Response> onAnswerListener) {
        // The answer arrives typed as Humidifier3310Response, through the class's generic
        // argument.
        send(new GetFullHumidifier3310Program(onAnswerListener));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command3(onAnswerListener));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command4(onAnswerListener));
    }

    @Override
    public void setFullProgram(int program, int mode, int humidity, int timeHours, boolean heat,
                               OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Program, mode, humidity, hours and heat go to SetFullHumidifier3310Program in this
        // order, as one request.
        send(new SetFullHumidifier3310Program(program, mode, humidity, timeHours, heat, onAnswerListener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command9(program, onAnswerListener));
    }

    @Override
    public void setMode(int mode, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // The mode int goes to Command10 as given; the heater sends that class a 1 or 0 built from
        // a boolean.
        send(new Command10(mode, onAnswerListener));
    }

    @Override
    public void setHumidity(int humidity, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Command11 carries the humidity value unchanged; the air cleaner uses the same class for
        // speed.
        send(new Command11(humidity, onAnswerListener));
    }

    /**
     * Humidity and time are the only settings here with a priority variant; start, stop and the
     * other setters always use the no-priority constructors.
     */
    @Override
    public void setHumidity(int humidity, RedmondCommand.Priority priority,
                            OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command11(humidity, priority, onAnswerListener));
    }

    @Override
    public void setTime(int hours, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // The second Command12 argument is fixed at 0, so setTime(6) sends Command12(6, 0).
        send(new Command12(hours, 0, onAnswerListener));
    }

    @Override
    public void setTime(int hours, RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> onAnswerListener) {
        // The same fixed 0 applies when a priority is given.
        send(new Command12(hours, 0, priority, onAnswerListener));
    }

    @Override
    public void setHeat(boolean heat, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // The heat flag goes into Command22 unchanged.
        send(new Command22(heat, onAnswerListener));
    }


}
