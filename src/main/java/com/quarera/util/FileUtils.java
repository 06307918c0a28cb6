package com.quarera.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {
    /**
     * External storage root. A compile-time constant, so classes that build paths from it in their
     * static initializers do not load this class.
     */
    public static final String SDCARD_PATH = "/sdcard";

    private static final int BUFFER_SIZE = 8192;

    /**
     * Copies the stream to its end. Neither stream is closed; the caller closes both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
