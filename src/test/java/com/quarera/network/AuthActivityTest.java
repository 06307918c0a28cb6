/*
 * Robolectric tests of the first sign-in, with helpers the other tests build on. toSignIn launches
 * the splash and waits for AuthActivity, firstStartToLanguages goes on until SyncActivity shows a
 * non-empty language list, and waitForAccount polls AccountManager for the stored account. The
 * tests check the account data stored after sign-in, a sign-in that survives recreation of its
 * screen, and Retry after the content server was down.
 */
package com.quarera.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.quarera.R;
import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.SplashScreenActivity;
import com.quarera.modules.SyncActivity;
import com.quarera.stubs.content.ContentServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AuthActivityTest extends HostTest {

    /**
     * A first start with network up to the language list: the splash finds no account, the
     * authenticator opens AuthActivity, whose sign-in page (the stand-in's) sends the code back.
     */
    public static ListView firstStartToLanguages() {
        toSignIn();
        assertTrue("the language list shows", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // languages returns null until the list exists, so the check keeps polling instead
                // of throwing.
                return languages() != null && languages().getCount() > 0;
            }
        }, 20000));
        return languages();
    }

    /** A first start up to the sign-in screen: the splash finds no account. */
    private static void toSignIn() {
        Activities.launch(SplashScreenActivity.class);
        assertTrue("the sign-in screen opens", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof AuthActivity;
            }
        }, 10000));
    }

    private static void waitForAccount() {
        final AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        assertTrue("the account is stored", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return AccountGeneral.getAccount(am) != null;
            }
        }, 20000));
    }

    private static ListView languages() {
        Activity top = Activities.top();
        // Null is returned while another activity is on top or the container has no fragment yet,
        // and also when the fragment's view is not a ListView.
        if (!(top instanceof SyncActivity) || top.getFragmentManager().findFragmentById(R.id.container) == null) {
            return null;
        }
        Object view = top.getFragmentManager().findFragmentById(R.id.container).getView();
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void signInStoresTheServersUserAndGoesOnToTheLanguages() {
        firstStartToLanguages();

        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = AccountGeneral.getAccount(am);
        assertNotNull(account);
        assertEquals("cook", account.name);
        // The user's profile data is stored as account user data under the extra keys, as strings
        // such as "175.0".
        assertEquals("cook@example.com", am.getUserData(account, "com.quarera.network.model.extra.EMAIL"));
        assertEquals("true", am.getUserData(account, "com.quarera.network.model.extra.VALID"));
        assertEquals("175.0", am.getUserData(account, "com.quarera.network.model.extra.HEIGHT"));
        assertNotNull(am.getUserData(account, "com.quarera.network.model.extra.REFRESH_TOKEN"));
        assertNotNull(am.peekAuthToken(account, AccountGeneral.AUTH_TOKEN_TYPE));
        // EXPIRED_IN holds a time in milliseconds, which must be later than now.
        assertTrue(Long.parseLong(am.getUserData(account, "com.quarera.network.model.extra.EXPIRED_IN"))
                > System.currentTimeMillis());
        // After sign-in, only the language screen remains open.
        assertEquals(1, Activities.all().size());
    }

    /** The sign-in screen recreated (a rotation) before its page sends the code still signs in. */
    @Test
    public void signInScreenRecreatedBeforeTheCodeStillSignsIn() {
        toSignIn();
        // The screen is recreated before its page sends the code; the account must still be
        // stored.
        Activities.top().recreate();
        waitForAccount();
    }

    /**
     * With the server down the sign-in page fails and offers Retry; with the server back, Retry
     * loads the page again and the account is stored.
     */
    @Test
    public void signInPageRetryLoadsItOnceTheServerIsBack() {
        // With the content server stopped before the launch, the sign-in page fails to load and an
        // error dialog appears over AuthActivity.
        ContentServer.stop();
        Activities.launch(SplashScreenActivity.class);
        assertTrue("the error dialog shows", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return Activities.top() instanceof AuthActivity && ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 10000));

        // The server is started again before the positive button, Retry, reloads the page.
        ContentServer.start();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        waitForAccount();
    }
}
