package com.quarera.modules.devices.redmond;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.quarera.R;
import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.devices.redmond.multicooker.CookerControlActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.widgets.CoffeeBorderView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static com.quarera.modules.devices.redmond.DeviceSettingsTest.open;
import static com.quarera.modules.devices.redmond.DeviceSettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications of the coffee maker and of the multicooker (NotificationService). */
public class NotificationServiceTest extends HostTest {

    private static final String COFFEE = "C4:F3:12:00:00:07";
    private static final String COOKER = "C4:F3:12:00:00:04";

    private final Context mApp = RuntimeEnvironment.getApplication();

    /**
     * The coffee maker started from its screen mills, brews and keeps the coffee hot: when the
     * brewing is over, and when the keeping hot is, the notification says so.
     */
    @Test
    public void theCoffeeMakersNotificationTellsBrewingAndHeatingApart() {
        View screen = open(COFFEE).getFragmentManager().findFragmentById(R.id.container).getView();
        final CoffeeBorderView border = (CoffeeBorderView) screen.findViewById(R.id.coffee_border);
        waitFor("waiting to mill", state(border, CoffeeBorderView.State.MILLING_WAITING, 0));
        border.getChildAt(2).performClick();
        waitFor("brewing", state(border, CoffeeBorderView.State.BREW, 5));
        waitFor("keeping hot", state(border, CoffeeBorderView.State.HEATING, 5));
        waitFor("the brewing notification", text("Coffee maker M1505S has finished brewing"));
        waitFor("off", state(border, CoffeeBorderView.State.OFF, 5));
        waitFor("the heating notification", text("Coffee maker M1505S has finished keeping warm"));
    }

    /**
     * A minute's program, started at the multicooker in front of its screen, cooks to its end and
     * keeps warm: the reminder the screen set comes due, and its notification, tapped, opens the
     * cooker's control screen through the device list.
     */
    @Test
    public void theCookersNotificationOpensItsScreenThroughTheDeviceList() throws PendingIntent.CanceledException {
        Activity screen = open(COOKER);
        Appliances.find(COOKER).byHand(0x05, 1, 0, 100, 0, 1, 0, 0, 1);
        Appliances.find(COOKER).byHand(0x03);
        long started = SystemClock.uptimeMillis();
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("the notification", Host.within(1000L * 150, new Host.Check() {
            @Override
            public boolean done() {
                return shadowOf(manager).getNotification(COOKER.hashCode()) != null;
            }
        }));
        assertTrue(SystemClock.uptimeMillis() - started >= 60000);
        Notification notification = shadowOf(manager).getNotification(COOKER.hashCode());
        assertEquals("Multicooker M92S has finished cooking", shadowOf(notification).getContentText());

        notification.contentIntent.send();
        Host.step();
        Activity cooker = Activities.top();
        assertTrue(cooker instanceof CookerControlActivity);
        assertTrue(screen.isDestroyed());
        assertEquals(2, Activities.all().size());
        assertTrue(Activities.all().get(0) instanceof DevicesActivity);
        UserDevice device = cooker.getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        assertEquals(COOKER, device.address);
    }

    /**
     * The coffee maker's screen shows the state; the coffee maker's own time passes by the given
     * seconds at each look.
     */
    private static Host.Check state(final CoffeeBorderView border, final CoffeeBorderView.State state,
                                    final int seconds) {
        return new Host.Check() {
            @Override
            public boolean done() {
                shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
                return border.getCurrentState() == state;
            }
        };
    }

    /** The coffee maker's notification shows this text. */
    private Host.Check text(final String text) {
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        return new Host.Check() {
            @Override
            public boolean done() {
                Notification notification = shadowOf(manager).getNotification(COFFEE.hashCode());
                return notification != null && text.equals(shadowOf(notification).getContentText());
            }
        };
    }
}
