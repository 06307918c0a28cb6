/*
 * Controls an RAF5005 over Bluetooth by building one request per call and passing it to the
 * inherited send method. It uses the same request classes as the multicooker managers, but some
 * carry different settings here: Command11 carries speed, Command12 a timer and Command22 swing.
 * Command33 sets brightness. None of its methods takes a priority, and arguments are forwarded
 * unchecked.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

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

public class RAF5005Bluetooth extends RedmondDeviceManagerBluetooth<RAF5005Response>
        implements RAF5005 {

    public RAF5005Bluetooth(Context context,
                            String address,
                            ConnectionListener connectionListener,
                            byte[] pairToken) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<RAF5005Response> callback) {
        // Reads the full device state, with the answer typed as RAF5005Response to match the
        // class's type argument.
        send(new GetFullRAF5005Program(callback));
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
    public void setFullProgram(int program,
                               int speed,
                               int hours,
                               int minutes,
                               boolean swing,
                               OnAnswerListener<SuccessResponse> callback) {
        // program is forwarded as given; RAF5006Bluetooth builds the same SetFullRAFProgram
        // request with program fixed at 0.
        send(new SetFullRAFProgram(program, speed, hours, minutes, swing, callback));
    }

    @Override
    public void setProgram(int programMod,
                           OnAnswerListener<SuccessResponse> callback) {
        // Command9 sets the program alone, as it sets the mode in the multicooker managers.
        send(new Command9(programMod, callback));
    }

    @Override
    public void setSpeed(int speed, OnAnswerListener<SuccessResponse> callback) {
        // This is the same Command11 the multicookers use for temperature, here given the speed
        // value.
        send(new Command11(speed, callback));
    }

    @Override
    public void setTimer(int hours, int minutes, OnAnswerListener<SuccessResponse> callback) {
        // Timer hours and minutes go through Command12 as two separate ints.
        send(new Command12(hours, minutes, callback));
    }

    @Override
    public void setSwing(boolean swing, OnAnswerListener<SuccessResponse> callback) {
        send(new Command22(swing, callback));
    }

    @Override
    public void setBrightness(int brightness, OnAnswerListener<SuccessResponse> callback) {
        // Command33 appears only in this manager, so brightness has no counterpart on RAF5006.
        send(new Command33(brightness, callback));
    }
}
