/*
 * Holds one firmware release described by version and changelog, and after init receives the image
 * bytes it serves the image as a run of 8-byte packages through a cursor. hasNextPackage,
 * getNextPackage and getNextPackageIndex read and advance the cursor, and reset rewinds it; all of
 * them need init to have run first. Only version and changelog go through a Parcel, so a copy read
 * back needs init again.
 */
package com.quarera.modules.devices.redmond.firmware;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Firmware implements Parcelable, Comparable<Firmware> {

    @SerializedName("version")
    private String mVersion;
    @SerializedName("changelog")
    private String mChangeLog;

    /**
     * Cursor into mPackages; while init runs it counts the packages stored instead.
     */
    private int mIndex;
    private int mSize;

    private SparseArray<UpdatePackage> mPackages;

    Firmware() {
    }
    
    // Splits the image into 8-byte packages, skipping empty ones
    void init(byte[] data) {
        mIndex = 0;
        mSize = 0;
        mPackages = new SparseArray<>();
        // Arrays.copyOfRange pads past the end with zero bytes, so a 20-byte image gives chunks at
        // 0, 8 and 16, and the last one holds 4 real bytes and 4 zero bytes.
        for (int i = 0; i < data.length; i += 8) {
            UpdatePackage updatePackage = new UpdatePackage(i, Arrays.copyOfRange(data, i, i + 8));
            if (!updatePackage.isEmpty()) {
                // Skipped chunks take no index, so keys run 0 to n-1 with no gaps, which
                // getNextPackage relies on.
                mPackages.put(mIndex++, updatePackage);
                mSize += updatePackage.getSize();
            }
        }
        mIndex = 0;
    }
    
    boolean hasNextPackage() {
        return mIndex < mPackages.size();
    }
    
    byte[] getNextPackage() {
        byte[] payload = null;
        if (mIndex < mPackages.size()) {
            payload = mPackages.get(mIndex).getData();
            ++mIndex;
        }
        return payload;
    }

    int getNextPackageIndex() {
        return mIndex;
    }

    int getPackageCount() {
        return mPackages.size();
    }

    int getSize() {
        return mSize;
    }

    /**
     * Splits "major.minor" into two bytes; for example, "1.12" gives {1, 12}. A version with no
     * dot, or with a part outside -128..127, throws.
     */
    public byte[] getVersionAsArray() {
        int pointIndex = mVersion.indexOf('.');
        byte[] bytes = new byte[2];
        bytes[0] = Byte.parseByte(mVersion.substring(0, pointIndex));
        bytes[1] = Byte.parseByte(mVersion.substring(pointIndex + 1, mVersion.length()));
        return bytes;
    }
    
    public String getVersion() {
        return mVersion;
    }
    
    public String getChangeLog() {
        return mChangeLog;
    }

    @Override
    public String toString() {
        return "Firmware{" +
                "version=" + mVersion +
                ", changeLog='" + mChangeLog + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mVersion);
        dest.writeString(this.mChangeLog);
    }

    protected Firmware(Parcel in) {
        this.mVersion = in.readString();
        this.mChangeLog = in.readString();
    }

    public static final Parcelable.Creator<Firmware> CREATOR = new Parcelable.Creator<Firmware>() {
        public Firmware createFromParcel(Parcel source) {
            return new Firmware(source);
        }

        public Firmware[] newArray(int size) {
            return new Firmware[size];
        }
    };

    public void reset() {
        mIndex = 0;
    }
    
    /**
     * Compares major first, then minor; for example, this "2.3" against {2, 5} returns -2, so a
     * positive result means this version is higher.
     */
    public int compareVersion(byte[] version) {
        byte[] ver = this.getVersionAsArray();
        if (ver[0] == version[0]) {
            return ver[1] - version[1];
        }
        return ver[0] - version[0];
    }

    @Override
    public int compareTo(@NonNull Firmware another) {
        return compareVersion(another.getVersionAsArray());
    }
}
