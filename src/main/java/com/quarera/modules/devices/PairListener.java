package com.quarera.modules.devices;

import com.quarera.modules.user.model.UserDevice;

/**
 * Implemented by the activity that hosts a pairing fragment; it gets the device once pairing has
 * finished.
 */
public interface PairListener {
    void onDevicePaired(UserDevice userDevice);
}
