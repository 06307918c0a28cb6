/*
 * Hosts the sign-in flow in a single container. A WebViewFragment runs first, and when it reports
 * an authorization code the container is replaced by an AuthLoadingFragment that exchanges the
 * code. Either fragment can report an error, which hides the current fragment and shows a
 * non-cancelable dialog: retry reruns that fragment's retry and shows it again, while cancel
 * closes the activity. On success the result bundle goes back to AccountManager through
 * setAccountAuthenticatorResult.
 */
package com.quarera.network;

import android.accounts.AccountAuthenticatorActivity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class AuthActivity extends AccountAuthenticatorActivity
        implements WebViewFragment.OnWebViewFragmentListener,
        AuthLoadingFragment.OnAuthLoadingFragmentListener {
    public static final String ARG_ACCOUNT_TYPE = "ARG_ACCOUNT_TYPE";
    public static final String ARG_AUTH_TOKEN_TYPE = "ARG_AUTH_TOKEN_TYPE";
    public static final String ARG_ACCOUNT_NAME = "ARG_ACCOUNT_NAME";

    private RetryFragment mFragment;
    private FragmentManager mManager;
    private String mAccountType;
    private String mAuthTokenType;

    private AlertDialog.Builder mDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mAccountType = intent.getStringExtra(ARG_ACCOUNT_TYPE);
        mAuthTokenType = intent.getStringExtra(ARG_AUTH_TOKEN_TYPE);
        // A missing token type falls back to AUTH_TOKEN_TYPE; the account type has no fallback and
        // may stay null.
        if(mAuthTokenType == null) {
            mAuthTokenType = AccountGeneral.AUTH_TOKEN_TYPE;
        }

        setContentView(R.layout.activity_auth);
        mDialogBuilder = new AlertDialog.Builder(this).setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // mFragment is whichever fragment currently fills the container, so retry
                        // reaches the web view or the loading step, depending on where the error
                        // came from.
                        mFragment.retry();
                        mManager.beginTransaction().show(mFragment).commit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });

        mManager = getFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so only the
        // reference is recovered from the container rather than a second fragment being added.
        if (savedInstanceState == null) {
            mFragment = WebViewFragment.newInstance();
            mManager.beginTransaction()
                    .replace(R.id.container, mFragment)
                    .commit();
        } else {
            mFragment = (RetryFragment) mManager.findFragmentById(R.id.container);
        }
    }

    @Override
    public void onCodeReceived(final String code) {
        mFragment = AuthLoadingFragment.newInstance(code, mAccountType, mAuthTokenType);
        mManager.beginTransaction()
                .replace(R.id.container, mFragment)
                .commit();
    }

    /**
     * AuthLoadingFragment calls this from its worker thread, so the fragment transaction and the
     * dialog are posted to the UI thread.
     */
    @Override
    public void onError(final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mManager.beginTransaction().hide(mFragment).commit();
                mDialogBuilder.setMessage(description).show();
            }
        });
    }

    /**
     * Passes the bundle built by AuthLoadingFragment back to the AccountManager caller before
     * finishing.
     */
    @Override
    public void onAuthFinished(Bundle result) {
        setAccountAuthenticatorResult(result);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Always move the whole task back, whether or not this is the root activity
        return super.moveTaskToBack(true);
    }
}
