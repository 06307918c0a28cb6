/*
 * Device manager that turns each air-cleaner call into one request object and hands it to the
 * inherited send. The answer comes back through the listener given with the call. Status reads
 * return an AirCleaner3706Response, and every setter or start/stop returns a SuccessResponse. Each
 * operation comes in two overloads: one without a priority, and one that passes the caller's
 * RedmondCommand.Priority into the request's constructor.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command27;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullAirCleaner3706Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullAirCleaner3706Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.AirCleaner3706Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.AirCleaner3706;

public class AirCleaner3706Network extends RedmondDeviceManagerNetwork<AirCleaner3706Response> implements AirCleaner3706 {

    public AirCleaner3706Network(@NonNull Context activity,
                          @NonNull String address,
                          @NonNull ConnectionListener connectionListener) {
        // The base class receives a fresh response object of this device's type alongside the
        // address and connection listener.
        super(activity, address, connectionListener, new AirCleaner3706Response());
    }

    /**
     * The full-state query is the only call here whose listener receives the device-specific
     * response type.
     */
    @Override public void getFullProgram(OnAnswerListener<AirCleaner3706Response> listener) {
        send(new GetFullAirCleaner3706Program(listener));
    }

    @Override public void start(OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(listener));
    }

    @Override public void stop(OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(listener));
    }

    /**
     * Program, speed, timer and ionisation travel together in a single request instead of four
     * separate ones.
     */
    @Override public void setFullProgram(int program, int speed, int timer,
                                  boolean ions, OnAnswerListener<SuccessResponse> listener) {
        send(new SetFullAirCleaner3706Program(program, speed, timer, ions, listener));
    }

    /**
     * The single-value setters each map to their own request: Command9 carries the program,
     * Command11 the speed and Command27 the ionisation flag.
     */
    @Override public void setProgram(int program, OnAnswerListener<SuccessResponse> listener) {
        send(new Command9(program, listener));
    }

    @Override public void setSpeed(int speed, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(speed, listener));
    }

    /**
     * Only whole hours are exposed. The second Command12 argument is always 0 here.
     */
    @Override public void setTimer(int hours, OnAnswerListener<SuccessResponse> listener) {
        send(new Command12(hours, 0, listener));
    }

    @Override public void setIonisation(boolean ionisation, OnAnswerListener<SuccessResponse> listener) {
        send(new Command27(ionisation, listener));
    }

    /**
     * From here on the methods repeat the ones above but forward the given priority. The overloads
     * above use the constructors that take no priority.
     */
    @Override public void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command3(priority, listener));
    }

    @Override public void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(priority, listener));
    }

    @Override public void setFullProgram(int program, int speed, int timer, boolean ions,
                                  RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new SetFullAirCleaner3706Program(program, speed, timer, ions, priority, listener));
    }

    @Override public void setProgram(int program, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command9(program, priority, listener));
    }

    @Override public void setSpeed(int speed, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(speed, priority, listener));
    }

    /**
     * Same fixed 0 as the other setTimer, with the caller's priority added.
     */
    @Override public void setTimer(int hours, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command12(hours, 0, priority, listener));
    }

    @Override public void setIonisation(boolean ionisation,
                                 RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command27(ionisation, priority, listener));
    }
}
