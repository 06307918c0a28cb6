/*
 * Checks the first start without a network: the splash screen shows the check-network toast and
 * finishes, and no activity is left.
 */
package com.quarera.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quarera.R;
import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenActivityTest extends HostTest {

    @Test
    public void firstStartWithoutNetworkToastsAndFinishes() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the app sees the phone as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        final SplashScreenActivity splash = Activities.launch(SplashScreenActivity.class);
        Host.pass(600);

        assertEquals(app.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        // Either state is accepted, because the checks may come before or after the activity is
        // destroyed.
        assertTrue(splash.isFinishing() || splash.isDestroyed());
        assertEquals(0, Activities.all().size());
    }
}
