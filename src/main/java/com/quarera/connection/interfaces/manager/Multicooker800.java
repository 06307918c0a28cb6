/*
 * Declares the commands and codes for a multicooker model whose program, state and product codes
 * are ints: thirteen programs, seven states and four products. Besides the setters shared with the
 * other multicooker interfaces, it adds setProduct and a setFullProgram that also carries a
 * product. Each command has one variant with a RedmondCommand.Priority and one without.
 * DeviceState turns a status byte into a state and a display string, and full-program and state
 * reads come through RedmondDeviceManager typed to Multicooker800Response.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker800Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public interface Multicooker800 extends RedmondDeviceManager<Multicooker800Response> {

    /**
     * Program codes 0 to 12 in an order unlike Multicooker40 and Multicooker92 (cereals is 1 here
     * but 10 there), so codes from those interfaces must not be passed here.
     */
    int PROGRAM_COOKER_MULTICOOK = 0;
    int PROGRAM_COOKER_CEREALS = 1;
    int PROGRAM_COOKER_LANGUOR = 2;
    int PROGRAM_COOKER_PILAF = 3;
    int PROGRAM_COOKER_FRYING = 4;
    int PROGRAM_COOKER_BRAISE = 5;
    int PROGRAM_COOKER_PASTA = 6;
    int PROGRAM_COOKER_PORRIDGE = 7;
    int PROGRAM_COOKER_SOUP = 8;
    int PROGRAM_COOKER_YOGURT = 9;
    int PROGRAM_COOKER_BAKE = 10;
    int PROGRAM_COOKER_STEAM = 11;
    int PROGRAM_COOKER_COOKING = 12;

    /**
     * State codes 0 to 6 follow their own numbering (execute is 2 here but 5 in the byte-coded
     * interfaces). There are no error, power-loss or off states, so this model has no DeviceError
     * enum.
     */
    int STATE_STANDBY = 0;
    int STATE_WAIT_START = 1;
    int STATE_EXECUTE = 2;
    int STATE_WAIT_PRODUCT = 3;
    int STATE_HEAT = 4;
    int STATE_DELAYED_START = 5;
    int STATE_HEAT_TO_BOIL = 6;

    /**
     * Product codes for setProduct and for the product argument of setFullProgram; 0 stands for an
     * unknown product.
     */
    int PRODUCT_UNKNOWN = 0;
    int PRODUCT_VEGETABLES = 1;
    int PRODUCT_FISH = 2;
    int PRODUCT_MEAT = 3;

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
     * product takes one of the PRODUCT_ codes above.
     */
    void setProduct(int product, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void setProduct(int product, OnAnswerListener<SuccessResponse> listener);

    /**
     * The argument order is program, then product, then the same temperature, time, delay and heat
     * values as the other multicooker interfaces.
     */
    void setFullProgram(
            int program,
            int product,
            int temperature,
            int hours,
            int minutes,
            int delayedHours,
            int delayedMinutes,
            boolean heat,
            RedmondCommand.Priority priority,
            OnAnswerListener<SuccessResponse> listener
    );

    void setFullProgram(
            int program,
            int product,
            int temperature,
            int hours,
            int minutes,
            int delayedHours,
            int delayedMinutes,
            boolean heat,
            OnAnswerListener<SuccessResponse> listener
    );

    void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void start(OnAnswerListener<SuccessResponse> listener);

    void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> listener);

    void stop(OnAnswerListener<SuccessResponse> listener);

    /**
     * Ids are ints, so fromByte widens its byte argument before comparing. A negative byte such as
     * (byte) 0xFF compares as -1 and falls through to UNKNOWN.
     */
    enum DeviceState {

        /**
         * Integer.MIN_VALUE lies outside the byte range, so no byte can equal it and UNKNOWN is
         * reached only as the fallback after the loop.
         */
        UNKNOWN(Integer.MIN_VALUE) {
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
        HEAT_TO_BOIL(STATE_HEAT_TO_BOIL) {
            @Override
            public int getStringId() {
                return R.string.state_heating;
            }
        };

        /**
         * Wire code, set only by the constructor. It is an int so the int STATE_ constants can be
         * passed without casts.
         */
        private int id;

        DeviceState(int id) {
            this.id = id;
        }

        /**
         * For example, fromByte((byte) 2) returns EXECUTE and fromByte((byte) 7) returns UNKNOWN;
         * the result is never null.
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
         * Each constant returns the string resource id shown for that state.
         */
        public abstract int getStringId();
    }
}
