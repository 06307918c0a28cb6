/*
 * Device manager for a heater that maps each call to one request object and passes it to the
 * inherited send. It supports a full-state read, start, stop, one combined setter for the whole
 * program, and separate setters for program, intellectual heat, heating time, delayed start and
 * lock. Answers come back through each call's listener. Unlike the other managers, it has no
 * overloads that take a priority.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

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

public class Heater4519Network extends RedmondDeviceManagerNetwork<Heater4519Response>
        implements Heater4519 {

    public Heater4519Network(@NonNull Context activity,
                          @NonNull String address,
                          @NonNull ConnectionListener connectionListener) {
        super(activity, address, connectionListener, new Heater4519Response());
    }

    @Override public void getFullProgram(OnAnswerListener<Heater4519Response> listener) {
        send(new GetFullHeater4519Program(listener));
    }

    @Override public void start(OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(listener));
    }

    @Override public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }

    /**
     * Heating time and delayed start are exposed in whole hours only.
     */
    @Override public void setFullProgram(int program, boolean intellectual, int sensor, int timeHours,
                                  int delayedHours, boolean lock, OnAnswerListener<SuccessResponse> listener) {
        // The 0 after timeHours and the 0 after delayedHours fill the request's slots that follow
        // each hours value.
        send(new SetFullHeaterProgram(program, intellectual, sensor, timeHours,
                0, delayedHours, 0, lock, listener));
    }
    @Override public void setProgram(int program, OnAnswerListener<SuccessResponse> listener) {
        send(new Command9(program, listener));
    }

    @Override public void setIntellectualHeat(boolean intellectual, OnAnswerListener<SuccessResponse> listener) {
        // Command10 takes an int, so the boolean becomes 1 for true and 0 for false.
        send(new Command10(intellectual ? 1 : 0, listener));
    }

    @Override public void setHeatingTime(int hours, OnAnswerListener<SuccessResponse> listener) {
        // Command12 gets the hours with its second argument fixed at 0, matching the combined
        // setter.
        send(new Command12(hours, 0, listener));
    }

    @Override public void setDelayedStart(int hours, OnAnswerListener<SuccessResponse> listener) {
        // Command20 follows the same pattern: hours first, then a fixed 0.
        send(new Command20(hours,0 , listener));
    }

    /**
     * Command22 carries the lock flag for this device.
     */
    @Override public void setLock(boolean lock, OnAnswerListener<SuccessResponse> listener) {
        send(new Command22(lock, listener));
    }

}
