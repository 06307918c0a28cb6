package com.quarera.modules.devices.redmond;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.devices.redmond.firmware.FirmwareProvider;
import com.quarera.modules.devices.redmond.firmware.UpdateFirmwareActivity;
import com.quarera.modules.devices.redmond.kettle.KettleControlActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.AuthActivityTest;
import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.content.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device settings and the firmware update, from the control screen of a kettle connected over
 * the host's Bluetooth; the stand-in kettle runs firmware 0.9, older than the firmware server's
 * newest, 1.0.
 */
public class DeviceSettingsTest extends HostTest {

    private static final String KETTLE = "C4:F3:12:00:00:02";
    /** The kettle's catalog device and user device. */
    private static final int KETTLE_ID = 2;

    private final Context mApp = RuntimeEnvironment.getApplication();
    private Appliance mKettle;

    @Before
    public void olderFirmware() {
        mKettle = Appliances.find(KETTLE);
        mKettle.setVersion(0, 9);
    }

    /**
     * Settings opened before the kettle is connected (out of reach) show no version; connected
     * (the update declined, which is remembered), the version and an update button; a new name is
     * stored, reaches the content server and titles the control screen; remove deletes the device
     * here and on the server, closes the control screen, and the list no longer has it.
     */
    @Test
    public void settingsRenameAndRemoveTheDevice() {
        online(KETTLE);
        mKettle.setPresent(false);
        Activity screen = tap(KETTLE);
        Activity settings = settings(screen);
        assertEquals(View.GONE, settings.findViewById(R.id.version).getVisibility());
        Activities.back();
        mKettle.setPresent(true);
        click(dialog("Update"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(DataBaseHelper.getInstance(mApp).getUserDevice(KETTLE).isUpdateCanceled);

        settings = settings(screen);
        assertEquals("Firmware version 0.9", text(settings, R.id.version));
        final View update = settings.findViewById(R.id.btn_update_firmware);
        waitFor("the update button", new Host.Check() {
            @Override
            public boolean done() {
                return update.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Update to v1.0", text(settings, R.id.btn_update_firmware));

        settings.findViewById(R.id.change_device_name).performClick();
        AlertDialog rename = dialog("Change device name");
        ((EditText) shadowOf(rename).getView()).setText("Morning kettle");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        Activities.back();
        assertEquals("Morning kettle", screen.getTitle().toString());
        waitFor("the name on the server", new Host.Check() {
            @Override
            public boolean done() {
                return "Morning kettle".equals(serverDevice().get("name").getAsString());
            }
        });
        assertEquals("Morning kettle", DataBaseHelper.getInstance(mApp).getUserDevice(KETTLE).name);

        settings = settings(screen);
        settings.findViewById(R.id.remove_device).performClick();
        click(dialog("Confirmation"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Activities.top() instanceof DevicesActivity);
        assertTrue(screen.isDestroyed());
        waitFor("the removal on the server", new Host.Check() {
            @Override
            public boolean done() {
                return serverDevice().get("state").getAsInt() == 2
                        && DataBaseHelper.getInstance(mApp).getUserDevice(KETTLE) == null;
            }
        });
        ListView list = (ListView) Activities.top().findViewById(R.id.list_devices);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            assertFalse(item instanceof UserDevice && KETTLE.equals(((UserDevice) item).address));
        }
    }

    /**
     * The control screen offers the newer version; Update downloads it and writes it to the
     * kettle package by package, which then runs it; the outcome reaches the firmware server and
     * the control screen connects again.
     */
    @Test
    public void theUpdateWritesTheNewFirmwareToTheKettle() throws IOException {
        open(KETTLE);
        click(dialog("Update"), DialogInterface.BUTTON_POSITIVE);
        Activity update = Activities.top();
        assertTrue(update instanceof UpdateFirmwareActivity);
        update.findViewById(R.id.btn_update).performClick();
        AlertDialog done = dialog("Success");
        assertEquals("100%", text(update, R.id.tv_percent));
        assertArrayEquals(download("1.0"), mKettle.getFlash());
        assertArrayEquals(new byte[]{1, 0}, mKettle.getVersion());
        waitFor("the report", new Host.Check() {
            @Override
            public boolean done() {
                return ContentServer.table("firmware_report").contains(report("1.0", 0, "android_success"));
            }
        });
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Activities.top() instanceof KettleControlActivity);
    }

    /**
     * The update from the settings' button: the kettle lost halfway offers Retry, which, with the
     * kettle back, writes the whole firmware.
     */
    @Test
    public void aConnectionLostDuringTheUpdateOffersRetry() throws IOException {
        Activity screen = open(KETTLE);
        click(dialog("Update"), DialogInterface.BUTTON_NEGATIVE);
        final Activity settings = settings(screen);
        waitFor("the update button", new Host.Check() {
            @Override
            public boolean done() {
                return settings.findViewById(R.id.btn_update_firmware).getVisibility() == View.VISIBLE;
            }
        });
        settings.findViewById(R.id.btn_update_firmware).performClick();
        Host.step();
        Activity update = Activities.top();
        assertTrue(update instanceof UpdateFirmwareActivity);
        update.findViewById(R.id.btn_update).performClick();
        final ProgressBar progress = (ProgressBar) update.findViewById(R.id.progressBar);
        waitFor("packages written", new Host.Check() {
            @Override
            public boolean done() {
                return progress.getProgress() > 10;
            }
        });
        mKettle.setPresent(false);
        AlertDialog lost = dialog("Error");
        assertEquals(mApp.getString(R.string.update_error_connection), shadowOf(lost).getMessage().toString());
        assertNull(mKettle.getFlash());
        mKettle.setPresent(true);
        click(lost, DialogInterface.BUTTON_POSITIVE);
        dialog("Success");
        assertArrayEquals(download("1.0"), mKettle.getFlash());
        assertArrayEquals(new byte[]{1, 0}, mKettle.getVersion());
    }

    /** Signs in, loads, and taps the device on the list once it is online: its control screen opens. */
    static Activity open(String address) {
        online(address);
        return tap(address);
    }

    /** Signs in, loads, and waits until the list shows the device online. */
    static void online(final String address) {
        BleHost.start();
        BleHost.bluetoothOn();
        ListView languages = AuthActivityTest.firstStartToLanguages();
        languages.performItemClick(languages.getChildAt(0), 0, languages.getItemIdAtPosition(0));
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof DevicesActivity && row(address) >= 0;
            }
        }, 60000));
    }

    /** Taps the device on the list: its control screen opens. */
    static Activity tap(String address) {
        ListView list = (ListView) Activities.top().findViewById(R.id.list_devices);
        int row = row(address);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row,
                list.getItemIdAtPosition(row));
        Host.step();
        return Activities.top();
    }

    /** The row of the device when it shows online, else -1. */
    static int row(String address) {
        ListView list = (ListView) Activities.top().findViewById(R.id.list_devices);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof UserDevice && address.equals(((UserDevice) item).address)
                    && ((UserDevice) item).isOnline) {
                return i;
            }
        }
        return -1;
    }

    static void waitFor(String what, Host.Check check) {
        assertTrue(what, Host.waitFor(check, 20000));
    }

    /** The dialog shown last, once it is one with this title. */
    static AlertDialog dialog(final String title) {
        waitFor(title, new Host.Check() {
            @Override
            public boolean done() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The user taps a button of the dialog. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.step();
    }

    /** Opens the settings from the control screen's menu. */
    private static Activity settings(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        Host.step();
        assertTrue(Activities.top() instanceof SettingsActivity);
        return Activities.top();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject serverDevice() {
        for (JsonElement device : ContentServer.table("user_device")) {
            if (device.getAsJsonObject().get("id").getAsInt() == KETTLE_ID) {
                return device.getAsJsonObject();
            }
        }
        throw new AssertionError("no user device " + KETTLE_ID);
    }

    private static JsonObject report(String version, int status, String message) {
        JsonObject report = new JsonObject();
        report.addProperty("device", KETTLE_ID);
        report.addProperty("version", version);
        report.addProperty("status", status);
        report.addProperty("message", message);
        return report;
    }

    /** The kettle's firmware file of this version, as the firmware server gives it. */
    private static byte[] download(String version) throws IOException {
        URL file = new URL(FirmwareProvider.BASE_URL + "/file/" + KETTLE_ID + "/" + version + "/");
        try (InputStream in = file.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
