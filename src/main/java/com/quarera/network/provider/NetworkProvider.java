/*
 * Base for the API providers. Each instance takes its Volley queue from RequestHelper and builds a
 * Gson set up for the server's date format and field exclusions, plus a retry policy. Subclasses
 * build URLs with getUrl and enqueue requests tagged with this instance, so cancelAll removes only
 * that instance's requests.
 */
package com.quarera.network.provider;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quarera.network.Config;
import com.quarera.network.RequestHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class NetworkProvider {
    private static final String ALLOWED_CHARS = ",&?[]=";
    private static final String URL_REGEX = "\\{\\w+\\}";

    public static final String BASE_URL_KEY = NetworkProvider.class.getCanonicalName() + ".BaseUrl";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final int INITIAL_TIMEOUT_MS = 20000;
    protected final Context mContext;
    protected final RequestQueue mRequestQueue;
    protected final RetryPolicy mRetryPolicy;
    protected final Gson mGson;
    protected final GsonBuilder gsonBuilder;

    public NetworkProvider(Context context) {
        this(context, new HashMap<Type, Object>());
    }

    public NetworkProvider(Context context, Map<Type, Object> typeAdapteres) {
        mContext = context;
        mRequestQueue = RequestHelper.getInstance(context).getRequestQueue();

        // The Z is quoted, so it is matched as a literal character and not read as a zone offset.
        gsonBuilder = new GsonBuilder().setDateFormat(DATE_FORMAT);
        // Each value must be an adapter type that Gson accepts, such as a TypeAdapter or
        // JsonDeserializer; otherwise registerTypeAdapter throws IllegalArgumentException.
        for (Type key : typeAdapteres.keySet()) {
            gsonBuilder.registerTypeAdapter(key, typeAdapteres.get(key));
        }
        mGson = gsonBuilder.setExclusionStrategies(new LocalFieldsExclusionStrategy())
                .setPrettyPrinting().serializeNulls().create();

        // The first attempt has a 20 s timeout, followed by one retry with multiplier 1, so the
        // retry's timeout grows to 20,000 + 20,000 × 1 = 40,000 ms.
        mRetryPolicy = new DefaultRetryPolicy(NetworkProvider.INITIAL_TIMEOUT_MS, 1, 1f);
    }

    public void cancelAll() {
        mRequestQueue.cancelAll(this);
    }

    /**
     * Replaces each {placeholder} in the format, in order, with the given params
     * and prefixes the base url.
     */
    protected String getUrl(String urlFormat, Object... params) {
        // Each pass of replaceFirst fills the leftmost remaining placeholder. Surplus params find
        // no match and are ignored, and unfilled placeholders stay in the URL as literal text.
        for (Object param : params) {
            urlFormat = urlFormat.replaceFirst(NetworkProvider.URL_REGEX, String.valueOf(param));
        }

        return getBaseUrl() + urlFormat;
    }

    protected String getBaseUrl() {
        return Config.SERVER_BASE_URL;
    }

    protected void performRequest(Request r) {
        mRequestQueue.add(r.setTag(this).setRetryPolicy(mRetryPolicy));
    }

    public class LocalFieldsExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
                // Matches by field name alone, so any field called data, version and so on is left
                // out of every model, in both serialization and deserialization.
                return (f.getName().equals("deviceObject") || f.getName().equals("isActive") || f.getName().equals("isPaired")
                || f.getName().equals("localState") || f.getName().equals("favoritesProgram") || f.getName().equals("version")
                || f.getName().equals("data") || f.getName().equals("isUpdateCanceled"));
            }
        }
}
