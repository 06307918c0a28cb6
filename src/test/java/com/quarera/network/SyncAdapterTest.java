/*
 * Checks the app's sync against a content server held in the test. One test changes devices on the
 * phone and then triggers a refresh from the device list menu. It expects the rename and the
 * removal to reach the server, and the removed device to be gone from the local database. The
 * other test publishes a linked device, ingredient, recipe and recipe description on the server.
 * It then moves the clock ahead a day and expects the daily sync to store all of them. Both tests
 * record the sync adapter's finish broadcasts through listen() and poll until a result arrives.
 */
package com.quarera.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.user.AccountSettingsActivityTest;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.stubs.content.ContentServer;
import com.quarera.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncAdapterTest extends HostTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Success flags from the sync adapter's finish broadcasts, in arrival order. The list stays
     * empty until the first sync finishes, so a non-empty list is the tests' signal that a sync
     * has ended.
     */
    private final List<Boolean> mFinished = new ArrayList<>();

    /** Keeps the results the sync adapter reports. */
    private void listen() {
        // Every call registers another receiver and none is unregistered. A second call in one
        // test would record each broadcast twice, so each test calls this once.
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the success extra is recorded as false, so a missing extra
                // counts as a failed sync.
                mFinished.add(intent.getBooleanExtra(SyncAdapter.EXTRA_SUCCESS, false));
            }
        }, new IntentFilter(SyncAdapter.ACTION_SYNC_ADAPTER_FINISHED));
    }

    /**
     * Scans the server's user_device rows for the given id. It returns null when no row matches,
     * so the callers' get(...) would then fail with a NullPointerException rather than an
     * assertion message.
     */
    private static JsonObject onServer(int userDeviceId) {
        for (JsonElement e : ContentServer.table("user_device")) {
            if (e.getAsJsonObject().get("id").getAsInt() == userDeviceId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void refreshSendsTheDevicesRenamedAndRemovedOnThePhone() {
        DevicesActivity devices = AccountSettingsActivityTest.deviceList("English");
        final DataBaseHelper db = DataBaseHelper.getInstance(mApp);
        // Changed on the phone while the server was out of reach.
        UserDevice kettle = db.getUserDevice("C4:F3:12:00:00:01");
        kettle.setName("Tea kettle");
        db.updateUserDevice(kettle);
        UserDevice fan = db.getUserDevice("C4:F3:12:00:00:0A");
        // The fan is only marked deleted locally, and its row stays in the database. The refresh
        // must therefore carry the removal to the server before the row is dropped.
        fan.localState = UserDevice.LOCAL_STATE_DELETED;
        db.createOrUpdateUserDevice(fan);
        // Registered before the refresh click, so that the finish broadcast cannot arrive before
        // anything is listening.
        listen();

        shadowOf(devices).clickMenuItem(R.id.action_refresh);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // The poll waits for three things: a finish has been reported, the fan's row is
                // gone, and the kettle's local state is back to LOCAL_STATE_ADD after its rename
                // was sent.
                return !mFinished.isEmpty() && db.getUserDevice("C4:F3:12:00:00:0A") == null
                        && db.getUserDevice("C4:F3:12:00:00:01").localState == UserDevice.LOCAL_STATE_ADD;
            }
        }, 30000));

        assertEquals(true, mFinished.get(0));
        // Server rows 1 and 10 are the ones the test expects to match the kettle and the fan
        // changed above.
        assertEquals("Tea kettle", onServer(1).get("name").getAsString());
        assertEquals(2, onServer(10).get("state").getAsInt());
        assertEquals(17, db.getUserDevices().size());
    }

    @Test
    public void dailySyncLoadsTheKettleRecipeAndIngredientAddedOnTheServerSinceTheLastCommit() {
        AccountSettingsActivityTest.deviceList("English");
        // The phone runs on a moment: the daily sync counts from here.
        Host.step();
        // These records are published after the device list has loaded, so they are newer than
        // what the phone already holds. Only a later sync can bring them in.
        ContentServer.publish("device", "{\"id\":19,\"deleted\":false,\"familyName\":\"RK-M173S\",\"deviceType\":7,"
                + "\"protocolType\":1,\"name\":{\"en\":\"Kettle M173S\"},\"catalogImage\":101,\"programs\":[]}");
        ContentServer.publish("ingredient", "{\"id\":8,\"category\":2,\"density\":1,\"locale\":\"en\",\"state\":0,"
                + "\"image\":318,\"name\":{\"en\":\"Rice\"}}");
        ContentServer.publish("recipe", "{\"id\":4,\"state\":0,\"isFavor\":false,"
                + "\"name\":{\"en\":\"Rice pilaf\"},\"category\":3,\"image\":414}");
        // The description links recipe 4 and ingredient 8, both published just above. Loading it
        // therefore exercises the joins checked at the end.
        ContentServer.publish("recipe_description", "{\"id\":14,\"description\":{\"en\":\"Fry the meat, add rice.\"},"
                + "\"locale\":\"en\",\"cooktime\":50,\"energy\":300,\"state\":0,\"recipe\":4,\"ingredients\":[8],"
                + "\"devices\":[4]}");
        listen();
        final DataBaseHelper db = DataBaseHelper.getInstance(mApp);
        // The description is absent before the sync, so finding it later proves that the daily
        // sync loaded it.
        assertNull(db.getRecipeDesc(14));

        // Moving Robolectric's clock ahead one day is the only trigger here; nothing is tapped.
        // The sync that follows must come from the daily schedule.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return !mFinished.isEmpty();
            }
        }, 30000));

        assertEquals(true, mFinished.get(0));
        assertEquals("Rice pilaf", db.getRecipeDesc(14).recipeObject.name);
        // "Grains" is not among the published records. The check shows that ingredient 8 was
        // linked to a category the phone already had.
        assertEquals("Grains", db.getIngredient(8).categoryObject.name);
        assertEquals("RK-M173S", db.getDevice(19).name);
        assertEquals(7, PreferenceHelper.getInstance(mApp).getCommit());
    }
}
