package com.quarera.stubs.scales;

/**
 * A stand-in for a LifeSense scale on the air: its address, the name it advertises,
 * whether it is awake and in range, and its one GATT service, given as 16-bit UUIDs on the
 * Bluetooth base UUID. Whatever carries it (the host's Bluetooth part) tells it of each
 * connection, of each value written and of each characteristic subscribed to; it answers through
 * the connection's {@link Output}. {@link FloorScale} and {@link KitchenScale} are the models.
 */
public abstract class Scale {

    /** Characteristic properties, as the Bluetooth core specification numbers them. */
    public static final int WRITE = 0x08;
    public static final int NOTIFY = 0x10;
    public static final int INDICATE = 0x20;

    /** The scale's side of one connection: what goes out on it. */
    public interface Output {
        /** Notifies or indicates a value of the characteristic. */
        void send(int characteristic, byte[] value);
    }

    private final String mFamily;
    private final String mAddress;
    private boolean mPresent = true;

    protected Scale(String family, String address) {
        mFamily = family;
        mAddress = address;
    }

    public String getFamily() {
        return mFamily;
    }

    public String getAddress() {
        return mAddress;
    }

    /** In range, or gone (carried off, batteries out): a gone scale drops its links. */
    public void setPresent(boolean present) {
        mPresent = present;
    }

    /** In range and awake: it advertises and takes connections. */
    public boolean isPresent() {
        return mPresent && isAwake();
    }

    /** The name it advertises. */
    public abstract String getName();

    /** Awake (a scale that sleeps neither advertises nor keeps its links). */
    protected abstract boolean isAwake();

    /** The UUID of its service. */
    public abstract int getService();

    /** The characteristics of its service: UUID and properties. */
    public abstract int[][] getCharacteristics();

    /** A value was written to a characteristic. */
    public abstract void written(Output link, int characteristic, byte[] value);

    /** Notifications or indications of a characteristic were switched on or off. */
    public abstract void subscribed(Output link, int characteristic, boolean on);

    /** A connection ended. */
    public abstract void disconnected(Output link);
}
