/*
 * Builds a TERM packet with no payload, six bytes on the wire.
 */
package com.quarera.connection.network.core.model;

public class TerminatePacket extends NetworkPacket{
    public TerminatePacket() {
        super(TERM, null);
    }
}
