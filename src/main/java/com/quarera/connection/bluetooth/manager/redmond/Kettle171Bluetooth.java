/*
 * Every method builds one request object from its arguments and the caller's listener and hands it
 * to the inherited send, so this class holds no state of its own. It differs from
 * Kettle170Bluetooth only in which slot takes the temperature and which request class sets it.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command11;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullKettle171Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.SetFullKettleProgram;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Kettle171Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Kettle171;

public class Kettle171Bluetooth extends RedmondDeviceManagerBluetooth<Kettle171Response>
        implements Kettle171 {

    public Kettle171Bluetooth(Context ctx, String address, ConnectionListener listener, byte[] token) {
        super(ctx, address, listener, token);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Kettle171Response> l) {
        send(new GetFullKettle171Program(l));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> l) {
        send(new Command4(l));
    }

    /**
     * Temperature goes into the third value slot and zero into the second. For heat 1 and temp 90
     * this sends (1, 0, 90), the mirror of Kettle170Bluetooth.
     */
    @Override
    public void setFullProgram(int heat, int temp, OnAnswerListener<SuccessResponse> l) {
        send(new SetFullKettleProgram(heat, 0, temp, l));
    }

    /**
     * Command11 carries the temperature here, where Kettle170Bluetooth sends Command10.
     */
    @Override
    public void setTemperature(int temp, OnAnswerListener<SuccessResponse> l) {
        send(new Command11(temp, l));
    }
}
