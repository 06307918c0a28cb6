/*
 * Drives the Redmond Bluetooth device managers against appliances made through Appliances at one
 * address, with BleHost started and Bluetooth switched on before each test. Each test makes its
 * manager through connect, which registers the address, starts tracking and connects, and records
 * the manager so stopManagers ends its tracking afterwards. The shared ConnectionListener writes
 * what it hears into mVersion, mDisconnected and mErrors. The tests poll those through
 * Host.waitFor with a 20000 limit; the copy-on-write lists and volatile fields let the polling
 * checks see what the callbacks wrote. Command answers are gathered by collect, and written reads
 * the last frame the GATT shadow recorded.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.quarera.connection.bluetooth.core.BluetoothConnectionManager;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle171Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Thermex80Response;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.StateChangeListener;
import com.quarera.host.BleHost;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device managers, made as the control screens make them (the user device's address and stored
 * token), against stand-in appliances over the host's Bluetooth: the handshake, state polling,
 * commands, a rejected token and the rules of the command queue.
 */
public class RedmondDeviceManagerBluetoothTest extends HostTest {

    /**
     * Every test's appliance and manager share this address, and written looks up its remote
     * device by it.
     */
    private static final String ADDRESS = "C4:F3:12:00:01:71";
    /**
     * The characteristic the queue test sends its unasked-for notification on.
     */
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Each manager is made with this token; appliances given the same token accept the handshake,
     * while the rejected-token test gives its appliance a fresh one.
     */
    private final byte[] mToken = UserDevice.generateToken();
    /**
     * Every manager made through connect, so stopManagers can end its tracking after each test.
     */
    private final List<RedmondDeviceManagerBluetooth<?>> mManagers = new ArrayList<>();
    private final List<Integer> mErrors = new CopyOnWriteArrayList<>();
    /**
     * Null until onConnected runs, which waitForVersion and the rejected-token test both check.
     */
    private volatile byte[] mVersion;
    private volatile boolean mDisconnected;
    private BleHost mBle;

    private final ConnectionListener mListener = new ConnectionListener() {
        @Override
        public void onConnected(byte[] version) {
            mVersion = version;
        }

        @Override
        public void onDisconnected() {
            mDisconnected = true;
        }

        @Override
        public void onError(int code) {
            mErrors.add(code);
        }
    };

    @Before
    public void startBluetooth() {
        mBle = BleHost.start();
        BleHost.bluetoothOn();
    }

    @After
    public void stopManagers() {
        // Ends tracking for each manager the test made, so none keeps working into the next test.
        for (RedmondDeviceManagerBluetooth<?> manager : mManagers) {
            manager.stopTrackingDevice();
        }
    }

    @Test
    public void kettleConnectsPairsReportsItsStateAndBoilsOnCommand() {
        Appliance kettle = Appliances.create("RK-M171S", ADDRESS, mToken);
        kettle.setVersion(3, 7);
        Kettle171Bluetooth manager = connect(new Kettle171Bluetooth(mContext, ADDRESS, mListener, mToken));
        waitForVersion();
        // The reported version is the pair of bytes setVersion gave the appliance, 3 then 7.
        assertArrayEquals(new byte[]{3, 7}, mVersion);

        final List<Kettle171Response> states = new CopyOnWriteArrayList<>();
        manager.startCheckingState(new StateChangeListener<Kettle171Response>() {
            @Override
            public void onStateChanged(Kettle171Response state) {
                states.add(state);
            }
        });
        waitFor(states, 1);
        // The first polled state is state 0 at a current temperature of 20, before any command.
        assertEquals(0, states.get(0).getState());
        assertEquals(20, states.get(0).getCurrentTemperature());

        List<SuccessResponse> answers = new CopyOnWriteArrayList<>();
        // The command must be answered with success, after which byte 8 of the appliance's state
        // reads 2.
        manager.setFullProgram(0, 90, collect(answers, null, null));
        waitFor(answers, 1);
        assertTrue(answers.get(0).isSuccess());
        assertEquals(2, kettle.getState()[8]);
        // Three seconds on, polling has reported the new state: state 2, set temperature 90,
        // heating and warmer than the starting 20.
        Host.pass(3000);
        Kettle171Response last = states.get(states.size() - 1);
        assertEquals(2, last.getState());
        assertEquals(90, last.getSetTemperature());
        assertTrue(last.isHeating() && last.getCurrentTemperature() > 20);

        // With the appliance out of reach, the manager must report onDisconnected within the 20000
        // limit.
        kettle.setPresent(false);
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return mDisconnected;
            }
        }, 20000));
    }

    @Test
    public void rejectedTokenEndsInError3AndPairingModeTakesIt() {
        // The appliance holds a different token than mToken, so the handshake ends in error code 3
        // and no version is reported.
        Appliance kettle = Appliances.create("RK-M171S", ADDRESS, UserDevice.generateToken());
        Kettle171Bluetooth manager = connect(new Kettle171Bluetooth(mContext, ADDRESS, mListener, mToken));
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return mErrors.contains(3);
            }
        }, 20000));
        assertNull(mVersion);

        // In pairing mode the appliance takes the manager's token through pair, after which the
        // connection completes and the appliance holds mToken.
        kettle.setPairing(true);
        manager.pair(mToken);
        waitForVersion();
        assertArrayEquals(mToken, kettle.getToken());
    }

    /**
     * One command in flight; an unanswered one is given up after 10 s (its listener never
     * hears), a stray notification changing nothing; then HIGH goes before NORMAL, and a new
     * LOW command replaces an unsent one.
     */
    @Test
    public void queueSendsOneCommandAtATimeByPriorityAndGivesUpAfterTenSeconds() {
        Appliance coffee = Appliances.create("RCM-M1505S", ADDRESS, mToken);
        Coffee1505Bluetooth manager = connect(new Coffee1505Bluetooth(mContext, ADDRESS, mListener, mToken));
        waitForVersion();

        // A silent appliance answers nothing, so start stays in flight; the wait lasts until the
        // last frame written carries 0x03 at index 2.
        coffee.setSilent(true);
        List<String> order = new CopyOnWriteArrayList<>();
        manager.start(collect(null, order, "start"));
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return written()[2] == 0x03;
            }
        }, 20000));
        // Queued while start waits: pause at HIGH goes ahead of stop, and the second LOW program
        // replaces the first, unsent one.
        manager.stop(collect(null, order, "stop"));
        manager.setPause(true, RedmondCommand.Priority.HIGH, collect(null, order, "pause"));
        manager.setFullProgram(20, 0, 10, RedmondCommand.Priority.LOW, collect(null, order, "low"));
        manager.setFullProgram(30, 0, 10, RedmondCommand.Priority.LOW, collect(null, order, "last low"));
        // This notification does not answer the pending start, so nothing is sent on its account.
        mBle.notify(ADDRESS, NOTIFY, new byte[]{0x55, 99, 3, 1, (byte) 0xAA});
        // 9900 stays just under the 10 s limit, so the last written frame must still be the start
        // one: nothing else went out while it waited.
        Host.pass(9900);
        assertEquals(0x03, written()[2]);

        // Once the appliance answers again, start has been given up and never reaches order; the
        // three queued commands follow by priority, and byte 4 of the state reads 30 from the
        // replacing LOW program.
        coffee.setSilent(false);
        waitFor(order, 3);
        assertEquals(Arrays.asList("pause", "stop", "last low"), order);
        assertEquals(30, coffee.getState()[4]);
    }

    @Test
    public void thermex80TakesItsHeatingTemperature() {
        Appliance thermex = Appliances.create("Thermex80", ADDRESS, mToken);
        Thermex80Bluetooth manager = connect(new Thermex80Bluetooth(mContext, ADDRESS, mListener, mToken));
        waitForVersion();

        List<SuccessResponse> answers = new CopyOnWriteArrayList<>();
        // The temperature command is queued ahead of getFullProgram, so once the program answer
        // arrives, the success answer is already in answers and 75 shows in both the answer and
        // byte 2 of the appliance's state.
        manager.setHeatingTemperature(75, collect(answers, null, null));
        final List<Thermex80Response> states = new CopyOnWriteArrayList<>();
        manager.getFullProgram(new OnAnswerListener<Thermex80Response>() {
            @Override
            public void onAnswer(Thermex80Response state) {
                states.add(state);
            }
        });
        waitFor(states, 1);
        assertTrue(answers.get(0).isSuccess());
        assertEquals(75, states.get(0).getSetTemperature());
        assertEquals(75, thermex.getState()[2]);
    }

    /** As a control screen does: the address registered, the manager tracking, then connecting. */
    private <T extends RedmondDeviceManagerBluetooth<?>> T connect(T manager) {
        BluetoothConnectionManager.getInstance(mContext).addDevice(ADDRESS);
        // Recorded before connecting, so stopManagers still ends its tracking if
        // startTrackingDevice or connect throws.
        mManagers.add(manager);
        manager.startTrackingDevice();
        manager.connect();
        return manager;
    }

    private void waitForVersion() {
        assertTrue("connected", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return mVersion != null;
            }
        }, 20000));
    }

    /**
     * Passes once the list holds at least size items; the test fails if that takes longer than the
     * 20000 limit.
     */
    private static void waitFor(final List<?> list, final int size) {
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return list.size() >= size;
            }
        }, 20000));
    }

    /** A listener that keeps each answer, or the name of the command answered. */
    private static OnAnswerListener<SuccessResponse> collect(final List<SuccessResponse> answers,
                                                             final List<String> order, final String name) {
        return new OnAnswerListener<SuccessResponse>() {
            @Override
            public void onAnswer(SuccessResponse response) {
                // With an answers list every response is kept; without one only the command's name
                // goes into order, so order must then be non-null.
                if (answers != null) {
                    answers.add(response);
                } else {
                    order.add(name);
                }
            }
        };
    }

    /** The frame last written to the appliance. */
    private static byte[] written() {
        // The newest GATT the device shadow recorded is read, and its latest written bytes give
        // the frame.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
        return shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
    }
}
