/*
 * Queues connect, discovery, notification and write requests for one device address onto a
 * per-manager handler thread, and each request is passed to the shared BluetoothConnectionManager
 * when it runs there. startTrackingDevice creates that thread and registers this object for the
 * address's state callbacks. stopTrackingDevice ends the thread and unregisters. Subclasses react
 * in those callbacks by calling the protected senders, so one step starts the next. Because every
 * sender but enableCharacteristics posts to the same handler, requests run one at a time, in the
 * order they were sent.
 */
package com.quarera.connection.bluetooth.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;

import com.quarera.connection.bluetooth.core.BluetoothConnectionManager;
import com.quarera.connection.bluetooth.core.DeviceHandler;
import com.quarera.connection.bluetooth.core.NotificationHolder;
import com.quarera.connection.interfaces.Command;
import com.quarera.connection.interfaces.DeviceManager;

public abstract class BaseDeviceManager<T extends Command> implements DeviceManager<T>
        , DeviceHandler.StateCallback {

    /**
     * Obtained from BluetoothConnectionManager.getInstance. Every request and every callback
     * registration goes through it, keyed by mAddress.
     */
    private BluetoothConnectionManager mConnectionManager;
    /**
     * Read at the moment each queued message is handled, and again when the callback is registered
     * or removed. A change made while tracking therefore applies to messages handled afterwards,
     * and to the removal in stopTrackingDevice.
     */
    protected String mAddress;
    private BaseHandler mHandler;
    private boolean isTracking;

    public BaseDeviceManager(@NonNull Context context) {
        mConnectionManager = BluetoothConnectionManager.getInstance(context);
    }

    public BaseDeviceManager(@NonNull Context context, String address) {
        this(context);
        mAddress = address;
    }

    public boolean isTracking() {
        return isTracking;
    }

    @Override
    public void startTrackingDevice() {
        // A repeated start while tracking does nothing, so there is at most one handler thread and
        // one callback registration per manager.
        if (!isTracking) {
            if (mAddress == null) {
                // Thrown before any state changes, so isTracking stays false and a start can be
                // retried after setDeviceAddress.
                throw new NullPointerException("You must set address first");
            }
            isTracking = true;
            HandlerThread handlerThread = new HandlerThread("Manager[" + mAddress + "]");
            handlerThread.start();
            // The handler exists before the callback is registered, so a callback that calls a
            // sender finds mHandler already set.
            mHandler = new BaseHandler(handlerThread.getLooper());
            mConnectionManager.addDeviceStateCallback(mAddress, this);
        }
    }

    @Override
    public void stopTrackingDevice() {
        if (isTracking) {
            isTracking = false;
            // quitSafely lets messages that are already due run, then ends the thread; each start
            // creates a fresh thread and looper. The handler is kept: a device callback that is
            // already under way on another manager's thread may still send through it, and the
            // ended thread drops that message.
            mHandler.getLooper().quitSafely();
            mConnectionManager.removeDeviceStateCallback(mAddress, this);
        }
    }

    @Override
    public void connect() {
        // mHandler is null until tracking starts, so these senders require startTrackingDevice
        // first.
        mHandler.sendEmptyMessage(BaseHandler.CONNECT);
    }

    @Override
    public void disconnect() {
        // Goes through the same queue, so it runs only after writes that were queued earlier.
        mHandler.sendEmptyMessage(BaseHandler.DISCONNECT);
    }

    protected void discoverServices() {
        mHandler.sendEmptyMessage(BaseHandler.DISCOVER);
    }

    protected void enableNotification(ParcelUuid serviceUUID, ParcelUuid characteristicUUID, boolean indication) {
        NotificationHolder holder = new NotificationHolder(serviceUUID, characteristicUUID, indication, true);
        mHandler.sendMessage(mHandler.obtainMessage(BaseHandler.WRITE_CHARACTERISTIC, holder));
    }

    protected void disableNotification(ParcelUuid serviceUUID, ParcelUuid characteristicUUID) {
        // The indication flag is passed as false here, and the handler does not read it for a
        // disable request.
        NotificationHolder holder = new NotificationHolder(serviceUUID, characteristicUUID, false, false);
        mHandler.sendMessage(mHandler.obtainMessage(BaseHandler.WRITE_CHARACTERISTIC, holder));
    }

    protected void writeData(ParcelUuid characteristicUUID, byte[] data) {
        // The holder keeps the caller's array itself, so changing its contents before the message
        // runs changes what is written.
        DataHolder holder = new DataHolder(characteristicUUID, data);
        mHandler.sendMessage(mHandler.obtainMessage(BaseHandler.WRITE_DATA, holder));
    }

    protected void enableCharacteristics(ParcelUuid serviceUUID, ParcelUuid... uuidArrayList) {
        // Not queued: it calls the connection manager at once on the caller's thread, and works
        // even when tracking has not started.
        mConnectionManager.enableCharacteristics(mAddress, serviceUUID, uuidArrayList);
    }

    public String getDeviceAddress() {
        return mAddress;
    }

    public void setDeviceAddress(@NonNull String address) {
        mAddress = address;
    }

    /**
     * Lets subclasses post their own messages; it returns null until the first
     * startTrackingDevice.
     */
    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs on the manager's handler thread and turns each message code into one connection-manager
     * call for the current mAddress.
     */
    private class BaseHandler extends Handler {

        /**
         * Message codes for msg.what. A code outside 0 to 4 matches no case and is dropped
         * silently.
         */
        static final int CONNECT = 0;
        static final int DISCONNECT = 1;
        static final int DISCOVER = 2;
        static final int WRITE_CHARACTERISTIC = 3;
        static final int WRITE_DATA = 4;

        BaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT:
                    mConnectionManager.connect(mAddress);
                    break;
                case DISCONNECT:
                    mConnectionManager.disconnect(mAddress);
                    break;
                case DISCOVER:
                    mConnectionManager.discoverServices(mAddress);
                    break;
                case WRITE_CHARACTERISTIC:
                    // The cast holds because only enableNotification and disableNotification send
                    // this code, and both attach a NotificationHolder.
                    NotificationHolder holder = (NotificationHolder) msg.obj;
                    if (holder.enable) {
                        mConnectionManager.enableNotification(mAddress, holder.serviceUUID, holder.characteristicUUID, holder.indication);
                    } else {
                        mConnectionManager.disableNotification(mAddress, holder.serviceUUID, holder.characteristicUUID);
                    }
                    break;
                case WRITE_DATA:
                    DataHolder dataHolder = (DataHolder) msg.obj;
                    mConnectionManager.writeData(mAddress, dataHolder.characteristicUUID, dataHolder.data);
                    break;
            }
        }
    }

    /**
     * Carries a write request from writeData to the handler: only the characteristic and the
     * bytes, with no service UUID.
     */
    private class DataHolder {

        ParcelUuid characteristicUUID;
        byte[] data;

        DataHolder(ParcelUuid characteristicUUID, byte[] data) {
            this.characteristicUUID = characteristicUUID;
            this.data = data;
        }
    }

}
