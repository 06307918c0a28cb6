package com.quarera.connection.interfaces.manager;

/**
 * Hears each new state of a device while its manager checks the state.
 */
public interface StateChangeListener<T> {

    void onStateChanged(T state);
}
