/*
 * Shows a splash layout and, after a delay posted in onStart, chooses the next screen from network
 * state, preferences and the auth token. Offline, it opens DevicesActivity unless
 * getIsNeedUpdate26 is set; in that case it only shows a network toast. It finishes in both cases.
 * Online, it requests a token and starts SyncActivity with the LOAD_ALL action when the locale is
 * unset, the last sync failed, or the upgrade flag is set; in that last case it first runs
 * doUpgrade26. Otherwise it opens DevicesActivity. Pending callbacks are removed on stop and on
 * back.
 */
package com.quarera.modules;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.quarera.R;
import com.quarera.connection.network.core.NetworkUtils;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.network.AccountGeneral;
import com.quarera.util.PreferenceHelper;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Duration of wait
     **/
    private static final int SPLASH_DISPLAY_LENGTH = 500;
    public static final String TAG = "SplashScreenActivity";
    
    /**
     * Holds the delayed decision runnable so that onStop and onBackPressed can remove it.
     */
    private Handler mHandler;
 
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        mHandler = new Handler();
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Clears any earlier post, so restarting the activity never queues two navigations.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // Read once when the runnable runs; it is final so the token callback can use it.
                final boolean isSyncFailure = PreferenceHelper.getInstance(SplashScreenActivity.this).getIsSyncFailure();
     
                if(!NetworkUtils.isNetworkAvailable(SplashScreenActivity.this)){
                    if (PreferenceHelper.getInstance(SplashScreenActivity.this).getIsNeedUpdate26()) {
                        Toast.makeText(SplashScreenActivity.this, getString(R.string.check_network), Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, DevicesActivity.class));
                    }
                    
                    finish();
                } else {
                    final String token = AccountGeneral.getExistingAuthToken(SplashScreenActivity.this);
                    // The analytics screen view is sent only when no token is stored yet.
                    if(token == null){
                        // Set the screen name for the Google Analytics tracker.
                        mTracker.setScreenName(SplashScreenActivity.TAG);

                        // Send a screen view.
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }

                    // A null token leaves the splash open without finishing, and account removal
                    // is ignored.
                    AccountGeneral.getAuthToken(SplashScreenActivity.this, new AccountGeneral.OnAccountListener() {
                        @Override
                        public void onTokenReceived(String value) {
                            if (value != null) {
                                // The checks run in order, so a missing locale or failed sync goes
                                // to sync without calling doUpgrade26. Both sync branches call
                                // setUpgraded26 before starting the sync screen.
                                if (PreferenceHelper.getInstance(SplashScreenActivity.this).getLocale() == null || isSyncFailure) {
                                    Intent intent = new Intent(SplashScreenActivity.this, SyncActivity.class);
                                    intent.setAction("com.quarera.network.action.LOAD_ALL");
                                    PreferenceHelper.getInstance(SplashScreenActivity.this).setUpgraded26();
                                    startActivity(intent);
                                } else if (PreferenceHelper.getInstance(SplashScreenActivity.this).getIsNeedUpdate26()) {
                                    DataBaseHelper.getInstance(SplashScreenActivity.this).doUpgrade26();

                                    Intent intent = new Intent(SplashScreenActivity.this, SyncActivity.class);
                                    intent.setAction("com.quarera.network.action.LOAD_ALL");
                                    PreferenceHelper.getInstance(SplashScreenActivity.this).setUpgraded26();
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(SplashScreenActivity.this, DevicesActivity.class));
                                }

                                finish();
                            }
                        }

                        @Override
                        public void onAccountRemoved(boolean removed) { }
                    });
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        if (mHandler != null) {
            // Removing the pending runnable stops a hidden splash from navigating; onStart posts
            // it again.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        if (mHandler != null) {
            // Back cancels the pending navigation before the default handling finishes the
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        
        super.onBackPressed();
    }

}
