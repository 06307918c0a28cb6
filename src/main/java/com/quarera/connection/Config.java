/*
 * Holds the host name and port number used to reach the server.
 */
package com.quarera.connection;

public class Config {

    public static final String SERVER_URL = "gateway.example";

    public static final int SERVER_PORT = 8595;
}
