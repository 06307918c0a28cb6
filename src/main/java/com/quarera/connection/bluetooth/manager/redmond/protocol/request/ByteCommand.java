/*
 * Wraps any command ID and payload in a request whose reply becomes a ByteResponse holding the
 * error byte and the reply's inner bytes. A null payload leaves data as the superclass set it.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

import java.util.Arrays;

public class ByteCommand extends RedmondCommand<ByteResponse> {

    public ByteCommand(byte id, byte[] data, OnAnswerListener<ByteResponse> callback) {
        super(id, callback);
        // Copying the array means later writes to the caller's array do not reach this command's
        // data.
        if (data != null) {
            this.data = Arrays.copyOf(data, data.length);
        }
    }

    public ByteCommand(byte id, byte[] data, Priority priority, OnAnswerListener<ByteResponse> callback) {
        super(id, priority, callback);
        if (data != null) {
            this.data = Arrays.copyOf(data, data.length);
        }
    }

    @Override
    public ByteResponse parseAnswer(byte[] answer) {
        byte errorCode = answer[2];
        // Bytes from index 3 up to, but not including, the last byte are kept. A 6-byte reply
        // yields indices 3 and 4.
        byte[] respData = Arrays.copyOfRange(answer, 3, answer.length - 1);

        return new ByteResponse(errorCode, respData);
    }
}
