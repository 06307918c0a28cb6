package com.quarera.network;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarera.network.provider.AuthenticationProvider;

/**
 * Account authenticator for ACCOUNT_TYPE, served by R4SAccountService. Adding an account and
 * getting a token that cannot be refreshed both open AuthActivity.
 */
public class R4SAuthenticator extends AbstractAccountAuthenticator {
    private final Context mContext;

    public R4SAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, makeAuthIntent(response, accountType, authTokenType));
        return result;
    }

    /**
     * Returns the cached token while it has not expired. Otherwise the token is refreshed, which
     * blocks on the network; that is allowed here because the account framework calls this on a
     * binder thread. Without a valid token the result asks for AuthActivity.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        AccountManager am = AccountManager.get(mContext);
        String authToken = am.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)
                || AccountGeneral.isTokenExpired(am.getUserData(account, "com.quarera.network.model.extra.EXPIRED_IN"))) {
            authToken = new AuthenticationProvider(mContext).getOrRefreshAccessToken(account.type, authTokenType);
        }

        Bundle result = new Bundle();
        // The refresh hands back the old token when it fails, so the expiry is checked again.
        if (!TextUtils.isEmpty(authToken)
                && !AccountGeneral.isTokenExpired(am.getUserData(account, "com.quarera.network.model.extra.EXPIRED_IN"))) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            Intent intent = makeAuthIntent(response, account.type, authTokenType);
            intent.putExtra(AuthActivity.ARG_ACCOUNT_NAME, account.name);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    private Intent makeAuthIntent(AccountAuthenticatorResponse response, String accountType, String authTokenType) {
        Intent intent = new Intent(mContext, AuthActivity.class);
        intent.putExtra(AuthActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(AuthActivity.ARG_AUTH_TOKEN_TYPE, authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return AccountGeneral.AUTH_TOKEN_LABEL;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
