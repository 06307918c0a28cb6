/*
 * Envelope that places a device address and a session around a DeviceCommand. getBytes serializes
 * address, session and command as JSON and Base64-encodes it without line breaks;
 * fromEncodeByteArray reverses those steps for replies. The Parcel form writes address, session
 * and command in the order the Parcel constructor reads them.
 */
package com.quarera.connection.network.core.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.quarera.connection.network.core.crypt.AES;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayCommand implements Parcelable {
    private static final String ADDRESS = "address";
    private static final String COMMAND = "command";
    private static final String SESSION = "session";

    /**
     * Public and mutable; getBytes writes whatever value it holds at the time of the call.
     */
    public int session;
    private final String mAddress;
    private final DeviceCommand mDeviceCommand;

    public static GatewayCommand fromEncodeByteArray(@NonNull byte[] encodeJson) throws JSONException {
        byte[] decodeBytes = AES.base64decode(encodeJson);
        String decodeJson = new String(decodeBytes);
        JSONObject jsonObject = new JSONObject(decodeJson);
        // getString throws JSONException when address is missing, while a missing session reads as
        // 0.
        String address = jsonObject.getString(ADDRESS);
        int session = jsonObject.optInt(SESSION);
        // optJSONObject yields null for a missing or non-object command, and fromJsonObject
        // returns null for null input, so the command may be null here.
        DeviceCommand deviceCommand = DeviceCommand.fromJsonObject(jsonObject.optJSONObject(COMMAND));
        return new GatewayCommand(session, address, deviceCommand);
    }

    public GatewayCommand(int session, @NonNull String address, @NonNull DeviceCommand deviceCommand) {
        this.session = session;
        mAddress = address;
        mDeviceCommand = deviceCommand;
    }

    public byte[] getBytes() throws JSONException {
        JSONObject toJson = new JSONObject();
        toJson.put(ADDRESS, mAddress);
        toJson.put(SESSION, session);
        // Only the outbound fields of DeviceCommand are sent: type, id and parameters.
        toJson.put(COMMAND, mDeviceCommand.toJSONObject());
        String json = toJson.toString();
        // String.getBytes here and new String in fromEncodeByteArray both use the platform default
        // charset.
        byte[] bytes = json.getBytes();
        return AES.base64encode(bytes);
    }

    @NonNull
    public DeviceCommand getDeviceCommand() {
        return mDeviceCommand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeInt(session);
        dest.writeParcelable(mDeviceCommand, flags);
    }

    public static final Creator<GatewayCommand> CREATOR = new Creator<GatewayCommand>() {
        @Override
        public GatewayCommand createFromParcel(Parcel in) {
            return new GatewayCommand(in);
        }

        @Override
        public GatewayCommand[] newArray(int size) {
            return new GatewayCommand[size];
        }
    };

    private GatewayCommand(Parcel in) {
        mAddress = in.readString();
        session = in.readInt();
        mDeviceCommand = in.readParcelable(DeviceCommand.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "GatewayCommand{" +
                "session=" + session +
                ", address='" + mAddress + '\'' +
                ", deviceCommand=" + mDeviceCommand +
                '}';
    }
}
