/*
 * Account screen that loads the user's profile editing page in a web view and offers logout,
 * password change and language change. Logout runs as a chain: the account is removed, a
 * sync-failure flag is set and web cookies are cleared. Only then does the activity report
 * RESULT_LOGOUT and hand over to the splash screen. The password and language actions each check
 * the network before starting their activity, and the options menu opens the about screen.
 */
package com.quarera.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.quarera.R;
import com.quarera.connection.network.core.NetworkUtils;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.SplashScreenActivity;
import com.quarera.modules.SyncActivity;
import com.quarera.network.AccountGeneral;
import com.quarera.util.PreferenceHelper;

/**
 * Displays user information. Contains option to change password, change language or log out.
 */
public class AccountSettingsActivity extends BaseActivity {

    /**
     * Appended to the site base address and followed by the current auth token as the query value.
     */
    public static final String AUTH_DATA_URL = "/profile/edit?access_token=";
    /**
     * Result code for whichever activity started this one for a result; it signals that the user
     * logged out.
     */
    public static final int RESULT_LOGOUT = 1;

    /**
     * Refers to the activity itself, for use inside anonymous listeners, where this would name the
     * listener.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        // Runs only on first creation; after a configuration change the fragment manager restores
        // whichever fragment was shown.
        if (savedInstanceState == null) {
            String url = "https://content.example" + AUTH_DATA_URL + AccountGeneral.getExistingAuthToken
                                                                                           (this);
            // Without a connection a placeholder fragment replaces the web page. The check runs
            // once, so a connection that returns later does not reload the page.
            if (NetworkUtils.isNetworkAvailable(this)) {
                getFragmentManager().beginTransaction().replace(R.id.container,
                        WebViewFragment.newInstance(url),
                        null)
                                    .commit();
            } else {
                getFragmentManager().beginTransaction().replace(R.id.container,
                        NoConnectionFragment.newInstance(),
                        null)
                                    .commit();
            }
        }
        // set logout listner
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountGeneral.removeAccount(AccountSettingsActivity.this,
                        new AccountGeneral.OnAccountListener() {
                            @Override
                            public void onTokenReceived(String token) {
                                // do nothing
                            }

                            @Override
                            public void onAccountRemoved(boolean isRemoved) {
                                // Flags sync as failed in preferences before clearing cookies and
                                // logging out.
                                PreferenceHelper
                                        .getInstance(mContext)
                                        .setIsSyncFailure(true);
                                removeCookies();

                            }
                        });
            }
        });
        // set change password listner
        findViewById(R.id.ll_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and the password screen is not opened.
                if (NetworkUtils.isNetworkAvailable(v.getContext())) {
                    startActivity(new Intent(mContext, ChangePasswordActivity.class));
                } else {
                    Toast.makeText(v.getContext(), R.string.check_network,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // set change language listner
        findViewById(R.id.ll_change_lang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(v.getContext())) {
                    doChangeLang();
                } else {
                    Toast.makeText(v.getContext(), R.string.check_network,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Clears web view cookies, then logs out. On API 21 and later the clearing is asynchronous, so
     * doLogout runs from the callback rather than right after the call.
     */
    private void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    // A false result only produces a warning toast; logout proceeds either way.
                    if (!value) {
                        Toast.makeText(AccountSettingsActivity.this, R.string.error_logout,
                                Toast.LENGTH_SHORT).show();
                    }
                    doLogout();
                }
            });
        } else {
            // Older platforms clear cookies synchronously, so logout can follow at once.
            cookieManager.removeAllCookie();
            doLogout();
        }
    }

    private void doLogout() {
        // Set before finish so that the result is delivered when this activity closes.
        setResult(RESULT_LOGOUT);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // Marks the launch with the custom logout action string.
        intent.setAction("com.quarera.network.action.LOGOUT");
        startActivity(intent);
        finish();
    }

    /**
     * Starts the sync screen with the language-loading action and leaves this screen open beneath
     * it.
     */
    private void doChangeLang() {
        Intent intent = new Intent(this, SyncActivity.class);
        intent.setAction("com.quarera.network.action.LOAD_LANG");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean isConsumed;
        // Only the info item is handled here; every other item is passed to the superclass, whose
        // answer is returned.
        switch (item.getItemId()) {
            case R.id.action_info:
                startActivity(new Intent(this, AboutActivity.class));
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }
}
