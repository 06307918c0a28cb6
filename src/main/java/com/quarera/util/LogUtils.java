package com.quarera.util;

import android.util.Log;

/**
 * Logging helpers.
 */
public class LogUtils {
    /**
     * Android rejects log tags longer than 23 characters before API 24.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * Returns the name cut to the longest tag Android accepts.
     */
    public static String makeLogTag(String str) {
        if (str.length() > MAX_LOG_TAG_LENGTH) {
            return str.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return str;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }
}
