/*
 * Keeps the user's devices in step with the server and mirrors successful writes into the local
 * database through DataBaseHelper. The list fetch sends If-Modified-Since from SettingsManager,
 * and its synchronous overload blocks on a RequestFuture for up to 120 seconds. Create, update and
 * delete requests are sent with no error listener. On success, inner listener classes rewrite or
 * remove the local row, so a failed request makes no database change from this class.
 */
package com.quarera.modules.devices.providers;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.model.ResponseId;
import com.quarera.modules.model.ResponseSuccess;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.SettingsManager;
import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.request.GsonRequest;
import com.quarera.network.util.AppContext;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UserDevicesProvider extends AuthenticationProvider {

    private static final String USER_DEVICE_URL = "/api/device/user";
    private static final String USER_DEVICE_URL_PARAM = "/api/device/user/{id}";

    /**
     * Obtained once in the constructor and shared by both listener classes for their database
     * writes.
     */
    private DataBaseHelper mDataBaseHelper;

    public UserDevicesProvider(Context context) {
        super(context);
        mDataBaseHelper = DataBaseHelper.getInstance(mContext);
    }

    /**
     * Async loading
     */
    public void getUserDevices(
            Response.Listener<UserDevice[]> mUserDeviceListener, Response.ErrorListener mModifiedErrorListener) {
        GsonRequest<UserDevice[]> request = new GsonRequest<UserDevice[]>(getUrl(USER_DEVICE_URL),
                mGson, UserDevice[].class, mUserDeviceListener, mModifiedErrorListener) {
                    @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds to the map returned by super.getHeaders() directly, so that map must be
                // mutable.
                Map<String, String> headers = super.getHeaders();
                headers.put("If-Modified-Since", SettingsManager.getInstance(AppContext.getContext()).getUserDeviceLastModified());
                return headers;
            }
        };
        performRequest(request);
    }

    /**
     * Sync loading
     *
     * @throws ExecutionException
     */
    public UserDevice[] getUserDevices() throws ExecutionException {
        RequestFuture<UserDevice[]> futureRequest = RequestFuture.newFuture();
        getUserDevices(futureRequest, futureRequest);

        UserDevice[] result = null;
        try {
            // Interruption and timeout return null, while a failed request surfaces as
            // ExecutionException, which this method does not catch.
            result = futureRequest.get(120L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void postOrPatchUserDevice(UserDevice userDevice, boolean updating) {
        // Copies the nested device object's id into the flat device field before serialization, so
        // the JSON body carries it. This requires deviceObject to be non-null.
        userDevice.device = userDevice.deviceObject.id;
        String body = mGson.toJson(userDevice);
        GsonRequest<ResponseId> request;
        // An update PUTs to the user-device id, for example /api/device/user/7 for id 7. A create
        // POSTs to the catalog device id taken from deviceObject.
        if (updating) {
            request = new GsonRequest<ResponseId>(Request.Method.PUT,
                    getUrl(USER_DEVICE_URL_PARAM, String.valueOf(userDevice.id)), mGson, body,
                    ResponseId.class, new PostOrPatchUserDeviceListener(userDevice), null);
        } else {
            request = new GsonRequest<ResponseId>(Request.Method.POST,
                    getUrl(USER_DEVICE_URL_PARAM, String.valueOf(userDevice.deviceObject.id)),
                    mGson, body, ResponseId.class, new PostOrPatchUserDeviceListener(userDevice),
                    null);
        }
        performRequest(request);
    }

    public void deleteUserDevice(UserDevice userDevice) {
        // Deletes by the user-device id. The local row is removed only after the server answers
        // successfully.
        GsonRequest<ResponseSuccess> request = new GsonRequest<ResponseSuccess>(
                Request.Method.DELETE,
                getUrl(USER_DEVICE_URL_PARAM, String.valueOf(userDevice.id)),
                mGson, ResponseSuccess.class, new DeleteUserDeviceListener(userDevice), null);
        performRequest(request);
    }

    /**
     * Shared by create and update, because both responses return a ResponseId.
     */
    class PostOrPatchUserDeviceListener implements Response.Listener<ResponseId> {
        private UserDevice mUserDevice;

        PostOrPatchUserDeviceListener(UserDevice userDevice) {
            mUserDevice = userDevice;
        }

        @Override
        public void onResponse(ResponseId response) {
            // Mark as synced with the server
            mUserDevice.localState = UserDevice.LOCAL_STATE_ADD;
            // Replaces the local id with the one the server returned, so a newly created device
            // takes the server's id before the row is rewritten.
            mUserDevice.id = response.id;
            mDataBaseHelper.updateUserDevice(mUserDevice);
        }
    }

    class DeleteUserDeviceListener implements Response.Listener<ResponseSuccess> {
        private UserDevice mUserDevice;

        DeleteUserDeviceListener(UserDevice userDevice) {
            mUserDevice = userDevice;
        }

        @Override
        public void onResponse(ResponseSuccess response) {
            // Removes the local row only after the server reports success.
            mDataBaseHelper.removeUserDevice(mUserDevice);
        }
    }
}
