package com.quarera.connection.util;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Byte conversions for the device protocols. The value formats are those of
 * BluetoothGattCharacteristic (little-endian; the low nibble of a format is its size in bytes,
 * 0x1_ unsigned, 0x2_ signed, 0x3_ float), with the 24-bit unsigned format 0x13 added.
 */
public class ConvertUtils {

    public static final int FORMAT_UINT24 = 0x13;
    private static final int FORMAT_SFLOAT = 0x32;
    private static final int FORMAT_FLOAT = 0x34;

    /**
     * Convert string with address to bytes, in the order of the string.
     * Input value example: EB:E5:A8:28:43:18
     * Output value example: {0xEB, 0xE5, 0xA8, 0x28, 0x43, 0x18}
     *
     * @param address string address with colons
     * @return one byte per group
     */
    public static byte[] convertAddress(String address) {
        String[] split = address.split(":");
        byte[] bytes = new byte[split.length];
        for (int i = 0; i < split.length; i++) {
            bytes[i] = (byte) Integer.parseInt(split[i], 16);
        }
        return bytes;
    }

    /**
     * Reads an unsigned integer of the given format at offset.
     * For example {0x10, 0x27, 0x00} with format 0x13 at offset 0 gives 10000.
     */
    public static int getIntValue(byte[] value, int formatType, int offset) {
        int size = formatType & 0x0F;
        int result = 0;
        for (int i = size - 1; i >= 0; i--) {
            result = (result << 8) | (value[offset + i] & 0xFF);
        }
        return result;
    }

    /**
     * Reads an IEEE-11073 SFLOAT (16 bits: 4-bit exponent, 12-bit mantissa) or FLOAT (32 bits:
     * 8-bit exponent, 24-bit mantissa) at offset, as mantissa * 10^exponent.
     */
    public static float getFloatValue(byte[] value, int formatType, int offset) {
        int mantissa;
        int exponent;
        switch (formatType) {
            case FORMAT_SFLOAT:
                int raw = getIntValue(value, BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                mantissa = unsignedToSigned(raw & 0x0FFF, 12);
                exponent = unsignedToSigned(raw >> 12, 4);
                break;
            case FORMAT_FLOAT:
                mantissa = unsignedToSigned(getIntValue(value, FORMAT_UINT24, offset), 24);
                exponent = value[offset + 3];
                break;
            default:
                throw new IllegalArgumentException("Not a float format: " + formatType);
        }
        return (float) (mantissa * Math.pow(10, exponent));
    }

    /**
     * Two's complement of the low bits of value: for example 0xFFF with 12 bits gives -1.
     */
    private static int unsignedToSigned(int value, int bits) {
        if ((value & (1 << (bits - 1))) != 0) {
            value -= 1 << bits;
        }
        return value;
    }
}
