/*
 * Turns the Coffee1505 coffee maker operations into protocol request objects passed to the
 * inherited send method along with the caller's listener. It covers reading the full state, start,
 * stop, a combined program setter and pause. Each write has a second overload that passes a
 * RedmondCommand.Priority into the request, which CommandSchedulerBluetooth.add uses to pick a
 * queue.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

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

public class Coffee1505Bluetooth extends RedmondDeviceManagerBluetooth<Coffee1505Response> implements Coffee1505 {

    /**
     * Only an address-taking constructor exists, so the address must be known in advance; all
     * arguments go to the superclass unchanged.
     */
    public Coffee1505Bluetooth(
            final Context context,
            final String address,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Coffee1505Response> onAnswerListener) {
        send(new GetFullCoffee1505Program(onAnswerListener));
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
    public void setFullProgram(int millingTimeSeconds, int timeHours, int timeMinutes,
                               OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Milling seconds, hours and minutes reach SetFullCoffeeMakerProgram in this order. Unlike
        // the timer calls in the other managers, the minutes come from the caller rather than
        // being fixed at 0.
        send(new SetFullCoffeeMakerProgram(millingTimeSeconds, timeHours, timeMinutes, onAnswerListener));
    }

    @Override
    public void setPause(boolean pause, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Command22 carries the pause flag here, while the heater uses it for lock and the
        // humidifier for heat; the boolean passes through as given.
        send(new Command22(pause, onAnswerListener));
    }

    /**
     * These priority variants build the same request classes as the plain methods, so they differ
     * only in the priority handed to the scheduler.
     */
    @Override
    public void start(RedmondCommand.Priority priority,
                      OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command3(priority, onAnswerListener));
    }

    @Override
    public void stop(RedmondCommand.Priority priority,
                     OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command4(priority, onAnswerListener));
    }

    @Override
    public void setFullProgram(int millingTimeSeconds, int timeHours, int timeMinutes,
                               RedmondCommand.Priority priority,
                               OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new SetFullCoffeeMakerProgram(millingTimeSeconds, timeHours, timeMinutes, priority, onAnswerListener));
    }

    @Override
    public void setPause(boolean pause, RedmondCommand.Priority priority,
                         OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command22(pause, priority, onAnswerListener));
    }
}
