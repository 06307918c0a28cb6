/*
 * Reads device replies. checkAnswer matches the first byte against the id expected for a reply
 * type, and the getters then read a big-endian int from bytes 1 to 4.
 */
package com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.device;

import java.nio.ByteBuffer;

public final class AnswerParser {

    private static byte ID_PASSWORD = (byte) 0xa0;
    private static byte ID_RANDOM_NUMBER = (byte) 0xa1;

    public enum Answer {
        PASSWORD,
        RANDOM_NUMBER
    }

    public static boolean checkAnswer(Answer type, byte id) {

        switch (type) {

            case PASSWORD:
                return (id == ID_PASSWORD);

            case RANDOM_NUMBER:
                return (id == ID_RANDOM_NUMBER);

            default:
                return false;
        }

    }

    public static int getPassword(byte[] data) {
        // Needs at least five bytes, otherwise ByteBuffer throws IndexOutOfBoundsException.
        return ByteBuffer.wrap(data).getInt(1);
    }

    public static int getRandomNumber(byte[] data) {
        return ByteBuffer.wrap(data).getInt(1);
    }

}
