package com.quarera.connection.network.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.network.AuthActivityTest;
import com.quarera.stubs.content.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The service's link to the gateway stand-in: the plain greeting and AUTH, then the two AES
 * streams keyed from the account's access token, which go on from message to message.
 */
public class NetworkServiceTest extends HostTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    /** The user signed in; the link's broadcasts are heard. */
    @Before
    public void signIn() {
        AuthActivityTest.firstStartToLanguages();
        IntentFilter filter = new IntentFilter(NetworkService.ACTION_SERVER_CONNECTED);
        filter.addAction(NetworkService.ACTION_SERVER_DISCONNECTED);
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mEvents.add(intent.getAction());
            }
        }, filter);
    }

    /** Connected once PONG:0 decrypts; pings go on every second on both streams; TERM ends it. */
    @Test
    public void linkAuthenticatesKeepsItsCipherStreamsAndClosesOnTerm() {
        NetworkService.connectToServer(mContext);
        waitFor(NetworkService.ACTION_SERVER_CONNECTED);
        Host.pass(3000);
        assertTrue(pongs() >= 3);
        assertEquals(1, mEvents.size());

        NetworkService.disconnectFromServer(mContext);
        waitFor(NetworkService.ACTION_SERVER_DISCONNECTED);
    }

    /** The gateway knows no token of the account (the content server restarted): BYE, not connected. */
    @Test
    public void accountWithoutATokenTheGatewayKnowsIsRefused() {
        ContentServer.start();
        NetworkService.connectToServer(mContext);
        waitFor(NetworkService.ACTION_SERVER_DISCONNECTED);
        assertEquals(1, mEvents.size());
    }

    private void waitFor(final String action) {
        assertTrue(action, Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return mEvents.contains(action);
            }
        }, 5000));
    }

    /** The PONGs the service heard, as it logs them. */
    private static int pongs() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NetworkService.TAG)) {
            if (item.msg.startsWith("onPong")) {
                count++;
            }
        }
        return count;
    }
}
