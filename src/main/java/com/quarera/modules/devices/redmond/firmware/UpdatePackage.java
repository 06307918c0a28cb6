/*
 * Builds one firmware write unit: a 4-byte device address followed by up to 8 data bytes, which
 * the updater sends as one frame.
 */
package com.quarera.modules.devices.redmond.firmware;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UpdatePackage {

    static final int ADDRESS_LENGTH = 4;
    static final int DATA_LENGTH = 8;

    private byte[] mData;
    private byte[] mPackage;


    /* PACKAGE */

    /**
     * @param address address in device memory
     * @param data    array with package bytes
     */
    UpdatePackage(int address, byte[] data) {

        // The address is little-endian, so 0x100 becomes 00 01 00 00; data longer than DATA_LENGTH
        // throws BufferOverflowException, and shorter data leaves zero bytes at the end.
        mPackage = ByteBuffer
                .allocate(ADDRESS_LENGTH + DATA_LENGTH)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(address)
                .order(ByteOrder.BIG_ENDIAN)
                .put(data)
                .array();

        mData = data;
    }

    /**
     * True for null data or data made only of 0xFF bytes.
     */
    boolean isEmpty() {
        if (mData != null) {
            for (byte b : mData) {
                if (b != (byte) 0xFF) {
                    return false;
                }
            }
        }
        return true;
    }

    /* GETTERS */

    byte[] getData() {
        // Returns the whole address-plus-data frame, not the raw data.
        return mPackage;
    }

    int getSize() {
        return mPackage.length;
    }
}
