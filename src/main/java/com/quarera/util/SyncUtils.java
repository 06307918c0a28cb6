/*
 * Sets up and starts background sync for the app's account through the Android sync framework,
 * under one content authority. Both methods look up the account first and return without doing
 * anything when there is none.
 */
package com.quarera.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.quarera.network.AccountGeneral;

public class SyncUtils {
    /**
     * addPeriodicSync takes its period in seconds, so 60 * 60 * 24 = 86400 gives one run per day.
     */
    private static final long SYNC_FREQUENCY = 60 * 60 * 24;  // 1 day (in seconds)
    private static final String CONTENT_AUTHORITY = "com.quarera";

    public static void setSyncFrequency(Context context) {
        Account acc = AccountGeneral.getAccount(context);
        if (acc == null) {
            return;
        }
        // Makes the account syncable for the authority, turns on automatic sync, and then
        // registers the daily periodic sync with empty extras.
        ContentResolver.setIsSyncable(acc, CONTENT_AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(acc, CONTENT_AUTHORITY, true);
        ContentResolver.addPeriodicSync(acc, CONTENT_AUTHORITY, new Bundle(), SYNC_FREQUENCY);
    }

    public static void triggerRefresh(Context context) {
        Account acc = AccountGeneral.getAccount(context);
        if (acc == null) {
            return;
        }
        Bundle b = new Bundle();
        // The manual and expedited extras ask the framework to run this sync now and place it
        // ahead of queued syncs.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(acc, CONTENT_AUTHORITY, b);
    }
}
