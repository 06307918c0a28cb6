/*
 * ORMLite-mapped record of one cooking run, keyed by device address so the table holds at most one
 * row per address. It carries the total and current time, the recipe and mode ids, a temperature
 * and a heat flag.
 */
package com.quarera.modules.devices.redmond.multicooker.model;

import com.j256.ormlite.field.DatabaseField;

public class History {

    @DatabaseField(id = true)
    private String address;
    @DatabaseField
    private int time;
    @DatabaseField
    private int currentTime;
    @DatabaseField
    private int modeInternalId;
    @DatabaseField
    private int recipeId;
    @DatabaseField
    private int temperature;
    @DatabaseField
    public boolean isHeat;

    /**
     * ORMLite builds rows through a no-argument constructor when reading, so this constructor must
     * stay even though it is not public.
     */
    History() {
    }

    /**
     * Leaves temperature at 0 and isHeat at false; set them afterwards through setTemperature and
     * the public field.
     */
    public History(int time, int currentTime, String address, int recipeId, int modeInternalId) {
        this.time = time;
        this.currentTime = currentTime;
        this.address = address;
        this.recipeId = recipeId;
        this.modeInternalId = modeInternalId;
    }

    public int getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public int getModeInternalId() {
        return modeInternalId;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTemperature() {
        return temperature;
    }
}
