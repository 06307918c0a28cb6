/*
 * Device manager for a coffee maker that wraps each call in one request object and passes it to
 * the inherited send. It can read the full state, start, stop, set milling time and clock time in
 * one request, and toggle pause. Results reach the listener supplied with each call. Every
 * operation except the state query also has an overload that forwards a RedmondCommand.Priority
 * into the request.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullCoffee1505Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullCoffeeMakerProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1505Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Coffee1505;

public class Coffee1505Network extends RedmondDeviceManagerNetwork<Coffee1505Response>
        implements Coffee1505 {

    public Coffee1505Network(@NonNull Context activity,
                          @NonNull String address,
                          @NonNull ConnectionListener connectionListener) {
        super(activity, address, connectionListener, new Coffee1505Response());
    }


    /**
     * The listener is typed to this device's response, which carries the state read back from the
     * device.
     */
    @Override public void getFullProgram(OnAnswerListener<Coffee1505Response> listener) {
        send(new GetFullCoffee1505Program(listener));
    }

    @Override public void start(OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(listener));
    }

    @Override public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }

    /**
     * Milling seconds and the hour and minute values are sent together as one request.
     */
    @Override public void setFullProgram(int millingTimeSeconds, int timeHours, int timeMinutes,
                                  OnAnswerListener<SuccessResponse> listener) {
        send(new SetFullCoffeeMakerProgram(millingTimeSeconds, timeHours, timeMinutes, listener));
    }

    /**
     * Command22 carries the boolean pause flag for this device.
     */
    @Override public void setPause(boolean pause, OnAnswerListener<SuccessResponse> listener) {
        send(new Command22(pause, listener));
    }

    /**
     * The priority overloads build the same requests as above and differ only in forwarding the
     * priority.
     */
    @Override public void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(priority, listener));
    }

    @Override public void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(priority, listener));
    }

    @Override public void setFullProgram(int millingTimeSeconds, int timeHours, int timeMinutes,
                                  RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new SetFullCoffeeMakerProgram(millingTimeSeconds, timeHours, timeMinutes, priority, listener));
    }

    @Override public void setPause(boolean pause, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command22(pause, priority, listener));
    }
}
