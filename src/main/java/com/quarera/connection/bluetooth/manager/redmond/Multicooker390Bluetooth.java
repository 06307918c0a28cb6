/*
 * Each cooking and radio call becomes one request object, built from its arguments and the
 * caller's listener, which is handed to the inherited send. The class keeps no state and adds no
 * call ordering of its own. Every operation except getFullProgram comes in two overloads: one
 * passes an explicit RedmondCommand.Priority into the request, and one omits it, leaving the
 * choice to that request class's own constructor. The request classes split into cooking calls
 * (Command3 to Command22) and radio calls (Command40 to Command48).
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
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command40;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command41;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command42;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command43;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command44;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command45;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command46;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command47;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command48;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command9;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullMulticooker390Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullMulticooker390Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker390Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioStationFreqResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Multicooker390;

/**
 * Multicooker390Response is the answer type of getFullProgram. getFullRadio answers with
 * RadioResponse and getSavedFreq with RadioStationFreqResponse, and every other call with
 * SuccessResponse.
 */
public class Multicooker390Bluetooth extends RedmondDeviceManagerBluetooth<Multicooker390Response>
        implements Multicooker390 {

    /**
     * All four arguments pass unchanged to the base constructor, and this class stores nothing
     * itself.
     */
    public Multicooker390Bluetooth(Context ctx, String address, ConnectionListener connectionListener, byte[] token) {
        super(ctx, address, connectionListener, token);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Multicooker390Response> l) {
        send(new GetFullMulticooker390Program(l));
    }

    /**
     * start and stop carry no device values, only the listener and, in the second overload, a
     * priority.
     */
    @Override
    public void start(OnAnswerListener<SuccessResponse> l) {
        send(new Command3(l));
    }

    @Override
    public void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command3(priority, l));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> l) {
        send(new Command4(l));
    }

    @Override
    public void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command4(priority, l));
    }

    /**
     * Eight values pass positionally into SetFullMulticooker390Program, so their order must match
     * that constructor: program, product, temp, cook time, delayed-start time, then the heat flag.
     * Swapping two int arguments would still compile and would send the wrong settings.
     */
    @Override
    public void setFullProgram(int program, int product, int temp, int timeHours, int timeMinutes, int wStartHours, int wStartMinutes, boolean heat, OnAnswerListener<SuccessResponse> l) {
        send(new SetFullMulticooker390Program(program, product, temp, timeHours, timeMinutes, wStartHours, wStartMinutes, heat, l));
    }

    /**
     * This takes the same arguments as the overload above, with the priority inserted just before
     * the listener.
     */
    @Override
    public void setFullProgram(int program, int product, int temp, int timeHours, int timeMinutes, int wStartHours, int wStartMinutes, boolean heat, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new SetFullMulticooker390Program(program, product, temp, timeHours, timeMinutes, wStartHours, wStartMinutes, heat, priority, l));
    }

    /**
     * setProgram, setProduct and setTemperature each send a single value in its own request,
     * whereas setFullProgram packs all of them into one.
     */
    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> l) {
        send(new Command9(program, l));
    }

    @Override
    public void setProgram(int program, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command9(program, priority, l));
    }

    /**
     * Product is sent with Command10, the same request class Kettle170Bluetooth uses for its
     * temperature. The meaning of a numbered request therefore depends on which manager sends it.
     */
    @Override
    public void setProduct(int product, OnAnswerListener<SuccessResponse> l) {
        send(new Command10(product, l));
    }

    @Override
    public void setProduct(int product, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command10(product, priority, l));
    }

    @Override
    public void setTemperature(int temp, OnAnswerListener<SuccessResponse> l) {
        send(new Command11(temp, l));
    }

    @Override
    public void setTemperature(int temp, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command11(temp, priority, l));
    }

    /**
     * Hours and minutes travel as separate ints and reach Command12 in that order. setDelayedTime
     * does the same with Command20.
     */
    @Override
    public void setTime(int hours, int minutes, OnAnswerListener<SuccessResponse> l) {
        send(new Command12(hours, minutes, l));
    }

    @Override
    public void setTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command12(hours, minutes, priority, l));
    }

    @Override
    public void setDelayedTime(int hours, int minutes, OnAnswerListener<SuccessResponse> l) {
        send(new Command20(hours, minutes, l));
    }

    @Override
    public void setDelayedTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command20(hours, minutes, priority, l));
    }

    /**
     * Command22 is also what Iron250Bluetooth sends for setSafeMode. The flag passes as a plain
     * boolean with no translation here.
     */
    @Override
    public void setHeat(boolean heat, OnAnswerListener<SuccessResponse> l) {
        send(new Command22(heat, l));
    }

    @Override
    public void setHeat(boolean heat, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command22(heat, priority, l));
    }

    /**
     * programNumber goes to Command41 as is, with no range check, so an out-of-range number
     * reaches the request unchanged. saveFrequency and getSavedFreq take a parameter of the same
     * name.
     */
    @Override
    public void startRadioProgram(int programNumber, OnAnswerListener<SuccessResponse> l) {
        send(new Command41(programNumber, l));
    }

    @Override
    public void startRadioProgram(int programNumber, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command41(programNumber, priority, l));
    }

    @Override
    public void startRadioFrequency(int frequency, OnAnswerListener<SuccessResponse> l) {
        send(new Command42(frequency, l));
    }

    @Override
    public void startRadioFrequency(int frequency, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command42(frequency, priority, l));
    }

    @Override
    public void stopRadio(OnAnswerListener<SuccessResponse> l) {
        send(new Command43(l));
    }

    @Override
    public void stopRadio(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command43(priority, l));
    }

    /**
     * Volume passes to Command44 with no clamping, so out-of-range values are not caught in this
     * class.
     */
    @Override
    public void setVolume(int volume, OnAnswerListener<SuccessResponse> l) {
        send(new Command44(volume, l));
    }

    @Override
    public void setVolume(int volume, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command44(volume, priority, l));
    }

    /**
     * The two ints go in the order program number, then frequency, matching Command45's
     * constructor. Mixing them up compiles without error.
     */
    @Override
    public void saveFrequency(int programNumber, int frequency, OnAnswerListener<SuccessResponse> l) {
        send(new Command45(programNumber, frequency, l));
    }

    @Override
    public void saveFrequency(int programNumber, int frequency, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command45(programNumber, frequency, priority, l));
    }

    /**
     * startAutoSearch and stopAutoSearch, like start and stop, carry only the listener and the
     * optional priority.
     */
    @Override
    public void startAutoSearch(OnAnswerListener<SuccessResponse> l) {
        send(new Command46(l));
    }

    @Override
    public void startAutoSearch(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command46(priority, l));
    }

    @Override
    public void stopAutoSearch(OnAnswerListener<SuccessResponse> l) {
        send(new Command47(l));
    }

    @Override
    public void stopAutoSearch(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> l) {
        send(new Command47(priority, l));
    }

    /**
     * The listener type here is RadioStationFreqResponse rather than SuccessResponse, unlike the
     * other radio calls that take a program number.
     */
    @Override
    public void getSavedFreq(int programNumber, OnAnswerListener<RadioStationFreqResponse> l) {
        send(new Command48(programNumber, l));
    }

    @Override
    public void getSavedFreq(int programNumber, RedmondCommand.Priority priority, OnAnswerListener<RadioStationFreqResponse> l) {
        send(new Command48(programNumber, priority, l));
    }

    /**
     * Command40 needs no device values, only the listener and optionally a priority, and it
     * answers with RadioResponse.
     */
    @Override
    public void getFullRadio(OnAnswerListener<RadioResponse> l) {
        send(new Command40(l));
    }

    @Override
    public void getFullRadio(RedmondCommand.Priority priority, OnAnswerListener<RadioResponse> l) {
        send(new Command40(priority, l));
    }
}
