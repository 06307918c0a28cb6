/*
 * Routes the app's addAccount and getAuthToken through a shadow that looks up the authenticator
 * for the account type, binds it on first use and keeps it in a static map until reset. Each call
 * builds a Request, which serves both as the binder response the authenticator answers to and as
 * the future handed back to the app. The authenticator is called on a fresh thread and answers
 * through onResult or onError. Either answer counts down the Request's latch, which getResult
 * waits on, and posts the app's callback. getAuthToken skips the authenticator when a token is
 * already stored for the account and type.
 */
package com.quarera.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAccountManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's account service. Robolectric's account manager keeps accounts, user data and tokens
 * but never asks the app's authenticator; this routes addAccount and getAuthToken to the
 * authenticator the app declares (its service with the AccountAuthenticator action and meta-data),
 * on a binder thread of its own, caches the tokens it returns, and starts the activity of a
 * returned KEY_INTENT, as Android's account service does.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    /**
     * Bound authenticators by account type, filled by authenticator() and emptied by reset().
     * Host.reset also calls reset(), so each run binds against its own application.
     */
    private static final Map<String, IAccountAuthenticator> sAuthenticators = new HashMap<>();

    @Resetter
    public static void reset() {
        sAuthenticators.clear();
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(final String accountType, final String authTokenType,
            final String[] requiredFeatures, Bundle addAccountOptions, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // The account is null here, so onResult never stores a token for an addAccount answer; it
        // only completes the future.
        final Request request = new Request(activity, callback, handler, null, authTokenType);
        final Bundle options = options(addAccountOptions);
        // The lookup runs on the caller's thread, so an unknown account type throws
        // IllegalStateException to the caller before any thread starts.
        final IAccountAuthenticator authenticator = authenticator(accountType);
        binderThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The authenticator may answer later, from any thread, through the request. If
                    // it never answers, the future stays pending.
                    authenticator.addAccount(request, accountType, authTokenType, requiredFeatures, options);
                } catch (RemoteException e) {
                    request.fail(new AuthenticatorException(e));
                }
            }
        });
        // Returned before the authenticator has run; the answer arrives through getResult or the
        // callback.
        return request;
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(final Account account, final String authTokenType,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        final Request request = new Request(activity, callback, handler, account, authTokenType);
        // This reads the token store that onResult fills through setAuthToken, so a second call
        // with the same account and token type never reaches the authenticator.
        String cached = peekAuthToken(account, authTokenType);
        if (cached != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, cached);
            // Even a cached answer goes through finish(), so the callback is posted to a looper
            // rather than run inside this call.
            request.complete(result);
            return request;
        }
        final Bundle authOptions = options(options);
        final IAccountAuthenticator authenticator = authenticator(account.type);
        binderThread(new Runnable() {
            @Override
            public void run() {
                try {
                    authenticator.getAuthToken(request, account, authTokenType, authOptions);
                } catch (RemoteException e) {
                    request.fail(new AuthenticatorException(e));
                }
            }
        });
        return request;
    }

    /**
     * Copies the caller's bundle, so adding the package name leaves it unchanged. A null bundle
     * gives one holding only the package name.
     */
    private static Bundle options(Bundle given) {
        Bundle options = given == null ? new Bundle() : new Bundle(given);
        options.putString(AccountManager.KEY_ANDROID_PACKAGE_NAME, RuntimeEnvironment.getApplication().getPackageName());
        return options;
    }

    /**
     * One unjoined thread per call. Anything it posts to the main looper runs only when that
     * looper is idled, as Host.step does.
     */
    private static void binderThread(Runnable work) {
        Thread thread = new Thread(work, "Binder:authenticator");
        thread.start();
    }

    /** Binds the service that declares an authenticator for this account type. */
    private static synchronized IAccountAuthenticator authenticator(String accountType) {
        // The method is synchronized, so the lookup and the put below happen as one step and an
        // account type is bound at most once.
        IAccountAuthenticator authenticator = sAuthenticators.get(accountType);
        if (authenticator != null) {
            return authenticator;
        }
        Context app = RuntimeEnvironment.getApplication();
        // Android's account service holds this permission when it calls an authenticator.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // GET_META_DATA fills serviceInfo.metaData, which declaredType reads.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        for (ResolveInfo info : services) {
            // The first matching service found wins; any later one declaring the same type is
            // ignored.
            if (accountType.equals(declaredType(app, info))) {
                intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                // create() runs the service's onCreate. The service is never destroyed here; only
                // its binder is kept.
                Service service = Robolectric.buildService(serviceClass(info.serviceInfo.name), intent).create().get();
                // asInterface returns the in-process stub for a local binder, so authenticator
                // calls run directly on the calling thread.
                authenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(intent));
                sAuthenticators.put(accountType, authenticator);
                return authenticator;
            }
        }
        throw new IllegalStateException("no authenticator for " + accountType);
    }

    /**
     * Returns the accountType attribute of the first start tag in the XML resource that the
     * meta-data names. It returns null when the service has no meta-data.
     */
    private static String declaredType(Context app, ResolveInfo info) {
        if (info.serviceInfo.metaData == null) {
            return null;
        }
        int xml = info.serviceInfo.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME);
        try (XmlResourceParser parser = app.getResources().getXml(xml)) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    return parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One call to the authenticator: the response it answers to, and the future the app waits on.
     */
    private class Request extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        private final Activity mActivity;
        private final AccountManagerCallback<Bundle> mCallback;
        private final Handler mHandler;
        private final Account mAccount;
        private final String mTokenType;
        private final CountDownLatch mDone = new CountDownLatch(1);
        private Bundle mResult;
        private Exception mError;

        Request(Activity activity, AccountManagerCallback<Bundle> callback, Handler handler, Account account,
                String tokenType) {
            mActivity = activity;
            mCallback = callback;
            mHandler = handler;
            mAccount = account;
            mTokenType = tokenType;
        }

        @Override
        public void onResult(Bundle result) {
            // A KEY_INTENT in the result means the authenticator needs an activity to finish the
            // request.
            final Intent intent = result == null ? null : (Intent) result.getParcelable(AccountManager.KEY_INTENT);
            // With no activity given, the bundle holding the intent completes the future as it is,
            // leaving the caller to start it.
            if (intent != null && mActivity != null) {
                // The activity answers later through the response the intent carries.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.startActivity(intent);
                    }
                });
                // The future is left pending; it is finished only when the activity answers
                // through the response carried in the intent, which calls onResult again.
                return;
            }
            // The account is set only for getAuthToken, so only those answers are stored for later
            // peekAuthToken hits.
            if (result != null && mAccount != null && result.getString(AccountManager.KEY_AUTHTOKEN) != null) {
                setAuthToken(mAccount, mTokenType, result.getString(AccountManager.KEY_AUTHTOKEN));
            }
            complete(result);
        }

        /**
         * The authenticator is still working; the future simply keeps waiting.
         */
        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // A cancel code becomes OperationCanceledException and any other code becomes
            // AuthenticatorException, matching what getResult rethrows.
            fail(code == AccountManager.ERROR_CODE_CANCELED
                    ? new OperationCanceledException(message) : new AuthenticatorException(message));
        }

        void fail(Exception error) {
            mError = error;
            finish();
        }

        void complete(Bundle result) {
            mResult = result;
            finish();
        }

        /**
         * The latch is counted down before the callback is posted, so a callback that calls
         * getResult returns at once. The callback runs on the given handler, or on the main looper
         * when none is given.
         */
        private void finish() {
            mDone.countDown();
            if (mCallback != null) {
                Handler handler = mHandler == null ? new Handler(Looper.getMainLooper()) : mHandler;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.run(Request.this);
                    }
                });
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling is not supported: the call goes on and isCancelled stays false.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return mDone.getCount() == 0;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            // A timeout of -1 with a null unit means waiting with no limit.
            return getResult(-1, null);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            try {
                // A null unit ignores the timeout and waits until the request finishes.
                if (unit == null) {
                    mDone.await();
                } else if (!mDone.await(timeout, unit)) {
                    // A timeout is reported as a cancel, as AccountManager futures do.
                    throw new OperationCanceledException("timed out");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            if (mError instanceof OperationCanceledException) {
                throw (OperationCanceledException) mError;
            }
            // Any other error, including an AuthenticatorException already made on the binder
            // path, is wrapped in a new AuthenticatorException.
            if (mError != null) {
                throw new AuthenticatorException(mError);
            }
            // This is null when the authenticator answered onResult(null).
            return mResult;
        }
    }
}
