/*
 * Tracks one BLE peripheral's connection stage and, for each characteristic UUID, whether its
 * notification is enabled, being enabled or being disabled. The stage is an ordered enum. The
 * isConnected, isServicesDiscovered and isCharacteristicsEnabled checks hold for their own stage
 * and every later one, while the other checks match one stage exactly. Setters overwrite the stage
 * without looking at the current one, and setDisconnected also empties all three notification
 * lists. DeviceHandler drives it both from its requests and from the broadcasts it receives.
 */
package com.quarera.connection.bluetooth.core;

import android.os.ParcelUuid;

import java.util.ArrayList;

public class BleDevice {

    /**
     * Characteristic UUIDs whose enable descriptor write succeeded. The lists are compared with
     * ParcelUuid equals, and remove drops only the first match.
     */
    private ArrayList<ParcelUuid> mEnabledNotifications;
    /**
     * UUIDs with an enable write queued or in flight.
     */
    private ArrayList<ParcelUuid> mEnablingNotifications;
    /**
     * UUIDs with a disable write queued or in flight.
     */
    private ArrayList<ParcelUuid> mDisablingNotifications;

    private String mAddress;
    private State mState;

    public BleDevice(String address) {
        mAddress = address;
        mState = State.DISCONNECTED;
        mEnabledNotifications = new ArrayList<>();
        mEnablingNotifications = new ArrayList<>();
        mDisablingNotifications = new ArrayList<>();
    }

    public String getAddress() {
        return mAddress;
    }

    public boolean isDisconnected() {
        return mState.equals(State.DISCONNECTED);
    }

    public boolean isDisconnecting() {
        return mState.equals(State.DISCONNECTING);
    }

    public boolean isConnecting() {
        return mState.equals(State.CONNECTING);
    }

    public boolean isConnected() {
        // CONNECTED and every later stage count as connected. For example, SERVICES_DISCOVERED
        // (ordinal 5) compareTo CONNECTED (3) gives 2, which is at least 0, so the result is true.
        return (mState.compareTo(State.CONNECTED) >= 0);
    }

    public boolean isServicesDiscovering() {
        return mState.equals(State.SERVICES_DISCOVERING);
    }

    public boolean isServicesDiscovered() {
        // CHARACTERISTICS_ENABLING and CHARACTERISTICS_ENABLED also count as discovered, because
        // they come after SERVICES_DISCOVERED.
        return (mState.compareTo(State.SERVICES_DISCOVERED) >= 0);
    }

    public boolean isCharacteristicEnabling() {
        return mState.equals(State.CHARACTERISTICS_ENABLING);
    }

    public boolean isCharacteristicsEnabled() {
        return (mState.compareTo(State.CHARACTERISTICS_ENABLED) >= 0);
    }

    /**
     * A disconnect invalidates every per-characteristic mark, so all three lists are cleared
     * together with the stage.
     */
    public void setDisconnected() {
        mState = State.DISCONNECTED;
        mEnablingNotifications.clear();
        mEnabledNotifications.clear();
        mDisablingNotifications.clear();

    }

    public void setDisconnecting() {
        mState = State.DISCONNECTING;
    }

    public void setConnecting() {
        mState = State.CONNECTING;
    }

    public void setConnected() {
        mState = State.CONNECTED;
    }

    public void setServicesDiscovering() {
        mState = State.SERVICES_DISCOVERING;
    }

    public void setServicesDiscovered() {
        mState = State.SERVICES_DISCOVERED;
    }

    public void setCharacteristicEnabling() {
        mState = State.CHARACTERISTICS_ENABLING;
    }

    public void setCharacteristicsEnabled() {
        mState = State.CHARACTERISTICS_ENABLED;
    }

    /**
     * Used after a successful enable write. It moves the UUID from the enabling list into the
     * enabled list.
     */
    public void setNotificationEnabled(ParcelUuid characteristicUUID) {
        mEnablingNotifications.remove(characteristicUUID);
        mEnabledNotifications.add(characteristicUUID);
    }

    /**
     * Used after a disable or a failed enable. It clears the disabling and enabled marks, so the
     * UUID then reads as disabled.
     */
    public void setNotificationDisabled(ParcelUuid characteristicUUID) {
        mDisablingNotifications.remove(characteristicUUID);
        mEnabledNotifications.remove(characteristicUUID);
    }

    public void setNotificationEnabling(ParcelUuid characteristicUUID) {
        mEnablingNotifications.add(characteristicUUID);
    }

    public void setNotificationDisabling(ParcelUuid characteristicUUID) {
        mDisablingNotifications.add(characteristicUUID);
    }

    public boolean isNotificationEnabling(ParcelUuid characteristicUUID) {
        return mEnablingNotifications.contains(characteristicUUID);
    }

    public boolean isNotificationDisabling(ParcelUuid characteristicUUID) {
        return mDisablingNotifications.contains(characteristicUUID);
    }

    public boolean isNotificationEnabled(ParcelUuid characteristicUUID) {
        return mEnabledNotifications.contains(characteristicUUID);
    }

    /**
     * True for any UUID not in the enabled list, including one whose enable is still in flight.
     */
    public boolean isNotificationDisabled(ParcelUuid characteristicUUID) {
        return !mEnabledNotifications.contains(characteristicUUID);
    }

    /**
     * Declaration order matters, because the compareTo checks above rely on later stages having
     * higher ordinals.
     */
    private enum State {
        DISCONNECTED,
        DISCONNECTING,
        CONNECTING,
        CONNECTED,
        SERVICES_DISCOVERING,
        SERVICES_DISCOVERED,
        CHARACTERISTICS_ENABLING,
        CHARACTERISTICS_ENABLED
    }
}
