/*
 * Holds a weight goal with a target date and an on/off flag, and converts it to and from a
 * JSONObject with the keys goal, year, month, day and enable. Month follows Calendar's zero-based
 * numbering in both directions.
 */
package com.quarera.modules.devices.lifesense.scales.floor.model;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorScalesGoal {
    public float weight;
    public boolean enable;

    private Calendar date;

    private static final String MONTH = "month";
    private static final String YEAR = "year";
    private static final String DAY = "day";
    private static final String GOAL = "goal";
    private static final String ENABLE = "enable";

    public FloorScalesGoal(float weight, int year, int monthOfYear, int dayOfMonth, boolean enable) {
        date = Calendar.getInstance();
        // Only year, month and day change; the time of day stays at the moment getInstance was
        // called.
        date.set(year, monthOfYear, dayOfMonth);
        this.weight = weight;
        this.enable = enable;
    }

    public FloorScalesGoal(float weight, Calendar date, boolean enable) {
        this.date = date;
        this.weight = weight;
        this.enable = enable;
    }

    public FloorScalesGoal(JSONObject json) {
        date = Calendar.getInstance();
        try {
            date.set(json.getInt(YEAR), json.getInt(MONTH), json.getInt(DAY));
            weight = (float) json.getDouble(GOAL);
            enable = json.getBoolean(ENABLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        date.set(year, monthOfYear, dayOfMonth);
    }

    public int getYear() {
        return date.get(Calendar.YEAR);
    }

    public int getMonth() {
        return date.get(Calendar.MONTH);
    }

    public int getDay() {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(GOAL, weight);
            json.put(YEAR, getYear());
            json.put(MONTH, getMonth());
            json.put(DAY, getDay());
            json.put(ENABLE, enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isValid() {
        // && binds tighter than ||, so a disabled goal is always valid, and an enabled one needs
        // weight above 0 and at most 150.
        return !enable || weight > 0 && weight <= 150F;
    }
}
