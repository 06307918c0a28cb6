/*
 * Drives the fan, humidifier and air-cleaner control screens with clicks and synthetic touch
 * drags, then checks each result on the appliance found at the device's address. Each test opens
 * the screen through ControlScreensTest.open and first waits for the screen to mirror the
 * appliance's initial report, so that no input races the connection. After that it alternates one
 * input with a poll on one byte of the appliance's state array. In every test, byte 8 becomes 2
 * after power-on and 0 after power-off, and later steps build on the state that earlier steps
 * left.
 */
package com.quarera.modules.devices.redmond;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.appliances.Humidifier;
import com.quarera.widgets.SeekArc;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The control screens of the fans, the humidifier and the air cleaner, opened from the device
 * list and driven against their stand-in appliances over the host's Bluetooth. Real graphics:
 * the humidifier's timer wheel takes its size from its row picture.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClimateScreensTest extends HostTest {

    /** Waits until the stand-in's state byte holds the value. */
    private static void device(final String address, final int index, final int value) {
        // Each poll calls Appliances.find and getState again, so changes the appliance makes
        // between polls are seen. A timeout fails with the message "byte index = value".
        assertTrue("byte " + index + " = " + value, Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Appliances.find(address).getState()[index] == value;
            }
        }, 10000));
    }

    /** Waits until the screen shows the check. */
    private static void screen(String what, Host.Check check) {
        assertTrue(what, Host.waitFor(check, 10000));
    }

    /**
     * The view is looked up on every poll rather than once. A view with this id that is not a
     * TextView fails with a ClassCastException.
     */
    private static Host.Check text(final View screen, final int id, final String text) {
        return new Host.Check() {
            @Override
            public boolean done() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        };
    }

    /**
     * Compares with ==, so the check can wait for a control to become disabled as well as enabled.
     */
    private static Host.Check enabled(final View screen, final int id, final boolean enabled) {
        return new Host.Check() {
            @Override
            public boolean done() {
                return screen.findViewById(id).isEnabled() == enabled;
            }
        };
    }

    /**
     * A finger on the view: down at the first point, a move to each further point 200 ms apart
     * (slowly: nothing flings), and up where it rested.
     */
    private static void drag(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        long time = down;
        // With three points (six floats), last is 4. The loop sends moves at indices 2 and 4, at
        // +200 and +400, and the up comes at +600. With a single point, last is 0, no move is
        // sent, and the drag becomes a tap.
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i <= last; i += 2) {
            time += 200;
            view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        time += 200;
        // The up repeats the final point, so the widget sees no motion between the last move and
        // the lift.
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        // Lets the screen handle the gesture before the caller starts polling.
        Host.step();
    }

    @Test
    public void fan5005() {
        final String address = "C4:F3:12:00:00:0A";
        final View screen = ControlScreensTest.open(address);
        // The temperature comes from the appliance's first report, so a match means the screen is
        // connected before the first tap.
        screen("temperature", text(screen, R.id.ref5005_temperature_indicator, "24"));

        screen.findViewById(R.id.ref5005_start_button).performClick();
        device(address, 8, 2);
        // On (plus comes on), then speed 1 mirrored: minus off. Minus starts off too, so plus first.
        screen("on", enabled(screen, R.id.ref5005_plus, true));
        screen("speed 1", enabled(screen, R.id.ref5005_minus, false));
        screen.findViewById(R.id.ref5005_plus).performClick();
        device(address, 2, 2);
        screen.findViewById(R.id.ref5005_button_timer_plus).performClick();
        // On this model one timer step stores 30 in byte 4, and the screen shows it as "0.5".
        // fan5006 stores 1 in byte 3 and shows "1".
        device(address, 4, 30);
        screen("timer", text(screen, R.id.ref5005_time_indicator_tv, "0.5"));
        screen.findViewById(R.id.ref5005_swing).performClick();
        device(address, 7, 1);
        screen.findViewById(R.id.ref5005_sleep).performClick();
        device(address, 0, 2);
        screen.findViewById(R.id.ref5005_mute).performClick();
        device(address, 14, 1);
        screen.findViewById(R.id.ref5005_start_button).performClick();
        device(address, 8, 0);
    }

    @Test
    public void fan5006() {
        final String address = "C4:F3:12:00:00:0B";
        final View screen = ControlScreensTest.open(address);
        // fan5006 reuses the ref5005 ids, so both models share one layout.
        final CompoundButton swing = (CompoundButton) screen.findViewById(R.id.ref5005_swing);
        // Here swing starts checked from the report, so the click at the end of the test expects
        // byte 7 to drop to 0, where fan5005 expects it to rise to 1.
        screen("swing", new Host.Check() {
            @Override
            public boolean done() {
                return swing.isChecked();
            }
        });

        screen.findViewById(R.id.ref5005_start_button).performClick();
        device(address, 8, 2);
        screen("on", enabled(screen, R.id.ref5005_plus, true));
        screen("speed 1", enabled(screen, R.id.ref5005_minus, false));
        screen.findViewById(R.id.ref5005_plus).performClick();
        device(address, 2, 2);
        screen.findViewById(R.id.ref5005_button_timer_plus).performClick();
        device(address, 3, 1);
        screen("timer", text(screen, R.id.ref5005_time_indicator_tv, "1"));
        swing.performClick();
        device(address, 7, 0);
        screen.findViewById(R.id.ref5005_start_button).performClick();
        device(address, 8, 0);
    }

    @Test
    public void humidifier3310() {
        final String address = "C4:F3:12:00:00:0D";
        final View screen = ControlScreensTest.open(address);
        // The current humidity comes from the first report and gates the first tap.
        screen("humidity", text(screen, R.id.tv_curentValue, "40"));

        screen.findViewById(R.id.bt_power).performClick();
        device(address, 8, 2);
        // On, out of its animation, with the stand-in's program and target.
        screen("on", new Host.Check() {
            @Override
            public boolean done() {
                return ((CompoundButton) screen.findViewById(R.id.bt_normal)).isChecked();
            }
        });
        screen("target", text(screen, R.id.tv_setValue, "50"));

        // Two steps of the ring (6 degrees each) clockwise: 60 %.
        View ring = screen.findViewById(R.id.ring_progress);
        // The centre is taken as (c, c) from the width alone. With r = c - 10, every touch point
        // lies 10 px inside the edge.
        float c = ring.getWidth() / 2f;
        float r = c - 10;
        // Angles are measured from the right edge with y growing downward, so 0, 7 and 13 degrees
        // move clockwise. Thirteen degrees passes two 6-degree steps, taking the target from 50 to
        // 60, or 5 per step.
        drag(ring, c + r, c, c + r * (float) Math.cos(Math.toRadians(7)), c + r * (float) Math.sin(Math.toRadians(7)),
                c + r * (float) Math.cos(Math.toRadians(13)), c + r * (float) Math.sin(Math.toRadians(13)));
        device(address, 2, 60);

        // The power bar to level 2: the mode goes out, the target stays.
        View bar = screen.findViewById(R.id.power_selector);
        float y = bar.getHeight() / 2f;
        // The padding is removed so the thirds span only the bar's content. For example, a width
        // of 300 with no padding gives points at x = 0, 50 and 100.
        float third = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 3f;
        drag(bar, bar.getPaddingLeft(), y, bar.getPaddingLeft() + third / 2, y, bar.getPaddingLeft() + third, y);
        device(address, 1, 2);
        // The pause gives any further command or report time to arrive. A target overwritten by
        // the level change would then show in byte 2.
        Host.pass(1000);
        assertEquals(60, Appliances.find(address).getState()[2]);

        screen.findViewById(R.id.bt_warm).performClick();
        device(address, 7, 1);
        screen.findViewById(R.id.bt_auto).performClick();
        device(address, 0, 3);

        // The wheel three rows down: 3 hours.
        ListView wheel = (ListView) screen.findViewById(R.id.timer);
        // Assumes the wheel shows five rows. For a height of 500 the points are y = 100, 200, 300
        // and 400: three rows of travel, expected as 3 in byte 3.
        float rowHeight = wheel.getHeight() / 5f;
        float x = wheel.getWidth() / 2f;
        drag(wheel, x, rowHeight, x, rowHeight * 2, x, rowHeight * 3, x, rowHeight * 4);
        device(address, 3, 3);
        // It stays: the next state reports the timer running.
        Host.pass(1500);
        assertEquals(3, Appliances.find(address).getState()[3]);
        screen.findViewById(R.id.bt_sleep).performClick();
        device(address, 0, 1);

        // The tank runs dry.
        ((Humidifier) Appliances.find(address)).setWater(false);
        // The text is compared with the app's string resource, so the check does not depend on its
        // wording.
        screen("no water", text(screen, R.id.tv_now, screen.getContext().getString(R.string.humidifier_now_no_water)));
        screen("no-water sign", new Host.Check() {
            @Override
            public boolean done() {
                return screen.findViewById(R.id.iv_no_water).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void airCleaner3706() {
        final String address = "C4:F3:12:00:00:0C";
        final View screen = ControlScreensTest.open(address);
        final SeekArc speed = (SeekArc) screen.findViewById(R.id.speed_seek_arc);
        // Speed 1 mirrored on the speed arc.
        screen("speed", new Host.Check() {
            @Override
            public boolean done() {
                // Speed 1 is expected as arc progress 7, not 1.
                return speed.getProgress() == 7;
            }
        });

        screen.findViewById(R.id.btn_power).performClick();
        device(address, 8, 2);
        screen("on", enabled(screen, R.id.btn_plus, true));
        screen.findViewById(R.id.btn_plus).performClick();
        device(address, 2, 2);
        // A touch at six o'clock on the timer arc: half of it, 4 hours.
        View timer = screen.findViewById(R.id.timer_seek_arc);
        // The single point makes this a tap, 20 px above the arc's bottom centre.
        drag(timer, timer.getWidth() / 2f, timer.getHeight() - 20f);
        device(address, 3, 4);
        screen.findViewById(R.id.tb_ion).performClick();
        device(address, 11, 1);
        screen.findViewById(R.id.btn_auto).performClick();
        device(address, 0, 1);
        screen.findViewById(R.id.btn_night).performClick();
        device(address, 0, 3);
        // A second click on the active night program clears it, so byte 0 falls from 3 back to 0.
        screen.findViewById(R.id.btn_night).performClick();
        device(address, 0, 0);
        screen.findViewById(R.id.btn_smoking).performClick();
        device(address, 0, 2);
        screen.findViewById(R.id.btn_power).performClick();
        device(address, 8, 0);
    }

    @Test
    public void airCleaner3706InAProgram() {
        final String address = "C4:F3:12:00:00:0C";
        // Set to program 1 (auto) and switched on at the cleaner.
        Appliances.find(address).byHand(0x09, 1);
        Appliances.find(address).byHand(3);
        final View screen = ControlScreensTest.open(address);
        // The auto button becoming enabled marks that the report has arrived. The checks that
        // follow run at once, with no wait, so the same report must have set them.
        screen("on", enabled(screen, R.id.btn_auto, true));
        assertTrue(((CompoundButton) screen.findViewById(R.id.btn_auto)).isChecked());
        // The program sets the speed: plus and minus are off.
        assertFalse("plus", screen.findViewById(R.id.btn_plus).isEnabled());
        assertFalse("minus", screen.findViewById(R.id.btn_minus).isEnabled());
    }
}
