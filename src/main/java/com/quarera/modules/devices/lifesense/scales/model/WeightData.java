package com.quarera.modules.devices.lifesense.scales.model;

/**
 * Read-only view of a single scale reading, exposed as a float weight.
 */
public interface WeightData {
    float getWeight();
}
