package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.connection.interfaces.OnAnswerListener;

/**
 * Writes one firmware package: the address the block goes to, then the block's bytes.
 */
public class Command242 extends SimpleCommand {
    private static final byte ID = (byte) 0xF2;

    public Command242(byte[] firmwarePackage, OnAnswerListener<SuccessResponse> callback) {
        super(ID, callback);
        // The array is stored as given, not copied.
        this.data = firmwarePackage;
    }
}
