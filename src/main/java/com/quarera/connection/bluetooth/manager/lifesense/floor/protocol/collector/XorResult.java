/*
 * Wraps an int as id 0x20 plus four big-endian bytes, so 1 gives 20 00 00 00 01.
 */
package com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector;

import java.nio.ByteBuffer;

public class XorResult extends LifesenseCollectorCommand {

    public static final byte COMMAND_ID = 0x20;

    public XorResult(int xor) {
        super(COMMAND_ID);
        data = ByteBuffer.allocate(4).putInt(xor).array();
    }

}
