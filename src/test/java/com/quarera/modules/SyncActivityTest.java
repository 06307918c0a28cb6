/*
 * Covers the load that follows the first-start language choice. In one test the chosen language
 * fills the database and the preferences from the content server and then opens the device list.
 * In the other, the server is stopped before the choice, so a failure dialog appears and the
 * failure flag is set; once the server is started again, the dialog's positive button repeats the
 * load until it succeeds.
 */
package com.quarera.modules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.network.AuthActivityTest;
import com.quarera.stubs.content.ContentServer;
import com.quarera.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncActivityTest extends HostTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Taps the language of this name. */
    private static void choose(ListView list, String name) {
        // Items are compared with equals against the name, so the list's items must be the names
        // themselves; a name that is not found fails the test.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                // Uses the adapter position as the child index, which requires the matching row to
                // be among the children counted from the top.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no language " + name);
    }

    private static boolean waitForDevices() {
        return Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // Returns false after 30 seconds, and the caller's assertTrue turns that into a
                // failure.
                return Activities.top() instanceof DevicesActivity;
            }
        }, 30000);
    }

    @Test
    public void chosenLanguageLoadsTheServersCatalogAndOpensTheDeviceList() {
        choose(AuthActivityTest.firstStartToLanguages(), "Русский");
        assertTrue(waitForDevices());

        DataBaseHelper db = DataBaseHelper.getInstance(mApp);
        // These counts and values are the catalog the content server serves, read back from the
        // database after the load.
        assertEquals(18, db.getAllDevices().size());
        assertEquals("RMC-M800S", db.getDevice(6).name);
        assertEquals(18, db.getUserDevices().size());
        CookerProgram fish = db.getProgram(4032);
        assertEquals("Рыба", fish.name);
        assertEquals(Integer.valueOf(403), fish.parent);
        assertEquals(160, fish.defTemp);
        assertEquals("Борщ", db.getRecipeDesc(11).recipeObject.name);
        assertEquals("Супы", db.getRecipeCategories(db.getDevice(3)).get(0).name);
        assertEquals("Соль", db.getIngredient(7).name);
        PreferenceHelper prefs = PreferenceHelper.getInstance(mApp);
        assertEquals("ru", prefs.getLocale());
        assertEquals(3, prefs.getCommit());
        assertFalse(prefs.getIsSyncFailure());
    }

    @Test
    public void loadWithoutTheServerFailsAndRetryLoadsOnceItIsBack() {
        ListView languages = AuthActivityTest.firstStartToLanguages();
        // Stopped after the language list appears but before the choice, so the load's requests
        // find no server.
        ContentServer.stop();
        choose(languages, "English");
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // Any alert dialog ends the wait; its title is checked next.
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 30000));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.failed), shadowOf(dialog).getTitle().toString());
        assertTrue(PreferenceHelper.getInstance(mApp).getIsSyncFailure());
        assertTrue(Activities.top() instanceof SyncActivity);

        // Started before the button is pressed, so the repeated load reaches the server.
        ContentServer.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitForDevices());
        assertEquals(18, DataBaseHelper.getInstance(mApp).getAllDevices().size());
        assertFalse(PreferenceHelper.getInstance(mApp).getIsSyncFailure());
    }
}
