/*
 * Declares the commands and codes for a multicooker model with int program codes and byte state
 * and error codes, plus two enums. The enums map a status byte from the device to a state or error
 * constant and an Android string resource. Each command is a pair of overloads, one with an
 * explicit RedmondCommand.Priority, and reports through an OnAnswerListener of SuccessResponse.
 * Full-program and state reads come from RedmondDeviceManager, typed to Multicooker92Response.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker92Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public interface Multicooker92 extends RedmondDeviceManager<Multicooker92Response> {

    /**
     * Program codes 0 to 17 match Multicooker40 up to 16. Here heat is 17, while Multicooker40
     * uses 17 for vacuum and 18 for heat, so the code 17 selects different programs on the two
     * models.
     */
    int PROGRAM_COOKER_MULTICOOK = 0;

    int PROGRAM_COOKER_PORRIDGE = 1;

    int PROGRAM_COOKER_BRAISE = 2;

    int PROGRAM_COOKER_FRYING = 3;

    int PROGRAM_COOKER_SOUP = 4;

    int PROGRAM_COOKER_STEAM = 5;

    int PROGRAM_COOKER_PASTA = 6;

    int PROGRAM_COOKER_LANGUOR = 7;

    int PROGRAM_COOKER_COOKING = 8;

    int PROGRAM_COOKER_BAKE = 9;

    int PROGRAM_COOKER_CEREALS = 10;

    int PROGRAM_COOKER_PILAF = 11;

    int PROGRAM_COOKER_YOGURT = 12;

    int PROGRAM_COOKER_PIZZA = 13;

    int PROGRAM_COOKER_BREAD = 14;

    int PROGRAM_COOKER_DESSERT = 15;

    int PROGRAM_COOKER_EXPRESS = 16;

    int PROGRAM_COOKER_HEAT = 17;

    /**
     * State bytes 0 to 9 have the same values as in Multicooker40 but with no off state, so a
     * status byte of 10 resolves to UNKNOWN here.
     */
    byte STATE_STANDBY = 0;

    byte STATE_WAIT_START = 1;

    byte STATE_DELAYED_START = 2;

    byte STATE_HEAT_TO_BOIL = 3;

    byte STATE_WAIT_PRODUCT = 4;

    byte STATE_EXECUTE = 5;

    byte STATE_HEAT = 6;

    byte STATE_ERROR = 7;

    byte STATE_WAIT_CONFORMATION_CONTINUE = 8;

    byte STATE_STOP_AFTER_POWER_LOSS = 9;

    /**
     * Error codes 0 to 4, each paired with one DeviceError constant below.
     */
    byte ERROR_EMPTY = 0;

    byte ERROR_TEMP_LOW = 1;

    byte ERROR_UPPER_SENSOR = 2;

    byte ERROR_OVERHEAT = 3;

    byte ERROR_NO_BOWL = 4;

    /**
     * The overloads differ only in the Priority argument. The methods return nothing, so the
     * outcome is known only through the listener.
     */
    void setProgram(int code, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void setProgram(int code, OnAnswerListener<SuccessResponse> listener);

    void setTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void setTime(int hours, int minutes, OnAnswerListener<SuccessResponse> listener);

    void setTemperature(int temperature, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void setTemperature(int temperature, OnAnswerListener<SuccessResponse> listener);

    void setDelayedTime(int hours, int minutes, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void setDelayedTime(int hours, int minutes, OnAnswerListener<SuccessResponse> listener);

    void setHeat(boolean on, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void setHeat(boolean on, OnAnswerListener<SuccessResponse> listener);

    /**
     * Sets program, temperature, cooking time, delayed start and the heat flag in one call.
     * Cooking time and delay are each given as hours and minutes.
     */
    void setFullProgram(int code, int temperature, int hours, int minutes, int delayHours,
                        int delayMinutes, boolean heat, RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> listener);

    void setFullProgram(int code, int temperature, int hours, int minutes, int delayHours,
                        int delayMinutes, boolean heat, OnAnswerListener<SuccessResponse> listener);

    void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void start(OnAnswerListener<SuccessResponse> listener);

    void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void stop(OnAnswerListener<SuccessResponse> listener);

    /**
     * Declaration order is not code order (EXECUTE is declared fourth but carries code 5), so
     * ordinal() cannot stand in for the wire value.
     */
    enum DeviceState {

        /**
         * Byte.MIN_VALUE (-128) matches no STATE_ code. UNKNOWN is the fallback of fromByte, and a
         * byte of -128 also lands on it because UNKNOWN is checked first.
         */
        UNKNOWN(Byte.MIN_VALUE) {

            @Override
            public int getStringId() {
                return R.string.state_unknown;
            }
        },
        STANDBY(STATE_STANDBY) {

            @Override
            public int getStringId() {
                return R.string.state_standby;
            }
        },
        WAIT_START(STATE_WAIT_START) {

            @Override
            public int getStringId() {
                return R.string.state_wait_start;
            }
        },
        EXECUTE(STATE_EXECUTE) {

            @Override
            public int getStringId() {
                return R.string.state_execute;
            }
        },
        WAIT_PRODUCT(STATE_WAIT_PRODUCT) {

            @Override
            public int getStringId() {
                return R.string.state_wait_product;
            }
        },
        HEAT(STATE_HEAT) {

            @Override
            public int getStringId() {
                return R.string.state_heat;
            }
        },
        DELAYED_START(STATE_DELAYED_START) {

            @Override
            public int getStringId() {
                return R.string.state_delayed_start;
            }
        },
        /**
         * Shares the generic heating string rather than having one of its own.
         */
        HEAT_TO_BOIL(STATE_HEAT_TO_BOIL) {

            @Override
            public int getStringId() {
                return R.string.state_heating;
            }
        },
        ERROR(STATE_ERROR) {

            @Override
            public int getStringId() {
                return R.string.state_error;
            }
        },
        WAIT_CONFORMATION_CONTINUE(STATE_WAIT_CONFORMATION_CONTINUE) {

            @Override
            public int getStringId() {
                return R.string.state_wait_confirmation_continue;
            }
        },
        STOP_AFTER_POWER_LOSS(STATE_STOP_AFTER_POWER_LOSS) {

            @Override
            public int getStringId() {
                return R.string.state_stop_after_power_loss;
            }
        };

        /**
         * Wire code, set only by the constructor and read only by fromByte.
         */
        private byte id;

        DeviceState(byte id) {
            this.id = id;
        }

        /**
         * Linear scan over values(). For example, fromByte((byte) 9) returns
         * STOP_AFTER_POWER_LOSS, while fromByte((byte) 10) finds nothing and returns UNKNOWN, so
         * callers never get null.
         */
        public static DeviceState fromByte(byte byteId) {
            for (DeviceState state : DeviceState.values()) {
                if (state.id == byteId) {
                    return state;
                }
            }
            return UNKNOWN;
        }

        /**
         * Each constant overrides this to return the string resource id for its state.
         */
        public abstract int getStringId();
    }

    /**
     * Same lookup pattern as DeviceState, keyed by the ERROR_ codes. Because UNKNOWN comes first,
     * each ordinal is one above its code.
     */
    enum DeviceError {

        UNKNOWN(Byte.MIN_VALUE) {

            @Override
            public int getStringId() {
                return R.string.error_unknown;
            }
        },
        EMPTY(ERROR_EMPTY) {

            @Override
            public int getStringId() {
                return R.string.error_empty;
            }
        },
        TEMP_LOW(ERROR_TEMP_LOW) {

            @Override
            public int getStringId() {
                return R.string.error_temp_low;
            }
        },
        UPPER_SENSOR(ERROR_UPPER_SENSOR) {

            @Override
            public int getStringId() {
                return R.string.error_upper_sensor;
            }
        },
        OVERHEAT(ERROR_OVERHEAT) {

            @Override
            public int getStringId() {
                return R.string.error_overheat;
            }
        },
        NO_BOWL(ERROR_NO_BOWL) {

            @Override
            public int getStringId() {
                return R.string.error_no_bowl;
            }
        };

        private byte id;

        DeviceError(byte id) {
            this.id = id;
        }

        /**
         * fromByte((byte) 4) returns NO_BOWL, and any byte outside 0 to 4 returns UNKNOWN.
         */
        public static DeviceError fromByte(byte byteId) {
            for (DeviceError state : DeviceError.values()) {
                if (state.id == byteId) {
                    return state;
                }
            }
            return UNKNOWN;
        }

        /**
         * Each constant returns the string resource id that describes its error.
         */
        public abstract int getStringId();
    }
}
