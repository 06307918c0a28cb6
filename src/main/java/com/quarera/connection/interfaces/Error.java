/*
 * Defines integer error codes 0 to 3, plus UNKNOWN as -1, and a single onError callback that
 * receives one of them.
 */
package com.quarera.connection.interfaces;

public interface Error {
    int ERROR_CONNECT = 0;
    int ERROR_DISCOVER_SERVICES = 1;
    int ERROR_WRITE_NOTIFICATION = 2;
    int ERROR_CHILD_FIRST = 3;


    int UNKNOWN = -1;

    void onError(final int error);
}
