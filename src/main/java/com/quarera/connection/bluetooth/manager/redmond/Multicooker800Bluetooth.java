/*
 * Controls a Multicooker800 over Bluetooth by turning each interface call into one request object
 * and passing it to the inherited send method. Every operation except getFullProgram comes in a
 * plain form and a form that also takes a RedmondCommand.Priority. Both forms build the same
 * request class and differ only in that extra argument. getFullProgram answers with a
 * Multicooker800Response and every other call with a SuccessResponse, in each case through the
 * callback stored in the request. The class holds no state of its own, and it checks no range or
 * call order.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command10;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command12;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command20;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullMulticooker800Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullMulticooker800Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker800Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker800;

/**
 * The type argument fixes the response type that getFullProgram hands to its callback, and the
 * Multicooker800 interface supplies the method set implemented below.
 */
public class Multicooker800Bluetooth extends RedmondDeviceManagerBluetooth<Multicooker800Response>
        implements Multicooker800 {

    /**
     * All four arguments go to the base constructor unchanged, including the pairToken array,
     * which this class neither checks nor keeps.
     */
    public Multicooker800Bluetooth(Context context,
                                   String address,
                                   ConnectionListener connectionListener,
                                   byte[] pairToken) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Multicooker800Response> callback) {
        // Unlike the setters, this request takes nothing but the callback, and its answer is the
        // model-specific Multicooker800Response rather than a SuccessResponse.
        send(new GetFullMulticooker800Program(callback));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> callback) {
        send(new Command3(callback));
    }

    @Override
    public void start(RedmondCommand.Priority priority,
                      OnAnswerListener<SuccessResponse> callback) {
        // Builds the same Command3 as the plain start, with the caller's priority added; the plain
        // form leaves the priority to Command3's shorter constructor.
        send(new Command3(priority, callback));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> callback) {
        send(new Command4(callback));
    }

    @Override
    public void stop(RedmondCommand.Priority priority,
                     OnAnswerListener<SuccessResponse> callback) {
        send(new Command4(priority, callback));
    }

    @Override
    public void setFullProgram(int mode,
                               int productIndex,
                               int heatLevel,
                               int hours,
                               int minutes,
                               int delayHours,
                               int delayMinutes,
                               boolean heat,
                               OnAnswerListener<SuccessResponse> callback) {
        // The eight values are passed in declaration order. Six of them are ints, so swapping two,
        // such as hours and delayHours, would still compile and send the wrong setting.
        send(new SetFullMulticooker800Program(mode, productIndex, heatLevel, hours, minutes, delayHours, delayMinutes, heat, callback));
    }

    @Override
    public void setFullProgram(int mode,
                               int productIndex,
                               int heatLevel,
                               int hours,
                               int minutes,
                               int delayHours,
                               int delayMinutes,
                               boolean heat,
                               RedmondCommand.Priority priority,
                               OnAnswerListener<SuccessResponse> callback) {
        send(new SetFullMulticooker800Program(mode, productIndex, heatLevel, hours, minutes, delayHours, delayMinutes, heat, priority, callback));
    }

    @Override
    public void setProgram(int programMod, OnAnswerListener<SuccessResponse> callback) {
        // Sets only the mode, whereas setFullProgram sends every setting in one request;
        // Multicooker92Bluetooth and RAF5005Bluetooth build the same Command9 for their
        // setProgram.
        send(new Command9(programMod, callback));
    }

    @Override
    public void setProgram(int programMod,
                           RedmondCommand.Priority priority,
                           OnAnswerListener<SuccessResponse> callback) {
        send(new Command9(programMod, priority, callback));
    }

    @Override
    public void setProduct(int programProduct, OnAnswerListener<SuccessResponse> callback) {
        // Product selection through Command10 exists only in this manager; the Multicooker92
        // counterpart has neither this setter nor a productIndex in its full program.
        send(new Command10(programProduct, callback));
    }

    @Override
    public void setProduct(int programProduct, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command10(programProduct, priority, callback));
    }

    @Override
    public void setTemperature(int temperature, OnAnswerListener<SuccessResponse> callback) {
        // Command11 carries the temperature here, while both RAF managers send their speed through
        // the same request class.
        send(new Command11(temperature, callback));
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command11(temperature, priority, callback));
    }

    @Override
    public void setTime(int hours, int minutes, OnAnswerListener<SuccessResponse> callback) {
        // Hours and minutes stay two separate ints; nothing here converts them to a total or
        // checks their range.
        send(new Command12(hours, minutes, callback));
    }

    @Override
    public void setTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command12(hours, minutes, priority, callback));
    }

    @Override
    public void setDelayedTime(int hours, int minutes, OnAnswerListener<SuccessResponse> callback) {
        // The delay goes through Command20, a different request from the Command12 used by
        // setTime, although both take the same hours and minutes pair.
        send(new Command20(hours, minutes, callback));
    }

    @Override
    public void setDelayedTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command20(hours, minutes, priority, callback));
    }

    @Override
    public void setHeat(boolean heat, OnAnswerListener<SuccessResponse> callback) {
        // The flag is sent on its own through Command22; setFullProgram also takes a heat flag
        // inside its combined request.
        send(new Command22(heat, callback));
    }

    @Override
    public void setHeat(boolean heat, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback) {
        send(new Command22(heat, priority, callback));
    }
}
