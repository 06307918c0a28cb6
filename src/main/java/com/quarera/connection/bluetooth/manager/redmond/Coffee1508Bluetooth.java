/*
 * Offers only three calls for this coffee maker: read the full state, start and stop. Each call
 * wraps the listener in a request object and passes it to the inherited send method. Unlike
 * Coffee1505, there are no program setters and no priority overloads.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.content.Context;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command3;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.Command4;
import com.quarera.connection.bluetooth.manager.redmond.protocol.request.GetFullCoffee1508Program;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Coffee1508Response;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.manager.Coffee1508;

public class Coffee1508Bluetooth extends RedmondDeviceManagerBluetooth<Coffee1508Response> implements Coffee1508 {

    /**
     * The device address is required and is passed to the superclass with the other arguments
     * unchanged.
     */
    public Coffee1508Bluetooth(
            final Context context,
            final String address,
            final ConnectionListener connectionListener,
            final byte[] pairToken
    ) {
        super(context, address, connectionListener, pairToken);
    }

    @Override
    public void getFullProgram(OnAnswerListener<Coffee1508Response> onAnswerListener) {
        send(new GetFullCoffee1508Program(onAnswerListener));
    }

    @Override
    public void start(OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command3(onAnswerListener));
    }

    @Override
    public void stop(OnAnswerListener<SuccessResponse> onAnswerListener) {
        send(new Command4(onAnswerListener));
    }

}
