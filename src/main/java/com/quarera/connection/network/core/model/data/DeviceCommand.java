/*
 * Holds one device command and its reply in two formats. toJSONObject writes type, id and
 * parameters for sending. fromJsonObject reads type and error, and reads the id and answer only
 * for TYPE_EXECUTE_COMMAND, so a JSON round trip keeps neither parameters nor answer.
 * writeToParcel and the Parcel constructor carry every field in the same order and use -1 as the
 * length of a null array. GatewayError maps numeric error codes from JSON to reasons and crosses
 * Parcels by ordinal.
 */
package com.quarera.connection.network.core.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCommand implements Parcelable{

    public static final int TYPE_OPEN_SESSION = 0;
    public static final int TYPE_CLOSE_SESSION = 1;
    public static final int TYPE_EXECUTE_COMMAND = 2;

    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String PARAMETERS = "parameters";
    private static final String ANSWER = "answer";
    private static final String ERROR = "error";

    private final int mType;
    private final byte mId;
    private byte[] mParameters;
    private byte[] mAnswer;

    public enum GatewayError implements Parcelable {

        SUCCESS(-1) {
            @Override
            public String getReason() {
                return "Success";
            }
        },
        UNKNOWN(1) {
            @Override
            public String getReason() {
                return "Unknown";
            }
        },
        ERROR_CONNECT(2) {
            @Override
            public String getReason() {
                return "Unable to establish bluetooth connection";
            }
        },
        ERROR_BLUETOOTH(3) {
            @Override
            public String getReason() {
                return "Bluetooth unavailable";
            }
        },
        ERROR_SESSION(4) {
            @Override
            public String getReason() {
                return "Session is not established";
            }
        },
        ERROR_USER_DEVICE(5) {
            @Override
            public String getReason() {
                return "Device is not found";
            }
        },
        ERROR_EXPIRED(6) {
            @Override
            public String getReason() {
                return "Session expired";
            }
        };

        private final int id;

        public int getId() {
            return id;
        }

        GatewayError(int id) {
            this.id = id;
        }

        public abstract String getReason();

        /**
         * Linear search by wire id; any id without a constant, including 0, maps to UNKNOWN.
         */
        static GatewayError parse(int id) {
            for (GatewayError gatewayError : values())
                if (gatewayError.id == id) return gatewayError;
            return GatewayError.UNKNOWN;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the ordinal rather than the wire id, and CREATOR indexes values() with it, so
            // both sides must share the same constant order.
            dest.writeInt(this.ordinal());
        }

        public static final Creator<GatewayError> CREATOR = new Creator<GatewayError>() {
            @Override
            public GatewayError createFromParcel(Parcel source) {
                return GatewayError.values()[source.readInt()];
            }

            @Override
            public GatewayError[] newArray(int size) {
                return new GatewayError[size];
            }
        };
    }
    private GatewayError mError;

    public static DeviceCommand fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;
        int type = jsonObject.getInt(TYPE);
        // Commands other than TYPE_EXECUTE_COMMAND keep id -1 and a null answer.
        byte id = -1;
        byte[] answer = null;
        // optInt returns 0 when error is absent, and parse maps 0 to UNKNOWN, so a reply without
        // an error field comes out as UNKNOWN, not SUCCESS.
        GatewayError error = GatewayError.parse(jsonObject.optInt(ERROR));
        if (type == TYPE_EXECUTE_COMMAND) {
            // getInt throws JSONException when id is missing; the cast keeps only the low byte, so
            // 200 becomes -56.
            id = (byte) jsonObject.getInt(ID);
            JSONArray answerArray = jsonObject.optJSONArray(ANSWER);
            if (answerArray != null) {
                answer = new byte[answerArray.length()];
                for (int i = 0, size = answerArray.length(); i < size; i++) {
                    // Each answer number is narrowed to a signed byte, so 255 becomes -1; a
                    // missing answer array leaves answer null.
                    answer[i] = (byte) answerArray.getInt(i);
                }
            }
        }
        return new DeviceCommand(type, id, answer, error);
    }

    /**
     * Outbound form: error and answer stay null until setAnswer is called.
     */
    public DeviceCommand(int type, byte id, byte[] parameters) {
        mType = type;
        mId = id;
        mParameters = parameters;
    }

    /**
     * Inbound form used by fromJsonObject; parameters stay null.
     */
    public DeviceCommand(int type, byte id, byte[] answer, GatewayError error) {
        mType = type;
        mId = id;
        mAnswer = answer;
        mError = error;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not reach this object; a null
     * answer leaves the current one unchanged.
     */
    public void setAnswer(byte[] answer) {
        if (answer != null) {
            mAnswer = Arrays.copyOf(answer, answer.length);
        }
    }

    public GatewayError getError() {
        return mError;
    }

    public int getType() {
        return mType;
    }

    public byte getId() {
        return mId;
    }

    public byte[] getAnswer() {
        return mAnswer;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TYPE, mType);
        // The byte id widens to an int, so -1 is written as -1.
        jsonObject.put(ID, mId);
        JSONArray parametersArray = new JSONArray();
        if (mParameters != null) {
            for (int i = 0; i < mParameters.length; i++) {
                // Bytes widen to signed ints, so 0xFF appears as -1 in the JSON array.
                parametersArray.put(i, mParameters[i]);
            }
        }
        jsonObject.put(PARAMETERS, parametersArray);
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mId);
        // mError is null for commands built with the three-argument constructor; writeParcelable
        // and readParcelable carry that null through.
        dest.writeParcelable(mError, flags);
        int length;
        if (mParameters == null) {
            // -1 marks a null array so that the reader can tell it apart from an empty one.
            length = -1;
        } else {
            length = mParameters.length;
        }
        dest.writeInt(length);
        if (length != -1) {
            dest.writeByteArray(mParameters);
        }
        if (mAnswer == null) {
            length = -1;
        } else {
            length = mAnswer.length;
        }
        dest.writeInt(length);
        if (length != -1) {
            dest.writeByteArray(mAnswer);
        }
    }

    public static final Creator<DeviceCommand> CREATOR = new Creator<DeviceCommand>() {
        @Override
        public DeviceCommand createFromParcel(Parcel in) {
            return new DeviceCommand(in);
        }

        @Override
        public DeviceCommand[] newArray(int size) {
            return new DeviceCommand[size];
        }
    };

    private DeviceCommand(Parcel in) {
        mType = in.readInt();
        // mId was written as an int; the cast restores the original byte, because the sign
        // extension done on write is reversible.
        mId = (byte)in.readInt();
        mError = in.readParcelable(GatewayError.class.getClassLoader());
        int length = in.readInt();
        if (length != -1) {
            // readByteArray fills a preallocated array whose length must match, which is why the
            // length is written before the bytes.
            mParameters = new byte[length];
            in.readByteArray(mParameters);
        }
        length = in.readInt();
        if (length != -1) {
            mAnswer = new byte[length];
            in.readByteArray(mAnswer);
        }
    }

    @Override
    public String toString() {
        return "DeviceCommand{" +
                "type=" + mType +
                ", id=" + mId +
                ", parameters=" + Arrays.toString(mParameters) +
                ", answer=" + Arrays.toString(mAnswer) +
                ", error=" + mError +
                '}';
    }
}
