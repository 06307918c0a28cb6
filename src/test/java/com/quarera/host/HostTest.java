package com.quarera.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the app runs in the host (services, activities, the browser) and
 * every run ends with a clean phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void startHost() {
        Host.addPart(Browser.INSTANCE);
    }

    @After
    public void stopHost() {
        Host.reset();
    }
}
