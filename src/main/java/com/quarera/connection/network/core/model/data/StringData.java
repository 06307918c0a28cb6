/*
 * Wraps one string as Data. getBytes encodes it with the platform's default charset, and the
 * parcel carries only the string, which CREATOR passes back to the constructor.
 */
package com.quarera.connection.network.core.model.data;

import android.os.Parcel;

/**
 * Plain text data, sent as its string's bytes (for example the login of AUTH:login).
 */
public class StringData implements Data {

    private final String mString;

    public StringData(String string) {
        mString = string;
    }

    @Override
    public byte[] getBytes() {
        // On Android the default charset is UTF-8, so non-ASCII text gives more bytes than
        // characters, for example two bytes for an accented letter.
        return mString.getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mString);
    }

    @Override
    public String toString() {
        return mString;
    }

    public static final Creator<StringData> CREATOR = new Creator<StringData>() {
        @Override
        public StringData createFromParcel(Parcel in) {
            return new StringData(in.readString());
        }

        @Override
        public StringData[] newArray(int size) {
            return new StringData[size];
        }
    };
}
