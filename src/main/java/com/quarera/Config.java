/*
 * Holds two constant HTTP base addresses, shared as public static fields.
 */
package com.quarera;

public class Config {
    public static final String FIRMWARE_URL = "http://service.devicemaker.example/firmware";

    public static final String SERVER_IMAGE_URL = "http://image-server.devicemaker.example/i";

}
