/*
 * Stores which transport is chosen, Bluetooth (0) or network (1), as one integer in a private
 * SharedPreferences file. A single shared instance is created on the first getInstance call and
 * reused after that. getTransport returns the Bluetooth value until setTransport has written
 * something.
 */
package com.quarera.connection;

import android.content.Context;
import android.content.SharedPreferences;

public class ConnectionPreferences {

    public static final int TRANSPORT_BLUETOOTH = 0;

    public static final int TRANSPORT_NETWORK = 1;

    private static final String PREF_NAME = "ConnectionPreferences";
    private static final String PREF_TRANSPORT = "PREF_TRANSPORT";

    private static ConnectionPreferences mInstance = null;
    private SharedPreferences preferences;

    private ConnectionPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's Context is used to open the preferences file, and later calls ignore
     * their argument.
     */
    public static synchronized ConnectionPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConnectionPreferences(context);
        }
        return mInstance;
    }

    public int getTransport() {
        return preferences.getInt(PREF_TRANSPORT, TRANSPORT_BLUETOOTH);
    }

    /**
     * The value is not checked against the two constants. apply updates the in-memory value at
     * once and writes to disk in the background, so an immediate getTransport sees the new value.
     */
    public void setTransport(int transport) {
        preferences.edit().putInt(PREF_TRANSPORT, transport).apply();
    }
}
