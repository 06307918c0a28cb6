package com.quarera.connection.interfaces;

/**
 * Marker for the answers that a Command parses.
 */
public interface Response {
}
