/*
 * Runs end-to-end checks of the device screens over the network transport. Each test reaches the
 * device list through toNetworkDevices and waits until the list's online section holds the
 * expected number of addresses. It then drives an appliance either by hand through byHand or
 * through the controls on its screen. Results are never read at once but polled with Host.waitFor
 * inside assertTrue, so a check that does not hold within its limit fails the test. The helpers
 * read static state from Appliances and Gateway, and the tests change that state themselves by
 * hiding an appliance or by stopping and restarting the gateway.
 */
package com.quarera.modules.devices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.adapter.HeaderDeviceAdapter;
import com.quarera.modules.devices.redmond.coffee.CoffeeControlActivity;
import com.quarera.modules.devices.redmond.kettle.KettleControlActivity;
import com.quarera.modules.devices.redmond.multicooker.CookerControlActivity;
import com.quarera.modules.devices.redmond.multicooker.cooker92.Cooker92CookFragment;
import com.quarera.modules.devices.redmond.multicooker.cooker92.Cooker92MainFragment;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.gateway.Gateway;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device list and the control screens with the transport switched to Network on the list:
 * the gateway stand-in reports the reachable devices and relays the screens' commands to the
 * stand-in appliances.
 */
public class GatewayControlTest extends HostTest {

    /** Signs in, takes the first language, reaches the device list and switches it to Network. */
    private static DevicesActivity toNetworkDevices() {
        // Must run first: toDevices leaves the device list on top, and the cast of
        // Activities.top() below holds only after it.
        DevicesActivityTest.toDevices();
        DevicesActivity devices = (DevicesActivity) Activities.top();
        // Pressing the Network menu item switches the transport. The returned activity is the list
        // instance itself, which later checks compare with assertSame.
        shadowOf(devices).clickMenuItem(R.id.action_transport_network);
        return devices;
    }

    private static ListView list(Activity devices) {
        return (ListView) devices.findViewById(R.id.list_devices);
    }

    /** The addresses in the online section. */
    private static List<String> online(Activity devices) {
        // Reads only the online section of the sectioned adapter, so addresses in any other
        // section are left out. Index i runs within that section, not over list positions.
        HeaderDeviceAdapter adapter = (HeaderDeviceAdapter) list(devices).getAdapter();
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < adapter.getCountForSection(HeaderDeviceAdapter.SECTION_ONLINE); i++) {
            addresses.add(((UserDevice) adapter.getItem(HeaderDeviceAdapter.SECTION_ONLINE, i)).address);
        }
        return addresses;
    }

    /**
     * Polls until the online section holds exactly count addresses. A list that still shows more
     * or fewer when the limit runs out fails the assert.
     */
    private static void waitOnline(final Activity devices, final int count) {
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return online(devices).size() == count;
            }
        }, 10000));
    }

    /** Taps the row of the device of this address. */
    private static void tap(Activity devices, String address) {
        // Scans adapter positions rather than visible children, and skips any row whose item is
        // not a UserDevice.
        ListView list = list(devices);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof UserDevice && address.equals(((UserDevice) item).address)) {
                // performItemClick needs the row's view, and children are numbered from the first
                // visible row. For position 5 with first visible position 3, the view is child 2.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                // One step lets the click act, so the caller can read the opened screen from
                // Activities.top().
                Host.step();
                return;
            }
        }
        // Reached only when no UserDevice row has this address, for example when the device is not
        // listed yet.
        throw new AssertionError("no row " + address);
    }

    /**
     * With open true this waits until the gateway lists a session for the address. With false it
     * waits until the gateway no longer does, as after leaving a control screen.
     */
    private static void waitSession(final String address, final boolean open) {
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Gateway.sessions().contains(address) == open;
            }
        }, 10000));
    }

    /** Opens the screen of an appliance switched on and waits until its toggle shows it on. */
    private static ToggleButton openOn(Activity devices, Appliance appliance, int toggle) {
        // The tap opens the control screen, and the toggle is then looked up on the new top
        // activity. The appliance must already be on, or the toggle stays unchecked and the wait
        // fails.
        tap(devices, appliance.getAddress());
        final ToggleButton button = (ToggleButton) Activities.top().findViewById(toggle);
        assertTrue("shown on", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return button.isChecked();
            }
        }, 10000));
        return button;
    }

    /**
     * Polls the appliance's own state array at index 8, with a shorter limit than the list waits.
     * The tests pass 0 here after a stop sent from the screen.
     */
    private static void waitState(final Appliance appliance, final int state) {
        assertTrue("state " + state, Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return appliance.getState()[8] == state;
            }
        }, 5000));
    }

    /**
     * One appliance is marked absent before the list loads. The kettle is then stopped from its
     * screen, and leaving that screen must close its gateway session.
     */
    @Test
    public void listShowsTheGatewaysDevicesAndTheKettleStopsThroughIt() {
        Appliance gone = Appliances.find("C4:F3:12:00:00:01");
        gone.setPresent(false);
        Appliance kettle = Appliances.find("C4:F3:12:00:00:02");
        DevicesActivity devices = toNetworkDevices();
        // Appliances.all() still counts the absent appliance, hence the minus one: with n
        // appliances, the online section must hold n - 1 addresses.
        waitOnline(devices, Appliances.all().size() - 1);
        assertFalse(online(devices).contains(gone.getAddress()));

        // Switched on at the kettle: the screen shows it boiling, from the gateway's state.
        kettle.byHand(0x05, 0, 0, 0, 0);
        ToggleButton button = openOn(devices, kettle, R.id.start_stop_button);
        assertTrue(Activities.top() instanceof KettleControlActivity);
        // The user stops it on the screen.
        button.performClick();
        // The stop went from the screen through the gateway to the kettle itself: its state byte
        // reads 0.
        waitState(kettle, 0);

        Activities.back();
        // Back on the list, the kettle's session must end, the same list instance must be on top,
        // and the online count must be unchanged.
        waitSession(kettle.getAddress(), false);
        assertSame(devices, Activities.top());
        waitOnline(devices, Appliances.all().size() - 1);
    }

    /**
     * Same shape as the kettle test, but with every appliance present, so the online count is the
     * full list.
     */
    @Test
    public void coffeeMakerShowsItsStateAndSwitchesOffThroughTheGateway() {
        Appliance coffee = Appliances.find("C4:F3:12:00:00:08");
        DevicesActivity devices = toNetworkDevices();
        waitOnline(devices, Appliances.all().size());
        // Set on before the screen opens, so openOn can wait for the power toggle to show on.
        coffee.byHand(0x03);
        ToggleButton power = openOn(devices, coffee, R.id.btn_power);
        assertTrue(Activities.top() instanceof CoffeeControlActivity);
        power.performClick();
        waitState(coffee, 0);

        Activities.back();
        waitSession(coffee.getAddress(), false);
    }

    @Test
    public void multicooker92CooksAndStopsThroughTheGateway() {
        Appliance cooker = Appliances.find("C4:F3:12:00:00:04");
        DevicesActivity devices = toNetworkDevices();
        waitOnline(devices, Appliances.all().size());
        tap(devices, cooker.getAddress());
        assertTrue(Activities.top() instanceof CookerControlActivity);
        waitChild(Cooker92MainFragment.TAG);

        // Started at the cooker: the screen turns to the cooking view.
        cooker.byHand(0x05, 1, 0, 100, 0, 30, 0, 0, 0);
        // Both by-hand inputs are sent before waiting, and the cooking view is awaited only after
        // the second.
        cooker.byHand(0x03);
        waitChild(Cooker92CookFragment.TAG);
        // The user stops it on the screen.
        Activities.top().findViewById(R.id.btn_stop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stop button asks for confirmation, and the confirmation dialog's positive button is
        // pressed before the wait. The state byte must then read 0 and the main child view come
        // back.
        waitState(cooker, 0);
        waitChild(Cooker92MainFragment.TAG);

        Activities.back();
        waitSession(cooker.getAddress(), false);
    }

    /**
     * The gateway goes down under an open screen: two quiet retries, then the reconnect dialog,
     * whose Retry reconnects once the gateway is back.
     */
    @Test
    public void gatewayStoppedShowsTheReconnectDialogAndRetryReconnects() {
        // The coffee screen is open and shown on before the gateway goes down, so the reconnect
        // dialog comes up over a live control screen.
        Appliance coffee = Appliances.find("C4:F3:12:00:00:08");
        DevicesActivity devices = toNetworkDevices();
        waitOnline(devices, Appliances.all().size());
        coffee.byHand(0x03);
        openOn(devices, coffee, R.id.btn_power);

        Gateway.stop();
        // Any dialog counts here: the wait takes the latest dialog Robolectric recorded, which
        // must be showing.
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        }, 10000));
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView status = (TextView) dialog.findViewById(R.id.tv_reconnect_status);
        // The dialog's status line must read the connection-lost text from the top activity's
        // resources.
        assertEquals(Activities.top().getString(R.string.connection_lost), status.getText().toString());

        // The gateway is restarted before Retry is pressed, so the reconnect that Retry starts can
        // reach it.
        Gateway.start();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return !dialog.isShowing();
            }
        }, 10000));
        // Reconnection is shown by the gateway listing a session for the coffee maker again.
        waitSession(coffee.getAddress(), true);
    }

    /** Waits until the cooker screen shows this child screen. */
    private static void waitChild(final String tag) {
        // Looks up the fragment in the top activity's container on each poll, then that fragment's
        // child by tag. The container must already hold a fragment; only the child may be missing
        // or hidden while the wait polls.
        assertTrue(tag, Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                Fragment cooker = Activities.top().getFragmentManager().findFragmentById(R.id.container);
                Fragment child = cooker.getChildFragmentManager().findFragmentByTag(tag);
                return child != null && child.isVisible();
            }
        }, 10000));
    }
}
