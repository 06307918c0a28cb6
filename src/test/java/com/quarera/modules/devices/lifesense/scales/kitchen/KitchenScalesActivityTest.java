/*
 * Tests the kitchen scale screen, from its connection through naming, saving, summing and deleting
 * weighings. start() adds the scale at ADDRESS to a Bluetooth host and reaches the device list. It
 * then opens the screen with the stored device and waits for the add button to turn on. add() sets
 * the load and opens the editor, and save() waits for name suggestions before naming and saving;
 * both pass 300 of host time for the 250 ms slides. start() sets mScale and mKitchen, which every
 * helper reads, so it must run first in each test.
 */
package com.quarera.modules.devices.lifesense.scales.kitchen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.host.ScalePeripheral;
import com.quarera.modules.devices.DevicesActivityTest;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.stubs.scales.KitchenScale;
import com.quarera.stubs.scales.Scales;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class KitchenScalesActivityTest extends HostTest {

    private static final String ADDRESS = "C4:F3:12:00:00:12";
    private final Context mApp = RuntimeEnvironment.getApplication();
    private KitchenScale mScale;
    private Activity mKitchen;

    /** Signs in, loads and opens the kitchen scale as the device list does; it connects. */
    private void start() {
        BleHost ble = BleHost.start();
        BleHost.bluetoothOn();
        mScale = (KitchenScale) Scales.find(ADDRESS);
        ble.add(new ScalePeripheral(mScale));
        DevicesActivityTest.toDevices();
        UserDevice device = DataBaseHelper.getInstance(mApp).getUserDevice(ADDRESS);
        Activities.top().startActivity(new Intent(mApp, KitchenScalesActivity.class)
                .putExtra(UserDevice.EXTRA_USER_DEVICE, device));
        Host.step();
        mKitchen = Activities.top();
        // The add button's enabled state is what start() waits on, with a limit of 10000.
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return mKitchen.findViewById(R.id.btn_add).isEnabled();
            }
        }, 10000));
    }

    private String text(int id) {
        return ((TextView) mKitchen.findViewById(id)).getText().toString();
    }

    /** Puts grams on the scale and opens a new weighing. */
    private void add(int grams) {
        // The load is set and stepped before the add button is pressed, so the editor opens on the
        // new weight.
        mScale.setLoad(grams);
        Host.step();
        mKitchen.findViewById(R.id.btn_add).performClick();
        // The editor slides in (250 ms).
        Host.pass(300);
    }

    /** Names the open weighing, once the products have loaded, and saves it. */
    private void save(String name) {
        final AutoCompleteTextView field = (AutoCompleteTextView) mKitchen.findViewById(R.id.product_name_search);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // The name is typed only once the field's adapter holds at least one suggestion.
                return field.getAdapter().getCount() > 0;
            }
        }, 10000));
        field.setText(name);
        mKitchen.findViewById(R.id.btn_save).performClick();
        // The list comes back (250 ms) and takes its add button again.
        Host.pass(300);
    }

    private RecyclerView list() {
        return (RecyclerView) mKitchen.findViewById(R.id.list_weighing);
    }

    /**
     * At 6000 g the weight line shows the overweight text and save is disabled. Back at 200 g,
     * save is enabled again, and the two saves give the list two weighings.
     */
    @Test
    public void weighingsShowLiveAndAreNamedSavedAndSummed() {
        start();
        add(150);
        assertEquals("150 g", text(R.id.product_weight));
        mScale.setLoad(6000);
        Host.step();
        assertEquals(mApp.getString(R.string.format_kitchen_scale_overweight), text(R.id.product_weight));
        assertFalse(mKitchen.findViewById(R.id.btn_save).isEnabled());
        mScale.setLoad(200);
        Host.step();
        assertEquals("200 g", text(R.id.product_weight));
        assertTrue(mKitchen.findViewById(R.id.btn_save).isEnabled());
        save("apple");
        add(100);
        save("Bread");

        // The adapter counts one item more than the weighings, so 3 items mean 2 weighings.
        assertEquals(2, list().getAdapter().getItemCount() - 1);
        assertEquals("apple", ((TextView) list().getChildAt(0).findViewById(R.id.product_name)).getText());
        assertEquals("200.0 g", ((TextView) list().getChildAt(0).findViewById(R.id.product_weight)).getText());
        // Apple 200 g and bread 100 g, by the products' values per 100 g.
        assertEquals("300.0 g", text(R.id.total_weight));
        assertEquals("Protein: 9.6 g", text(R.id.proteins));
        assertEquals("Fat: 3.6 g", text(R.id.fats));
        assertEquals("Carbohydrates: 76.6 g", text(R.id.carbohydrates));
        assertEquals("369 kcal", ReflectionHelpers.getField(mKitchen.findViewById(R.id.pie_chart), "mCenterText"));
        PieData pie = ReflectionHelpers.getField(mKitchen.findViewById(R.id.pie_chart), "mData");
        List<Entry> slices = pie.getDataSet().getEntries();
        assertEquals(9.6f, slices.get(0).getVal(), 0.01);
        assertEquals(3.6f, slices.get(1).getVal(), 0.01);
        assertEquals(76.6f, slices.get(2).getVal(), 0.01);
    }

    /**
     * Three weighings are saved. A long click starts selection on Apple, a click adds Butter, and
     * the action mode's title counts the selected rows.
     */
    @Test
    public void weighingsAreDeletedThroughTheActionMode() {
        start();
        add(200);
        save("Apple");
        add(100);
        save("Bread");
        add(50);
        save("Butter");

        list().getChildAt(0).performLongClick();
        list().getChildAt(2).performClick();
        Host.step();
        // The list fragment keeps its action mode in the private field mActionMode, read here by
        // reflection.
        ActionMode mode = ReflectionHelpers.getField(mKitchen.getFragmentManager().findFragmentByTag("list"),
                "mActionMode");
        assertEquals("2", mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Host.step();

        // Only Bread remains, at 100 g total and 9.0 g protein. So Apple's 200 g made up 0.6 g of
        // the earlier 9.6 g.
        assertEquals(1, list().getAdapter().getItemCount() - 1);
        assertEquals("Bread", ((TextView) list().getChildAt(0).findViewById(R.id.product_name)).getText());
        assertEquals("100.0 g", text(R.id.total_weight));
        assertEquals("Protein: 9.0 g", text(R.id.proteins));
    }

    /**
     * Both weighings are selected, then Apple is removed by a swipe instead of through the action
     * mode. Bread must stay selected exactly once.
     */
    @Test
    public void aSelectedWeighingSwipedAwayLeavesTheOtherOneSelectedOnce() {
        start();
        add(200);
        save("Apple");
        add(100);
        save("Bread");
        list().getChildAt(0).performLongClick();
        list().getChildAt(1).performClick();
        Host.pass(1000);
        // Apple is swiped away to the right; Bread moves up to the first row.
        float y = list().getChildAt(0).getY() + list().getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down at x 10, then moves every 20 px from 30 up to the list's width, with event times
        // growing with x, and an up at the right edge 400 after the down.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 30; x <= list().getWidth(); x += 20) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, list().getWidth(), y, 0));
        // Host time passes so the swipe's removal completes before the count is read.
        Host.pass(1000);
        assertEquals(1, list().getAdapter().getItemCount() - 1);
        assertEquals("Bread", ((TextView) list().getChildAt(0).findViewById(R.id.product_name)).getText());

        // Bread tapped again: nothing is left selected, so the action mode ends.
        list().getChildAt(0).performClick();
        Host.step();
        // A null mActionMode means the mode has ended, so the single tap cleared Bread's one
        // selection.
        assertNull("still selected", ReflectionHelpers.getField(mKitchen.getFragmentManager().findFragmentByTag("list"),
                "mActionMode"));
    }
}
