package com.quarera.connection.interfaces;

/**
 * Hears the parsed answer to one command.
 */
public interface OnAnswerListener<T> {

    void onAnswer(T response);
}
