/*
 * Fetches the language catalog from the server as a Language array, using the URL building, Gson
 * instance and request dispatch inherited from AuthenticationProvider.
 */
package com.quarera.modules.user.provider;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quarera.modules.user.model.Language;
import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.request.GsonRequest;

public class LanguageProvider extends AuthenticationProvider {
    Context mContext;

    private static final String LANGUAGE_URL = "/api/language/catalog/";

    public LanguageProvider(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Asynchronous GET. The Gson request parses the response body into Language[] with the
     * inherited mGson, and the result or the failure arrives through the given listeners after the
     * request is passed to performRequest.
     */
    public void getLanguageCatalog(Response.Listener<Language[]> listener, Response.ErrorListener errorListener) {
        GsonRequest<Language[]> request = new GsonRequest<Language[]>(Request.Method.GET,
                getUrl(LANGUAGE_URL),
                mGson,
                Language[].class,
                listener,
                errorListener);

        performRequest(request);
    }

}
