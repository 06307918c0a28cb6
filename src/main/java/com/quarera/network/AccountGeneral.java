/*
 * Static helpers around the platform AccountManager for the app's account of ACCOUNT_TYPE. Every
 * lookup takes the first account of that type, so only one account is ever treated as current.
 * getAuthToken either starts the add-account flow or invalidates the cached token and asks the
 * authenticator again, and removeAccount reports through the same OnAccountListener. The account's
 * user-data map also stores profile values (email, height, weight, sex, age, expiry time, validity
 * flag) as strings under fixed keys, which are parsed back on read; getUserData returns them only
 * while the VALID flag holds "true".
 */
package com.quarera.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quarera.network.model.User;
import com.quarera.network.model.UserData;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AccountGeneral {
    /**
     * Account type id
     */
    public static final String ACCOUNT_TYPE = "com.quarera.account_type";

    /**
     * Auth token label
     */
    public static final String AUTH_TOKEN_LABEL = "Smart Kitchen";

    /**
     * Account auth token type
     */
    public static final String AUTH_TOKEN_TYPE = "com.quarera.auth_token_type";

    /**
     * Treats expiredIn as an absolute time in epoch milliseconds, as AuthLoadingFragment writes it
     * (now plus expires_in seconds); for example "1000" is long past, so the result is true. Null
     * or empty means no known expiry and counts as not expired, while a non-numeric string makes
     * Long.valueOf throw NumberFormatException.
     */
    public static boolean isTokenExpired(String expiredIn) {
        if (TextUtils.isEmpty(expiredIn)) {
            return false;
        }

        long expired = Long.valueOf(expiredIn);
        return expired < System.currentTimeMillis();
    }

    /**
     * Callback for the asynchronous operations. onTokenReceived gets null when no token could be
     * obtained, and onAccountRemoved gets false when removal failed or timed out.
     */
    public interface OnAccountListener {

        void onTokenReceived(String authToken);

        void onAccountRemoved(boolean isRemoved);

    }

    /**
     * Returns the first account of ACCOUNT_TYPE, or null if there is none; the AccountManager
     * overload below does the same for callers that already hold a manager.
     */
    public static Account getAccount(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
        return accounts == null || accounts.length == 0 ? null : accounts[0];
    }

    public static Account getAccount(AccountManager am) {
        Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
        return accounts == null || accounts.length == 0 ? null : accounts[0];
    }

    /**
     * With no account the callback fires at once with true, on the caller's thread. Otherwise the
     * null handler passed to removeAccount delivers the callback on the main thread. The result is
     * awaited for up to 30 seconds, and any exception is logged and reported as false.
     */
    public static void removeAccount(final Activity activity, final OnAccountListener callback) {
        final AccountManager am = AccountManager.get(activity);
        final Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            callback.onAccountRemoved(true);
        } else {
            // Above SDK 21 the overload that takes the activity and reports through a Bundle is
            // used; older versions get the overload that reports a Boolean directly.
            if (Build.VERSION.SDK_INT > 21) {
                am.removeAccount(accounts[0],
                        activity,
                        new AccountManagerCallback<Bundle>() {
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                Boolean isRemoved = false;
                                try {
                                    isRemoved = future.getResult(
                                            30,
                                            TimeUnit.SECONDS).getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
                                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                                    e.printStackTrace();
                                }

                                callback.onAccountRemoved(isRemoved);
                            }
                        }, null);
            } else {
                am.removeAccount(
                        accounts[0],
                        new AccountManagerCallback<Boolean>() {
                            @Override
                            public void run(AccountManagerFuture<Boolean> future) {
                                Boolean isRemoved = false;
                                try {
                                    isRemoved = future.getResult(
                                            30,
                                            TimeUnit.SECONDS);
                                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                                    e.printStackTrace();
                                }

                                callback.onAccountRemoved(isRemoved);
                            }
                        }, null);
            }
        }
    }

    /**
     * With no account this runs the interactive add-account flow. Otherwise it invalidates the
     * cached token first, so the following getAuthToken cannot return the cached value and the
     * authenticator is asked again.
     */
    public static void getAuthToken(final Activity activity, final OnAccountListener callback) {
        AccountManager am = AccountManager.get(activity);
        Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
        if (accounts == null || accounts.length == 0)
            addNewAccount(activity, am, callback);
        else {
            String token = am.peekAuthToken(accounts[0], AUTH_TOKEN_TYPE);
            am.invalidateAuthToken(ACCOUNT_TYPE, token);
            getExistingAuthToken(activity, accounts[0], am, callback);
        }
    }

    /**
     * Synchronous read of the cached token only. It never contacts the authenticator and returns
     * null when there is no account or nothing is cached.
     */
    public static String getExistingAuthToken(Context context) {
        AccountManager am = AccountManager.get(context);
        Account account = getAccount(am);
        if (account == null)
            return null;

        return am.peekAuthToken(account, AUTH_TOKEN_TYPE);
    }

    /**
     * Starts the add-account flow without a callback, then blocks the calling thread on getResult
     * until the flow ends. Failures are printed and ignored, so the caller learns nothing of the
     * outcome.
     */
    public static void addNewAccount(Activity activity) {
        final AccountManager am = AccountManager.get(activity);
        AccountManagerFuture<Bundle> future = am.addAccount(AccountGeneral.ACCOUNT_TYPE,
                AccountGeneral.AUTH_TOKEN_TYPE, null, null,
                activity, null, null);
        try { future.getResult(); }
        catch (Exception e) { e.printStackTrace(); }
    }

    private static void getExistingAuthToken(final Activity activity,
                                             final Account account,
                                             final AccountManager am,
                                             final OnAccountListener callback) {

        String expiredTime = am.getUserData(account, "com.quarera.network.model.extra.EXPIRED_IN");
        String currentToken = am.peekAuthToken(account, AUTH_TOKEN_TYPE);

        // The token is invalidated only when one is cached and its stored expiry has passed; an
        // empty expiry leaves it in place.
        if (currentToken != null && isTokenExpired(expiredTime)) {
            am.invalidateAuthToken(account.type, currentToken);
        }

        // The callback runs on this fresh HandlerThread, so onTokenReceived is called off the main
        // thread. The thread is stopped with quitSafely right after the callback, and any failure
        // of the future yields a null token.
        final HandlerThread thread = new HandlerThread("getAythToken");
        thread.start();

        am.getAuthToken(
                account,
                AUTH_TOKEN_TYPE,
                null,
                activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        String token = null;
                        try {
                            token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callback.onTokenReceived(token);
                        thread.quitSafely();
                    }
                }, new Handler(thread.getLooper()));
    }

    /**
     * The null handler makes the callback run on the main thread. The flow counts as successful
     * only when the result bundle names ACCOUNT_TYPE, and the token is then read from the cache of
     * the first account, so it stays null unless the authenticator stored one during the flow.
     */
    private static void addNewAccount(Activity activity,
                                      final AccountManager am,
                                      final OnAccountListener callback) {

        am.addAccount(ACCOUNT_TYPE, AUTH_TOKEN_TYPE, null, null, activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        String token = null;
                        try {
                            boolean isAdded = ACCOUNT_TYPE.equals(
                                    future.getResult().getString(AccountManager.KEY_ACCOUNT_TYPE));
                            if (isAdded) {
                                token = am.peekAuthToken(
                                        getAccount(am),
                                        AUTH_TOKEN_TYPE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onTokenReceived(token);
                    }
                }, null);
    }



    /**
     * Never null. With no account an empty User is returned; otherwise the result holds the
     * account name and the stored email.
     */
    @NonNull
    public static User getUser(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
        if (accounts.length == 0)
            return new User();
        else {
            String name = accounts[0].name;
            String email = am.getUserData(accounts[0], "com.quarera.network.model.extra.EMAIL");
            return new User(name, email);
        }
    }

    /**
     * Returns null when there is no account or the VALID flag is not "true", since Boolean.valueOf
     * of null or any other text gives false. When the flag holds, each number is parsed back from
     * its string, and a missing or malformed value makes the parse throw.
     */
    @Nullable
    public static UserData getUserData(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
        if (accounts.length == 0)
            return null;
        else {
            boolean valid = Boolean.valueOf(am.getUserData(accounts[0], "com.quarera.network.model.extra.VALID"));
            if (!valid)
                return null;

            float height =  Float.valueOf(am.getUserData(accounts[0], "com.quarera.network.model.extra.HEIGHT"));
            float weight =  Float.valueOf(am.getUserData(accounts[0], "com.quarera.network.model.extra.WEIGHT"));
            int sex = Integer.valueOf(am.getUserData(accounts[0], "com.quarera.network.model.extra.SEX"));
            int age = Integer.valueOf(am.getUserData(accounts[0], "com.quarera.network.model.extra.AGE"));
            return new UserData(height, weight, sex, age);
        }
    }

    /**
     * Null only sets VALID to false and leaves the old values stored, which getUserData then
     * hides. A non-null value writes the four fields and records the change time through
     * SettingsManager but does not touch VALID, so getUserData returns them only once VALID is
     * already or later set true by setUserDataValid.
     */
    public static void setUserData(Context context, UserData userData) {
        AccountManager am = AccountManager.get(context);
        Account account = getAccount(am);

        if (userData == null) {
            am.setUserData(account, "com.quarera.network.model.extra.VALID", Boolean.toString(false));
        }
        else {
            am.setUserData(account, "com.quarera.network.model.extra.HEIGHT", String.valueOf(userData.height));
            am.setUserData(account, "com.quarera.network.model.extra.WEIGHT", String.valueOf(userData.weight));
            am.setUserData(account, "com.quarera.network.model.extra.AGE", String.valueOf(userData.age));
            am.setUserData(account, "com.quarera.network.model.extra.SEX", String.valueOf(userData.sex));
            SettingsManager.getInstance(context).setUserDataLastModified();
        }
    }

    public static void setUserDataValid(Context context) {
        AccountManager am = AccountManager.get(context);
        Account account = getAccount(am);

        am.setUserData(account, "com.quarera.network.model.extra.VALID", Boolean.toString(true));
    }

    /**
     * Reads only the flag: true exactly when the stored text is "true" in any letter case, as
     * Boolean.valueOf parses it.
     */
    public static boolean isUserDataValid(Context context) {
        AccountManager am = AccountManager.get(context);
        Account account = getAccount(am);

        String data = am.getUserData(account, "com.quarera.network.model.extra.VALID");
        return Boolean.valueOf(data);
    }
}
