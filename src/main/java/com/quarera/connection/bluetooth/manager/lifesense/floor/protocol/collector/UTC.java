/*
 * Builds the command that carries the current time as seconds since 2010-01-01 00:00 UTC, packed
 * as a 4-byte big-endian int after id 0x02.
 */
package com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

public class UTC extends LifesenseCollectorCommand {

    public static final byte COMMAND_ID = 0x02;
   private static final int MILLISECONDS_IN_SECOND = 1000;

    public UTC() {
        super(COMMAND_ID);

        int secondsFromBeginningEpoch = convertTime();
        data = ByteBuffer.allocate(4).putInt(secondsFromBeginningEpoch).array();
    }

    private int convertTime() {
        long now = System.currentTimeMillis();

        Calendar epoch = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        epoch.set(2010, Calendar.JANUARY, 1, 0, 0, 0);
        // set() keeps the current milliseconds, so they are cleared to get an exact midnight.
        epoch.set(Calendar.MILLISECOND, 0);

        return (int) ((now - epoch.getTimeInMillis()) / MILLISECONDS_IN_SECOND);
    }

}
