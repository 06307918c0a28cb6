/*
 * Maps multicooker cooking and radio operations onto protocol request objects and hands each one,
 * with the caller's listener inside it, to the inherited send method. Nearly every operation comes
 * as a pair. One overload builds the request without a priority and leaves that choice to the
 * request's own constructor. The other forwards a RedmondCommand.Priority unchanged. The class
 * holds no fields, and the base manager receives a fresh Multicooker390Response, the same type
 * that getFullProgram answers with. The cooking requests match Multicooker800Network, while the
 * radio requests Command40 to Command48 appear in no other manager shown.
 */
package com.quarera.connection.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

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
 * This class defines interactions between mobile application and multicooker.
 * This class has methods like: "getFullProgram()", "start()", "stop()", "setProgram()", "setTemperature()".
 */
public class Multicooker390Network extends RedmondDeviceManagerNetwork<Multicooker390Response> implements Multicooker390 {

    /**
     * The three arguments go straight to the base class together with a new
     * Multicooker390Response, so each manager instance starts with its own response object.
     */
    public Multicooker390Network(@NonNull Context context, @NonNull String macAddressDevice, @NonNull ConnectionListener connectionListener) {
        super(context, macAddressDevice, connectionListener, new Multicooker390Response());
    }

    @Override
    public void getFullProgram(OnAnswerListener<Multicooker390Response> listener) {
        // This is the one operation here without a priority overload, and its listener receives
        // the full device state type rather than SuccessResponse.
        send(new GetFullMulticooker390Program(listener));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> listener) {
        // Without a priority argument, Command3 is built from the listener alone, so any priority
        // it gets is set by Command3 itself.
        send(new Command3(listener));
    }

    @Override
    public void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        // Same request as start(listener), but the caller's priority is forwarded as given; this
        // method does not check it for null.
        send(new Command3(priority, listener));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> listener) {
        // Command4 is the same stop request that the kettle manager and the other multicooker
        // managers send.
        send(new Command4(listener));
    }

    @Override
    public void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command4(priority, listener));
    }

    @Override
    public void setFullProgram(int program, int product, int temperature, int cookTimeHour, int cookTimeMin, int delayedTimeHour, int delayedTimeMin, boolean heating, OnAnswerListener<SuccessResponse> listener) {
        // All eight settings go to SetFullMulticooker390Program in the declared order, so a single
        // request carries program, product, temperature, cooking time, delayed time and the
        // heating flag. Hours and minutes stay separate ints, and nothing here checks their
        // ranges.
        send(new SetFullMulticooker390Program(program, product, temperature, cookTimeHour, cookTimeMin, delayedTimeHour, delayedTimeMin, heating, listener));
    }

    @Override
    public void setFullProgram(int program, int product, int temperature, int cookTimeHour, int cookTimeMin, int delayedTimeHour, int delayedTimeMin, boolean heating, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        // Same as the previous overload, except that the priority is inserted just before the
        // listener.
        send(new SetFullMulticooker390Program(program, product, temperature, cookTimeHour, cookTimeMin, delayedTimeHour, delayedTimeMin, heating, priority, listener));
    }

    @Override
    public void setProgram(int program, OnAnswerListener<SuccessResponse> listener) {
        // Sends only the program number through Command9, unlike setFullProgram, which sends every
        // setting in one request.
        send(new Command9(program, listener));
    }

    @Override
    public void setProgram(int program, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command9(program, priority, listener));
    }

    @Override
    public void setProduct(int product, OnAnswerListener<SuccessResponse> listener) {
        // Command10 carries the product value alone; Multicooker92Network has no product operation
        // at all.
        send(new Command10(product, listener));
    }

    @Override
    public void setProduct(int product, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command10(product, priority, listener));
    }

    @Override
    public void setTemperature(int temperature, OnAnswerListener<SuccessResponse> listener) {
        // The temperature is forwarded as given; any range check is left to Command11.
        send(new Command11(temperature, listener));
    }

    @Override
    public void setTemperature(int temperature, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command11(temperature, priority, listener));
    }

    @Override
    public void setTime(int hour, int min, OnAnswerListener<SuccessResponse> listener) {
        // Hour and minute stay separate, so 1 h 30 min is sent as hour 1 and min 30, not as 90
        // minutes.
        send(new Command12(hour, min, listener));
    }

    @Override
    public void setTime(int hour, int min, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command12(hour, min, priority, listener));
    }

    @Override
    public void setDelayedTime(int hour, int min, OnAnswerListener<SuccessResponse> listener) {
        // The delayed time uses Command20 with the same hour and minute split as setTime.
        send(new Command20(hour, min, listener));
    }

    @Override
    public void setDelayedTime(int hour, int min, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command20(hour, min, priority, listener));
    }

    @Override
    public void setHeat(boolean isHeatEnabled, OnAnswerListener<SuccessResponse> listener) {
        // The flag goes to Command22 unchanged, so one method serves both enabling and disabling.
        send(new Command22(isHeatEnabled, listener));
    }

    @Override
    public void setHeat(boolean isHeatEnabled, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command22(isHeatEnabled, priority, listener));
    }

    // radio settings

    @Override
    public void startRadioProgram(int program, OnAnswerListener<SuccessResponse> listener) {
        // Chooses a radio program by its number through Command41; startRadioFrequency instead
        // passes a frequency value.
        send(new Command41(program, listener));
    }

    @Override
    public void startRadioProgram(int program, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command41(program, priority, listener));
    }

    @Override
    public void startRadioFrequency(int frequency, OnAnswerListener<SuccessResponse> listener) {
        // The frequency int is forwarded untouched to Command42, so its unit and scale are
        // whatever that request expects.
        send(new Command42(frequency, listener));
    }

    @Override
    public void startRadioFrequency(int frequency, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command42(frequency, priority, listener));
    }

    @Override
    public void stopRadio(OnAnswerListener<SuccessResponse> listener) {
        // Command43 takes no value apart from the listener, and the priority in the overload
        // below.
        send(new Command43(listener));
    }

    @Override
    public void stopRadio(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command43(priority, listener));
    }

    @Override
    public void setVolume(int volumeLevel, OnAnswerListener<SuccessResponse> listener) {
        // The volume level is passed to Command44 without any bounds check here.
        send(new Command44(volumeLevel, listener));
    }

    @Override
    public void setVolume(int volumeLevel, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command44(volumeLevel, priority, listener));
    }

    @Override
    public void saveFrequency(int program, int frequency, OnAnswerListener<SuccessResponse> listener) {
        // Program number and frequency travel together in one Command45 request; getSavedFreq
        // takes the same kind of program number and answers with a RadioStationFreqResponse
        // instead of SuccessResponse.
        send(new Command45(program, frequency, listener));
    }

    @Override
    public void saveFrequency(int program, int frequency, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command45(program, frequency, priority, listener));
    }

    @Override
    public void startAutoSearch(OnAnswerListener<SuccessResponse> listener) {
        // Starting and stopping the search are separate requests, Command46 and Command47, each
        // with its own listener.
        send(new Command46(listener));
    }

    @Override
    public void startAutoSearch(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command46(priority, listener));
    }

    @Override
    public void stopAutoSearch(OnAnswerListener<SuccessResponse> listener) {
        // Command47 needs no arguments, matching startAutoSearch.
        send(new Command47(listener));
    }

    @Override
    public void stopAutoSearch(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener) {
        send(new Command47(priority, listener));
    }

    @Override
    public void getSavedFreq(int program, OnAnswerListener<RadioStationFreqResponse> listener) {
        // Unlike the other radio setters, the listener here is typed to RadioStationFreqResponse,
        // so the answer carries data rather than a plain success result.
        send(new Command48(program, listener));
    }

    @Override
    public void getSavedFreq(int program, RedmondCommand.Priority priority, OnAnswerListener<RadioStationFreqResponse> listener) {
        send(new Command48(program, priority, listener));
    }

    @Override
    public void getFullRadio(OnAnswerListener<RadioResponse> listener) {
        // Command40 answers with a RadioResponse for the radio side, much as getFullProgram does
        // for cooking, but unlike getFullProgram it also has a priority overload.
        send(new Command40(listener));
    }

    @Override
    public void getFullRadio(RedmondCommand.Priority priority, OnAnswerListener<RadioResponse> listener) {
        // Last of the priority overloads; the priority and listener are passed through in that
        // order.
        send(new Command40(priority, listener));
    }
}
