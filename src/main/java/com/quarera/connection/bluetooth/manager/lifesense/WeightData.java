/*
 * Exposes a single weight reading as a float, with no unit stated.
 */
package com.quarera.connection.bluetooth.manager.lifesense;

public interface WeightData {
    float getWeight();
}
