/*
 * Declares the commands for a humidifier: start, stop, target humidity, mode, heat, program, time,
 * and a full-program call, each answering through an OnAnswerListener of SuccessResponse. The
 * constants give the state, program and mode codes.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Humidifier3310Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public interface Humidifier3310 extends RedmondDeviceManager<Humidifier3310Response> {
    /**
     * STATE_ON is 2 and STATE_ERROR_WATER is 3, so a value of 1 matches no state constant.
     */
    int STATE_OFF = 0;
    int STATE_ON = 2;
    int STATE_ERROR_WATER = 3;

    int PROGRAM_NORMAL = 0;
    int PROGRAM_SLEEP = 1;
    int PROGRAM_TURBO = 2;
    int PROGRAM_AUTO = 3;

    int MODE_DEFAULT = 0;
    int MODE_LOW = 1;
    int MODE_MIDDLE = 2;
    int MODE_HIGH = 3;
    int MODE_TURBO = 4;

    /**
     * Only setHumidity and setTime offer an overload with an explicit RedmondCommand.Priority.
     * start, stop, setMode, setHeat, setProgram and setFullProgram each come in a single form
     * without one.
     */
    void start(OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    void setHumidity(int value,
                     RedmondCommand.Priority priority,
                     OnAnswerListener<SuccessResponse> callback);

    void setHumidity(int value,
                     OnAnswerListener<SuccessResponse> callback);

    void setMode(int value,
                 OnAnswerListener<SuccessResponse> callback);

    void setHeat(boolean value, OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program,
                    OnAnswerListener<SuccessResponse> callback);

    void setTime(int value, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void setTime(int value, OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int program, int speed, int humidity, int time, boolean status,
                        OnAnswerListener<SuccessResponse> callback);
}
