package com.quarera.connection.interfaces;

/**
 * A request sent to a device. getBytes gives the frame to write, getPackageID the id that
 * matches the frame with its answer, parseAnswer turns an answer frame into its response and
 * sendAnswer hands that response to whoever waits for it.
 */
public interface Command<T extends Response> {

    byte[] getBytes();

    byte getPackageID();

    T parseAnswer(byte[] answer);

    void sendAnswer(byte[] answer);
}
