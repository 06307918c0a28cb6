package com.quarera.network.util;

/**
 * Класс используется для хранения основных конствант необходимых для осуществления сетевых запросов.
 */
public final class NetworkConfig {

    // закрываем создание объектов данного класса, не планируется.
    private NetworkConfig() {
    }

    // constants
    // for headers.

    public static final String APPLICATION_CHARSET = ";charset=utf-8";

    /**
     * GsonRequest always sends this as the Accept header.
     */
    public static final String APPLICATION_JSON = "application/json";

    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

    /**
     * The trailing space separates the scheme from the token, which is appended with no other
     * separator.
     */
    public static final String AUTHORIZATION_BEARER_PARAM = "Bearer ";

    public static final String CACHE_CONTROL_ID = "Cache-Control";

    public static final String CACHE_CONTROL_MAX_AGE_PARAM = "max-age=";

    /**
     * Интерфейс используемых для ключей заголовков запросов/ответов
     */
    public static interface PARAMS {
        String ACCEPT = "Accept";

        String AUTHORIZATION = "Authorization";

        String CONTENT_TYPE = "Content-Type";

        String IF_MODIFIED_SINCE = "If-Modified-Since";

        String LAST_MODIFIED = "Last-Modified";

        /**
         * GsonRequest reads this and expects Device, UserDevice, UserData or FitnessData.
         */
        String X_ORIGIN = "X-Origin";

    }

}
