package com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector;

/**
 * Ends a pairing session: the scale drops the link when it receives this id byte, which carries
 * no payload.
 */
public class Disconnect extends LifesenseCollectorCommand {

    public static final byte COMMAND_ID = 0x22;

    public Disconnect() {
        super(COMMAND_ID);
    }

}
