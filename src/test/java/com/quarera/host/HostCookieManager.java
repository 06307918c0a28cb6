/*
 * Replaces CookieManager.getInstance with one RoboCookieManager, built on first use and kept in a
 * static until reset. Its removeAllCookies clears the cookies at once, then posts the callback to
 * the main looper with whether any cookies existed before. The callback therefore runs only when
 * the main looper is idled, as Host.step does.
 */
package com.quarera.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCookieManager;

/**
 * The host's cookie store. Robolectric's clears its cookies on removeAllCookies but never calls
 * the callback back; Android's answers on the main thread once they are gone.
 */
@Implements(CookieManager.class)
public class HostCookieManager extends ShadowCookieManager {

    private static CookieManager sCookieManager;

    @Resetter
    public static void reset() {
        // Dropping the instance lets the next run start with an empty store.
        sCookieManager = null;
    }

    @Implementation
    protected static CookieManager getInstance() {
        if (sCookieManager == null) {
            sCookieManager = new RoboCookieManager() {
                @Override
                public void removeAllCookies(final ValueCallback<Boolean> callback) {
                    // Read before clearing, so the callback reports true only if there was
                    // something to remove.
                    final boolean had = hasCookies();
                    // Null is passed because this override delivers the answer itself.
                    super.removeAllCookies(null);
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReceiveValue(had);
                            }
                        });
                    }
                }
            };
        }
        return sCookieManager;
    }
}
