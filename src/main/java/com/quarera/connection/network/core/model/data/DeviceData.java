/*
 * DATA payload addressed to one device. getData builds the Base64 of the address, a colon, and the
 * GatewayCommand's Base64 JSON; CryptoData.getBytes then prefixes DATA and the sequence and
 * encrypts the result. Base64 has no colon, so every colon in the plaintext is a field separator.
 * The Parcel layout is the CryptoData fields, then the address, then the command, and the Parcel
 * constructor reads them in that order.
 */
package com.quarera.connection.network.core.model.data;

import static com.quarera.connection.network.core.model.NetworkPacket.COLON;
import static com.quarera.connection.network.core.model.NetworkPacket.COLON_STRING;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.quarera.connection.network.core.crypt.AES;

import java.nio.ByteBuffer;

import org.json.JSONException;

public class DeviceData extends CryptoData {

    private final String mAddress;
    private final GatewayCommand mGatewayCommand;

    public DeviceData(int sequence,
                      @NonNull String address,
                      @NonNull GatewayCommand gatewayCommand) {
        super(sequence, DATA);
        mGatewayCommand = gatewayCommand;
        mAddress = address;
    }

    /**
     * Leaves the sequence UNDEFINED, so the header reads DATA:-1.
     */
    public DeviceData(@NonNull String address,
                      @NonNull GatewayCommand gatewayCommand) {
        super(DATA);
        mGatewayCommand = gatewayCommand;
        mAddress = address;
    }

    @NonNull
    @Override
    protected byte[] getData() {
        byte[] jsonBytes;
        // If the command cannot be serialized, jsonBytes stays empty and the payload ends with the
        // colon after the address.
        jsonBytes = new byte[0];
        try {
            jsonBytes = mGatewayCommand.getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: a 17-byte address encodes to 24 Base64 bytes, so the buffer holds 24 + 1 + the
        // JSON length.
        byte[] encodeAddress = AES.base64encode(mAddress.getBytes());
        ByteBuffer bb = ByteBuffer.allocate(
                encodeAddress.length +
                        1 +
                        jsonBytes.length
        );
        bb.put(encodeAddress)
                .put(COLON)
                .put(jsonBytes);
        return bb.array();
    }

    @Override
    public String toString() {
        return super.toString() + COLON_STRING
                + mAddress + COLON_STRING
                + mGatewayCommand;
    }

    private DeviceData(Parcel in) {
        super(in);
        mAddress = in.readString();
        mGatewayCommand = in.readParcelable(GatewayCommand.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAddress);
        dest.writeParcelable(mGatewayCommand, flags);
    }

    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel in) {
            return new DeviceData(in);
        }

        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };

    public GatewayCommand getGatewayCommand() {
        return mGatewayCommand;
    }

    public String getAddress() {
        return mAddress;
    }
}
