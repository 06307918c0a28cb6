/*
 * Keeps app settings in one private SharedPreferences file, reached through a single static
 * instance that getInstance creates lazily. Each setter writes one key and calls apply(), so the
 * in-memory value changes at once and the disk write happens in the background. Each getter
 * returns a fixed default when its key is absent. clear writes back the defaults that the getters
 * use for the user id, test flag, last-update time and alarm time, and leaves the other keys
 * untouched. The floor-scale goal is stored as five separate keys and rebuilt from them.
 */
package com.quarera.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarera.modules.devices.lifesense.scales.floor.model.FloorScalesGoal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class PreferenceHelper {

    private static final String PREF_NAME = "preferences";
    private static final String PREF_COMMIT = "COMMIT";
    private static final String PREF_LOCALE = "LOCALE";
    private static final String PREF_LAST_UPDATE_TIME = "PREF_LAST_UPDATE_TIME";
    private static final String PREF_ALARM_HOUR = "PREF_ALARM_HOUR";
    private static final String PREF_ALARM_MINUTE = "PREF_ALARM_MINUTE";
    private static final String PREF_ON_ALARM = "PREF_ON_ALARM";
    private static final String PREF_CURRENT_USER_ID = "CURRENT_USER_ID";
    private static final String PREF_IS_TEST = "PREF_IS_TEST";
    private static final String PREF_IS_SYNC_FAILURE = "PREF_IS_SYNC_FAILURE";
    private static final String PREF_IS_NEED_UPDATE_26 = "PREF_IS_NEED_UPDATE_26";
    private static final String PREF_GOAL_WEIGHT = "PREF_GOAL_WEIGHT";
    private static final String PREF_GOAL_ENABLED = "PREF_GOAL_ENABLED";
    private static final String PREF_GOAL_CALENDAR_DAY = "PREF_GOAL_CALENDAR_DAY";
    private static final String PREF_GOAL_CALENDAR_MONTH = "PREF_GOAL_CALENDAR_MONTH";
    private static final String PREF_GOAL_CALENDAR_YEAR = "PREF_GOAL_CALENDAR_YEAR";
    private static final String PREF_RECIPES_VIEW_TYPE = "PREF_RECIPES_VIEW_TYPE";
    private static final String PREF_RECIPE_CATEGORY_VIEW_TYPE = "PREF_RECIPE_CATEGORY_VIEW_TYPE";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PreferenceHelper preferenceHelper;
    private SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check under the
     * class lock stops two threads that both saw null from each building one. Only the first
     * caller's context is used, and the context passed on later calls is ignored.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (preferenceHelper == null) {
            synchronized (PreferenceHelper.class) {
                if (preferenceHelper == null) {
                    preferenceHelper = new PreferenceHelper(context);
                }
            }
        }
        return preferenceHelper;
    }

    public void setCurrentUserID(int userID) {
        preferences.edit().putInt(PREF_CURRENT_USER_ID, userID).apply();
    }

    public int getCurrentUserID() {
        // -1 means no user is stored, which is the same value clear writes.
        return preferences.getInt(PREF_CURRENT_USER_ID, -1);
    }

    public void setCommit(Integer commit) {
        preferences.edit().putInt(PREF_COMMIT, commit).apply();
    }

    public int getCommit() {
        return preferences.getInt(PREF_COMMIT, 0);
    }

    public void setLocale(String s) {
        preferences.edit().putString(PREF_LOCALE, s).apply();
    }

    public String getLocale() {
        return preferences.getString(PREF_LOCALE, null);
    }

    public void setTestDevice(boolean isTestDevice) {
        preferences.edit().putBoolean(PREF_IS_TEST, isTestDevice).apply();
    }

    public boolean isTestDevice() {
        return preferences.getBoolean(PREF_IS_TEST, false);
    }

    public void setLastUpdateTime() {
        // Stores the current instant as "yyyy-MM-dd HH:mm:ss" in UTC rather than in the device
        // zone.
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        preferences.edit().putString(PREF_LAST_UPDATE_TIME, formatUTC.format(new Date())).apply();
    }

    /**
     * The string is stored as given, with no check that it matches the format the no-argument
     * overload writes.
     */
    public void setLastUpdateTime(String time) {
        preferences.edit().putString(PREF_LAST_UPDATE_TIME, time).apply();
    }

    public void clearLastUpdateTime() {
        // SharedPreferences treats putting null as removing the key, so getLastUpdateTime falls
        // back to its null default.
        preferences.edit().putString(PREF_LAST_UPDATE_TIME, null).apply();
    }

    public String getLastUpdateTime() {
        return preferences.getString(PREF_LAST_UPDATE_TIME, null);
    }

    /**
     * Each value written here equals its getter's default. The on-alarm flag, sync-failure flag,
     * upgrade flag, goal and view types are left as they are.
     */
    public void clear() {
        setCurrentUserID(-1);
        setTestDevice(false);
        clearLastUpdateTime();
        setAlarmHour(8);
        setAlarmMinute(0);
    }

    public int getAlarmHour() {
        return preferences.getInt(PREF_ALARM_HOUR, 8);
    }

    public int getAlarmMinute() {
        return preferences.getInt(PREF_ALARM_MINUTE, 0);
    }

    public void setAlarmHour(int hour) {
        preferences.edit().putInt(PREF_ALARM_HOUR, hour).apply();
    }

    public void setAlarmMinute(int minute) {
        preferences.edit().putInt(PREF_ALARM_MINUTE, minute).apply();
    }

    public void setOnAlarm(boolean setOnAlarm) {
        preferences.edit().putBoolean(PREF_ON_ALARM, setOnAlarm).apply();
    }

    public boolean getOnAlarm() {
        return preferences.getBoolean(PREF_ON_ALARM, false);
    }

    public void setIsSyncFailure(boolean isSyncFiled) {
        preferences.edit().putBoolean(PREF_IS_SYNC_FAILURE, isSyncFiled).apply();
    }

    public boolean getIsSyncFailure() {
        // Defaults to true, so a sync state that was never recorded reads as a failure.
        return preferences.getBoolean(PREF_IS_SYNC_FAILURE, true);
    }

    /**
     * This writes false, and the getter's absent-key default is true. No method in this class
     * writes true back, and clear does not reset it.
     */
    public void setUpgraded26() {
        preferences.edit().putBoolean(PREF_IS_NEED_UPDATE_26, false).apply();
    }

    public boolean getIsNeedUpdate26() {
        return preferences.getBoolean(PREF_IS_NEED_UPDATE_26, true);
    }

    public void setFloorScalesGoal(FloorScalesGoal goal) {
        // Each of the five keys goes through its own edit() and apply() rather than one batched
        // editor.
        preferences.edit().putFloat(PREF_GOAL_WEIGHT, goal.weight).apply();
        preferences.edit().putBoolean(PREF_GOAL_ENABLED, goal.enable).apply();
        preferences.edit().putInt(PREF_GOAL_CALENDAR_DAY, goal.getDay()).apply();
        preferences.edit().putInt(PREF_GOAL_CALENDAR_MONTH, goal.getMonth()).apply();
        preferences.edit().putInt(PREF_GOAL_CALENDAR_YEAR, goal.getYear()).apply();
    }

    public FloorScalesGoal getFloorScalesGoal() {
        final float weight;
        final boolean enable;
        final int day;
        final int month;
        final int year;
        // With nothing stored, the rebuilt goal has weight 0, is disabled, and has day, month and
        // year all 0.
        weight = preferences.getFloat(PREF_GOAL_WEIGHT, 0f);
        enable = preferences.getBoolean(PREF_GOAL_ENABLED, false);
        day = preferences.getInt(PREF_GOAL_CALENDAR_DAY, 0);
        month = preferences.getInt(PREF_GOAL_CALENDAR_MONTH, 0);
        year = preferences.getInt(PREF_GOAL_CALENDAR_YEAR, 0);

        // The constructor takes year, month and day in that order, which is the reverse of the
        // order in which they are read above.
        return new FloorScalesGoal(weight, year, month, day, enable);
    }

    public void setRecipeCategoryViewType(int viewType) {
        preferences.edit().putInt(PREF_RECIPE_CATEGORY_VIEW_TYPE, viewType).apply();
    }

    public int getRecipeCategoryViewType() {
        // The two view-type defaults differ: 1 for the category view and 0 for the recipes view.
        return preferences.getInt(PREF_RECIPE_CATEGORY_VIEW_TYPE, 1);
    }

    public void setRecipesViewType(int viewType) {
        preferences.edit().putInt(PREF_RECIPES_VIEW_TYPE, viewType).apply();
    }

    public int getRecipesViewType() {
        return preferences.getInt(PREF_RECIPES_VIEW_TYPE, 0);
    }
}
