/*
 * Builds request 0xF1 whose payload is the address array exactly as passed in.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

public class Command241 extends SimpleCommand {
    private static final byte ID = (byte) 0xF1;

    public Command241(byte[] address, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        // The caller's array is stored itself, not copied as ByteCommand does. Changing it
        // afterwards changes this command's data.
        this.data = address;
    }

    public Command241(byte[] address, Priority priority, OnAnswerListener<SuccessResponse> callback) {
        super(ID, priority, callback);
        this.data = address;
    }
}
