/*
 * Exposes the air cleaner operations of the AirCleaner3706 interface by turning each call into one
 * protocol request object and handing it to the inherited send method together with the caller's
 * listener. The full-state read answers with an AirCleaner3706Response, and every write answers
 * with a SuccessResponse. Each write exists twice: once without a priority and once that passes a
 * RedmondCommand.Priority into the request. That priority is the field
 * CommandSchedulerBluetooth.add switches on to choose its high, normal or low queue.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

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

public class AirCleaner3706Bluetooth extends RedmondDeviceManagerBluetooth<AirCleaner3706Response> implements AirCleaner3706 {

    /**
     * Only an address-taking constructor exists here, so callers must already know the device
     * address; all four arguments go to the superclass unchanged.
     */
    public AirCleaner3706Bluetooth(
            final Context context,
            final String address,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<AirCleaner3706Response> onAnswerListener) {
        // The listener's type comes from the class's generic argument, so the answer to this read
        // arrives typed as AirCleaner3706Response.
        send(new GetFullAirCleaner3706Program(onAnswerListener));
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
    public void setFullProgram(int program, int speed, int timer, boolean ions,
                               OnAnswerListener<SuccessResponse> onAnswerListener) {
        // Program, speed, timer and ionisation travel together in one request; the single-setting
        // methods below each send one separate request instead.
        send(new SetFullAirCleaner3706Program(program, speed, timer, ions, onAnswerListener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command9(program, onAnswerListener));
    }

    @Override
    public void setSpeed(int speed, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command11(speed, onAnswerListener));
    }

    @Override
    public void setTimer(int hours, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // The second Command12 argument is fixed at 0, so only the hours value varies; setTimer(3,
        // listener) sends Command12(3, 0, listener).
        send(new Command12(hours, 0, onAnswerListener));
    }

    @Override
    public void setIonisation(boolean ionisation, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command27(ionisation, onAnswerListener));
    }

    /**
     * The priority overloads build the same request classes as the plain ones above, so the only
     * difference on the wire path is the priority stored in the request.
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
    public void setFullProgram(int program, int speed, int timer, boolean ions,
                               RedmondCommand.Priority priority,
                               OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new SetFullAirCleaner3706Program(program, speed, timer, ions, priority, onAnswerListener));
    }

    @Override
    public void setProgram(int program, RedmondCommand.Priority priority,
                           OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command9(program, priority, onAnswerListener));
    }

    @Override
    public void setSpeed(int speed, RedmondCommand.Priority priority,
                         OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command11(speed, priority, onAnswerListener));
    }

    @Override
    public void setTimer(int hours, RedmondCommand.Priority priority,
                         OnAnswerListener<SuccessResponse> onAnswerListener) {
        // As in the plain setTimer, the second Command12 argument stays 0 whatever priority is
        // chosen.
        send(new Command12(hours, 0, priority, onAnswerListener));
    }

    @Override
    public void setIonisation(boolean ionisation, RedmondCommand.Priority priority,
                              OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command27(ionisation, priority, onAnswerListener));
    }
}
