/*
 * Declares the command set for an air cleaner: start, stop, fan speed, timer, ionisation, program
 * choice, and a full-program call that sets program, speed, timer and ionisation together. Each
 * command has two overloads, one taking an explicit RedmondCommand.Priority and one without. Every
 * command reports back through an OnAnswerListener typed to SuccessResponse. The int constants
 * give the program, state and air-quality codes that callers pass in or compare against.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.AirCleaner3706Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public interface AirCleaner3706 extends RedmondDeviceManager<AirCleaner3706Response> {
    int PROGRAM_MANUAL = 0;
    int PROGRAM_AUTOMATIC = 1;
    int PROGRAM_SMOKE = 2;
    int PROGRAM_NIGHT = 3;

    /**
     * State codes skip 1, so a state value of 1 matches none of these constants.
     */
    int STATE_IDLE = 0;
    int STATE_WORK = 2;
    int STATE_ERROR = 3;

    /**
     * Quality codes rise from 0 to 5 as the named quality falls, from very excellent at 0 to very
     * bad at 5.
     */
    int QUALITY_VERY_EXCELLENT = 0;
    int QUALITY_EXCELLENT = 1;
    int QUALITY_VERY_GOOD = 2;
    int QUALITY_GOOD = 3;
    int QUALITY_BAD = 4;
    int QUALITY_VERY_BAD = 5;

    void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void start(OnAnswerListener<SuccessResponse> callback);

    void setSpeed(int speed,
                  RedmondCommand.Priority priority,
                  OnAnswerListener<SuccessResponse> callback);

    void setSpeed(int speed,
                  OnAnswerListener<SuccessResponse> callback);

    /**
     * setTimer names its int parameter program, yet it is a separate call from setProgram, which
     * is the one the PROGRAM_ codes are named for.
     */
    void setTimer(int program,
                  RedmondCommand.Priority priority,
                  OnAnswerListener<SuccessResponse> callback);

    void setTimer(int program,
                  OnAnswerListener<SuccessResponse> callback);

    void setIonisation(boolean status,
                       RedmondCommand.Priority priority,
                       OnAnswerListener<SuccessResponse> callback);

    void setIonisation(boolean status,
                       OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program,
                    RedmondCommand.Priority priority,
                    OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program,
                    OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int program, int speed, int timer, boolean ionisation,
                        RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int program, int speed, int timer, boolean ionisation,
                        OnAnswerListener<SuccessResponse> callback);
}
