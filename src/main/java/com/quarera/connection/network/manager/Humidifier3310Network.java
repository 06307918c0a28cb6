/*
 * Device manager for a humidifier that turns each call into one request object and sends it
 * through the inherited send. It can read the full state, start, stop, set program, mode,
 * humidity, time and heat together, or set each of them alone. Only the humidity and time setters
 * have overloads that forward a RedmondCommand.Priority. The combined setter and the other single
 * setters always use the constructors without a priority.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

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

public class Humidifier3310Network extends RedmondDeviceManagerNetwork<Humidifier3310Response>
        implements Humidifier3310 {

    public Humidifier3310Network(@NonNull Context activity,
                          @NonNull String address,
                          @NonNull ConnectionListener connectionListener) {
        // The base class receives a fresh Humidifier3310Response together with the address and
        // connection listener.
        super(activity, address, connectionListener, new Humidifier3310Response());
    }

    @Override public void getFullProgram(OnAnswerListener<Humidifier3310Response> listener) {
        send(new GetFullHumidifier3310Program(listener));
    }

    @Override public void start(OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(listener));
    }

    @Override public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }

    /**
     * All five values go out in one request rather than five single-value ones.
     */
    @Override public void setFullProgram(int program, int mode, int humidity, int timeHours,
                                  boolean heat, OnAnswerListener<SuccessResponse> listener) {
        send(new SetFullHumidifier3310Program(program, mode, humidity, timeHours, heat, listener));
    }


    /**
     * Command9 carries the program number, as in the other managers.
     */
    @Override public void setProgram(int program, OnAnswerListener<SuccessResponse> listener) {
        send(new Command9(program, listener));
    }

    /**
     * Command10 carries the mode value here.
     */
    @Override public void setMode(int mode, OnAnswerListener<SuccessResponse> listener) {
        send(new Command10(mode, listener));
    }

    /**
     * Command11 carries the humidity value.
     */
    @Override public void setHumidity(int humidity, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(humidity, listener));
    }

    /**
     * Same request as the overload above, with the caller's priority forwarded to it.
     */
    @Override public void setHumidity(int humidity, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(humidity, priority, listener));
    }

    /**
     * Time is set in whole hours, and the second Command12 argument is always 0.
     */
    @Override public void setTime(int hours, OnAnswerListener<SuccessResponse> listener) {
        send(new Command12(hours, 0, listener));
    }

    @Override public void setTime(int hours, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command12(hours, 0, priority, listener));
    }

    /**
     * Command22 carries the heat flag for this device.
     */
    @Override public void setHeat(boolean heat, OnAnswerListener<SuccessResponse> listener) {
        send(new Command22(heat, listener));
    }

}
