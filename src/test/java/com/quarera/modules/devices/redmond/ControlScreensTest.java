package com.quarera.modules.devices.redmond;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.epam.mobile.ringprogress.ui.KettleControlCustomView;
import com.epam.mobile.ringprogress.ui.RingProgressBar;
import com.quarera.R;
import com.quarera.circlepicker.CirclePicker;
import com.quarera.heaterprogress.HeaterProgress;
import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.devices.UARTParingActivity;
import com.quarera.modules.devices.redmond.coffee.CoffeeControlActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.widgets.CircularPointsSeekBar;
import com.quarera.widgets.CoffeeBorderView;
import com.quarera.widgets.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control screens of the kettles, coffee makers, heater, iron and bulb, opened from the device
 * list and driven against their stand-in appliances over the host's Bluetooth; and what every
 * control screen shares: the reconnect dialog and re-pairing.
 */
public class ControlScreensTest extends HostTest {

    private static final String KETTLE_170 = "C4:F3:12:00:00:01";
    private static final String KETTLE_171 = "C4:F3:12:00:00:02";
    private static final String COFFEE_1505 = "C4:F3:12:00:00:07";
    private static final String COFFEE_1508 = "C4:F3:12:00:00:08";
    private static final String HEATER = "C4:F3:12:00:00:09";
    private static final String IRON = "C4:F3:12:00:00:0E";
    private static final String BULB = "C4:F3:12:00:00:10";
    private static final int STATE = 8;

    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Frames at the clock's pace: the kettle's endless animation would otherwise run time on. */
    @Before
    public void pauseChoreographer() {
        ShadowChoreographer.setPaused(true);
    }

    /** Signs in, loads, and taps the device on the list once it shows online: its control screen. */
    static View open(String address) {
        return controls(DeviceSettingsTest.open(address));
    }

    /** Taps the device on the list once it shows online: its control screen. */
    private static View tap(final String address) {
        waitFor("online on the list", new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof DevicesActivity && DeviceSettingsTest.row(address) >= 0;
            }
        });
        return controls(DeviceSettingsTest.tap(address));
    }

    private static View controls(Activity screen) {
        return screen.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static void waitFor(String what, Host.Check check) {
        assertTrue(what, Host.waitFor(check, 30000));
    }

    /**
     * Waits until the screen shows it, and a moment more, as a user would before a tap: the
     * screens poll twice on connecting, and an older report that comes after a tap puts the
     * control back.
     */
    private static void shows(String what, Host.Check check) {
        waitFor(what, check);
        Host.pass(300);
    }

    /** Waits until the stand-in's state byte has this value. */
    private static void waitFor(final String address, final int index, final int value) {
        waitFor("state[" + index + "] = " + value, new Host.Check() {
            @Override
            public boolean done() {
                return Appliances.find(address).getState()[index] == value;
            }
        });
    }

    private static Host.Check checked(final View view, final boolean checked) {
        return new Host.Check() {
            @Override
            public boolean done() {
                return ((CompoundButton) view).isChecked() == checked;
            }
        };
    }

    /** The user works the appliance by its own buttons: a command on a link of its own. */
    private static void byHand(String address, int command, int... payload) {
        Appliances.find(address).byHand(command, payload);
    }

    /** Lets the phone's time jump ahead (a kettle boils, a program runs out). */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        Host.step();
    }

    /** The current temperature the kettle ring shows. */
    private static Host.Check ringShows(final KettleControlCustomView kettle, final String temperature) {
        return new Host.Check() {
            @Override
            public boolean done() {
                return temperature.equals(ReflectionHelpers.getField(kettle.getRingProgressBar(), "mTextTemp"));
            }
        };
    }

    /** Real graphics: the ring is looked at. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void kettle170BoilsKeepsWarmAtAPresetAndStops() {
        View screen = open(KETTLE_170);
        KettleControlCustomView kettle = (KettleControlCustomView) screen.findViewById(R.id.ring_profile_progress_custom);
        View startStop = kettle.findViewById(R.id.start_stop_button);
        shows("the water's temperature", ringShows(kettle, "20"));

        screen.findViewById(R.id.boil_and_keep_warm_mode).performClick();
        // A tap at the bottom of the ring, in its band: 70 degrees, drawn as the ring's bottom
        // fifth (54 to 126 degrees clockwise from the right), not up its left side.
        RingProgressBar ring = kettle.getRingProgressBar();
        float c = ring.getWidth() / 2f;
        float r = c * 0.88f;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c + r, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c + r, 0));
        Bitmap drawn = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        int sector = mApp.getResources().getColor(R.color.ringprogress_progress);
        assertEquals("at 60 degrees", sector, drawn.getPixel((int) (c + r / 2), (int) (c + r * 0.87f)));
        assertEquals("at 120 degrees", sector, drawn.getPixel((int) (c - r / 2), (int) (c + r * 0.87f)));
        assertNotEquals("at 180 degrees", sector, drawn.getPixel((int) (c - r), (int) c));
        startStop.performClick();
        waitFor(KETTLE_170, STATE, 2);
        // Boil, then keep warm at preset 3 (70 degrees).
        assertEquals(0, Appliances.find(KETTLE_170).getState()[0]);
        assertEquals(3, Appliances.find(KETTLE_170).getState()[1]);
        assertFalse(screen.findViewById(R.id.boil_mode).isEnabled());

        // It boils and goes on keeping warm: the screen follows.
        later(90);
        waitFor("keep warm shows", checked(screen.findViewById(R.id.keep_warm_mode), true));
        assertTrue(((CompoundButton) startStop).isChecked());

        startStop.performClick();
        waitFor(KETTLE_170, STATE, 0);
        assertTrue(screen.findViewById(R.id.boil_mode).isEnabled());
    }

    @Test
    public void kettle171ShowsItsWarmthTakesADegreeStopsAndStartsAtAPreset() {
        // Set at the kettle to keep warm at 62 degrees.
        byHand(KETTLE_171, 5, 1, 0, 62);
        View screen = open(KETTLE_171);
        KettleControlCustomView kettle = (KettleControlCustomView) screen.findViewById(R.id.ring_profile_progress_custom);
        View startStop = kettle.findViewById(R.id.start_stop_button);
        final CirclePicker picker = (CirclePicker) screen.findViewById(R.id.circle_picker);
        shows("62 on the picker", new Host.Check() {
            @Override
            public boolean done() {
                return picker.getValue() == 62;
            }
        });
        assertTrue(((CompoundButton) screen.findViewById(R.id.keep_warm_mode)).isChecked());

        // A quarter turn of the picker, held still before the finger lifts: six degrees more.
        float w = picker.getWidth();
        float h = picker.getHeight();
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 2, h / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, w / 2, h - 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_MOVE, w / 2, h - 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, w / 2, h - 2, 0));
        waitFor(KETTLE_171, 2, 68);
        // A quick flick at its top left, up and to the right: it goes on turning after the finger.
        float x = w * 0.22f;
        float y = h * 0.22f;
        float d = w * 0.06f;
        picker.dispatchTouchEvent(MotionEvent.obtain(2000, 2000, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(2000, 2010, MotionEvent.ACTION_MOVE, x + d, y - d, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(2000, 2020, MotionEvent.ACTION_UP, x + 2 * d, y - 2 * d, 0));
        final int lifted = picker.getValue();
        waitFor("turned on past " + lifted, new Host.Check() {
            @Override
            public boolean done() {
                return Appliances.find(KETTLE_171).getState()[2] > lifted;
            }
        });

        startStop.performClick();
        waitFor(KETTLE_171, STATE, 0);
        kettle.getRingProgressBar().setProgress(RingProgressBar.Temperature.TEMP_MODE_85);
        startStop.performClick();
        waitFor(KETTLE_171, STATE, 2);
        assertEquals(1, Appliances.find(KETTLE_171).getState()[0]);
        assertEquals(85, Appliances.find(KETTLE_171).getState()[2]);
    }

    @Test
    public void coffee1505StartsPausesStopsAndTellsWhenTheCoffeeWasKeptHot() {
        View screen = open(COFFEE_1505);
        final CoffeeBorderView border = (CoffeeBorderView) screen.findViewById(R.id.coffee_border);
        final CircularPointsSeekBar seekBar = (CircularPointsSeekBar) screen.findViewById(R.id.coffee_seek_bar);
        View playPause = border.getChildAt(1);
        View startStop = border.getChildAt(2);
        // Waiting to mill for its 20 seconds.
        shows("milling time", new Host.Check() {
            @Override
            public boolean done() {
                return border.getCurrentState() == CoffeeBorderView.State.MILLING_WAITING && seekBar.getProgress() == 20;
            }
        });

        // A drag round to the bottom of the ring: 15 seconds.
        float x = seekBar.getWidth() / 2f;
        float y = seekBar.getHeight() - 1;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(COFFEE_1505, 4, 15);

        startStop.performClick();
        waitFor(COFFEE_1505, STATE, 3);
        playPause.performClick();
        waitFor(COFFEE_1505, 7, 1);
        startStop.performClick();
        waitFor(COFFEE_1505, STATE, 1);
        waitFor("waiting again", checked(startStop, false));

        // Milled, brewed, kept hot: the maker switches itself off.
        startStop.performClick();
        waitFor(COFFEE_1505, STATE, 3);
        later(15 + 30 * 60);
        waitFor("heating", new Host.Check() {
            @Override
            public boolean done() {
                return border.getCurrentState() == CoffeeBorderView.State.HEATING;
            }
        });
        later(30 * 60);
        waitFor("off", new Host.Check() {
            @Override
            public boolean done() {
                return border.getCurrentState() == CoffeeBorderView.State.OFF;
            }
        });
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", new Host.Check() {
            @Override
            public boolean done() {
                return shadowOf(manager).size() == 1;
            }
        });
        assertEquals(mApp.getString(R.string.coffee_maker_notification_heating_ready_with_name, "Coffee maker M1505S"),
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void coffee1508ShowsItIsOnAndSwitchesOffAndOn() {
        // Switched on at the coffee maker.
        byHand(COFFEE_1508, 3);
        View screen = open(COFFEE_1508);
        View power = screen.findViewById(R.id.btn_power);
        shows("on", checked(power, true));

        power.performClick();
        waitFor(COFFEE_1508, STATE, 0);
        power.performClick();
        waitFor(COFFEE_1508, STATE, 2);
    }

    @Test
    public void heaterTakesProgramTimeLockAndDelayAndRunsItsTime() {
        // Switched on at the heater.
        byHand(HEATER, 3);
        View screen = open(HEATER);
        ViewGroup time = (ViewGroup) screen.findViewById(R.id.time);
        View start = screen.findViewById(R.id.btn_start);
        shows("on", checked(start, true));
        start.performClick();
        waitFor(HEATER, STATE, 0);

        screen.findViewById(R.id.btn_turbo_heating).performClick();
        waitFor(HEATER, 0, 1);
        // One hour.
        time.getChildAt(time.getChildCount() - 1).performClick();
        waitFor(HEATER, 3, 1);
        screen.findViewById(R.id.btn_lock).performClick();
        waitFor(HEATER, 7, 1);
        screen.findViewById(R.id.btn_intellectual_heating).performClick();
        waitFor(HEATER, 1, 1);
        // Four hours' delay: the heater keeps it, and its reports bring it back to the screen.
        final HeaterProgress delay = (HeaterProgress) screen.findViewById(R.id.delay);
        delay.getChildAt(delay.getChildCount() - 1).performClick();
        waitFor(HEATER, 9, 4);

        start.performClick();
        waitFor(HEATER, STATE, 2);
        // Locked by the start's answer, which may still be on its way.
        waitFor("delay locked", new Host.Check() {
            @Override
            public boolean done() {
                return !delay.isEnabled();
            }
        });
        Host.pass(2000);
        assertEquals(4, delay.getValue());

        // The delay and the hour run out: the heater stops, and so does the screen.
        later(5 * 3600);
        waitFor("stopped", checked(start, false));
        assertEquals(0, Appliances.find(HEATER).getState()[STATE]);
        assertTrue(screen.findViewById(R.id.delay).isEnabled());
    }

    @Test
    public void heaterStartedAgainKeepsTheTimeSetAtTheHeater() {
        // Set to four hours and switched on at the heater.
        byHand(HEATER, 0x0C, 4, 0);
        byHand(HEATER, 3);
        View screen = open(HEATER);
        View start = screen.findViewById(R.id.btn_start);
        shows("on", checked(start, true));
        assertEquals(4, ((HeaterProgress) screen.findViewById(R.id.time)).getValue());
        start.performClick();
        waitFor(HEATER, STATE, 0);
        shows("off", checked(start, false));

        // Started again: it keeps the four hours the screen shows.
        start.performClick();
        waitFor(HEATER, STATE, 2);
        assertEquals(4, Appliances.find(HEATER).getState()[3]);
    }

    @Test
    public void ironShowsItIsOnTakesSafeModeStopsAndOpensSettings() {
        final View screen = open(IRON);
        final TextView status = (TextView) screen.findViewById(R.id.tv_status);
        shows("on", new Host.Check() {
            @Override
            public boolean done() {
                return mApp.getString(R.string.iron_on_status).equals(status.getText().toString());
            }
        });

        screen.findViewById(R.id.sw_safe_mode).performClick();
        waitFor(IRON, 7, 1);
        screen.findViewById(R.id.btn_power).performClick();
        waitFor(IRON, STATE, 0);
        waitFor("off", new Host.Check() {
            @Override
            public boolean done() {
                return mApp.getString(R.string.iron_off_status).equals(status.getText().toString());
            }
        });
        assertFalse(screen.findViewById(R.id.btn_power).isEnabled());

        shadowOf(Activities.top()).clickMenuItem(R.id.action_settings);
        Host.step();
        assertTrue(Activities.top() instanceof SettingsActivity);
        assertEquals("Iron C250S", Activities.top().getTitle().toString());
    }

    @Test
    public void bulbShowsItIsOnDimsSwitchesOffAndOnAgain() {
        // Switched on at the lamp, at full brightness.
        byHand(BULB, 3);
        View screen = open(BULB);
        final SeekArc arc = (SeekArc) screen.findViewById(R.id.bulb_seek_bar);
        View on = screen.findViewById(R.id.rb_on);
        shows("on at full brightness", new Host.Check() {
            @Override
            public boolean done() {
                return arc.getProgress() == 100;
            }
        });
        assertTrue(((CompoundButton) on).isChecked());

        // A drag to the bottom of the arc: half.
        float x = arc.getWidth() / 2f;
        float y = arc.getHeight() - arc.getPaddingBottom() - 10;
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(BULB, 2, 50);
        screen.findViewById(R.id.rb_off).performClick();
        waitFor(BULB, STATE, 0);
        assertEquals(0, arc.getProgress());
        on.performClick();
        waitFor(BULB, STATE, 2);
        assertEquals(50, Appliances.find(BULB).getState()[2]);
    }

    /** The reconnect dialog after the appliance went away; Retry once it is back. */
    @Test
    public void lostApplianceBringsTheReconnectDialog() {
        byHand(COFFEE_1508, 3);
        View power = open(COFFEE_1508).findViewById(R.id.btn_power);
        shows("connected", checked(power, true));
        Appliance coffee = Appliances.find(COFFEE_1508);
        coffee.setPresent(false);
        shows("the dialog", new Host.Check() {
            @Override
            public boolean done() {
                later(1);
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.connection_lost),
                ((TextView) dialog.findViewById(R.id.tv_reconnect_status)).getText().toString());

        coffee.setPresent(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows("reconnected", new Host.Check() {
            @Override
            public boolean done() {
                return !dialog.isShowing();
            }
        });
        power.performClick();
        waitFor(COFFEE_1508, STATE, 0);
    }

    /**
     * A rejected token sends the user to pairing: given up, the control screen closes; paired
     * again, it connects.
     */
    @Test
    public void rejectedTokenSendsTheUserToPairing() {
        // The coffee maker was paired to another phone since.
        Appliances.create("RCM-M1508S", COFFEE_1508, UserDevice.generateToken());
        byHand(COFFEE_1508, 3);
        open(COFFEE_1508);
        Host.Check pairing = new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof UARTParingActivity;
            }
        };
        waitFor("pairing", pairing);
        Activities.back();
        waitFor("back on the list", new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof DevicesActivity;
            }
        });

        tap(COFFEE_1508);
        waitFor("pairing", pairing);
        // The user holds the appliance's pairing button.
        Appliances.find(COFFEE_1508).setPairing(true);
        waitFor("back on the control screen", new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof CoffeeControlActivity;
            }
        });
        waitFor("connected", checked(Activities.top().findViewById(R.id.btn_power), true));
    }
}
