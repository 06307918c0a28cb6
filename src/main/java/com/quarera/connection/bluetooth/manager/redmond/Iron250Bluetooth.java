/*
 * Each of the three calls wraps its arguments and the caller's listener in one request object and
 * passes it to the inherited send. This class stores nothing, so any call order is left to the
 * base class.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command22;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullIron250Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Iron250Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Iron250;

/**
 * The type argument Iron250Response is the same type the getFullProgram listener receives.
 */
public class Iron250Bluetooth extends RedmondDeviceManagerBluetooth<Iron250Response>
        implements Iron250 {

    public Iron250Bluetooth(Context ctx, String address, ConnectionListener listener, byte[] token) {
        super(ctx, address, listener, token);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Iron250Response> l) {
        send(new GetFullIron250Program(l));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> l) {
        send(new Command4(l));
    }

    /**
     * The boolean goes straight into Command22, the same request class the multicooker managers
     * send for setHeat.
     */
    @Override
    public void setSafeMode(boolean safe, OnAnswerListener<SuccessResponse> l) {
        send(new Command22(safe, l));
    }
}
