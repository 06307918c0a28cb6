/*
 * Holds the shared header names, header value prefixes and OAuth parameter names used to build
 * requests; the class is never instantiated.
 */
package com.quarera.network.provider;

public final class NetworkParams {
    private NetworkParams() { }

    public static final String LOCATION = "Location";

    //--------------------------------------------------------------------------------------------
    /**
     * Authentication
     */
    //--------------------------------------------------------------------------------------------
    /**
     * Headers
     */
    public static final String CACHE_CONTROL_ID = "Cache-Control";
    public static final String AUTHORIZATION_ID = "Authorization";
    public static final String ACCEPT_LANGUAGE_ID = "Accept-Language";

    /**
     * Headers params
     */
    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * Prefix only; the number of seconds is appended after the equals sign.
     */
    public static final String CACHE_CONTROL_MAX_AGE_PARAM = "max-age=";
    /**
     * Both authorization prefixes end in a space, so the credential can be appended directly after
     * them.
     */
    public static final String AUTHORIZATION_BASIC_PARAM = "Basic ";
    public static final String AUTHORIZATION_BEARER_PARAM = "Bearer ";
    public static final String ACCEPT_LANGUAGE_EN_PARAM = "en";

    /**
     * Params
     */
    public static final String CLIENT_ID_PARAM = "client_id";
    public static final String REDIRECT_URI_PARAM = "redirect_uri";
    /**
     * Its value is the OAuth grant_type parameter name, and GRAND_TYPE_PASSWORD is one value that
     * parameter can take.
     */
    public static final String GRAND_TYPE_PARAM = "grant_type";
    public static final String GRAND_TYPE_PASSWORD = "password";
    public static final String SCOPE = "user";
}
