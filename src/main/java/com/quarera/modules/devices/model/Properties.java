/*
 * Plain holder for a type, a state and a string value, mapped by both Gson and ORMLite field
 * annotations.
 */
package com.quarera.modules.devices.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class Properties {
    @SerializedName("type")
    @DatabaseField
    public int type;
    @SerializedName("state")
    @DatabaseField
    public int state;
    @SerializedName("value")
    @DatabaseField
    public String value;
}
