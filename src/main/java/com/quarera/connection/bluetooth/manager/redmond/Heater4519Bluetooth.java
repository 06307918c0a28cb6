/*
 * Turns Heater4519 operations into protocol request objects passed to the inherited send method
 * along with the caller's listener. It covers reading the full state, start, stop, a combined
 * program setter and single setters for program, intelligent heat, heating time, delayed start and
 * lock. There are no priority overloads, so every request is built without a priority argument.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command10;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command20;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullHeater4519Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullHeaterProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Heater4519Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Heater4519;

public class Heater4519Bluetooth extends RedmondDeviceManagerBluetooth<Heater4519Response> implements Heater4519 {

    public Heater4519Bluetooth(
            final Context context,
            final String address,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        // The device address is required and passed up unchanged with the context, listener and
        // pair token.
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Heater4519Response> onAnswerListener) {
        send(new GetFullHeater4519Program(onAnswerListener));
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
    public void setFullProgram(int program,
                               boolean intellectual,
                               int sensor,
                               int timeHours,
                               int delayedHours,
                               boolean lock,
                               OnAnswerListener<SuccessResponse> onAnswerListener) {
        // A 0 is inserted after timeHours and after delayedHours. For example, (p, true, s, 2, 5,
        // false) sends SetFullHeaterProgram(p, true, s, 2, 0, 5, 0, false).
        send(new SetFullHeaterProgram(program, intellectual, sensor, timeHours, 0, delayedHours, 0, lock,
                onAnswerListener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command9(program, onAnswerListener));
    }

    @Override
    public void setIntellectualHeat(boolean intellectual, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Command10 takes an int, so the flag becomes 1 for true and 0 for false.
        send(new Command10(intellectual ? 1 : 0, onAnswerListener));
    }

    @Override
    public void setHeatingTime(int hours, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Heating time uses Command12 with its second argument fixed at 0, so only whole hours are
        // sent.
        send(new Command12(hours, 0, onAnswerListener));
    }

    @Override
    public void setDelayedStart(int hours, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Delayed start uses Command20 with the same fixed 0 second argument, so
        // setDelayedStart(4) sends Command20(4, 0).
        send(new Command20(hours, 0, onAnswerListener));
    }

    @Override
    public void setLock(boolean lock, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // The lock flag travels in Command22, the same class other managers use for pause or heat.
        send(new Command22(lock, onAnswerListener));
    }

}
