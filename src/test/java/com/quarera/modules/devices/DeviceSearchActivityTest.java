package com.quarera.modules.devices;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.adapter.HeaderDeviceAdapter;
import com.quarera.modules.devices.redmond.kettle.KettleControlActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.content.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device from the device list: the search lists a new stand-in kettle among the user's
 * own advertising appliances, the user names it, it is paired, stored, posted, and its control
 * screen opens.
 */
public class DeviceSearchActivityTest extends HostTest {

    private static final String ADDRESS = "C4:F3:12:00:01:71";

    private final Context mApp = RuntimeEnvironment.getApplication();
    private Appliance mKettle;

    @Before
    public void newKettle() {
        BleHost.start();
        BleHost.bluetoothOn();
        // A new kettle, paired to nobody, beside the user's own appliances.
        mKettle = Appliances.create("RK-M171S", ADDRESS, null);
    }

    /** Signs in, loads, taps the add item, waits for the kettle in the search and taps it. */
    private DeviceDescriptionActivity toDescription() {
        DevicesActivityTest.toDevices();
        shadowOf(Activities.top()).clickMenuItem(R.id.action_add_device);
        Host.step();
        final RecyclerView found = (RecyclerView) Activities.top().findViewById(R.id.recycler_view);
        assertTrue("the kettle is listed", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return found.getAdapter().getItemCount() > 1 && found.findViewHolderForAdapterPosition(1) != null;
            }
        }, 10000));
        // Every appliance has advertised again since: the user's own are not listed.
        Host.pass(1500);
        assertEquals(2, found.getAdapter().getItemCount());
        View row = found.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Kettle M171S", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals(ADDRESS, ((TextView) row.findViewById(R.id.device_address)).getHint().toString());

        row.performClick();
        Host.step();
        return (DeviceDescriptionActivity) Activities.top();
    }

    /** Enters the name and taps the button. */
    private static void name(Activity description, String name) {
        ((EditText) description.findViewById(R.id.name_device)).setText(name);
        ViewGroup form = (ViewGroup) ((ViewGroup) description.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof Button) {
                form.getChildAt(i).performClick();
            }
        }
        Host.step();
    }

    private static boolean waitForKettleControl() {
        return Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof KettleControlActivity;
            }
        }, 10000);
    }

    /** The user device of this address on the content server, or null. */
    private static JsonObject onServer(String address) {
        for (JsonElement e : ContentServer.table("user_device")) {
            if (address.equals(e.getAsJsonObject().get("address").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void foundKettleIsNamedPairedStoredPostedAndOpened() {
        DeviceDescriptionActivity description = toDescription();
        assertEquals("Kettle M171S", ((EditText) description.findViewById(R.id.name_device)).getText().toString());
        // The user holds the kettle's button, then names it.
        mKettle.setPairing(true);
        name(description, "My kettle");

        assertTrue(waitForKettleControl());
        // The search, naming and pairing screens have ended.
        assertEquals(2, Activities.all().size());
        UserDevice opened = Activities.top().getIntent().getParcelableExtra(UserDevice.EXTRA_USER_DEVICE);
        assertEquals(ADDRESS, opened.address);
        assertEquals("My kettle", opened.name);
        assertTrue(opened.isPaired);
        // Stored, posted, and marked synced under the server's id once the server took it.
        final DataBaseHelper db = DataBaseHelper.getInstance(mApp);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return db.getUserDevice(ADDRESS).localState == UserDevice.LOCAL_STATE_ADD;
            }
        }, 10000));
        UserDevice stored = db.getUserDevice(ADDRESS);
        assertEquals("My kettle", stored.name);
        assertArrayEquals(mKettle.getToken(), stored.pairToken);
        JsonObject posted = onServer(ADDRESS);
        assertEquals(stored.id, posted.get("id").getAsInt());
        assertEquals("My kettle", posted.get("name").getAsString());
        assertEquals(2, posted.get("device").getAsInt());

        // Back on the device list, the kettle is one of the user's devices.
        Activities.back();
        assertTrue(Activities.top() instanceof DevicesActivity);
        HeaderDeviceAdapter list = (HeaderDeviceAdapter) ((ListView) Activities.top()
                .findViewById(R.id.list_devices)).getAdapter();
        boolean shown = false;
        for (int section = 0; section < list.getSectionCount(); section++) {
            for (int i = 0; i < list.getCountForSection(section); i++) {
                shown |= ADDRESS.equals(((UserDevice) list.getItem(section, i)).address);
            }
        }
        assertTrue(shown);
    }

    @Test
    public void emptyNameIsRefusedAndTheScreenStays() {
        DeviceDescriptionActivity description = toDescription();
        name(description, "");
        assertEquals(mApp.getString(R.string.toast_no_correct_data), ShadowToast.getTextOfLatestToast());
        assertTrue(Activities.top() == description && !description.isFinishing());
        assertNull(DataBaseHelper.getInstance(mApp).getUserDevice(ADDRESS));
    }

    /**
     * Not in pairing mode, the kettle rejects the token: the pairing screen asks for its button
     * and offers the token again, storing nothing, until the user holds the button.
     */
    @Test
    public void rejectedPairingAsksForTheButtonAndSucceedsOnceItIsHeld() {
        name(toDescription(), "My kettle");
        assertTrue(Activities.top() instanceof UARTParingActivity);
        final TextView status = (TextView) Activities.top().findViewById(R.id.tv_pair_status);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return status.getText().toString().equals(mApp.getString(R.string.pair_hold_button));
            }
        }, 10000));
        Host.pass(2000);
        assertTrue(Activities.top() instanceof UARTParingActivity);
        assertNull(mKettle.getToken());
        assertNull(DataBaseHelper.getInstance(mApp).getUserDevice(ADDRESS));

        mKettle.setPairing(true);
        assertTrue(waitForKettleControl());
        assertNotNull(mKettle.getToken());
        assertArrayEquals(mKettle.getToken(), DataBaseHelper.getInstance(mApp).getUserDevice(ADDRESS).pairToken);
    }
}
