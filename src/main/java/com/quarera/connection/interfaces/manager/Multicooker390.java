/*
 * Declares the command set for a multicooker that also carries a radio: cooking controls, radio
 * tuning, preset storage, and a full-program call, each offered with and without an explicit
 * RedmondCommand.Priority. Each command answers through a typed OnAnswerListener, and the
 * interface binds RedmondDeviceManager to Multicooker390Response. Two nested enums turn byte codes
 * into DeviceState and DeviceError values and give each value an Android string resource for
 * display. Bytes they do not recognise fall back to UNKNOWN.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker390Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioStationFreqResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public interface Multicooker390 extends RedmondDeviceManager<Multicooker390Response> {
    // Programs
    int PROGRAM_COOKER_FRYING = 1;
    /**
     * Program codes run 1 to 20 from frying onward, while aspic is listed last with code 0, so
     * declaration order does not follow the numbers.
     */
    int PROGRAM_COOKER_PASTA = 2;
    int PROGRAM_COOKER_BAKE = 3;
    int PROGRAM_COOKER_BRAISE = 4;
    int PROGRAM_COOKER_YOGURT = 5;
    int PROGRAM_COOKER_MULTICOOK = 6;
    int PROGRAM_COOKER_BABY = 7;
    int PROGRAM_COOKER_PILAF = 8;
    int PROGRAM_COOKER_SOUP = 9;
    int PROGRAM_COOKER_CHEESECAKE = 10;
    int PROGRAM_COOKER_PORRIDGE = 11;
    int PROGRAM_COOKER_BREAD = 12;
    int PROGRAM_COOKER_STEAM = 13;
    int PROGRAM_COOKER_CEREALS = 14;
    int PROGRAM_COOKER_DESSERT = 15;
    int PROGRAM_COOKER_LANGUOR = 16;
    int PROGRAM_COOKER_SAUCE = 17;
    int PROGRAM_COOKER_FRITUR = 18;
    int PROGRAM_COOKER_COOKING = 19;
    int PROGRAM_COOKER_EXPRESS = 20;
    /**
     * Aspic takes 0, the only value below frying's 1, so the twenty-one program codes together
     * cover 0 to 20 with no gaps.
     */
    int PROGRAM_COOKER_ASPIC = 0;

    /**
     * Product codes 0 to 3 are contiguous, while PRODUCT_UNKNOWN jumps to 255, the top of the
     * unsigned byte range.
     */
    int PRODUCT_MEAT = 0;
    int PRODUCT_CHICKEN = 1;
    int PRODUCT_FISH = 2;
    int PRODUCT_VEGETABLES = 3;
    int PRODUCT_UNKNOWN = 255;

    /**
     * The STATE_ and ERROR_ constants are the ids of DeviceState and DeviceError below.
     */
    byte POSITION_DOWN = 0;
    byte POSITION_UP = 1;

    /**
     * State codes 0 to 9 are bytes, so they can be passed straight to DeviceState.fromByte; the
     * enum constructor takes an int, and each byte widens to it unchanged.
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
     * Error codes 0 to 4 are bytes as well, and they match the byte parameter of the DeviceError
     * constructor exactly, so no cast is needed.
     */
    byte ERROR_EMPTY = 0;
    byte ERROR_TEMP_LOW = 1;
    byte ERROR_UPPER_SENSOR = 2;
    byte ERROR_OVERHEAT = 3;
    byte ERROR_NO_BOWL = 4;

    /**
     * Radio calls split by answer type: saving, tuning, stopping and auto-search answer with
     * SuccessResponse, getSavedFreq answers with RadioStationFreqResponse, and getFullRadio
     * answers with RadioResponse, so each listener must be typed to match.
     */
    void saveFrequency(int frequency, int value,
                       OnAnswerListener<SuccessResponse> callback);

    void saveFrequency(int frequency, int value,
                       RedmondCommand.Priority priority,
                       OnAnswerListener<SuccessResponse> callback);

    void getSavedFreq(int value, RedmondCommand.Priority priority, OnAnswerListener<RadioStationFreqResponse> callback);

    void getSavedFreq(int value, OnAnswerListener<RadioStationFreqResponse> callback);

    void getFullRadio(RedmondCommand.Priority priority, OnAnswerListener<RadioResponse> callback);

    void getFullRadio(OnAnswerListener<RadioResponse> callback);

    void startRadioFrequency(int value, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void startRadioFrequency(int value, OnAnswerListener<SuccessResponse> callback);

    void startRadioProgram(int frequency, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void startRadioProgram(int value, OnAnswerListener<SuccessResponse> callback);

    void stopRadio(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void stopRadio(OnAnswerListener<SuccessResponse> callback);

    void startAutoSearch(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void startAutoSearch(OnAnswerListener<SuccessResponse> callback);

    void stopAutoSearch(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void stopAutoSearch(OnAnswerListener<SuccessResponse> callback);

    void start(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void start(OnAnswerListener<SuccessResponse> callback);

    void stop(RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void stop(OnAnswerListener<SuccessResponse> callback);

    void setProduct(int value,
                    RedmondCommand.Priority priority,
                    OnAnswerListener<SuccessResponse> callback);

    void setProduct(int value,
                    OnAnswerListener<SuccessResponse> callback);

    void setTemperature(int value,
                        RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> callback);

    void setTemperature(int value,
                        OnAnswerListener<SuccessResponse> callback);

    void setVolume(int value, RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void setVolume(int value, OnAnswerListener<SuccessResponse> callback);

    /**
     * setTime and setDelayedTime take hours and minutes as separate ints, and the interface itself
     * places no range on either one.
     */
    void setTime(int hours, int minutes,
                 RedmondCommand.Priority priority,
                 OnAnswerListener<SuccessResponse> callback);

    void setTime(int hours, int minutes,
                 OnAnswerListener<SuccessResponse> callback);

    void setDelayedTime(int hours, int minutes,
                        RedmondCommand.Priority priority,
                        OnAnswerListener<SuccessResponse> callback);

    void setDelayedTime(int hours, int minutes,
                        OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program,
                    RedmondCommand.Priority priority,
                    OnAnswerListener<SuccessResponse> callback);

    void setProgram(int program,
                    OnAnswerListener<SuccessResponse> callback);

    void setHeat(boolean status,
                 RedmondCommand.Priority priority,
                 OnAnswerListener<SuccessResponse> callback);

    void setHeat(boolean status,
                 OnAnswerListener<SuccessResponse> callback);

    /**
     * setFullProgram takes eight positional values: product first, then volume, temperature,
     * hours, minutes, program sixth, time, and finally the status flag. Since the first seven are
     * all plain ints, the compiler cannot catch arguments given in the wrong order.
     */
    void setFullProgram(int product, int vol, int temp, int hours, int min, int prog, int time, boolean status,
                        RedmondCommand.Priority priority, OnAnswerListener<SuccessResponse> callback);

    void setFullProgram(int product, int vol, int temp, int hours, int min, int prog, int time, boolean status,
                        OnAnswerListener<SuccessResponse> callback);

    /**
     * Each constant pairs a state code with a getStringId override that returns an Android string
     * resource id. The constants are declared out of code order (EXECUTE, code 5, comes before
     * WAIT_PRODUCT, code 4), which fromByte tolerates because it matches on id, not on ordinal.
     */
    enum DeviceState {
        /**
         * Byte.MIN_VALUE is a sentinel outside the device codes 0 to 9. fromByte also returns this
         * constant for any value that matches no entry.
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
         * HEAT_TO_BOIL, code 3, returns R.string.state_heating, a resource whose name differs from
         * the constant's name.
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
         * Holds the device state code, Byte.MIN_VALUE for the sentinel and 0 to 9 otherwise.
         */
        private int id;

        /**
         * Takes an int so that both the byte STATE_ constants and Byte.MIN_VALUE widen into it
         * unchanged.
         */
        DeviceState(int id) {
            this.id = id;
        }

        /**
         * Scans values() in declaration order and returns the constant whose id equals the byte
         * widened to int; since all ids are distinct, at most one can match. For example,
         * fromByte((byte) 6) returns HEAT, fromByte((byte) 12) matches nothing and returns
         * UNKNOWN, and fromByte(Byte.MIN_VALUE) matches UNKNOWN directly. The result is never
         * null, and each call copies the eleven-entry values() array.
         */
        public static DeviceState fromByte(byte value) {
            for (DeviceState state : DeviceState.values())
                if (state.id == value)
                    return state;
            return UNKNOWN;
        }

        /**
         * Every constant overrides this to return the string resource used to show that state;
         * UNKNOWN returns state_unknown.
         */
        public abstract int getStringId();
    }

    /**
     * Mirrors DeviceState for the ERROR_ codes 0 to 4, with UNKNOWN on Byte.MIN_VALUE as the
     * sentinel; here the id field and constructor use byte rather than int.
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

        /**
         * A byte id compared with the byte argument of fromByte, so both sides widen to int the
         * same way.
         */
        private byte id;

        DeviceError(byte id) {
            this.id = id;
        }

        /**
         * Uses the same linear scan as DeviceState.fromByte, over six constants. For example,
         * fromByte((byte) 3) returns OVERHEAT, while fromByte((byte) 5) or any other unlisted byte
         * returns UNKNOWN, never null.
         */
        public static DeviceError fromByte(byte value) {
            for (DeviceError state : DeviceError.values())
                if (state.id == value)
                    return state;
            return UNKNOWN;
        }

        /**
         * Every constant overrides this to return the string resource used to show that error;
         * UNKNOWN returns error_unknown.
         */
        public abstract int getStringId();
    }
}
