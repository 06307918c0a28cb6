/*
 * Stand-in for the Google Analytics GoogleAnalytics class, written from the app's calls. It sends
 * nothing anywhere: the trackers it makes keep what they are sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * @param configResId the tracker's xml configuration, which this stand-in does not read
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
