/*
 * Checks that a returning start recovers from an expired auth token on its own. After a full first
 * run, the test marks the stored token expired and launches the splash screen. It then waits for
 * the device list, watching that the sign-in screen never shows, and expects the account to end up
 * with a new, unexpired token.
 */
package com.quarera.network;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.SplashScreenActivity;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class R4SAuthenticatorTest extends HostTest {

    @Test
    public void returningStartRefreshesTheExpiredTokenAndGoesStraightOn() {
        AuthActivityTest.firstStartToLanguages();
        // The first run ended after a full load in English; the token has expired since.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setLocale("en");
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setIsSyncFailure(false);
        Host.reset();
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = AccountGeneral.getAccount(am);
        // Kept so the final checks can show that the token was replaced, not just left in place.
        String oldToken = am.peekAuthToken(account, AccountGeneral.AUTH_TOKEN_TYPE);
        // According to the comment above, this expiry value makes the saved token count as
        // expired. The refresh must overwrite it, as the last assertion checks.
        am.setUserData(account, "com.quarera.network.model.extra.EXPIRED_IN", "1");

        Activities.launch(SplashScreenActivity.class);
        // A one-element array lets the anonymous Check set a flag, because it cannot assign a
        // captured local. The |= keeps the flag true once any poll has seen AuthActivity on top.
        final boolean[] signInShown = {false};
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                signInShown[0] |= Activities.top() instanceof AuthActivity;
                return Activities.top() instanceof DevicesActivity;
            }
        }, 20000));

        // A poll that saw AuthActivity on top means the refresh fell back to sign-in instead of
        // going straight on.
        assertFalse(signInShown[0]);
        String token = am.peekAuthToken(account, AccountGeneral.AUTH_TOKEN_TYPE);
        assertNotNull(token);
        assertNotEquals(oldToken, token);
        assertFalse(AccountGeneral.isTokenExpired(am.getUserData(account, "com.quarera.network.model.extra.EXPIRED_IN")));
    }
}
