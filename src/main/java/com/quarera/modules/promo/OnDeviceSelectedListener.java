/*
 * Callback that a host implements to learn which catalog device was chosen.
 */
package com.quarera.modules.promo;

import com.quarera.modules.devices.model.Device;

public interface OnDeviceSelectedListener {
    void onDeviceSelected(Device device);
}
