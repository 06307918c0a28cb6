/*
 * User body data (height, weight, sex, age and a free data string) that Gson maps from JSON and
 * that can be passed between Android components as a Parcelable.
 */
package com.quarera.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserData implements Parcelable {

    /**
     * Key strings for passing these values as extras; this class itself reads none of them.
     */
    public static final String USER_DATA  = "com.quarera.network.model.extra.USER_DATA";
    public static final String HEIGHT = "com.quarera.network.model.extra.HEIGHT";
    public static final String WEIGHT = "com.quarera.network.model.extra.WEIGHT";
    public static final String SEX    = "com.quarera.network.model.extra.SEX";
    public static final String AGE    = "com.quarera.network.model.extra.AGE";
    public static final String VALID  = "com.quarera.network.model.extra.VALID";

    @SerializedName("height")
    public float height;

    @SerializedName("weight")
    public float weight;

    @SerializedName("sex")
    public int sex;

    @SerializedName("age")
    public int age;

    @SerializedName("data")
    public String data;

    public UserData() {}

    /**
     * This constructor leaves the data field null.
     */
    public UserData(float height, float weight, int sex, int age) {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; changing one side without the other misreads every later field.
        out.writeFloat(height);
        out.writeFloat(weight);
        out.writeInt(sex);
        out.writeInt(age);
        out.writeString(data);
    }

    /**
     * Android requires this static CREATOR field to rebuild instances from a Parcel and to create
     * typed arrays.
     */
    public static final Parcelable.Creator<UserData> CREATOR
            = new Parcelable.Creator<UserData>() {

        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    private UserData(Parcel in) {
        height = in.readFloat();
        weight = in.readFloat();
        sex = in.readInt();
        age = in.readInt();
        data = in.readString();

    }
}
