/*
 * Reads and writes the current user and the user data on the server. Each read has an asynchronous
 * form that takes listeners and a blocking form that passes one RequestFuture as both listeners.
 * The blocking form then waits up to FUTURE_REQUEST_AWAIT_TIME seconds. Forms given an explicit
 * access token go through performAuthRequest and skip the account lookup. The others go through
 * performRequest, which attaches the account's token, refreshing it first if needed, before
 * queueing.
 */
package com.quarera.network.provider;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.network.SettingsManager;
import com.quarera.network.model.IdResponse;
import com.quarera.network.model.User;
import com.quarera.network.model.UserData;
import com.quarera.network.request.GsonRequest;
import com.quarera.network.util.AppContext;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UserDataProvider extends AuthenticationProvider {

    private static final String USER_DATA_URL = "/api/user_data/";
    private static final String USER_URL = "/api/user/current";

    /**
     * Hides the inherited mContext; both fields hold the same Context once the constructor has
     * run.
     */
    Context mContext;

    public UserDataProvider(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Uses the given token as is, with no expiry check or refresh, and returns null on
     * interruption, failure or timeout.
     */
    public User getUser(String accessToken) {
        RequestFuture<User> futureRequest = RequestFuture.newFuture();
        GsonRequest<User> r = new GsonRequest<>(
                getUrl(USER_URL),
                mGson,
                User.class,
                futureRequest,
                futureRequest
        );
        r.setAuthToken(accessToken);
        r.setShouldCache(false);
        performAuthRequest(r);

        User result = null;
        try {
            result = futureRequest.get(FUTURE_REQUEST_AWAIT_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Results arrive through the listeners. The account token is looked up, and possibly refreshed
     * synchronously, on the calling thread before the request is queued.
     */
    public void getUser(Response.Listener<User> response, Response.ErrorListener errorListener) {
        GsonRequest<User> r = new GsonRequest<>(
                getUrl(USER_URL),
                mGson,
                User.class,
                response,
                errorListener
        );
        r.setShouldCache(false);
        performRequest(r);
    }

    /**
     * Blocking form of the listener-based getUser, so it also uses the account token rather than a
     * passed one; it returns null on failure or timeout.
     */
    public User getUser() {
        RequestFuture<User> futureRequest = RequestFuture.newFuture();
        getUser(futureRequest, futureRequest);
        User result = null;
        try {
            result = futureRequest.get(FUTURE_REQUEST_AWAIT_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        return result;
    }

    public void getUserData(String accessToken, Response.Listener<UserData> response, Response.ErrorListener errorListener) {
        GsonRequest<UserData> r = new GsonRequest<UserData>(
                Request.Method.GET,
                getUrl(USER_DATA_URL),
                mGson,
                UserData.class,
                response,
                errorListener
        ) {
            // Reads the stored last-modified value each time the headers are built. The
            // conditional GET therefore uses whatever value is stored when the request is sent,
            // not when it was created.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                headers.put(
                        "If-Modified-Since",
                        SettingsManager.getInstance(AppContext.getContext()).getUserDataLastModified());
                return headers;
            }
        };

        r.setAuthToken(accessToken);
        r.setShouldCache(false);
        performAuthRequest(r);
    }

    /**
     * Blocks up to FUTURE_REQUEST_AWAIT_TIME seconds and returns null on interruption, failure or
     * timeout.
     */
    public UserData getUserData(String accessToken) {
        RequestFuture<UserData> futureRequest = RequestFuture.newFuture();
        getUserData(accessToken, futureRequest, futureRequest);

        UserData result = null;
        try {
            result = futureRequest.get(FUTURE_REQUEST_AWAIT_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same conditional GET as the token-taking overload, but authenticated with the account token
     * through performRequest.
     */
    public void getUserData(Response.Listener<UserData> response, Response.ErrorListener errorListener) {
        GsonRequest<UserData> r = new GsonRequest<UserData>(
                Request.Method.GET,
                getUrl(USER_DATA_URL),
                mGson,
                UserData.class,
                response,
                errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                headers.put(
                        "If-Modified-Since",
                        SettingsManager.getInstance(AppContext.getContext()).getUserDataLastModified());
                return headers;
            }
        };

        r.setShouldCache(false);
        performRequest(r);
    }

    /**
     * Unlike the other blocking calls, a failed request reaches the caller as ExecutionException;
     * only interruption and timeout give null.
     */
    public UserData getUserData() throws ExecutionException {
        RequestFuture<UserData> futureRequest = RequestFuture.newFuture();
        getUserData(futureRequest, futureRequest);

        UserData result = null;
        try {
            result = futureRequest.get(FUTURE_REQUEST_AWAIT_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return result;
    }

    public void setUserData(UserData userData, Response.Listener<IdResponse> onSuccess,
                            Response.ErrorListener onError){
        // Serialized with the shared Gson, so nulls are written and fields named data, version and
        // the like are dropped from the body.
        String jsonedUserData = mGson.toJson(userData);
        GsonRequest r = new GsonRequest<>(
                Request.Method.POST,
                getUrl(USER_DATA_URL),
                mGson,
                jsonedUserData,
                IdResponse.class,
                onSuccess,
                onError
        );
        // The raw GsonRequest still selects the token-attaching performRequest overload, which
        // also turns off caching.
        performRequest(r);
    }
}
