/*
 * Robolectric tests of the account settings screen, together with helpers the other tests share.
 * deviceList runs a first start through sign-in and the language list up to DevicesActivity, and
 * waitForTop polls until an activity of a given class is on top. Each test opens the settings from
 * the device list's menu, then checks the profile and password pages, a language change that
 * reloads the catalog, log-out, or the offline case.
 */
package com.quarera.modules.user;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.host.Activities;
import com.quarera.host.Browser;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.SyncActivity;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.network.AccountGeneral;
import com.quarera.network.AuthActivity;
import com.quarera.network.AuthActivityTest;
import com.quarera.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSettingsActivityTest extends HostTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Waits for an activity of this class on top of the task. */
    public static <T extends Activity> T waitForTop(final Class<T> cls) {
        // Polls for up to 30000 ms and fails with the class's simple name; the cast afterwards is
        // safe because the check passed.
        assertTrue(cls.getSimpleName() + " opens", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                return cls.isInstance(Activities.top());
            }
        }, 30000));
        return cls.cast(Activities.top());
    }

    /** Taps a language of the list that the SyncActivity on top shows. */
    private static void choose(final String language) {
        // The container fragment's own view is the list; the check waits until it is a ListView
        // with at least one item.
        assertTrue("the language list shows", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                Object view = Activities.top().getFragmentManager().findFragmentById(R.id.container).getView();
                return view instanceof ListView && ((ListView) view).getCount() > 0;
            }
        }, 20000));
        ListView list = (ListView) Activities.top().getFragmentManager().findFragmentById(R.id.container).getView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared by equals with the language name, and the first match is clicked.
            if (language.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no language " + language);
    }

    /** A first start: sign-in and a full load in the language, up to the device list. */
    public static DevicesActivity deviceList(String language) {
        AuthActivityTest.firstStartToLanguages();
        choose(language);
        return waitForTop(DevicesActivity.class);
    }

    private static AccountSettingsActivity openFromDeviceList(DevicesActivity devices) {
        shadowOf(devices).clickMenuItem(R.id.action_account_settings);
        return waitForTop(AccountSettingsActivity.class);
    }

    /** The text of the page that the WebView in this fragment host shows, once it is loaded. */
    private static String page(Activity activity, int host) {
        // The fragment's view in this host is the WebView itself.
        final WebView web = (WebView) activity.getFragmentManager().findFragmentById(host).getView();
        assertTrue("the page loads", Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // Browser.text stays null until the page has loaded, so the wait ends on the first
                // text.
                return Browser.text(web) != null;
            }
        }, 10000));
        return Browser.text(web);
    }

    @Test
    public void showsTheProfileAndOpensThePasswordPageAndAbout() {
        AccountSettingsActivity settings = openFromDeviceList(deviceList("English"));
        // The page's text reads as its heading followed by the user's name and e-mail.
        assertEquals("Profile cook cook@example.com", page(settings, R.id.container));

        settings.findViewById(R.id.ll_change_password).performClick();
        assertEquals("Change password cook", page(waitForTop(ChangePasswordActivity.class), R.id.fragment));
        Activities.back();
        assertSame(settings, Activities.top());

        shadowOf(settings).clickMenuItem(R.id.action_info);
        waitForTop(AboutActivity.class);
    }

    @Test
    public void changeLanguageReloadsTheCatalogInTheNewLanguage() {
        AccountSettingsActivity settings = openFromDeviceList(deviceList("English"));
        DataBaseHelper db = DataBaseHelper.getInstance(mApp);
        // Reads a device's English name before the change, so the later Russian name shows a
        // reload.
        assertEquals("Multicooker M40S", db.getDevice(3).displayName);

        settings.findViewById(R.id.ll_change_lang).performClick();
        // The language change opens SyncActivity with the LOAD_LANG action, and choose then taps
        // Russian in its list.
        assertEquals("com.quarera.network.action.LOAD_LANG", waitForTop(SyncActivity.class).getIntent().getAction());
        choose("Русский");
        // Once the reload finishes, the same settings instance comes back on top.
        assertSame(settings, waitForTop(AccountSettingsActivity.class));

        assertEquals("ru", PreferenceHelper.getInstance(mApp).getLocale());
        // Both device and recipe names in the database are replaced by the new language's names.
        assertEquals("Мультиварка M40S", db.getDevice(3).displayName);
        assertEquals("Борщ", db.getRecipeDesc(11).recipeObject.name);
    }

    @Test
    public void logOutRemovesTheAccountAndAsksForSignInAgain() {
        AccountSettingsActivity settings = openFromDeviceList(deviceList("English"));
        // The profile page is loaded first so that a session cookie exists before the log-out.
        page(settings, R.id.container);
        assertTrue("the profile page keeps a session", CookieManager.getInstance().hasCookies());

        settings.findViewById(R.id.tv_logout).performClick();
        waitForTop(AuthActivity.class);

        assertNull(AccountGeneral.getAccount(mApp));
        assertFalse(CookieManager.getInstance().hasCookies());
        // The log-out shows no toast, sets the sync failure flag, and leaves none of the signed-in
        // screens open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceHelper.getInstance(mApp).getIsSyncFailure());
        for (Activity activity : Activities.all()) {
            assertFalse(activity instanceof DevicesActivity || activity instanceof AccountSettingsActivity);
        }
    }

    @Test
    public void offlineShowsNoConnectionAndTheChangesAskForTheNetwork() {
        DevicesActivity devices = deviceList("English");
        // Clearing the active network before the settings open makes them show
        // NoConnectionFragment.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccountSettingsActivity settings = openFromDeviceList(devices);
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.container) instanceof NoConnectionFragment);

        settings.findViewById(R.id.ll_change_password).performClick();
        Host.step();
        // Without network, the password row shows the check-network toast instead of opening a
        // page.
        assertEquals(mApp.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.ll_change_lang).performClick();
        Host.step();
        // The language row shows a second toast, and no activity opens over the settings.
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(settings, Activities.top());
    }
}
