package com.quarera.connection.bluetooth.core;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Advertising data of a Bluetooth LE device, parsed from the raw bytes of a scan. The data is a
 * row of AD structures, each one length byte, one type byte and length - 1 bytes of data; a length
 * of 0 ends it (stacks pad the record with zeros).
 */
public final class ScanRecord {

    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0x04;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0x05;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0x06;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0x07;

    /**
     * Short UUIDs are offsets into the Bluetooth base UUID 00000000-0000-1000-8000-00805f9b34fb.
     */
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");

    private final List<ParcelUuid> mServiceUuids;
    private final byte[] mBytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, byte[] bytes) {
        mServiceUuids = serviceUuids;
        mBytes = bytes;
    }

    /**
     * The advertised service UUIDs, short ones widened onto the base UUID, or null when the record
     * lists none.
     */
    public List<ParcelUuid> getServiceUuids() {
        return mServiceUuids;
    }

    /**
     * The raw bytes the record was parsed from.
     */
    public byte[] getBytes() {
        return mBytes;
    }

    /**
     * Parses raw advertising data. Null gives null. A structure that runs past the end of the
     * bytes ends parsing; what was read before it is kept.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }

        int currentPos = 0;
        List<ParcelUuid> serviceUuids = new ArrayList<ParcelUuid>();

        while (currentPos < scanRecord.length) {
            int length = scanRecord[currentPos++] & 0xFF;
            if (length == 0 || currentPos + length > scanRecord.length) {
                break;
            }
            // The length counts the type byte too.
            int dataLength = length - 1;
            int fieldType = scanRecord[currentPos++] & 0xFF;
            switch (fieldType) {
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                    parseServiceUuids(scanRecord, currentPos, dataLength, 2, serviceUuids);
                    break;
                case DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL:
                case DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE:
                    parseServiceUuids(scanRecord, currentPos, dataLength, 4, serviceUuids);
                    break;
                case DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL:
                case DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE:
                    parseServiceUuids(scanRecord, currentPos, dataLength, 16, serviceUuids);
                    break;
                default:
                    break;
            }
            currentPos += dataLength;
        }

        return new ScanRecord(serviceUuids.isEmpty() ? null : serviceUuids, scanRecord);
    }

    /**
     * Reads dataLength / uuidLength UUIDs of uuidLength bytes each.
     */
    private static void parseServiceUuids(byte[] scanRecord, int position, int dataLength,
                                          int uuidLength, List<ParcelUuid> serviceUuids) {
        while (dataLength >= uuidLength) {
            serviceUuids.add(parseUuid(scanRecord, position, uuidLength));
            position += uuidLength;
            dataLength -= uuidLength;
        }
    }

    /**
     * Reads a little-endian UUID of 2, 4 or 16 bytes. A 2- or 4-byte one is placed in bits 96-127
     * of the base UUID, e.g. 0x180d gives 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private static ParcelUuid parseUuid(byte[] bytes, int position, int uuidLength) {
        if (uuidLength == 16) {
            long msb = 0;
            long lsb = 0;
            for (int i = 0; i < 8; i++) {
                lsb |= (bytes[position + i] & 0xFFL) << (8 * i);
                msb |= (bytes[position + 8 + i] & 0xFFL) << (8 * i);
            }
            return new ParcelUuid(new UUID(msb, lsb));
        }

        long shortUuid = 0;
        for (int i = 0; i < uuidLength; i++) {
            shortUuid |= (bytes[position + i] & 0xFFL) << (8 * i);
        }
        long msb = BASE_UUID.getMostSignificantBits() + (shortUuid << 32);
        return new ParcelUuid(new UUID(msb, BASE_UUID.getLeastSignificantBits()));
    }
}
