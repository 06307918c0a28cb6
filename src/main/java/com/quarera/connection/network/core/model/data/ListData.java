/*
 * DEVICES payload with sequence 0 and no data, so its plaintext is DEVICES:0 unless sequence is
 * changed. fromEncodeByteArray parses a Base64 JSON array of strings into list. list never reaches
 * getBytes and travels only through the Parcel and toString.
 */
package com.quarera.connection.network.core.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.quarera.connection.network.core.crypt.AES;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ListData extends CryptoData{

    public String[] list;

    public ListData() {
        super(0, DEVICES);
    }

    public ListData(String[] list) {
        super(0, DEVICES);
        this.list = list;
    }

    @Override
    protected byte[] getData() {
        return null;
    }

    /**
     * Builds the result with the public constructor, so parsing also calls AES.getInstance through
     * CryptoData.
     */
    public static ListData fromEncodeByteArray(@NonNull byte[] encodeJson) throws JSONException {
        byte[] decodeBytes = AES.base64decode(encodeJson);
        String decodeJson = new String(decodeBytes);
        JSONArray addressesArray = new JSONArray(decodeJson);
        String[] addresses = new String[addressesArray.length()];
        for (int i = 0; i < addressesArray.length(); i++) {
            String address = addressesArray.optString(i);
            addresses[i] = address;
        }
        return new ListData(addresses);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes -1 for a null list so the reader leaves list null; otherwise the count comes
        // before the strings.
        int length;
        if (list == null) {
            length = -1;
        } else {
            length = list.length;
        }
        dest.writeInt(length);
        if (length != -1) {
            dest.writeStringArray(list);
        }
    }

    public static final Creator<ListData> CREATOR = new Creator<ListData>() {
        @Override
        public ListData createFromParcel(Parcel in) {
            return new ListData(in);
        }

        @Override
        public ListData[] newArray(int size) {
            return new ListData[size];
        }
    };

    private ListData(Parcel in) {
        super(in);
        int length = in.readInt();
        if (length != -1) {
            // readStringArray fills an array of the given size, so the array is allocated from the
            // count written first.
            list = new String[length];
            in.readStringArray(list);
        }
    }

    @Override
    public String toString() {
        return "ListData{" +
                "list=" + Arrays.toString(list) +
                '}';
    }
}
