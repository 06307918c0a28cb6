/*
 * Maps each RAF5005 operation onto one request object from the redmond protocol package and hands
 * it to the inherited send. That method numbers the request, queues it so its answer can be
 * matched, and forwards it through the network service. The superclass gets a RAF5005Response as
 * its response factory, which decodes state answers with id 6. No method here checks its arguments
 * or the connection state. send returns without sending or queuing anything if the manager is not
 * CONNECTED or the request has LOW priority.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command33;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullRAF5005Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullRAFProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5005Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.RAF5005;

public class RAF5005Network
        extends RedmondDeviceManagerNetwork<RAF5005Response>
        implements RAF5005 {

    public RAF5005Network(@NonNull Context context,
                          @NonNull String address,
                          @NonNull ConnectionListener connectionListener) {

        // The new RAF5005Response is the ResponseFactory the base class uses to turn id 6 state
        // answers into values for the StateChangeListener.
        super(context, address, connectionListener, new RAF5005Response());
    }

    @Override
    public void getFullProgram(OnAnswerListener<RAF5005Response> onAnswerListener) {
        // The listener travels inside the request; the base class later routes the device's answer
        // to the queued request by its sequence number.
        send(new GetFullRAF5005Program(onAnswerListener));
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
    public void setFullProgram(int temp,
                               int speed,
                               int hours,
                               int minutes,
                               boolean soundEnable,
                               OnAnswerListener<SuccessResponse> onAnswerListener) {

        // All five settings go out together in one request, so changing a single value still needs
        // the other four supplied, for example taken from a previous getFullProgram answer.
        send(new SetFullRAFProgram(temp, speed, hours, minutes, soundEnable, onAnswerListener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> onAnswerListener) {
        // program is passed to Command9 unchecked here, as are the values in the setters below.
        send(new Command9(program, onAnswerListener));
    }

    @Override
    public void setSpeed(int speed, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command11(speed, onAnswerListener));
    }

    @Override
    public void setTimer(int hours, int minutes, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command12(hours, minutes, onAnswerListener));
    }

    @Override
    public void setSwing(boolean swing, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command22(swing, onAnswerListener));
    }

    @Override
    public void setBrightness(int brightness, OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command33(brightness, onAnswerListener));
    }
}
