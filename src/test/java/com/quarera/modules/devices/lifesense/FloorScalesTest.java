/*
 * Tests the floor scale screens against a scale peripheral on a Bluetooth host from BleHost.
 * start() turns Bluetooth on, adds the scale at ADDRESS and signs in up to the device list. open()
 * starts a screen with the device record read anew from the database. measure() takes a weighing
 * from stepOn through to the database, treating a growing history count as proof that the screen
 * stored it. The screens are then checked through their views, the chart's private data field and
 * the user JSON posted to the content server. Any helper calling device() needs start() to have
 * stored the device first, since the record is found by address.
 */
package com.quarera.modules.devices.lifesense;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.host.ScalePeripheral;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.devices.UARTParingActivity;
import com.quarera.modules.devices.lifesense.scales.floor.FloorScalesControlActivity;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.AuthActivityTest;
import com.quarera.stubs.content.ContentServer;
import com.quarera.stubs.scales.FloorScale;
import com.quarera.stubs.scales.Scales;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloorScalesTest extends HostTest {

    /**
     * Address of the floor scale: device(), Scales.find and the Bluetooth lookup in the pairing
     * test all use this value.
     */
    private static final String ADDRESS = "C4:F3:12:00:00:11";
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Signs in and loads; the floor scale is within reach, and the device list is on top. */
    private static FloorScale start() {
        // The host exists before the scale's peripheral is added to it. The peripheral wraps the
        // scale object found by address, and that object is returned so tests can drive it.
        BleHost ble = BleHost.start();
        BleHost.bluetoothOn();
        FloorScale scale = (FloorScale) Scales.find(ADDRESS);
        ble.add(new ScalePeripheral(scale));
        ListView languages = AuthActivityTest.firstStartToLanguages();
        // Picks the first language row, after which loading continues until the device list comes
        // up.
        languages.performItemClick(languages.getChildAt(0), 0, languages.getItemIdAtPosition(0));
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof DevicesActivity;
            }
        });
        return scale;
    }

    /**
     * Every wait in this class goes through here with one limit of 20000. A check that never holds
     * fails the test.
     */
    private static void waitFor(Host.Check check) {
        assertTrue(Host.waitFor(check, 20000));
    }

    /**
     * Reads the device row from the database anew on each call, so values the app writes later,
     * such as a new pairToken, are seen.
     */
    private UserDevice device() {
        return DataBaseHelper.getInstance(mApp).getUserDevice(ADDRESS);
    }

    /** Opens a screen of the device the way the device list does. */
    private Activity open(Intent intent) {
        // The device goes along as an extra under UserDevice.EXTRA_USER_DEVICE. After one
        // Host.step the new screen is expected on top.
        Activities.top().startActivity(intent.putExtra(UserDevice.EXTRA_USER_DEVICE, device()));
        Host.step();
        return Activities.top();
    }

    /** The texts of a view and its children, joined. */
    private static String text(View view) {
        // A TextView gives its own text, and a ViewGroup gives its children's texts joined depth
        // first, in order. Any other view adds nothing, because the loop condition fails at once.
        // For example, a layout holding "72.5" and " kg" gives "72.5 kg".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The user steps on the scale in front of the open floor screen, which stores the measurement. */
    private void measure(FloorScale scale, float kg) {
        // The stored weighings are counted before the step, so the wait below passes only once a
        // new row is stored.
        final int stored = DataBaseHelper.getInstance(mApp).getAllFitnessHistory(device()).size();
        // 500 is the resistance that the stored history records, as the measurement test asserts.
        scale.stepOn(kg, 500f);
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return DataBaseHelper.getInstance(mApp).getAllFitnessHistory(device()).size() > stored;
            }
        });
        // One more step after the database write lets the screen show the new values.
        Host.step();
    }

    /** The history list of the floor screen, once it shows two rows: after one weighing. */
    private static ListView history(final Activity floor) {
        // The list exists only once its fragment is in place, hence the null check. Two rows stand
        // for one weighing, and the tests read that weighing at index 1.
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                ListView list = (ListView) floor.findViewById(R.id.list_history);
                return list != null && list.getCount() == 2;
            }
        });
        return (ListView) floor.findViewById(R.id.list_history);
    }

    private static LineData chart(Activity floor) {
        // MPAndroidChart keeps a chart's data in the field mData, and reading it by reflection
        // gives the LineData the chart draws.
        return ReflectionHelpers.getField(floor.findViewById(R.id.line_chart), "mData");
    }

    /**
     * First entry of personal data must post the values and hand over to the floor screen. A later
     * change of age from that screen's menu must be posted too.
     */
    @Test
    public void personalDataIsPostedThenTheFloorScaleOpens() {
        start();
        // As BaseActivity.getDeviceIntent opens it for a user without valid data.
        Activity info = open(new Intent(mApp, LifeSensePersonalInfo.class)
                .putExtra(LifeSensePersonalInfo.EXTRA_CHANGE, false));
        ((RadioGroup) info.findViewById(R.id.field_gender)).check(R.id.male);
        ((EditText) info.findViewById(R.id.field_height)).setText("182");
        ((EditText) info.findViewById(R.id.field_age)).setText("41");
        // The arrow saves. The info screen must then finish and the floor screen take its place.
        info.findViewById(R.id.iv_arrow).performClick();
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof FloorScalesControlActivity;
            }
        });

        assertTrue(info.isFinishing());
        JsonObject posted = ContentServer.object("user").getAsJsonObject("userData");
        assertEquals(182f, posted.get("height").getAsFloat(), 0);
        assertEquals(70.5f, posted.get("weight").getAsFloat(), 0);
        assertEquals(41, posted.get("age").getAsInt());
        // Male is posted as sex 0. Weight is not typed on this screen, yet 70.5 is posted with the
        // rest.
        assertEquals(0, posted.get("sex").getAsInt());
        final Activity floor = Activities.top();
        assertEquals("cook", floor.getTitle());

        // Changed later from the floor screen's menu, before any measurement.
        shadowOf(floor).clickMenuItem(R.id.action_user_data);
        // One step brings the info screen on top, and only its age field is changed before saving.
        Host.step();
        info = Activities.top();
        ((EditText) info.findViewById(R.id.field_age)).setText("42");
        info.findViewById(R.id.iv_arrow).performClick();
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() == floor;
            }
        });
        // The new age is read from the server's copy, not from the screen.
        assertEquals(42, ContentServer.object("user").getAsJsonObject("userData").get("age").getAsInt());
    }

    /**
     * First, with no user signed in, the arrow is enabled only while height and age are both
     * filled. Then, signed in and with EXTRA_CHANGE true, a failed post must keep the screen open.
     */
    @Test
    public void personalDataNeedsBothFieldsAndTheServer() {
        // No data yet: the button waits for both fields.
        Activity info = Activities.launch(LifeSensePersonalInfo.class);
        View next = info.findViewById(R.id.iv_arrow);
        EditText age = (EditText) info.findViewById(R.id.field_age);
        assertFalse(next.isEnabled());
        ((EditText) info.findViewById(R.id.field_height)).setText("182");
        assertFalse(next.isEnabled());
        age.setText("41");
        assertTrue(next.isEnabled());
        // Clearing a field disables the arrow again, so the check runs on each change and not only
        // once.
        age.setText("");
        assertFalse(next.isEnabled());
        Activities.back();

        // Signed in up to the languages only. The age field then opens showing 30, as asserted
        // below.
        AuthActivityTest.firstStartToLanguages();
        Activities.top().startActivity(new Intent(mApp, LifeSensePersonalInfo.class)
                .putExtra(LifeSensePersonalInfo.EXTRA_CHANGE, true));
        Host.step();
        info = Activities.top();
        next = info.findViewById(R.id.iv_arrow);
        assertEquals("30", ((EditText) info.findViewById(R.id.field_age)).getText().toString());
        assertTrue(next.isEnabled());
        // With the content server stopped, the post cannot succeed. The screen must show the
        // check-network toast, stay on top, not finish, and hide its loading view.
        ContentServer.stop();
        next.performClick();
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return mApp.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertSame(info, Activities.top());
        assertFalse(info.isFinishing());
        // INVISIBLE rather than GONE: after the failure the loading view is hidden while keeping
        // its place.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.loading_view).getVisibility());
    }

    /**
     * The scale holds one weighing taken before pairing. Pairing writes a new password into
     * pairToken, and once the control screen connects the scale must have no weighing left
     * waiting.
     */
    @Test
    public void pairedScaleGivesItsMeasurementsWithTheNewPassword() {
        FloorScale scale = start();
        // Weighed before it is paired: the measurement waits in the scale.
        scale.stepOn(75f, 500f);
        // The scale is put in pairing mode before the pairing screen opens. That screen closes
        // itself when done, hence the wait for it to leave Activities.all().
        scale.setPairing(true);
        final Activity pairing = open(new Intent(mApp, UARTParingActivity.class));
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return !Activities.all().contains(pairing);
            }
        });

        assertFalse(scale.isPairing());
        // ByteBuffer.wrap reads pairToken as a big-endian int, which must equal the password the
        // scale now holds.
        assertEquals(scale.getPassword(), ByteBuffer.wrap(device().pairToken).getInt());
        // The device list opens the control screen the pairing returned.
        Intent control = shadowOf(pairing).getResultIntent();
        // The pairing screen's result names the floor control activity, and the test starts it
        // itself, as the device list would.
        assertEquals(FloorScalesControlActivity.class.getName(), control.getComponent().getClassName());
        Activities.top().startActivity(control);
        Host.step();
        measure(scale, 80.2f);
        // Nothing is left waiting in the scale once the control screen has connected and stored a
        // weighing.
        assertEquals(0, scale.getWaiting());
    }

    @Test
    public void pairingCutOffBeforeThePasswordIsNotCounted() {
        FloorScale scale = start();
        scale.setPairing(true);
        // Its password does not arrive, and then it is carried off.
        scale.setSilent(true);
        // The token is read before pairing starts, so it can be compared with the stored one after
        // the connection is lost.
        byte[] token = device().pairToken;
        final Activity pairing = open(new Intent(mApp, UARTParingActivity.class));
        // Robolectric's shadow of the remote device records each BluetoothGatt opened for this
        // address, and the first one is watched.
        final List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
                .getBluetoothGatts();
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return !gatts.isEmpty() && shadowOf(gatts.get(0)).isConnected();
            }
        });
        // The scale drops away while connected and silent. After 1000 of host time, the gatt must
        // be closed, the pairing screen still open and unfinished, and the stored token unchanged.
        scale.setPresent(false);
        Host.pass(1000);

        assertTrue(shadowOf(gatts.get(0)).isClosed());
        assertSame(pairing, Activities.top());
        assertFalse(pairing.isFinishing());
        assertArrayEquals(token, device().pairToken);
    }

    /**
     * One weighing of 72.5 kg at resistance 500, checked on the main view, in each chart period,
     * in the history list and in its detail.
     */
    @Test
    public void measurementIsShownStoredListedAndCharted() {
        FloorScale scale = start();
        final Activity floor = open(new Intent(mApp, FloorScalesControlActivity.class));
        measure(scale, 72.5f);

        FitnessHistory stored = DataBaseHelper.getInstance(mApp).getAllFitnessHistory(device()).get(0);
        assertEquals(72.5, stored.weight, 0.001);
        assertEquals(500, stored.resistance, 0.001);
        assertEquals("72.5 kg", text(floor.findViewById(R.id.weight_value)));
        // 175 cm, female, 30 years (the user's data): body mass index and fat.
        assertEquals("23.7", text(floor.findViewById(R.id.index_body)).trim());
        assertEquals("25.9 %", text(floor.findViewById(R.id.fat_mass)));
        // Week, month, year: today's slot between two padding points.
        Spinner period = (Spinner) floor.findViewById(R.id.spinner_graphic_type);
        // Slots per period in spinner order are 7, 28 and 12. With a padding point at each end,
        // the X values number 9, 30 and 14, and today's entry, the second, sits at index 7, 28 or
        // 12.
        int[] slots = {7, 28, 12};
        for (int p = 0; p < 3; p++) {
            period.setSelection(p);
            Host.step();
            LineData data = chart(floor);
            assertEquals(slots[p] + 2, data.getXVals().size());
            Entry today = data.getDataSet().getEntries().get(1);
            assertEquals(slots[p], today.getXIndex());
            assertEquals(72.5f, today.getVal(), 0.001);
        }

        // Opening history changes the title and shows the list. Row 1 holds the weighing, and
        // tapping it puts the detail fragment in the container.
        floor.findViewById(R.id.life_block_history).performClick();
        ListView list = history(floor);
        assertEquals(floor.getString(R.string.history), floor.getTitle());
        assertTrue(text(list.getChildAt(1)).contains("72.5 kg"));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Host.step();
        Fragment detail = floor.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("72.5 kg", text(detail.getView().findViewById(R.id.weight_value)));
        assertEquals("25.9 %", text(detail.getView().findViewById(R.id.fat_mass)));
    }

    /**
     * Two weighings on one day, the second at resistance 0. The fat chart's point for that day
     * must stay at the first weighing's 25.9.
     */
    @Test
    public void fatChartAveragesOnlyTheMeasuredWeighingsOfADay() {
        FloorScale scale = start();
        final Activity floor = open(new Intent(mApp, FloorScalesControlActivity.class));
        measure(scale, 72.5f);
        // Weighed again with shoes on: no impedance, so no fat.
        scale.stepOn(72.5f, 0f);
        // The second weighing is fetched with the update button, and the wait is for the stored
        // rows to reach two.
        floor.findViewById(R.id.btn_update_weight).performClick();
        waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return DataBaseHelper.getInstance(mApp).getAllFitnessHistory(device()).size() == 2;
            }
        });
        Host.step();
        floor.findViewById(R.id.life_block_fat_mass).performClick();
        Host.step();
        // Entry 1 is the day's point, as in the period checks, read here within 0.05.
        assertEquals(25.9f, chart(floor).getDataSet().getEntries().get(1).getVal(), 0.05);
    }

    /**
     * The history view must survive a recreate. The new activity shows the list, a row still opens
     * its detail, and a new weighing reaches the new activity.
     */
    @Test
    public void floorScreenRecreatedOnTheHistoryStillOpensAndMeasures() {
        FloorScale scale = start();
        Activity floor = open(new Intent(mApp, FloorScalesControlActivity.class));
        measure(scale, 72.5f);
        floor.findViewById(R.id.life_block_history).performClick();
        Host.step();
        // Turned sideways: the screen is made again with its fragments.
        floor.recreate();
        Host.step();
        // After the recreate, Activities.top() is a new instance, and every later lookup uses it
        // rather than floor.
        final Activity again = Activities.top();
        ListView list = history(again);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Host.step();
        Fragment detail = again.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("72.5 kg", text(detail.getView().findViewById(R.id.weight_value)));
        measure(scale, 80.2f);
        // The second weighing is shown on the recreated screen's main view.
        assertEquals("80.2 kg", text(again.findViewById(R.id.weight_value)));
    }

    /**
     * A goal above 150 is refused with a toast, and the goal view stays. A goal of 80 is saved,
     * returns to the main view and draws one limit line on the weight chart's left axis.
     */
    @Test
    public void goalIsSavedAndDrawnOnTheWeightChart() {
        FloorScale scale = start();
        final Activity floor = open(new Intent(mApp, FloorScalesControlActivity.class));
        measure(scale, 72.5f);
        floor.findViewById(R.id.life_block_goal).performClick();
        Host.step();
        EditText weight = (EditText) floor.findViewById(R.id.field_weight);
        ((RadioGroup) floor.findViewById(R.id.field_enable)).check(R.id.on);
        weight.setText("151");
        floor.findViewById(R.id.btn_save).performClick();
        // The toast text is compared literally, so any change to its wording or range breaks this
        // check.
        assertEquals("Enter correct weight (1 .. 150)", ShadowToast.getTextOfLatestToast());
        assertEquals(floor.getString(R.string.goal), floor.getTitle());

        weight.setText("80");
        floor.findViewById(R.id.btn_save).performClick();
        Host.step();
        assertEquals("cook", floor.getTitle());
        YAxis axis = ((LineChart) floor.findViewById(R.id.line_chart)).getAxisLeft();
        assertEquals(1, axis.getLimitLines().size());
        assertEquals(80f, axis.getLimitLines().get(0).getLimit(), 0);
        // With the goal at 80 and the only weighing at 72.5, the left axis must end at 85.
        assertEquals(85f, axis.getAxisMaxValue(), 0);
        floor.findViewById(R.id.life_block_goal).performClick();
        Host.step();
        // Reopened, the field shows the saved goal with one decimal place: 80 becomes "80.0".
        assertEquals("80.0", ((EditText) floor.findViewById(R.id.field_weight)).getText().toString());
    }
}
