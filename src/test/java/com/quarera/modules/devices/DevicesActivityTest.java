/*
 * Tests the device list that the app reaches after sign-in and the full load. toDevices is public
 * and static, so other tests use it as their way in. The helpers read the online and offline
 * sections of the list's adapter, wait for the online count and tap rows by name. The tests cover
 * which devices a Bluetooth scan shows online and which one opens, a cooker notification that
 * opens the cooker screen, and switching the transport between the gateway and Bluetooth.
 */
package com.quarera.modules.devices;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.network.core.NetworkService;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.adapter.HeaderDeviceAdapter;
import com.quarera.modules.devices.redmond.NotificationService;
import com.quarera.modules.devices.redmond.kettle.KettleControlActivity;
import com.quarera.modules.devices.redmond.multicooker.CookerControlActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.AuthActivityTest;
import com.quarera.stubs.appliances.Appliances;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesActivityTest extends HostTest {

    /**
     * The intent extra from which these tests read the UserDevice that an opened screen received.
     */
    private static final String USER_DEVICE = "com.quarera.db_data.extras.USER_DEVICE";
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Signs in, takes the first language, and waits for the full load to end on the device list. */
    public static DevicesActivity toDevices() {
        ListView languages = AuthActivityTest.firstStartToLanguages();
        // Takes the first row, whichever language the list shows first.
        languages.performItemClick(languages.getChildAt(0), 0, languages.getItemIdAtPosition(0));
        // The 30-second limit covers the whole catalog load started by the choice.
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof DevicesActivity;
            }
        }, 30000));
        return (DevicesActivity) Activities.top();
    }

    private static ListView list(Activity devices) {
        return (ListView) devices.findViewById(R.id.list_devices);
    }

    /** The names in a section, as the list shows them. */
    private static List<String> section(Activity devices, int section) {
        HeaderDeviceAdapter adapter = (HeaderDeviceAdapter) list(devices).getAdapter();
        List<String> names = new ArrayList<>();
        // Only the device rows of one section are read, without headers, in the order the adapter
        // gives them.
        for (int i = 0; i < adapter.getCountForSection(section); i++) {
            names.add(((UserDevice) adapter.getItem(section, i)).name);
        }
        return names;
    }

    /**
     * Waits for exactly this count; a larger or smaller online section keeps it waiting until the
     * 10-second limit.
     */
    private static boolean waitOnline(final Activity devices, final int count) {
        return Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return section(devices, HeaderDeviceAdapter.SECTION_ONLINE).size() == count;
            }
        }, 10000);
    }

    /** Taps the row of the device of this name. */
    private static void tap(Activity devices, String name) {
        ListView list = list(devices);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // List positions include section headers, so only UserDevice items are matched.
            if (item instanceof UserDevice && name.equals(((UserDevice) item).name)) {
                // Subtracting the first visible position turns the adapter position into a child
                // index, so the row must be on screen.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                // Lets the tap take effect, for example by starting an activity, before the caller
                // checks the top activity.
                Host.step();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsTheUsersDevicesAndOpensOneFoundOnline() {
        // Bluetooth is left off here, so the device list has to ask for it to be switched on.
        BleHost.start();
        // Out of reach: its stand-in does not advertise.
        Appliances.find("C4:F3:12:00:00:01").setPresent(false);
        DevicesActivity devices = toDevices();

        // Bluetooth was off: the app asked, the user switched it on, and the scan found the rest.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Every appliance advertises except the one marked absent; for example, 19 appliances give
        // 18 online rows.
        assertTrue(waitOnline(devices, Appliances.all().size() - 1));
        List<String> offline = section(devices, HeaderDeviceAdapter.SECTION_OFFLINE);
        // Together the two sections hold the 18 devices of the user.
        assertEquals(18, section(devices, HeaderDeviceAdapter.SECTION_ONLINE).size() + offline.size());
        assertTrue(offline.contains("Kettle M170S"));
        assertTrue(offline.contains("Floor scales"));

        // A device in the offline section opens nothing, so the list stays on top.
        tap(devices, "Kettle M170S");
        assertSame(devices, Activities.top());
        tap(devices, "Kettle M171S");
        assertTrue(Activities.top() instanceof KettleControlActivity);
        UserDevice opened = Activities.top().getIntent().getParcelableExtra(USER_DEVICE);
        // The opened screen got the online kettle's address and its online state.
        assertEquals("C4:F3:12:00:00:02", opened.address);
        assertTrue(opened.isOnline);
    }

    @Test
    public void cookerNotificationOpensTheCooker() throws Exception {
        toDevices();
        UserDevice cooker = DataBaseHelper.getInstance(mApp).getUserDevice("C4:F3:12:00:00:06");
        // The service is started directly with the multicooker type and the cooker as stored in
        // the database.
        mApp.startService(new Intent(mApp, NotificationService.class)
                .putExtra(NotificationService.EXTRA_NOTIFICATION_TYPE, NotificationService.NOTIFICATION_MULTI_COOKER)
                .putExtra(USER_DEVICE, cooker));
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // Waits until exactly one notification has been posted.
                return shadowOf(manager).size() == 1;
            }
        }, 10000));

        // The user taps the notification.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        Host.step();
        assertTrue(Activities.top() instanceof CookerControlActivity);
        // The device list is still below the cooker screen, so the notification added one activity
        // rather than replacing the stack.
        assertEquals(2, Activities.all().size());
        UserDevice opened = Activities.top().getIntent().getParcelableExtra(USER_DEVICE);
        assertEquals(cooker.address, opened.address);
    }

    @Test
    public void transportSwitchChoosesTheScanner() {
        BleHost.start();
        BleHost.bluetoothOn();
        DevicesActivity devices = toDevices();
        int appliances = Appliances.all().size();
        // With Bluetooth on and every appliance present, all of them end up online.
        assertTrue(waitOnline(devices, appliances));

        shadowOf(devices).clickMenuItem(R.id.action_transport_network);
        // Gives the switch time to start the network service and stop the scan.
        Host.pass(1000);
        assertEquals(ConnectionPreferences.TRANSPORT_NETWORK, ConnectionPreferences.getInstance(mApp).getTransport());
        // The gateway is asked for the list, and the Bluetooth scan has stopped.
        assertNotNull(Host.service(NetworkService.class));
        // No LE scan callback is left registered once the network transport is chosen.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        shadowOf(devices).clickMenuItem(R.id.action_transport_bluetooth);
        // The preference is checked right after the click, before anything has run, so the menu
        // sets it at once; the online list then has to fill again from the scan.
        assertEquals(ConnectionPreferences.TRANSPORT_BLUETOOTH, ConnectionPreferences.getInstance(mApp).getTransport());
        assertTrue(waitOnline(devices, appliances));
    }
}
