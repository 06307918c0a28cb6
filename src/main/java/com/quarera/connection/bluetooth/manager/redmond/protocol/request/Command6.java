package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.Response;

/**
 * Return basic information about device current command mode and target temp
 *
 */
public abstract class Command6<T extends Response> extends RedmondCommand<T> {
    /**
     * All subclasses share this ID and differ only in which response type they parse the reply
     * into.
     */
    private static final byte ID = 0x06;

    public Command6(OnAnswerListener<T> callback) {
        super(ID, callback);
    }

    public Command6(Priority priority, OnAnswerListener<T> callback) {
        super(ID, priority, callback);
    }
}
