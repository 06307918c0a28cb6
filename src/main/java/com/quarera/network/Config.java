/*
 * Holds the server base address and the client id, secret and redirect address for server sign-in,
 * as compile-time constants.
 */
package com.quarera.network;

public class Config {

    public static final String SERVER_BASE_URL = "https://content-server.example";

    public static final String SERVER_AUTH_CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String SERVER_AUTH_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String SERVER_AUTH_REDIRECT_URL = "http://client.android";
}
