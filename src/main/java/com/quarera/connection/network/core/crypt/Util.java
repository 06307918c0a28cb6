package com.quarera.connection.network.core.crypt;

/**
 * Byte array helpers for the cipher.
 */
public class Util {

    /**
     * Index of the first byte equal to value, or the array's length when there is none (so
     * Arrays.copyOf(array, index) keeps the whole array).
     */
    public static int indexOfByte(byte[] array, byte value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return array.length;
    }
}
