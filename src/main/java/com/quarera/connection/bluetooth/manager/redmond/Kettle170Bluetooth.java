/*
 * Each kettle call becomes one request object that carries the caller's listener and is handed to
 * the inherited send. The constructor arguments pass unchanged to the base class, and nothing else
 * is stored here.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command10;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullKettle170Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullKettleProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle170Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Kettle170;

public class Kettle170Bluetooth extends RedmondDeviceManagerBluetooth<Kettle170Response>
        implements Kettle170 {

    public Kettle170Bluetooth(Context ctx, String address, ConnectionListener listener, byte[] token) {
        super(ctx, address, listener, token);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Kettle170Response> l) {
        send(new GetFullKettle170Program(l));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> l) {
        send(new Command4(l));
    }

    /**
     * Temperature fills the second value slot of SetFullKettleProgram and zero fills the third,
     * the reverse of Kettle171Bluetooth. For heat 1 and temp 90 this sends (1, 90, 0).
     */
    @Override
    public void setFullProgram(int heat, int temp, OnAnswerListener<SuccessResponse> l) {
        send(new SetFullKettleProgram(heat, temp, 0, l));
    }

    /**
     * Command10 is used here, whereas Kettle171Bluetooth uses Command11 for the same call.
     */
    @Override
    public void setTemperature(int temp, OnAnswerListener<SuccessResponse> l) {
        send(new Command10(temp, l));
    }
}
