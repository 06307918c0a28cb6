/*
 * Model of a device the user owns, used in three ways: as a Gson object for server data, as an
 * ORMLite row keyed by MAC address, and as a Parcelable passed between components. localState
 * tracks the local copy, and setName moves an added device to the updated state. Equality and
 * hashing use the address alone, matching the database key. Nullable arrays are parcelled with a
 * length prefix of -1 for null, and the reading constructor must consume fields in exactly the
 * writing order.
 */
package com.quarera.modules.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.quarera.modules.devices.model.Device;

import java.security.SecureRandom;

public class UserDevice implements Parcelable {


    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_MAC = "address";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_LOCAL_STATE = "localstate";
    public static final String COLUMN_NAME_STATE = "state";
    public static final String COLUMN_PAIR_TOKEN = "pairToken";
    public static final String COLUMN_NAME_DEVICE = "device";

    public static final String EXTRA_USER_DEVICE = "com.quarera.db_data.extras.USER_DEVICE";

    /**
     * Local states. The creating constructor sets NEW, and setName only ever moves ADD to UPDATE.
     */
    public static final int LOCAL_STATE_NEW = 0;
    public static final int LOCAL_STATE_ADD = 1;
    public static final int LOCAL_STATE_UPDATE = 2;
    public static final int LOCAL_STATE_DELETED = 3;

    public static final int STATE_NOMINAL = 0;
    public static final int STATE_HIDDEN = 1;
    public static final int STATE_DELETED = 2;

    /**
     * Returns 8 fresh bytes from a new SecureRandom on each call; this is the pair token for a
     * newly created device.
     */
    public static byte[] generateToken() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    @DatabaseField(columnName = COLUMN_NAME_ID)
    @SerializedName("id")
    public int id; // device id
    /**
     * The MAC address is the ORMLite primary key, so no two rows can share an address.
     */
    @DatabaseField(columnName = COLUMN_NAME_MAC, id = true)
    @SerializedName("address") // mac address
    public String address;
    @DatabaseField(columnName = COLUMN_NAME_NAME)
    @SerializedName("name")
    public String name; // device friendly name
    /**
     * state and device carry no DatabaseField annotation, so they travel through Gson and parcels
     * but are not stored by ORMLite.
     */
    @SerializedName("state")
    public int state;
    @SerializedName("device")
    public int device;
    @DatabaseField
    public boolean isUpdateCanceled;
    @SerializedName("pairToken")
    @DatabaseField(dataType = DataType.BYTE_ARRAY, columnName = COLUMN_PAIR_TOKEN)
    public byte[] pairToken;


    @DatabaseField(columnName = COLUMN_NAME_LOCAL_STATE)
    public int localState;

    /**
     * Stored as a foreign key; foreignAutoRefresh loads the full Device each time this row is
     * read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Device deviceObject;
    /**
     * isOnline, version and isPaired have no DatabaseField annotation, so they live only in memory
     * and in parcels.
     */
    public boolean isOnline;
    @DatabaseField
    private String data;
    private byte[] version;
    public boolean isPaired;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] favoritesProgram;

    public UserDevice() {
    }

    /**
     * Creates a local device with a fresh random pair token and the NEW local state.
     */
    public UserDevice(String name, String address, Device device) {
        this.name = name;
        this.address = address;
        this.deviceObject = device;
        pairToken = generateToken();
        localState = LOCAL_STATE_NEW;
    }

    public void setName(String name) {
        this.name = name;
        // Renaming a device in the ADD state marks it UPDATE; devices in the NEW, UPDATE and
        // DELETED states keep their state.
        if (localState == LOCAL_STATE_ADD) {
            localState = LOCAL_STATE_UPDATE;
        }
    }

    public int[] getFavoritesProgram() {
        return favoritesProgram;
    }

    public int getFavoriteProgramById(int program) {
        // program must be a valid index into a non-null array, otherwise an exception is thrown.
        return favoritesProgram[program];
    }

    public void setFavoritesProgram(int[] favoritesProgram) {
        this.favoritesProgram = favoritesProgram;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public byte[] getFirmwareVersion() {
        return version;
    }

    public void setFirmwareVersion(byte[] version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserDevice that = (UserDevice) o;

        // Two devices are equal when both addresses are null or both are equal strings; names and
        // ids are ignored.
        return !(address != null ? !address.equals(that.address) : that.address != null);

    }

    @Override
    public int hashCode() {
        // A null address hashes to 0, consistent with equals treating two null addresses as equal.
        return address != null ? address.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOnline ? 1 : 0);
        dest.writeInt(isUpdateCanceled ? 1 : 0);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(id);
        dest.writeInt(localState);

        // A length of -1 marks a null array. For example, an 8-byte token is written as 8 followed
        // by the 8 bytes.
        if (pairToken == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(pairToken.length);
            dest.writeByteArray(pairToken);
        }

        // The nested Device must itself be Parcelable; it is read back with Device's class loader.
        dest.writeParcelable(deviceObject, 0);
        dest.writeString(data);
        if (favoritesProgram == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(favoritesProgram.length);
            dest.writeIntArray(favoritesProgram);
        }
        if (version == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.version.length);
            dest.writeByteArray(version);
        }
        dest.writeInt(isPaired ? 1 : 0);
        dest.writeInt(device);
        dest.writeInt(state);
    }

    public static final Parcelable.Creator<UserDevice> CREATOR
            = new Parcelable.Creator<UserDevice>() {
        public UserDevice createFromParcel(Parcel in) {
            return new UserDevice(in);
        }

        public UserDevice[] newArray(int size) {
            return new UserDevice[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so adding or moving a field
     * means changing both methods together.
     */
    private UserDevice(Parcel in) {
        isOnline = in.readInt() == 1;
        isUpdateCanceled = in.readInt() == 1;
        name = in.readString();
        address = in.readString();
        id = in.readInt();
        localState = in.readInt();
        final int length = in.readInt();
        // Any length other than -1, including 0, allocates an array of that size before the bytes
        // are read into it.
        if (length != -1) {
            pairToken = new byte[length];
            in.readByteArray(pairToken);
        }
        deviceObject = in.readParcelable(Device.class.getClassLoader());
        data = in.readString();
        final int favoritesLength = in.readInt();
        if (favoritesLength != -1) {
            favoritesProgram = new int[favoritesLength];
            in.readIntArray(favoritesProgram);
        }
        final int versionLength = in.readInt();
        if (versionLength != -1) {
            version = new byte[versionLength];
            in.readByteArray(version);
        }
        isPaired = in.readInt() == 1;
        device = in.readInt();
        state = in.readInt();
    }

    public void setIsUpdateCanceled(boolean isUpdateCanceled) {
        this.isUpdateCanceled = isUpdateCanceled;
    }

    public boolean isUpdateCanceled() {

        return isUpdateCanceled;
    }
}
