/*
 * Controls an RAF5006 over Bluetooth with the same request classes as RAF5005Bluetooth, but
 * without program selection or brightness. Each call builds one request and passes it to the
 * inherited send method, and the answer comes back through the request's callback. None of its
 * methods takes a priority.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullRAF5006Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullRAFProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RAF5006Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.RAF5006;

public class RAF5006Bluetooth extends RedmondDeviceManagerBluetooth<RAF5006Response>
        implements RAF5006 {

    public RAF5006Bluetooth(Context context,
                            String address,
                            ConnectionListener connectionListener,
                            byte[] pairToken) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<RAF5006Response> callback) {
        // The answer is typed as RAF5006Response, matching the class's type argument.
        send(new GetFullRAF5006Program(callback));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> callback) {
        send(new Command3(callback));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> callback) {
        send(new Command4(callback));
    }

    @Override
    public void setFullProgram(int speed,
                               int hours,
                               int minutes,
                               boolean swing,
                               OnAnswerListener<SuccessResponse> callback) {
        // The RAF5006 interface has no program parameter, so the shared SetFullRAFProgram request
        // gets a literal 0 in the program position, ahead of speed, hours, minutes and swing.
        send(new SetFullRAFProgram(0, speed, hours, minutes, swing, callback));
    }

    @Override
    public void setSpeed(int speed, OnAnswerListener<SuccessResponse> callback) {
        // Speed goes through Command11, as in RAF5005Bluetooth, with no range check here.
        send(new Command11(speed, callback));
    }

    @Override
    public void setTimer(int hours, int minutes, OnAnswerListener<SuccessResponse> callback) {
        // Timer hours and minutes reach Command12 unchanged.
        send(new Command12(hours, minutes, callback));
    }

    @Override
    public void setSwing(boolean swing, OnAnswerListener<SuccessResponse> callback) {
        // Command22 carries the swing flag on its own, outside setFullProgram.
        send(new Command22(swing, callback));
    }
}
