/*
 * A program node that Gson reads from JSON and ORMLite stores, with child programs and properties
 * held as nested lists. Ordering compares only the state field. Only state, protocolId, value and
 * id go into a Parcel, so parent, parameter_type, children and properties come back unset after
 * unparcelling.
 */
package com.quarera.modules.devices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

public class Program implements Comparable<Program>, Parcelable {

    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_TYPE = "protocol_id";
    public static final String COLUMN_NAME_VALUE = "value";
    public static final String COLUMN_NAME_PARENT_ID = "parent_id";
    public static final String COLUMN_NAME_CHILDREN = "child";
    public static final String COLUMN_NAME_PROPERTIES = "properties";
    public static final String COLUMN_NAME_STATE = "state";
    public static final String COLUMN_NAME_PARAMETER_TYPE = "parameter_type";

    @SerializedName("id")
    @DatabaseField(columnName = COLUMN_NAME_ID, id = true)
    public int id;

    @SerializedName("protocol_id")
    @DatabaseField(columnName = COLUMN_NAME_TYPE)
    public int protocolId;

    @SerializedName("state")
    @DatabaseField(columnName = COLUMN_NAME_STATE)
    public int state;

    @SerializedName("value")
    @DatabaseField(columnName = COLUMN_NAME_VALUE)
    public String value;

    @SerializedName("parameter_type")
    @DatabaseField(columnName = COLUMN_NAME_PARAMETER_TYPE)
    public int parameter_type;

    /**
     * Boxed Integer so the column and JSON value can be null.
     */
    @SerializedName("parent_id")
    @DatabaseField(columnName = COLUMN_NAME_PARENT_ID)
    public Integer parent;

    /**
     * Gson-only lists; with no DatabaseField, ORMLite neither stores nor loads them, and
     * unparcelling leaves them null.
     */
    @SerializedName("child")
    public List<Program> children;

    @SerializedName("properties")
    public List<Program> properties;

    Program() {
        //ormlite
    }

    public Program(int id) {
        this.id = id;
    }

    public Program(int state, int protocolId, int id, String value) {
        this.state = state;
        this.protocolId = protocolId;
        this.id = id;
        this.value = value;
    }

    @Override
    public int compareTo(Program program) {
        if (this == program) return 0;
        return (state - program.state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order of state, protocolId, value and id must match the reads in the Parcel
        // constructor exactly.
        out.writeInt(this.state);
        out.writeInt(this.protocolId);
        out.writeString(this.value);
        out.writeInt(this.id);
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    public Program(Parcel in) {
        this.state = in.readInt();
        this.protocolId = in.readInt();
        this.value = in.readString();
        this.id = in.readInt();
    }
}
