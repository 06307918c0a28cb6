package com.quarera.connection.bluetooth.core;

import android.os.ParcelUuid;

/**
 * One request to turn a characteristic's notifications (or indications) on or off.
 */
public class NotificationHolder {

    public ParcelUuid serviceUUID;
    public ParcelUuid characteristicUUID;
    public boolean indication;
    public boolean enable;

    public NotificationHolder(ParcelUuid serviceUUID, ParcelUuid characteristicUUID,
                              boolean indication, boolean enable) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.indication = indication;
        this.enable = enable;
    }
}
