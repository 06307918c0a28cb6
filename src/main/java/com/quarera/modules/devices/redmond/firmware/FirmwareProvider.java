/*
 * Builds firmware server URLs from Config.FIRMWARE_URL and queues Volley requests through the
 * shared RequestHelper: a JSON list of releases for a device, a binary image for one version, and
 * a status report. The list and image requests carry separate tag objects, so each cancel method
 * drops only its own kind of request.
 */
package com.quarera.modules.devices.redmond.firmware;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quarera.Config;
import com.quarera.network.RequestHelper;
import com.quarera.network.request.BinaryRequest;
import com.quarera.network.request.GsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FirmwareProvider {

    private static final String TAG = "FirmwareProvider";

    public static final String BASE_URL = Config.FIRMWARE_URL;
    public static final String CHANGE_LOG = "/log/";
    public static final String RESPONSE_LOG = "/log_response/";
    public static final String FILE = "/file/";

    private RequestHelper mRequestHelper;
    private Gson mGson;

    /**
     * Tags are per-instance objects, so one provider's cancel calls never touch requests queued by
     * another provider.
     */
    private final Object mTagFirmwareList = new Object();
    private final Object mTagFirmware = new Object();

    public FirmwareProvider(Context context) {
        mRequestHelper = RequestHelper.getInstance(context);
        mGson = new GsonBuilder().create();
    }

    public void getFirmwareList(int device, Response.Listener<Firmware[]> listener, Response.ErrorListener errorListener) {
        // For example, device 5 gives BASE_URL + "/log/5/"; Gson maps each array element onto
        // Firmware's version and changelog fields.
        String url = BASE_URL + CHANGE_LOG + device + '/';
        Log.d(TAG, "list: " + url);
        GsonRequest<Firmware[]> request = new GsonRequest<Firmware[]>(Request.Method.GET, url, mGson, Firmware[].class, listener, errorListener);
        request.setTag(mTagFirmwareList);
        mRequestHelper.addToRequestQueue(request);
    }

    /**
     * The report is sent without waiting for a result: the null listeners ignore the reply, and
     * the request has no tag, so neither cancel method stops it. Only msg is URL-encoded, and
     * version is inserted as given.
     */
    public void setResponse(int device, String version, int status, String msg) {
        try {
            String url = BASE_URL
                    + RESPONSE_LOG
                    + device + '/'
                    + version + '/'
                    + status  + '/'
                    + URLEncoder.encode(msg, "UTF-8") + '/';
            Log.d(TAG, "response: " + url);
            StringRequest request = new StringRequest(Request.Method.GET, url, null, null);
            mRequestHelper.addToRequestQueue(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void getFirmware(int device, String version, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        String url = BASE_URL + FILE + device + '/' + version + '/';
        Log.d(TAG, "firmware: " + url);
        BinaryRequest request = new BinaryRequest(url, listener, errorListener);
        request.setTag(mTagFirmware);
        mRequestHelper.addToRequestQueue(request);
    }

    public void cancelFirmwareList() {
        mRequestHelper.cancelAll(mTagFirmwareList);
    }

    public void cancelFirmware() {
        mRequestHelper.cancelAll(mTagFirmware);
    }
}
