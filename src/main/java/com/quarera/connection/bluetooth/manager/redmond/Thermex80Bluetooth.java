/*
 * Binds the Thermex80 device operations to the generic Redmond manager. Each method wraps its
 * arguments and the caller's listener in one request object and queues it with send(), so it is
 * written only after the commands queued before it. The answer comes back asynchronously through
 * that listener. getFullProgram is also the request that the inherited polling loop repeats, and
 * its Thermex80Response answers are what the state listener receives.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command27;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command34;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullThermex80Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullThermex80Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Thermex80Response;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Thermex80;

public class Thermex80Bluetooth
        extends RedmondDeviceManagerBluetooth<Thermex80Response> implements Thermex80 {

    public Thermex80Bluetooth(Context context, String deviceAddress, ConnectionListener connectionListener,
                              byte[] pairToken) {
        // Only the full constructor is exposed, so an address and a pair token are supplied up
        // front for the inherited handshake.
        super(context, deviceAddress, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Thermex80Response> listener) {
        // Called by the base class polling loop as well as by outside callers; every answer goes
        // to the listener given here.
        send(new GetFullThermex80Program(listener));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(listener));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }

    @Override
    public void setFullProgram(int temperature, int remindTimeHours, int remindTimeMin, int delayedStartMinutes,
                               int powerLevel, OnAnswerListener<SuccessResponse> listener) {
        // The five values pass to the request unchanged; no range checks are made in this class.
        send(new SetFullThermex80Program(temperature, remindTimeHours, remindTimeMin, delayedStartMinutes, powerLevel, listener));
    }

    @Override
    public void setHeatingTemperature(int temperature, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(temperature, listener));
    }

    @Override
    public void setDoublePowerMode(boolean enable, OnAnswerListener<SuccessResponse> listener) {
        send(new Command27(enable, listener));
    }

    @Override
    public void setCurrentTime(int currentHour, int currentMin, OnAnswerListener<SuccessResponse> listener) {
        // Hour and minute come from the caller; this class does not read the clock.
        send(new Command34(currentHour, currentMin, listener));
    }

}
