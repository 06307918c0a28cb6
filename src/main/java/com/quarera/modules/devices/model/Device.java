/*
 * Describes one catalogue device model: ORMLite maps it to database columns, Gson maps it to JSON,
 * and it passes between components as a Parcelable. The family name string picks a DeviceType, and
 * each DeviceType builds the DataLoadService for that kind of device; the protocolType int picks a
 * BleType. A static helper instead derives a DeviceType from a Bluetooth scan record by its
 * advertised service UUIDs. Equality and hashing use only the id. Both nested enums parcel
 * themselves by ordinal, so reordering their constants changes what already-parcelled values
 * decode to.
 */
package com.quarera.modules.devices.model;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.quarera.connection.bluetooth.core.ScanRecord;
import com.quarera.modules.devices.DataLoadService;
import com.quarera.modules.devices.lifesense.scales.floor.FloorScalesLoader;
import com.quarera.modules.devices.lifesense.scales.kitchen.KitchenScalesLoader;
import com.quarera.modules.devices.redmond.air_cleaner.loader.AirCleanerLoader;
import com.quarera.modules.devices.redmond.bulb.loader.BulbLoader;
import com.quarera.modules.devices.redmond.coffee.CoffeeLoader;
import com.quarera.modules.devices.redmond.kettle.KettleLoader;
import com.quarera.modules.devices.redmond.multicooker.provider.MultiCookerLoader;

import java.util.ArrayList;
import java.util.List;

public class Device implements Parcelable {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DEVICE_TYPE = "deviceType";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_PROTOCOL_TYPE = "protocolType";
    public static final String COLUMN_FAMILY_NAME = "familyName";

    public static final String EXTRA_DEVICE = "com.quarera.db_data.extras.DEVICE";

    /**
     * Protocol values stored in protocolType; getBleType maps 1 to REDMOND and 0 to LIFE_SENSE.
     */
    private static final int BLE_TYPE_REDMOND = 1;
    private static final int BLE_TYPE_LIFE_SENSE = 0;
    /**
     * Compared against ParcelUuid.toString, which gives the lowercase form from java.util.UUID, so
     * these constants must stay lowercase to match.
     */
    private static final String UART2_SERVICE_UUID = "00400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String UART_SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * Model strings that DeviceType.getDeviceType compares with the family name, ignoring case.
     */
    private static final String DEVICE_TYPE_TEMP_UART = "UART";
    private static final String DEVICE_TYPE_COOKER_40 = "RMC-M40S";
    private static final String DEVICE_TYPE_SCALE_FLOOR = "01144B";
    private static final String DEVICE_TYPE_KETTLE_170 = "RK-M170S";
    private static final String DEVICE_TYPE_COFFEE_1505 = "RCM-M1505S";
    private static final String DEVICE_TYPE_COFFEE_1508 = "RCM-M1508S";
    private static final String DEVICE_TYPE_SCALE_KITCHEN = "01136B";
    private static final String DEVICE_TYPE_HEATER_4519 = "RFH-C4519S";
    private static final String DEVICE_TYPE_FAN_5005 = "RAF-5005S";
    private static final String DEVICE_TYPE_FAN_5006 = "RAF-5006S";
    private static final String DEVICE_TYPE_KETTLE_171 = "RK-M171S";
    private static final String DEVICE_TYPE_AIR_CLEANER_3706 = "RAC-3706S";
    private static final String DEVICE_TYPE_HUMIDIFIER_3310 = "RHF-3310S";

    private static final String DEVICE_TYPE_IRON_250 = "RI-C250S";
    private static final String DEVICE_TYPE_IRON_251 = "RI-A251S";
    private static final String DEVICE_TYPE_BULB_202 = "RSP-S202S";

    private static final String DEVICE_TYPE_COOKER_92 = "RMC-M92S";
    private static final String DEVICE_TYPE_COOKER_390 = "RMC-CBF390S";
    private static final String DEVICE_TYPE_COOKER_800 = "RMC-M800S";

    private static final String DEVICE_TYPE_UNKNOWN = "UNKNOWN";

    private static final String SCALE_KITCHEN_SERVICE_UUID = "0000780a-0000-1000-8000-00805f9b34fb";
    private static final String SCALE_FLOOR_SERVICE_UUID = "00007802-0000-1000-8000-00805f9b34fb";

    @SerializedName("id")
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public int id;

    /**
     * Filled from JSON and parcelled, but it has no DatabaseField, so it is never stored in the
     * table.
     */
    @SerializedName("deleted")
    public boolean deleted;

    /**
     * JSON key familyName fills name while JSON key name fills displayName; name is the value
     * getDeviceType matches.
     */
    @SerializedName("familyName")
    @DatabaseField(columnName = COLUMN_FAMILY_NAME)
    public String name;

    /**
     * Held under the deviceType column and JSON key, yet it is a plain int that getDeviceType does
     * not read; here only toString and parcelling use it.
     */
    @SerializedName("deviceType")
    @DatabaseField(columnName = COLUMN_DEVICE_TYPE)
    private int deviceOptions;

    /**
     * Decoded by getBleType; any value other than 0 or 1 gives UNKNOWN.
     */
    @SerializedName("protocolType")
    @DatabaseField(columnName = COLUMN_PROTOCOL_TYPE)
    private int protocolType;

    @SerializedName("name")
    @DatabaseField(columnName = COLUMN_NAME)
    public String displayName;

    @SerializedName("catalogImage")
    @DatabaseField
    public int imageId;

    @SerializedName("pairingImage")
    @DatabaseField
    public int pairingImageId;

    @DatabaseField
    public boolean isSynced;

    /**
     * Not a column, so ORMLite does not fill it; it arrives through JSON or a parcel.
     */
    @SerializedName("programs")
    public List<Integer> programIds;

    @SerializedName("description")
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    public String description;

    /**
     * The id is the protocolType value a constant stands for, while parcelling uses the ordinal
     * instead.
     */
    public enum BleType implements Parcelable {
        UNKNOWN(Integer.MIN_VALUE),
        REDMOND(BLE_TYPE_REDMOND),
        LIFE_SENSE(BLE_TYPE_LIFE_SENSE);

        int id;

        BleType(int id) {
            this.id = id;
        }

        /**
         * Linear search over values(); any id without a match yields UNKNOWN.
         */
        public static BleType getBleType(int id) {
            for (BleType type : BleType.values()) {
                if (type.id == id) return type;
            }

            return UNKNOWN;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the ordinal, and CREATOR indexes values() with it, so an int outside the
            // array throws ArrayIndexOutOfBoundsException.
            dest.writeInt(this.ordinal());
        }

        public static final Creator<BleType> CREATOR = new Creator<BleType>() {
            public BleType createFromParcel(Parcel source) {
                return BleType.values()[source.readInt()];
            }

            public BleType[] newArray(int size) {
                return new BleType[size];
            }
        };
    }

    /**
     * Each constant holds the model string it matches and overrides getDataLoadService with its
     * loader: the four cookers share MultiCookerLoader, both kettles KettleLoader, both coffee
     * makers CoffeeLoader, the scales their floor or kitchen loader, the air cleaner
     * AirCleanerLoader, and the rest, including UNKNOWN and TEMP_UART, a BulbLoader.
     */
    public enum DeviceType implements Parcelable {
        UNKNOWN(DEVICE_TYPE_UNKNOWN) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        TEMP_UART(DEVICE_TYPE_TEMP_UART){
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        COOKER_800(DEVICE_TYPE_COOKER_800) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new MultiCookerLoader(context);
            }
        },
        COOKER_92(DEVICE_TYPE_COOKER_92) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new MultiCookerLoader(context);
            }
        },
        COOKER_40(DEVICE_TYPE_COOKER_40) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new MultiCookerLoader(context);
            }
        },
        COOKER_390(DEVICE_TYPE_COOKER_390) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new MultiCookerLoader(context);
            }
        },

        SCALE_FLOOR(DEVICE_TYPE_SCALE_FLOOR) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new FloorScalesLoader(context);
            }
        },
        KETTLE_170(DEVICE_TYPE_KETTLE_170) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new KettleLoader(context);
            }
        },
        COFFEE_1505(DEVICE_TYPE_COFFEE_1505) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new CoffeeLoader(context);
            }
        },
        COFFEE_1508(DEVICE_TYPE_COFFEE_1508) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new CoffeeLoader(context);
            }
        },
        SCALE_KITCHEN(DEVICE_TYPE_SCALE_KITCHEN) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new KitchenScalesLoader(context);
            }
        },
        HEATER_4519(DEVICE_TYPE_HEATER_4519) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        FAN_5005(DEVICE_TYPE_FAN_5005) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        FAN_5006(DEVICE_TYPE_FAN_5006) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        KETTLE_171(DEVICE_TYPE_KETTLE_171) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new KettleLoader(context);
            }
        },
        AIR_CLEANER_3706(DEVICE_TYPE_AIR_CLEANER_3706) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new AirCleanerLoader(context);
            }
        },

        HUMIDIFIER_RHF3310S(DEVICE_TYPE_HUMIDIFIER_3310) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        IRON_250(DEVICE_TYPE_IRON_250) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        IRON_251(DEVICE_TYPE_IRON_251) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        },
        BULB_S202S(DEVICE_TYPE_BULB_202) {
            @Override
            public DataLoadService getDataLoadService(Context context) {
                return new BulbLoader(context);
            }
        };

        /**
         * Model string matched by getDeviceType; unrelated to Enum.name(), which gives the
         * constant identifier such as COOKER_800.
         */
        final String name;

        DeviceType(String name) {
            this.name = name;
        }

        /**
         * Case-insensitive match, so "rk-m170s" gives KETTLE_170; a null name matches nothing,
         * because equalsIgnoreCase returns false for null, and yields UNKNOWN.
         */
        public static DeviceType getDeviceType(String name) {
            for (DeviceType type : DeviceType.values()) {
                if (type.name.equalsIgnoreCase(name)) return type;
            }

            return UNKNOWN;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

        public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
            public DeviceType createFromParcel(Parcel source) {
                return DeviceType.values()[source.readInt()];
            }

            public DeviceType[] newArray(int size) {
                return new DeviceType[size];
            }
        };

        public String getName() {
            return name;
        }

        /**
         * Each call builds a new loader from the given Context.
         */
        public abstract DataLoadService getDataLoadService(Context context);
    }

    Device() {
        // default constructor for ORM Lite
    }

    /**
     * Compares only id, so two instances with different names but the same id are equal, which
     * keeps equals consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Device)) return false;

        Device device = (Device) o;

        return id == device.id;

    }

    @Override
    public int hashCode() {
        // The id itself is the hash, so equal devices always hash alike.
        return id;
    }

    public Device(int id) {
        this.id = id;
    }

    /**
     * Derived on every call from name rather than stored; an unlisted or null family name gives
     * UNKNOWN.
     */
    public DeviceType getDeviceType() {
        return DeviceType.getDeviceType(this.name);
    }

    public BleType getBleType() {
        return BleType.getBleType(this.protocolType);
    }

    @Override
    public String toString() {
        return "Device{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", deviceOptions=" + deviceOptions +
            ", protocolType=" + protocolType +
            '}';
    }

    /**
     * Walks the advertised service UUIDs in order and returns on the first known one; either UART
     * UUID means TEMP_UART. A missing UUID list and a list with no known UUID both give UNKNOWN.
     */
    public static DeviceType getDeviceType(ScanRecord scanRecord) {
        List<ParcelUuid> uuids = scanRecord.getServiceUuids();
        if (uuids != null) {
            for (ParcelUuid uuid : uuids) {
                // A switch on a String compares with equals, so the case of the text must match
                // the constants exactly.
                switch (uuid.toString()) {
                    case UART_SERVICE_UUID:
                    case UART2_SERVICE_UUID:
                        return DeviceType.TEMP_UART;
                    case SCALE_KITCHEN_SERVICE_UUID:
                        return DeviceType.SCALE_KITCHEN;
                    case SCALE_FLOOR_SERVICE_UUID:
                        return DeviceType.SCALE_FLOOR;
                }
            }
        } else {
            return DeviceType.UNKNOWN;
        }

        return DeviceType.UNKNOWN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; each boolean travels
        // as one byte, and any nonzero byte reads back as true.
        dest.writeInt(this.id);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.deviceOptions);
        dest.writeInt(this.protocolType);
        dest.writeString(this.displayName);
        dest.writeInt(this.imageId);
        dest.writeInt(this.pairingImageId);
        dest.writeByte(this.isSynced ? (byte) 1 : (byte) 0);
        dest.writeList(this.programIds);
        dest.writeString(this.description);
    }

    protected Device(Parcel in) {
        this.id = in.readInt();
        this.deleted = in.readByte() != 0;
        this.name = in.readString();
        this.deviceOptions = in.readInt();
        this.protocolType = in.readInt();
        this.displayName = in.readString();
        this.imageId = in.readInt();
        this.pairingImageId = in.readInt();
        this.isSynced = in.readByte() != 0;
        // A fresh list is made before readList fills it, so programIds is never null after
        // unparcelling.
        this.programIds = new ArrayList<>();
        in.readList(this.programIds, List.class.getClassLoader());
        this.description = in.readString();
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
