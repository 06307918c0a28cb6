package com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector;

import java.nio.ByteBuffer;

/**
 * Gives the scale the broadcast ID of this collector while pairing: the id byte followed by a
 * four-byte big-endian ID.
 */
public class BroadcastID extends LifesenseCollectorCommand {

    public static final byte COMMAND_ID = 0x21;
    public static final int BROADCAST_ID = 0x00000001;

    public BroadcastID() {
        super(COMMAND_ID);
        data = ByteBuffer.allocate(4).putInt(BROADCAST_ID).array();
    }

}
