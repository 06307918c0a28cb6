/*
 * Wraps a payload whose first byte is read as a success flag.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class SuccessResponse
        extends ByteResponse
        implements ResponseFactory<SuccessResponse> {

    SuccessResponse() {}

    public SuccessResponse(byte id, byte[] value) {
        super(id, value);
    }

    public boolean isSuccess() {
        // Only 1 means success, and 0 or any other byte gives false. An empty payload throws
        // ArrayIndexOutOfBoundsException.
        return value[0] == 1;
    }

    @Override
    public String toString() {
        return "SuccessResponse{" +
                "success=" + (value[0] == 1) +
                '}';
    }

    @Override
    public SuccessResponse create(byte id, byte[] value) {
        return new SuccessResponse(id, value);
    }
}
