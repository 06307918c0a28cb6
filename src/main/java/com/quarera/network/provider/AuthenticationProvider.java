/*
 * Gets OAuth access tokens from the server and attaches them to outgoing requests. The code
 * exchange and the refresh both build a templated token URL, send it by the token-free path and
 * block on a RequestFuture. getOrRefreshAccessToken reads the first account of a type from
 * AccountManager and refreshes when the cached token is empty or expired. It then saves the new
 * token, refresh token and absolute expiry back to the account. performRequest runs that lookup
 * before each enqueue.
 */
package com.quarera.network.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.network.AccountGeneral;
import com.quarera.network.Config;
import com.quarera.network.model.AccessToken;
import com.quarera.network.request.GsonRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AuthenticationProvider extends NetworkProvider {
    public static final String TAG = "R4S Authentication";

    private static final String OAUTH_TOKEN_REFRESH_URL = "/oauth/v2/token";
    private static final String REFRESH_TOKEN_PARAM = "refresh_token";
    private static final String GRAND_TYPE_REFRESH_TOKEN = "refresh_token";
    private static final String GRAND_TYPE_AUTHORIZATION_CODE = "authorization_code";

    private static final String CODE_PARAM = "code";
    private static final String CLIENT_SECRET_PARAM = "client_secret";
    /**
     * Seconds that every blocking call here and in subclasses waits on its RequestFuture before
     * giving up and returning null.
     */
    protected final static int FUTURE_REQUEST_AWAIT_TIME = 120;

    private AccountManager mAccountManager;

    public AuthenticationProvider(Context context) {
        super(context);
        mAccountManager = AccountManager.get(context);

    }

    /**
     * getUrl fills the five placeholders strictly in order: client id, redirect URI, client
     * secret, grant type, then the code or refresh token, so callers must pass their arguments in
     * that sequence.
     */
    private String getOauthTokenUrl(boolean refresh) {
        StringBuilder sb = new StringBuilder();
        sb.append("/oauth/v2/token?client_id={client_id}&redirect_uri={REDIRECT_URI}&client_secret={CLIENT_SECRET}&grant_type={GRAND_TYPE}&");
        if (refresh) {
            sb.append("refresh_token={REFRESH_TOKEN}");
        } else {
            sb.append("code={CODE}");
        }
        return sb.toString();
    }

    /**
     * Blocks the calling thread for up to 120 seconds and returns null on interruption, request or
     * parse failure, or timeout. On interruption it sets the interrupt flag again so callers can
     * still see it.
     */
    public AccessToken getAccessToken(String code) {
        RequestFuture<AccessToken> future = RequestFuture.newFuture();
        GsonRequest<AccessToken> request = new GsonRequest<AccessToken>(
                Request.Method.GET,
                getUrl(getOauthTokenUrl(false), Config.SERVER_AUTH_CLIENT_ID, Config.SERVER_AUTH_REDIRECT_URL, Config.SERVER_AUTH_CLIENT_SECRET,
                        GRAND_TYPE_AUTHORIZATION_CODE, code),
                mGson,
                AccessToken.class,
                future,
                future
        );
        request.setShouldCache(false);

        // Goes through performAuthRequest because this call is what produces a token, while
        // performRequest would first look one up or refresh it.
        performAuthRequest(request);

        AccessToken result = null;
        try {
            result = future.get(FUTURE_REQUEST_AWAIT_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) { Thread.currentThread().interrupt(); }
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same flow as getAccessToken but with grant type refresh_token; null means the refresh did
     * not finish successfully within the wait.
     */
    private AccessToken refreshToken(String refreshToken) {
        RequestFuture<AccessToken> futureRequest = RequestFuture.newFuture();
        GsonRequest<AccessToken> request = new GsonRequest<AccessToken>(
                Request.Method.GET,
                getUrl(getOauthTokenUrl(true), Config.SERVER_AUTH_CLIENT_ID, Config.SERVER_AUTH_REDIRECT_URL, Config.SERVER_AUTH_CLIENT_SECRET,
                        GRAND_TYPE_REFRESH_TOKEN, refreshToken),
                mGson,
                AccessToken.class,
                futureRequest,
                futureRequest
        );
        request.setShouldCache(false);

        performAuthRequest(request);

        AccessToken result = null;
        try {
            result = futureRequest.get(FUTURE_REQUEST_AWAIT_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) { Thread.currentThread().interrupt(); }
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null when no account of the type exists, and only the first account is ever used.
     * The cached token is peeked under a fixed type string, while a refreshed one is stored under
     * authTokenType; performRequest passes the same string for both. With no stored refresh token
     * or a failed refresh, the peeked value is returned unchanged, even if expired.
     */
    public String getOrRefreshAccessToken(String accountType, String authTokenType) {
        String accessToken = null;
        Account[] accountList = mAccountManager.getAccountsByType(accountType);
        if (accountList != null && accountList.length >= 1) {
            Account account = accountList[0];
            String expirationTime = mAccountManager.getUserData(account, "com.quarera.network.model.extra.EXPIRED_IN");
            accessToken = mAccountManager.peekAuthToken(account, "com.quarera.auth_token_type");
            if (TextUtils.isEmpty(accessToken) || AccountGeneral.isTokenExpired(expirationTime)) {
                String refreshToken = mAccountManager.getUserData(account, "com.quarera.network.model.extra.REFRESH_TOKEN");
                if (refreshToken != null) {
                    AccessToken token = refreshToken(refreshToken);
                    if (token != null) {
                        accessToken = token.accessToken;

                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.REFRESH_TOKEN", token.refreshToken);
                        // Expiry is saved as absolute epoch milliseconds: with expiresIn 3600 and
                        // the clock at 1,000,000 ms, 1,000,000 + 3,600,000 = 4,600,000 is stored,
                        // and that value is what isTokenExpired is given later.
                        long expired = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(token.expiresIn);
                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.EXPIRED_IN", String.valueOf(expired));
                        mAccountManager.setAuthToken(account, authTokenType, accessToken);
                        Log.d(TAG, "access token refreshed");
                    }
                }
            }
            // Logs only whether a token exists, so the token value never reaches the log.
            Log.i(TAG, "getOrRefreshAccessToken: token present = " + !TextUtils.isEmpty(accessToken));
        }

        return accessToken;
    }

    /**
     * Overloads the base performRequest(Request): a GsonRequest argument selects this version,
     * which attaches the account token, while a plain Request goes to the base without one. The
     * token lookup may run a blocking refresh on the caller's thread before the request is queued.
     */
    protected void performRequest(GsonRequest r) {
        r.setShouldCache(false);
        String token = getOrRefreshAccessToken("com.quarera.account_type", "com.quarera.auth_token_type");
        r.setAuthToken(token);
        mRequestQueue.add(r.setTag(this).setRetryPolicy(mRetryPolicy));
    }

    /**
     * Used for calls that carry no account token or set one themselves, such as the code exchange,
     * the refresh and getUser(accessToken).
     */
    protected void performAuthRequest(GsonRequest r) {
        r.setShouldCache(false);
        mRequestQueue.add(r.setTag(this).setRetryPolicy(mRetryPolicy));
    }
}
