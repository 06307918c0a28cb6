/*
 * Fetches a URL with a Volley GET and hands the response body to the listener as bytes, without
 * any parsing. The cache entry comes from the response headers, so Volley's header-based caching
 * applies to it as to its other requests.
 */
package com.quarera.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET request whose result is the raw response body.
 */
public class BinaryRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;

    public BinaryRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
