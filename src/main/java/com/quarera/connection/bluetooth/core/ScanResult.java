package com.quarera.connection.bluetooth.core;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertisement seen by a scan: the device, its advertising data, the signal strength and the
 * time it was seen. The advertising data travels in a parcel as its raw bytes and is parsed again
 * on reading.
 */
public class ScanResult implements Parcelable {

    private BluetoothDevice mDevice;
    private ScanRecord mScanRecord;
    private int mRssi;
    private long mTimestamp;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi, long timestamp) {
        mDevice = device;
        mScanRecord = scanRecord;
        mRssi = rssi;
        mTimestamp = timestamp;
    }

    private ScanResult(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        if (in.readInt() == 1) {
            mScanRecord = ScanRecord.parseFromBytes(in.createByteArray());
        }
        mRssi = in.readInt();
        mTimestamp = in.readLong();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public ScanRecord getScanRecord() {
        return mScanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        // 1 and the bytes when there is a record, 0 when there is none.
        if (mScanRecord != null) {
            dest.writeInt(1);
            dest.writeByteArray(mScanRecord.getBytes());
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(mRssi);
        dest.writeLong(mTimestamp);
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel source) {
            return new ScanResult(source);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
