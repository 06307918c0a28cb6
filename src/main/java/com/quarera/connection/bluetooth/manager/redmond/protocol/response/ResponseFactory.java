package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

/**
 * Builds a response of type T from an answer's id and value bytes.
 */
public interface ResponseFactory<T> {

    T create(byte id, byte[] value);
}
