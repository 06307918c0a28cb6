package com.quarera.network.util;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide application context for code that has no Context of its own, such as request
 * parsing on Volley's threads. Globals sets it once in onCreate.
 */
public class AppContext {
    private static Context sContext;
    private static Application sApplication;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    /**
     * Null until Globals.onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
