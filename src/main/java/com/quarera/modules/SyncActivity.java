/*
 * Shows a language picker, then a sync progress screen, and starts a full load through
 * SyncIntentService depending on the action the activity was launched with. onCreate stores that
 * action and registers a receiver for the sync-finished broadcast. onLanguageSelected swaps in the
 * progress fragment and decides whether a load is needed. The receiver then closes the screen on
 * success, first opening DevicesActivity when launched with LOAD_ALL, or shows a retry dialog on
 * failure. The receiver stays registered from onCreate until onDestroy.
 */
package com.quarera.modules;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.devices.SyncProgressFragment;
import com.quarera.modules.user.LanguageFragment;
import com.quarera.network.SyncIntentService;
import com.quarera.util.PreferenceHelper;
import com.quarera.util.SyncUtils;

public class SyncActivity extends BaseActivity implements LanguageFragment.OnLanguageSelectedListener {

    /**
     * Action of the launching intent, read once in onCreate; the receiver calls equals on it and
     * onLanguageSelected switches on it, so the activity must be started with an action set.
     */
    private String mAction;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as a failure and brings up the alert.
            Boolean success = intent.getBooleanExtra("com.quarera.network.extra.SUCCESS", false);
            if (success) {
                // Only a LOAD_ALL launch goes on to DevicesActivity; LOGOUT and changed-language
                // LOAD_LANG launches also start a load but just finish on success.
                if (mAction.equals("com.quarera.network.action.LOAD_ALL")) {
                    SyncUtils.setSyncFrequency(context);
                    startActivity(new Intent(context, DevicesActivity.class));
                }
                finish();
            } else {
                // The activity stays open on failure; the dialog cannot be dismissed by back or
                // outside touch, so the user must pick retry or cancel.
                displayNetworkAlert(context);
            }
        }
    };

    private void displayNetworkAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false)
                .setMessage(R.string.check_network)
                .setTitle(R.string.failed)
                .setPositiveButton(
                        R.string.retry,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Retry starts another load, and its result comes back to the same
                                // receiver, which is still registered.
                                SyncIntentService.startActionLoadAll(context);
                            }
                        }
                )
                .setNegativeButton(
                        android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Cancel leaves without a successful sync and without opening
                                // DevicesActivity.
                                finish();
                            }
                        }
                );
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        mAction = getIntent().getAction();

        // Only on first creation; after a recreation the fragment manager restores whichever
        // fragment was showing, so replacing here would put the language picker back over a
        // running sync.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, LanguageFragment.newInstance())
                    .commit();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quarera.network.action.SYNC_ALL_FINISHED");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLanguageSelected(String locale) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, SyncProgressFragment.newInstance())
                .commit();
        // The progress fragment is already shown before this switch, even in the branches that
        // finish. Example: launched with LOAD_LANG and the stored locale chosen again, the
        // activity finishes with no sync. A different locale falls into the LOAD_ALL case, is
        // stored, and a full load starts. Any other action does nothing and leaves the progress
        // screen up.
        switch (mAction) {
            case "com.quarera.network.action.LOAD_LANG": {
                if (locale.equals(preferenceHelper.getLocale())) {
                    finish();
                    break;
                }
                // a changed locale falls through to a full reload
            }
            case "com.quarera.network.action.LOGOUT":
            case "com.quarera.network.action.LOAD_ALL": {
                preferenceHelper.setLocale(locale);
                SyncIntentService.startActionLoadAll(this);
                break;
            }
            default:
                break;
        }
    }
}
