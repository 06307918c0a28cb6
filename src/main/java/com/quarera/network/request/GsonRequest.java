package com.quarera.network.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quarera.network.SettingsManager;
import com.quarera.network.util.AppContext;
import com.quarera.network.util.NetworkConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import static com.quarera.network.util.NetworkConfig.APPLICATION_JSON;
import static com.quarera.network.util.NetworkConfig.AUTHORIZATION_BEARER_PARAM;
import static com.quarera.network.util.NetworkConfig.PARAMS.ACCEPT;
import static com.quarera.network.util.NetworkConfig.PARAMS.AUTHORIZATION;

/**
 * Класс передоставляет базовые требования для отправки Gson запросов
 *
 * @param <T> класс в который будет конвертирован ответ от сервера.
 */
public class GsonRequest<T> extends JsonRequest<T> {
    /**
     * X-Origin header values that pick which Last-Modified setting is updated; any other value
     * updates none of them.
     */
    private static final String DEVICE = "Device";
    private static final String USER_DEVICE = "UserDevice";
    private static final String USER_DATA = "UserData";
    private static final String FITNESS_DATA = "FitnessData";

    private final Gson mGson;
    private final Class<T> mClass;

    /**
     * Null or empty means no Authorization header is sent.
     */
    private String mAccessToken;

    /**
     * @param url           - URL, по которому будет осуществлена отправка запроса.
     * @param gson          - Экземпляр сконфигурированного Gson під параметры запроса.
     * @param clazz         - Класс в которой будет конвертирован ответ от сервера.
     * @param listener      - Обработчик, который получает ответ от сервера.
     * @param errorListener - Объект-обработчик Error-ответов.
     */
    public GsonRequest(String url, Gson gson, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Plain GET with no body.
        this(Method.GET, url, gson, null, clazz, listener, errorListener);
    }

    /**
     * @param method        - метод отправки запроса.
     * @param url           - URL, по которому будет осуществлена отправка запроса.
     * @param gson          - Экземпляр сконфигурированного Gson під параметры запроса.
     * @param clazz         - Класс в которой будет конвертирован ответ от сервера.
     * @param listener      - Обработчик, который получает ответ от сервера.
     * @param errorListener - Объект-обработчик Error-ответов.
     */
    public GsonRequest(int method, String url, Gson gson, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        this(method, url, gson, null, clazz, listener, errorListener);
    }

    /**
     * @param method          - метод отправки запроса.
     * @param url             - URL, по которому будет осуществлена отправка запроса.
     * @param gson            - Экземпляр сконфигурированного Gson під параметры запроса.
     * @param jsonRequestBody - JSON строка тела запроса.
     * @param clazz           - Класс в которой будет конвертирован ответ от сервера.
     * @param listener        - Обработчик, который получает ответ от сервера.
     * @param errorListener   - Объект-обработчик Error-ответов.
     */
    public GsonRequest(int method, String url, Gson gson, String jsonRequestBody, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // JsonRequest sends jsonRequestBody as the request body; null means the request has no
        // body.
        super(method, url, jsonRequestBody, listener, errorListener);
        mGson = gson;
        mClass = clazz;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> parsed;
        try {
            // A 304 response reaches the error listener, never the success listener, so callers
            // must treat it as "unchanged" rather than a failure.
            if (response.notModified) {
                parsed = Response.error(new VolleyError(response));
            } else {
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                // Достаем из заголовка тип данной модели от сервера
                String xorigin = response.headers.get(NetworkConfig.PARAMS.X_ORIGIN);
                // Достаем из заголовка Last-Modified для последующей работы с ним
                String lastModified = response.headers.get(NetworkConfig.PARAMS.LAST_MODIFIED);
                // Both headers must be present. The switch below would throw on a null X-Origin,
                // so this check also guards it.
                if ((lastModified != null) && (xorigin != null)) {
                    // Last-Modified is stored before the body is parsed, so it is kept even when
                    // parsing then fails with a ParseError.
                    SettingsManager instance = SettingsManager.getInstance(AppContext.getContext());
                    switch (xorigin) {
                        case DEVICE:
                            instance.setDeviceLastModifiedNew(lastModified);
                            break;
                        case USER_DEVICE:
                            instance.setUserDeviceLastModifiedNew(lastModified);
                            break;
                        case USER_DATA:
                            instance.setUserDataLastModifiedNew(lastModified);
                            break;
                        case FITNESS_DATA:
                            instance.setFitnessDataLastModifiedNew(lastModified);
                            break;
                    }
                }
                // Конвертирование пришедшего ответа в модель данных
                T result = mGson.fromJson(jsonString, mClass);
                // The Volley cache entry is built from this response's headers.
                parsed = Response.success(result,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            parsed = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers are copied because the base map may not be modifiable.
        Map<String, String> headers = new HashMap<>(super.getHeaders());

        //info: автоматически проставляем токен если уже получили его ранее при авторизации
        if (!TextUtils.isEmpty(mAccessToken)) {
            // For example, token "abc" gives "Bearer abc"; the space comes from the prefix.
            headers.put(AUTHORIZATION, AUTHORIZATION_BEARER_PARAM + mAccessToken);
        }
        // Set last, so it overrides any Accept value from the base headers.
        headers.put(ACCEPT, APPLICATION_JSON);
        return headers;
    }

    /**
     * Read on every getHeaders call, so it must be set before the request is sent.
     */
    public void setAuthToken(String authToken) {
        mAccessToken = authToken;
    }
}
