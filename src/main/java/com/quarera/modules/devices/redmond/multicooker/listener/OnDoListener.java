/*
 * Declares the callbacks a multicooker screen calls on its host to send settings, start or stop a
 * program, drive a radio and switch fragments. Several of them take a RedmondCommand.Priority, and
 * the type parameter fixes which ByteResponse subtype openCookFragment receives.
 */
package com.quarera.modules.devices.redmond.multicooker.listener;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.modules.devices.model.CookerProgram;

public interface OnDoListener<T extends ByteResponse> {

    void setHeat(boolean v, RedmondCommand.Priority priority);

    /**
     * Every value is a separate int or boolean in a fixed order, so a caller that swaps two ints,
     * such as hours and minutes or the delta pair, still compiles; keep this order the same across
     * callers and implementers.
     */
    void setFullProgram(int temperature, int minutes, int hours, int heatTime, int deltaHours, int deltaMinutes, int intervalMinutes, boolean start, boolean isMultiCooker, RedmondCommand.Priority priority);

    void setVolume(int position);

    void setRadioFrequency(int position);

    void startRadioFrequency(int frequency);

    void setStop(RedmondCommand.Priority priority);

    void setStart(RedmondCommand.Priority priority);

    void saveFrequency(int index, int frequency);

    void openMainFragment();

    void openSettingsFragment(CookerProgram program, int deviceId, int categoryId);

    void openCookFragment(T response);

    void setTemperature(int temperature, RedmondCommand.Priority priority);

    void setTime(int hours, int minutes, RedmondCommand.Priority priority);

    void startRadioProgram(int index);

    void startAutoSearch();

    void stopAutoSearch();

    void stopRadio();

    void openRadioFragment();
}
