/*
 * Common contract for Redmond device managers. Over a response type T, it fetches the full program
 * once, or starts and later stops state checking that reports T to a StateChangeListener.
 */
package com.quarera.connection.interfaces.manager;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.interfaces.DeviceManager;
import com.quarera.connection.interfaces.OnAnswerListener;

public interface RedmondDeviceManager<T extends ByteResponse> extends DeviceManager<RedmondCommand> {

    String TAG = "RedmondDeviceManager";

    void getFullProgram(OnAnswerListener<T> listener);

    void startCheckingState(StateChangeListener<T> listener);

    void stopCheckingState();
}
