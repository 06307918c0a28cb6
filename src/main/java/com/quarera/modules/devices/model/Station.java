package com.quarera.modules.devices.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarera.modules.user.model.UserDevice;

/**
 * A saved radio station of a multicooker: one of its numbered slots, with a name and a frequency.
 */
@DatabaseTable(tableName = "station")
public class Station {
    public static final String USER_DEVICE_FIELD_NAME = "user_device";

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = USER_DEVICE_FIELD_NAME, foreign = true)
    private UserDevice userDevice;

    /**
     * Zero-based slot of the station on its device.
     */
    @DatabaseField
    public int number;

    @DatabaseField
    public String name;

    /**
     * Frequency in tenths of a megahertz: 1080 is 108.0 MHz.
     */
    @DatabaseField
    private int freq;

    Station() {
        // needed by ormlite
    }

    public Station(UserDevice userDevice, int number, String name, int freq) {
        this.userDevice = userDevice;
        this.number = number;
        this.name = name;
        this.freq = freq;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    /**
     * The frequency in megahertz with one decimal, for example "108.0" for 1080.
     */
    public String getFreqString() {
        return freq / 10 + "." + freq % 10;
    }

    /**
     * Stations are the same slot when their numbers match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Station)) {
            return false;
        }
        return number == ((Station) o).number;
    }

    @Override
    public int hashCode() {
        return number;
    }
}
