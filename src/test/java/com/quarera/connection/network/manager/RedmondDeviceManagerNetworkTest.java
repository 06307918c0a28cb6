package com.quarera.connection.network.manager;

import android.content.Context;

import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.network.AuthActivityTest;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;

/**
 * Network device managers, made as the control screens make them (the user device's address),
 * against the gateway stand-in: the errors the gateway answers a session with.
 */
public class RedmondDeviceManagerNetworkTest extends HostTest {

    private static final String KETTLE = "C4:F3:12:00:00:02";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    private final ConnectionListener mListener = new ConnectionListener() {
        @Override
        public void onConnected(byte[] version) {
            mEvents.add("connected");
        }

        @Override
        public void onDisconnected() {
            mEvents.add("disconnected");
        }

        @Override
        public void onError(int code) {
            mEvents.add(code);
        }
    };

    /** The user signed in: the gateway keys the link with the account's access token. */
    @Before
    public void signIn() {
        AuthActivityTest.firstStartToLanguages();
    }

    /** The gateway's errors end the session: an appliance out of its reach, one the user does not own. */
    @Test
    public void gatewayErrorsReachTheListenerAsTheirCodes() {
        Appliances.find(KETTLE).setPresent(false);
        Kettle171Network manager = connect(new Kettle171Network(mContext, KETTLE, mListener));
        waitFor(0);
        // As the screen does on leaving.
        manager.disconnect();
        manager.stopTrackingDevice();

        Appliances.create("RK-M171S", "C4:F3:12:00:01:71", new byte[8]);
        connect(new Kettle171Network(mContext, "C4:F3:12:00:01:71", mListener));
        waitFor(7);
        assertTrue(Gateway.sessions().isEmpty());
    }

    /** As a control screen does: tracking, then connecting. */
    private <T extends RedmondDeviceManagerNetwork<?>> T connect(T manager) {
        manager.startTrackingDevice();
        manager.connect();
        return manager;
    }

    private void waitFor(final Object event) {
        assertTrue(String.valueOf(event), Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return mEvents.contains(event);
            }
        }, 5000));
    }
}
