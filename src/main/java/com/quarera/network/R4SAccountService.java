/*
 * Bound service that hands out the binder of an R4SAuthenticator. The authenticator is created
 * once in onCreate, so every bind to the same service instance gets that same authenticator's
 * binder.
 */
package com.quarera.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class R4SAccountService extends Service {
    private static final String TAG = "R4SAccountService";
    private R4SAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        Log.i(TAG, "Service created");
        mAuthenticator = new R4SAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
