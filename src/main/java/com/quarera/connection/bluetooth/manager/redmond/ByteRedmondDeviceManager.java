/*
 * A generic manager with no device-specific interface: its only operation is the full-state read,
 * and answers are typed as raw ByteResponse objects.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.ByteCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;

public class ByteRedmondDeviceManager extends RedmondDeviceManagerBluetooth<ByteResponse> {
    /**
     * Only this constructor omits both the address and the pair token; the others add them.
     */
    public ByteRedmondDeviceManager(
            final Context context,
            final ConnectionListener connectionListener
    ) {
        super(context, connectionListener);
    }

    public ByteRedmondDeviceManager(
            final Context context,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        super(context, connectionListener, pairToken);
    }

    public ByteRedmondDeviceManager(
            final Context context,
            final String address,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<ByteResponse> onAnswerListener) {
        // Instead of a dedicated request class, this builds a ByteCommand from the literal byte 6
        // and a null second argument.
        send(new ByteCommand((byte) 6, null, onAnswerListener));
    }

}
