/*
 * Declares the commands for a light bulb: turn on, turn off, brightness, type and program
 * selection. Each command has one overload taking an explicit RedmondCommand.Priority and one
 * without, and all of them answer through an OnAnswerListener of SuccessResponse. The constants
 * give the program codes 0 to 4 and the on and off state codes.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Bulb202Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public interface Bulb202 extends RedmondDeviceManager<Bulb202Response> {
    int PROGRAM_NORMAL = 0;
    int PROGRAM_HOME = 1;
    int PROGRAM_ECO = 2;
    int PROGRAM_CALENDAR = 3;
    int PROGRAM_DISCO = 4;

    /**
     * STATE_ON is 2, not 1, so a state check has to compare against these constants rather than
     * treat the value as a boolean.
     */
    int STATE_OFF = 0;
    int STATE_ON = 2;

    void turnOn(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void turnOn(OnAnswerListener<SuccessResponse> callback);

    void turnOff(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void turnOff(OnAnswerListener<SuccessResponse> callback);

    void setBrightness(int value,
                       RedmondCommand.Priority priority,
                       OnAnswerListener<SuccessResponse> callback);

    void setBrightness(int value,
                       OnAnswerListener<SuccessResponse> callback);

    void setType(int value,
                 RedmondCommand.Priority priority,
                 OnAnswerListener<SuccessResponse> callback);

    void setType(int value,
                 OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program,
                    RedmondCommand.Priority priority,
                    OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program,
                    OnAnswerListener<SuccessResponse> callback);
}
