/*
 * Carries a version payload and returns its bytes without parsing them.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.response;

public class VersionResponse
        extends ByteResponse
        implements ResponseFactory<VersionResponse> {

    VersionResponse() {}

    public VersionResponse(byte id, byte[] value) {
        super(id, value);
    }

    @Override
    public VersionResponse create(byte id, byte[] value) {
        return new VersionResponse(id, value);
    }

    public byte[] getVersion() {
        // Returns the stored array itself, not a copy, so changes to the result also change this
        // response.
        return value;
    }
}
