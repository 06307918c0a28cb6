/*
 * Stores one cooking program, both as ORMLite columns and as a Parcelable, with limits and
 * defaults for time and temperature plus optional user overrides. Programs form a tree through the
 * nullable parent id. Every constructor sets the user time and temperature to -1, the sentinel for
 * unset, and getTime and getTemperature fall back to the defaults while that sentinel holds.
 * writeToParcel and the private Parcel constructor must keep the same field order. getHours,
 * getMinutes and setTime work on defTime, not on the user time.
 */
package com.quarera.modules.devices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CookerProgram implements Parcelable, Serializable {
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_PARENT_ID = "parent_id";
    public static final String EXTRA_COOKER_PROGRAM = "com.quarera.modules.devices.model.extra.COOKER_PROGRAM";

    @DatabaseField(id = true)
    public int id;

    /** Link with upper level program in hierarchy. */
    @DatabaseField(columnName = COLUMN_NAME_PARENT_ID)
    public Integer parent;

    /** Defines program type. */
    @DatabaseField(columnName = COLUMN_NAME_TYPE)
    public int type;

    @DatabaseField
    public String name;

    /** Max time for the program in minutes. */
    @DatabaseField
    public int maxTime;
    /** Minimal time for the program in minutes. */
    @DatabaseField
    public int minTime;
    /** Default time for the program in minutes. */
    @DatabaseField
    public int defTime;

    /** Time for the program provided by user (in minutes), -1 if not set. */
    @DatabaseField
    public int userTime;
    /** Temperature for the program provided by user, -1 if not set. */
    @DatabaseField
    public int userTemp;

    /** Max temperature for the program in degrees. */
    @DatabaseField
    public int maxTemp;
    /** Minimal temperature for the program in degrees. */
    @DatabaseField
    public int minTemp;
    /** Default temperature for the program in degrees. */
    @DatabaseField
    public int defTemp;

    @DatabaseField
    public boolean hasAutoHeat;
    @DatabaseField
    public boolean hasMasterChief;
    @DatabaseField
    public boolean hasDelayedStart;
    @DatabaseField
    public boolean hasTempPreset;

    /**
     * The -1 sentinels are needed because the int default 0 would otherwise read as a chosen time
     * or temperature of zero.
     */
    public CookerProgram(int id, int type, String name, Integer parent) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.parent = parent;
        userTemp = -1;
        userTime = -1;
    }

    public CookerProgram() {
        userTemp = -1;
        userTime = -1;
    }

    public CookerProgram(int id) {
        this.id = id;
        userTemp = -1;
        userTime = -1;
    }

    /**
     * Returns userTime when set, else defTime; for example, userTime -1 and defTime 40 gives 40,
     * while userTime 25 gives 25.
     */
    public int getTime() {
        return userTime == -1? defTime:userTime;
    }

    public int getTemperature() {
        return userTemp == -1? defTemp:userTemp;
    }

    /**
     * True only when both user values are set; a user time without a user temperature gives false.
     */
    public boolean hasUserDefaults() {
        return userTime != -1 && userTemp != -1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is read back in the same position by the Parcel constructor, so adding
        // or moving a field on one side alone shifts every later value.
        dest.writeInt(this.id);
        // writeValue carries a null parent, which writeInt could not, because unboxing a null
        // Integer throws.
        dest.writeValue(this.parent);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeInt(this.maxTemp);
        dest.writeInt(this.minTemp);
        dest.writeInt(this.maxTime);
        dest.writeInt(this.minTime);
        dest.writeInt(this.defTime);
        dest.writeInt(this.defTemp);
        dest.writeInt(userTime);
        dest.writeInt(userTemp);
        // Booleans travel as ints 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(hasAutoHeat? 1:0);
        dest.writeInt(hasMasterChief? 1:0);
        dest.writeInt(hasDelayedStart? 1:0);
        dest.writeInt(hasTempPreset? 1:0);
    }

    private CookerProgram(Parcel in) {
        this.id = in.readInt();
        this.parent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readInt();
        this.name = in.readString();
        this.maxTemp = in.readInt();
        this.minTemp = in.readInt();
        this.maxTime = in.readInt();
        this.minTime = in.readInt();
        this.defTime = in.readInt();
        this.defTemp = in.readInt();
        userTime = in.readInt();
        userTemp = in.readInt();
        hasAutoHeat = in.readInt() == 1? true:false;
        hasMasterChief = in.readInt() == 1? true:false;
        hasDelayedStart = in.readInt() == 1? true:false;
        hasTempPreset = in.readInt() == 1? true:false;
    }

    public static final Parcelable.Creator<CookerProgram> CREATOR = new Parcelable.Creator<CookerProgram>() {
        public CookerProgram createFromParcel(Parcel source) {
            return new CookerProgram(source);
        }

        public CookerProgram[] newArray(int size) {
            return new CookerProgram[size];
        }
    };

    /**
     * Whole hours of defTime; for example, 135 minutes gives 2 here and 15 from getMinutes.
     */
    public int getHours() {
        return defTime / 60;
    }

    public int getMinutes() {
        return defTime % 60;
    }

    /**
     * Overwrites defTime rather than userTime; 1 hour 30 minutes stores 90. The result is not
     * checked against minTime or maxTime.
     */
    public void setTime(int hours, int minutes) {
        defTime = hours*60+minutes;
    }

    @Override
    public String toString() {
        return "CookerProgram{" +
                "id=" + id +
                ", parent=" + parent +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", maxTemp=" + maxTemp +
                ", minTemp=" + minTemp +
                ", maxTime=" + maxTime +
                ", minTime=" + minTime +
                ", defTime=" + defTime +
                ", defTemp=" + defTemp +
                ", userTime=" + userTime +
                ", userTemp=" + userTemp +
                ", hasAutoHeat=" + hasAutoHeat +
                ", hasMasterChief=" + hasMasterChief +
                ", hasDelayedStart=" + hasDelayedStart +
                ", hasTempPreset=" + hasTempPreset +
                '}';
    }
}
