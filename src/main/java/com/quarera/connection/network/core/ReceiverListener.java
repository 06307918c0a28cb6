package com.quarera.connection.network.core;

import com.quarera.connection.network.core.model.data.DeviceData;
import com.quarera.connection.network.core.model.data.ListData;

/**
 * Hears what the gateway sends: the plain greeting (HELLO, VERSION, MODE, OK, BYE), the decrypted
 * messages (DATA, LIST, OK, PONG, REKEY) and the loss of the socket.
 */
public interface ReceiverListener {

    void onHello();

    void onVersion(double version);

    void onMode(String mode);

    void onAuthFinished();

    void onBye(String error);

    void onData(DeviceData data);

    void onList(ListData listData);

    void onOk(int sequence);

    void onPong(int sequence);

    void onReKey();

    void onSocketException();
}
