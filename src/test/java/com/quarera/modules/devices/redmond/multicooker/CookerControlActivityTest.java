package com.quarera.modules.devices.redmond.multicooker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.DevicesActivityTest;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.model.Station;
import com.quarera.modules.devices.redmond.multicooker.features.FeatureLaunchActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.numberpicker.TimePickerCircle;
import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The multicooker screens of the four models, opened from the device list after a full load
 * against their stand-ins over the host's Bluetooth: the programs, cooking from start to end and
 * stop, the delayed start and master chief features, the favourites and the 390's radio.
 */
public class CookerControlActivityTest extends HostTest {

    private static final String M40 = "C4:F3:12:00:00:03";
    private static final String M92 = "C4:F3:12:00:00:04";
    private static final String M390 = "C4:F3:12:00:00:05";
    private static final String M800 = "C4:F3:12:00:00:06";
    private static final int STATE = 8;

    private final Context mApp = RuntimeEnvironment.getApplication();
    private Activity mScreen;

    @Test
    public void cooker800CooksAProgramToItsEndAndStops() {
        cooksTwoMinutesToTheEnd(M800, 2, 4);
    }

    @Test
    public void cooker92CooksAProgramToItsEndAndStops() {
        cooksTwoMinutesToTheEnd(M92, 5, 6);
    }

    @Test
    public void cooker40CooksAProgramToItsEndAndStops() {
        cooksTwoMinutesToTheEnd(M40, 5, 6);
    }

    @Test
    public void cooker390CooksAProgramToItsEndAndStops() {
        cooksTwoMinutesToTheEnd(M390, 5, 6);
    }

    /**
     * The program list shows the device's programs; Multicook set to 2 min and started runs on
     * the stand-in (in the model's state codes for cooking and keeping warm), its countdown and
     * the end-of-cooking reminder follow it, it keeps warm at the end, and stop ends it and goes
     * back to the programs.
     */
    private void cooksTwoMinutesToTheEnd(String address, int execute, int heat) {
        open(address);
        Appliance cooker = Appliances.find(address);
        assertEquals(5, programs().getCount());
        tapProgram("Multicook");
        setTime(0, 2);
        click(R.id.btn_start);
        waitForState(cooker, execute);
        waitFor("CookFragment");
        assertEquals("Cooking", text(R.id.tv_cooking_stage));
        assertEquals("02", text(R.id.tv_minutes));
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(Math.abs(reminder.triggerAtTime - System.currentTimeMillis() - 120000) < 5000);

        assertTrue(Host.within(1000L * 75, shows(R.id.tv_minutes, "01")));
        assertTrue(Host.within(1000L * 75, shows(R.id.tv_cooking_stage, "Keeping warm")));
        assertEquals(heat, cooker.getState()[STATE]);
        assertEquals("00", text(R.id.tv_minutes));

        click(R.id.btn_stop);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForState(cooker, 0);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return programs() != null;
            }
        }, 5000));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * On the main screen, in change mode, a favourite's slot takes the program chosen in the
     * change menu: it is stored with the device and opens that program from then on.
     */
    @Test
    public void changeMenuStoresTheChosenFavourite() {
        open(M800);
        View start = screen().getView().findViewById(R.id.btn_start);
        tapFavourite(start, -1);
        shadowOf(mScreen).clickMenuItem(R.id.action_change_menu);
        tapFavourite(start, 0);
        assertTrue(Activities.top() instanceof ChangeMenuActivity);

        ListView menu = (ListView) Activities.top().findViewById(R.id.list_change_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if ("Soup".equals(((CookerProgram) menu.getItemAtPosition(i)).name)) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        shadowOf(Activities.top()).clickMenuItem(R.id.action_save);
        Host.step();
        assertSame(mScreen, Activities.top());
        int[] favourites = DataBaseHelper.getInstance(mApp).getUserDevice(M800).getFavoritesProgram();
        assertArrayEquals(new int[]{604, 605, 603, 602}, favourites);

        Activities.back();
        tapFavourite(start, 0);
        waitFor("SettingsFragment");
        assertEquals("SOUP", mScreen.getTitle().toString());
    }

    /** The finish time chosen for the delayed start shows on the settings and runs on the cooker. */
    @Test
    public void delayedStartSetsTheTimeTheFoodIsReady() {
        open(M92);
        Appliance cooker = Appliances.find(M92);
        tapProgram("Multicook");
        setTime(0, 2);
        click(R.id.feature_delay);
        Activity feature = Activities.top();
        assertTrue(feature instanceof FeatureLaunchActivity);
        Calendar ready = Calendar.getInstance();
        ready.add(Calendar.MINUTE, 90);
        ((TimePickerCircle) feature.findViewById(R.id.time_picker))
                .setValue(ready.get(Calendar.HOUR_OF_DAY), ready.get(Calendar.MINUTE));
        feature.findViewById(R.id.btn_start).performClick();
        Host.step();
        assertSame(mScreen, Activities.top());
        assertEquals(String.format("%02d:%02d", ready.get(Calendar.HOUR_OF_DAY), ready.get(Calendar.MINUTE)),
                text(R.id.tv_delay_on_off));

        click(R.id.btn_start);
        waitForState(cooker, 2);
        waitFor("CookFragment");
        assertEquals("Delayed start", text(R.id.tv_cooking_stage));
        assertEquals("01", text(R.id.tv_hours));
        assertTrue(text(R.id.tv_minutes), text(R.id.tv_minutes).matches("29|30"));
    }

    /**
     * Master chief takes the user's time and temperature: the program keeps them in the database,
     * the cooker gets them and the settings show them; while cooking, its lite form changes the
     * running program only.
     */
    @Test
    public void masterChiefSetsTheUsersTimeAndTemperature() {
        open(M40);
        Appliance cooker = Appliances.find(M40);
        tapProgram("Multicook");
        click(R.id.feature_master_chief);
        Activity feature = Activities.top();
        assertTrue(feature instanceof FeatureLaunchActivity);
        turn(feature.findViewById(R.id.ring_temperature), 60);
        ((TimePickerCircle) feature.findViewById(R.id.time_picker)).setValue(1, 15);
        feature.findViewById(R.id.btn_start).performClick();
        Host.step();
        assertSame(mScreen, Activities.top());

        CookerProgram program = DataBaseHelper.getInstance(mApp).getProgram(301);
        assertEquals(75, program.userTime);
        assertEquals(110, program.userTemp);
        assertEquals("1 h 15 min, 110°", text(R.id.tv_master_on_off));
        Host.pass(500);
        byte[] state = cooker.getState();
        assertEquals(110, state[2] & 0xFF);
        assertEquals(1, state[3]);
        assertEquals(15, state[4]);

        // While it cooks, master chief changes the time and temperature for this run only.
        click(R.id.btn_start);
        waitFor("CookFragment");
        assertEquals("15", text(R.id.tv_minutes));
        click(R.id.ll_master_chief);
        feature = Activities.top();
        assertTrue(feature instanceof FeatureLaunchActivity);
        turn(feature.findViewById(R.id.ring_temperature), 30);
        ((TimePickerCircle) feature.findViewById(R.id.time_picker)).setValue(0, 45);
        feature.findViewById(R.id.btn_start).performClick();
        Host.step();
        assertSame(mScreen, Activities.top());
        Host.pass(1500);
        state = cooker.getState();
        assertEquals(115, state[2] & 0xFF);
        assertEquals(45, state[4]);
        assertEquals(75, DataBaseHelper.getInstance(mApp).getProgram(301).userTime);
    }

    /** Reset on a program without auto-heat (Frying) keeps heating off: the cooker gets heat off. */
    @Test
    public void resetOfAProgramWithoutAutoHeatSendsHeatOff() {
        open(M92);
        Appliance cooker = Appliances.find(M92);
        tapProgram("Frying");
        click(R.id.btn_features);
        click(R.id.btn_reset_settings);
        click(R.id.btn_start);
        waitForState(cooker, 5);
        assertEquals(0, cooker.getState()[7]);
    }

    /**
     * The 390's radio: switched on it plays, the volume follows the slider, a search finds the
     * stations on air, which the radio screen then keeps in the database, a station tapped plays,
     * and a tuned frequency saved goes to the cooker and the database.
     */
    @Test
    public void radioPlaysSearchesAndKeepsTheStations() {
        open(M390);
        Appliance cooker = Appliances.find(M390);
        click(R.id.ll_btn_radio);
        waitFor("RadioFragment");
        click(R.id.btn_on);
        Host.pass(1500);
        assertEquals(1, radio(cooker)[0]);
        assertTrue(((ToggleButton) screen().getView().findViewById(R.id.btn_on)).isChecked());
        assertEquals("88.7", text(R.id.tv_freq_value));

        SeekBar volume = (SeekBar) screen().getView().findViewById(R.id.vol_seek);
        tap(R.id.vol_seek, volume.getWidth() * 0.8f, volume.getHeight() / 2f);
        Host.pass(1500);
        assertTrue(volume.getProgress() > 5);
        assertEquals(volume.getProgress(), radio(cooker)[4]);

        click(R.id.btn_seek);
        Host.pass(1500);
        assertEquals(2, radio(cooker)[0]);
        ToggleButton search = (ToggleButton) screen().getView().findViewById(R.id.btn_seek);
        assertTrue(search.isChecked());
        assertTrue(Host.within(1000L * 15, shows(R.id.btn_seek, search.getTextOff().toString())));
        assertEquals(1, radio(cooker)[0]);
        // The search ended on the cooker: the poll turned the button off without sending a command back.
        Host.pass(1000);

        Activities.back();
        click(R.id.ll_btn_radio);
        waitFor("RadioFragment");
        Host.pass(2000);
        UserDevice device = DataBaseHelper.getInstance(mApp).getUserDevice(M390);
        List<String> saved = new ArrayList<>();
        for (Station station : DataBaseHelper.getInstance(mApp).getStationsByUserDevice(device)) {
            saved.add(station.getFreqString());
        }
        assertEquals(Arrays.asList("88.7", "91.5", "101.5", "104.3", "106.8", "108.0", "108.0", "108.0", "108.0"),
                saved);

        RecyclerView stations = (RecyclerView) screen().getView().findViewById(R.id.stationList);
        stations.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.pass(1500);
        assertEquals(2, radio(cooker)[1]);
        assertEquals("101.5", text(R.id.tv_freq_value));

        click(R.id.tv_freq_value);
        Host.pass(1000);
        assertTrue(screen().getView().findViewById(R.id.ll_freq_panel).isShown());
        ((NumberPicker) screen().getView().findViewById(R.id.numberPicker)).setValue(1050);
        click(R.id.fab);
        Host.pass(1500);
        Station third = DataBaseHelper.getInstance(mApp).getStationsByUserDevice(device).get(2);
        assertEquals("105.0", third.getFreqString());
        assertArrayEquals(new byte[]{2, 105, 0}, Arrays.copyOf(cooker.byHand(0x30, 2), 3));
    }

    /** Signs in, loads, and opens the cooker's screen as the device list does, up to its programs. */
    private void open(String address) {
        BleHost.start();
        BleHost.bluetoothOn();
        DevicesActivityTest.toDevices();
        UserDevice device = DataBaseHelper.getInstance(mApp).getUserDevice(address);
        Activities.top().startActivity(new Intent(mApp, CookerControlActivity.class)
                .putExtra("com.quarera.db_data.extras.USER_DEVICE", device));
        Host.step();
        mScreen = Activities.top();
        assertTrue(mScreen instanceof CookerControlActivity);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return programs() != null;
            }
        }, 10000));
    }

    /** The screen shown in the cooker screen. */
    private Fragment screen() {
        Fragment control = mScreen.getFragmentManager().findFragmentById(R.id.container);
        return control == null ? null : control.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The program list of the main screen, null while another screen shows. */
    private ListView programs() {
        Fragment screen = screen();
        return screen == null || screen.getView() == null || !screen.isResumed() ? null
                : (ListView) screen.getView().findViewById(R.id.list_programs);
    }

    private void waitFor(final String screenName) {
        assertTrue(screenName, Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return screen() != null && screen().isResumed()
                        && screen().getClass().getSimpleName().endsWith(screenName);
            }
        }, 10000));
    }

    private static void waitForState(final Appliance cooker, final int state) {
        assertTrue("state " + state, Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return cooker.getState()[STATE] == state;
            }
        }, 5000));
    }

    private void tapProgram(String name) {
        ListView list = programs();
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((CookerProgram) list.getItemAtPosition(i)).name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                waitFor("SettingsFragment");
                return;
            }
        }
        throw new AssertionError("no program " + name);
    }

    /** The user turns the time wheels: they take the value and tell their listener. */
    private void setTime(int hours, int minutes) {
        TimePickerCircle picker = (TimePickerCircle) screen().getView().findViewById(R.id.time_picker);
        picker.setValue(hours, minutes);
        picker.notifyListener(hours, minutes);
        Host.step();
    }

    private void click(int id) {
        screen().getView().findViewById(id).performClick();
        Host.step();
    }

    private String text(int id) {
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    /** A tap at the point of the screen's view. */
    private void tap(int id, float x, float y) {
        View view = screen().getView().findViewById(id);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.step();
    }

    /**
     * Taps a favourite's slot of the radial menu around the start button (slot 0 below it, then
     * clockwise), or the button itself (-1).
     */
    private void tapFavourite(View start, int slot) {
        double angle = Math.toRadians(90 + 90 * slot);
        float radius = slot < 0 ? 0 : start.getWidth() * 1.2f;
        tap(R.id.radial_menu_actual, start.getLeft() + start.getWidth() / 2f + (float) Math.cos(angle) * radius,
                start.getTop() + start.getHeight() / 2f + (float) Math.sin(angle) * radius);
    }

    /** The user turns a ring by the degrees, holding its outer band, and lets go. */
    private static void turn(View ring, int degrees) {
        long t = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(onRing(ring, t, MotionEvent.ACTION_DOWN, 0));
        for (int a = 5; a <= degrees; a += 5) {
            t += 20;
            ring.dispatchTouchEvent(onRing(ring, t, MotionEvent.ACTION_MOVE, a));
        }
        // Held still before lifting: no fling.
        ring.dispatchTouchEvent(onRing(ring, t + 500, MotionEvent.ACTION_UP, degrees));
        Host.step();
    }

    /** A touch on the ring's outer band at the angle (0: right of its centre). */
    private static MotionEvent onRing(View ring, long time, int action, int degrees) {
        float cx = ring.getWidth() / 2f;
        float cy = ring.getHeight() / 2f;
        float r = Math.min(cx, cy) - 10;
        double a = Math.toRadians(degrees);
        return MotionEvent.obtain(time, time, action, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), 0);
    }

    /** The radio of the cooker as command 40 reports it: state, station, frequency (2 bytes), volume. */
    private static byte[] radio(Appliance cooker) {
        return cooker.byHand(0x28);
    }

    /** The check that the screen's view shows the text. */
    private Host.Check shows(final int id, final String text) {
        return new Host.Check() {
            @Override
            public boolean done() {
                return text.equals(text(id));
            }
        };
    }
}
