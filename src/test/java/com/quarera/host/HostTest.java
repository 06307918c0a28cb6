package com.quarera.host;

import com.quarera.stubs.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the app runs in the host (services, activities, the browser) with
 * fresh stand-ins, and every run ends with a clean phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void startHost() {
        Stubs.start();
        Host.addPart(Browser.INSTANCE);
    }

    @After
    public void stopHost() {
        Host.reset();
        Stubs.stop();
    }
}
