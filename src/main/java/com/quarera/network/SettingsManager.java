/*
 * Keeps sync "last modified" markers for four data sets (device, user device, user data, fitness
 * data) in a private SharedPreferences file. Each marker has a committed value and a staged "_NEW"
 * value. Callers stage a marker with a setXNew(String) method and later promote it with the
 * no-argument setX(), which copies the staged value over the committed one. Getters read only the
 * committed value and fall back to "0". One instance is shared process-wide through getInstance,
 * and logout stages "0" for all four markers and promotes them.
 */
package com.quarera.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public final class SettingsManager {
    private static final String PREF_NAME = "lastModifiedSettings";

    private static final String PREF_DEVICE_LAST_MODIFIED = "DEVICE_LAST_MODIFIED";
    private static final String PREF_USER_DATA_LAST_MODIFIED = "USER_DATA_LAST_MODIFIED";
    private static final String PREF_USER_DEVICE_LAST_MODIFIED = "USER_DEVICE_LAST_MODIFIED";

    /**
     * Staged values have no getter and only reach readers once the matching no-argument setter
     * promotes them.
     */
    private static final String PREF_DEVICE_LAST_MODIFIED_NEW = "DEVICE_LAST_MODIFIED_NEW";
    private static final String PREF_USER_DATA_LAST_MODIFIED_NEW = "USER_DATA_LAST_MODIFIED_NEW";
    private static final String PREF_USER_DEVICE_LAST_MODIFIED_NEW = "USER_DEVICE_LAST_MODIFIED_NEW";


    private static final String PREF_FITNESS_DATA_LAST_MODIFIED = "FITNESS_DATA_LAST_MODIFIED";
    private static final String PREF_FITNESS_DATA_LAST_MODIFIED_NEW = "FITNESS_DATA_LAST_MODIFIED_NEW";

    /**
     * Created on the first getInstance call; the Context passed then decides the preferences file
     * used for the rest of the process.
     */
    private static SettingsManager preferenceHelper;
    private SharedPreferences preferences;

    private SettingsManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls on different threads still build a single instance; later
     * calls ignore their Context argument.
     */
    public static synchronized SettingsManager getInstance(Context context) {
        if(preferenceHelper == null) {
            preferenceHelper = new SettingsManager(context);
        }
        return preferenceHelper;
    }

    @Nullable
    public String getDeviceLastModified() {
        // Returns "0" until a promotion stores a value; promoting while nothing is staged passes
        // null to putString, which removes the key, so this falls back to "0" again.
        return preferences.getString(PREF_DEVICE_LAST_MODIFIED, "0");
    }

    public void setDeviceLastModified() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after already sees the promoted value.
        preferences
                .edit()
                .putString(PREF_DEVICE_LAST_MODIFIED, preferences.getString(PREF_DEVICE_LAST_MODIFIED_NEW, null))
                .apply();
    }

    public void setDeviceLastModifiedNew(String newValue) {
        preferences
                .edit()
                .putString(PREF_DEVICE_LAST_MODIFIED_NEW, newValue)
                .apply();
    }

    @Nullable
    public String getUserDeviceLastModified() {
        return preferences.getString(PREF_USER_DEVICE_LAST_MODIFIED, "0");
    }

    public void setUserDeviceLastModified() {
        preferences
                .edit()
                .putString(PREF_USER_DEVICE_LAST_MODIFIED, preferences.getString(PREF_USER_DEVICE_LAST_MODIFIED_NEW, null))
                .apply();
    }

    public void setUserDeviceLastModifiedNew(String newValue) {
        preferences
                .edit()
                .putString(PREF_USER_DEVICE_LAST_MODIFIED_NEW, newValue)
                .apply();
    }

    public String getUserDataLastModified() {
        return preferences.getString(PREF_USER_DATA_LAST_MODIFIED, "0");
    }

    public void setUserDataLastModified() {
        preferences
                .edit()
                .putString(PREF_USER_DATA_LAST_MODIFIED, preferences.getString(PREF_USER_DATA_LAST_MODIFIED_NEW, null))
                .apply();
    }

    public void setUserDataLastModifiedNew(String newValue) {
        preferences
                .edit()
                .putString(PREF_USER_DATA_LAST_MODIFIED_NEW, newValue)
                .apply();
    }

    public String getFitnessDataLastModified() {
        return preferences.getString(PREF_FITNESS_DATA_LAST_MODIFIED, "0");
    }

    public void setFitnessDataLastModified() {
        preferences
                .edit()
                .putString(PREF_FITNESS_DATA_LAST_MODIFIED, preferences.getString(PREF_FITNESS_DATA_LAST_MODIFIED_NEW, null))
                .apply();
    }

    public void setFitnessDataLastModifiedNew(String newValue) {
        preferences
                .edit()
                .putString(PREF_FITNESS_DATA_LAST_MODIFIED_NEW, newValue)
                .apply();
    }

    public void logout() {
        // Staging must come first: each apply() makes "0" visible immediately, so the promotions
        // below copy "0"; promoting first would copy the old staged values instead.
        setDeviceLastModifiedNew("0");
        setFitnessDataLastModifiedNew("0");
        setUserDataLastModifiedNew("0");
        setUserDeviceLastModifiedNew("0");
        setDeviceLastModified();
        setFitnessDataLastModified();
        setUserDataLastModified();
        setUserDeviceLastModified();
    }
}
