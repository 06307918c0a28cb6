package com.quarera.modules.alarmclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.network.AuthActivityTest;
import com.quarera.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm clock: its broadcast and the dialog it opens. */
public class AlarmClockTest extends HostTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    /**
     * The alarm's broadcast opens the dialog, which greets the signed-in user by name and clears
     * the alarm; snooze sets the alarm ten minutes on, and then the dialog comes again; close ends
     * it; "open the app" opens the device list.
     */
    @Test
    public void theAlarmOpensTheDialogAndItsButtonsDoTheirPart() throws Exception {
        AuthActivityTest.firstStartToLanguages();
        PreferenceHelper.getInstance(mApp).setOnAlarm(true);

        mApp.sendBroadcast(new Intent(mApp, AlarmClock.class).setAction(AlarmClock.ALARM_ACTION));
        Dialog dialog = ring();
        assertEquals(1, Activities.all().size());
        assertEquals("Good morning, cook!", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        assertFalse(PreferenceHelper.getInstance(mApp).getOnAlarm());

        long now = System.currentTimeMillis();
        Activity alarm = press(dialog, android.R.id.button3);
        assertTrue(alarm.isDestroyed());
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm snooze = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, snooze.type);
        assertEquals(now + 600000, snooze.triggerAtTime, 1000);

        // Ten minutes on, not before, the alarm comes again.
        Host.step();
        assertNull(Activities.top());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        assertTrue(press(ring(), android.R.id.button2).isDestroyed());
        assertNull(Activities.top());

        mApp.sendBroadcast(new Intent(mApp, AlarmClock.class).setAction(AlarmClock.ALARM_ACTION));
        press(ring(), android.R.id.button1);
        assertTrue(Activities.top() instanceof DevicesActivity);
    }

    /** The dialog of the alarm, shown by the activity it opened. */
    private static Dialog ring() {
        Host.step();
        assertTrue(Activities.top() instanceof AlarmClockDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Presses a button of the dialog: the activity of the dialog ends. */
    private static Activity press(Dialog dialog, int button) {
        Activity alarm = Activities.top();
        dialog.findViewById(button).performClick();
        Host.step();
        assertFalse(dialog.isShowing());
        return alarm;
    }
}
