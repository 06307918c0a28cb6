package com.quarera.util;

public final class NetworkConfig {

    private NetworkConfig() {
        //class cannot be instantiated
    }

    // default values for OAuth algorithm
    public static final String BASIC_AUTH_VALUE = "Basic BASE64_CLIENT_CREDENTIALS_PLACEHOLDER";
    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * The trailing space lets the token be appended directly. max-age= expects the seconds value
     * appended.
     */
    public static final String AUTHORIZATION_BEARER_PARAM = "Bearer ";
    public static final String CACHE_CONTROL_ID = "Cache-Control";
    public static final String CACHE_CONTROL_MAX_AGE_PARAM = "max-age=";

    /** Access parameters names */
    public interface PARAMS {

        /** Authorization key for OAUTH2 validation */
        String AUTHORIZATION = "Authorization";
    }
}
