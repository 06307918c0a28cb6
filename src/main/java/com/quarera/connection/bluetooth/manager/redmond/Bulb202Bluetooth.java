/*
 * Maps the Bulb202 lamp operations onto protocol request objects sent through the inherited send
 * method, each carrying the caller's listener. turnOn and turnOff build Command3 and Command4, the
 * same classes the other managers here use for start and stop. Brightness goes through Command11
 * and type through Command16. Every call except the full-state read also has an overload that
 * differs only by passing a RedmondCommand.Priority into the request.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command16;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullBulb202Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Bulb202Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Bulb202;

public class Bulb202Bluetooth extends RedmondDeviceManagerBluetooth<Bulb202Response> implements Bulb202 {

    /**
     * This constructor passes no address to the superclass, so how a device is chosen is left to
     * RedmondDeviceManagerBluetooth.
     */
    public Bulb202Bluetooth(
            final Context context,
            final ConnectionListener connectionListener,
            byte[] pairToken
    ) {
        super(context, connectionListener, pairToken);
    }

    /**
     * This constructor is used when the device address is already known; the address is passed up
     * unchanged.
     */
    public Bulb202Bluetooth(
            final Context context,
            final String address,
            final ConnectionListener connectionListener,
            byte[] pairToken
    ) {
        super(context, address, connectionListener, pairToken);
    }


    @Override
    public void getFullProgram(OnAnswerListener<Bulb202Response> onAnswerListener) {
        // The answer arrives typed as Bulb202Response, through the class's generic argument.
        send(new GetFullBulb202Program(onAnswerListener));
    }

    @Override
    public void turnOn(OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command3(onAnswerListener));
    }

    @Override
    public void turnOff(OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command4(onAnswerListener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command9(program, onAnswerListener));
    }

    @Override
    public void setBrightness(int brightness, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Command11 carries brightness here, while the air cleaner uses the same class for speed
        // and the humidifier for humidity; the int is passed through unchanged.
        send(new Command11(brightness, onAnswerListener));
    }

    @Override
    public void setType(int type, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command16(type, onAnswerListener));
    }

    /**
     * The priority variants below build the same request classes as the plain methods, adding only
     * the priority for the scheduler.
     */
    @Override
    public void turnOn(RedmondCommand.Priority priority,
                       OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command3(priority, onAnswerListener));
    }

    @Override
    public void turnOff(RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command4(priority, onAnswerListener));
    }

    @Override
    public void setProgram(int program, RedmondCommand.Priority priority,
                           OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command9(program, priority, onAnswerListener));
    }

    @Override
    public void setBrightness(int brightness, RedmondCommand.Priority priority,
                              OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command11(brightness, priority, onAnswerListener));
    }

    @Override
    public void setType(int type, RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command16(type, priority, onAnswerListener));
    }
}
