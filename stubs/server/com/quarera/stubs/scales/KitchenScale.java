package com.quarera.stubs.scales;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in kitchen scale (family 01136B) as the app's KitchenScalesDeviceManager reads it:
 * always awake, connected by its address; service 780A with one characteristic,
 * 8AA2, which notifies the reading to each subscribed link when it subscribes and whenever the
 * reading changes. A reading, little-endian: flags (unit g, status present), the weight in grams
 * as 3 bytes, 2 bytes of absent countdown, the status as 2 bytes (measuring; zero, over the
 * capacity).
 */
public final class KitchenScale extends Scale {

    public static final int SERVICE = 0x780A;
    public static final int WEIGHT = 0x8AA2;
    /** The most it weighs, in grams. */
    public static final int CAPACITY = 5000;

    private static final int FLAGS = 0x08;
    private static final int MEASURE = 1 << 4;
    private static final int ZERO = 1 << 7;
    private static final int OVERWEIGHT = 1 << 8;

    private int mLoad;
    private final List<Output> mSubscribed = new ArrayList<>();

    KitchenScale(String family, String address) {
        super(family, address);
    }

    @Override
    public String getName() {
        return getFamily();
    }

    @Override
    protected boolean isAwake() {
        return true;
    }

    /** What lies on it, in grams. */
    public void setLoad(int grams) {
        mLoad = grams;
        show();
    }

    private void show() {
        for (Output link : mSubscribed) {
            link.send(WEIGHT, reading());
        }
    }

    private byte[] reading() {
        int status = MEASURE | (mLoad == 0 ? ZERO : 0) | (mLoad > CAPACITY ? OVERWEIGHT : 0);
        return new byte[] {FLAGS, (byte) mLoad, (byte) (mLoad >> 8), (byte) (mLoad >> 16), 0, 0,
                (byte) status, (byte) (status >> 8)};
    }

    @Override
    public int getService() {
        return SERVICE;
    }

    @Override
    public int[][] getCharacteristics() {
        return new int[][] {{WEIGHT, NOTIFY}};
    }

    @Override
    public void subscribed(Output link, int characteristic, boolean on) {
        mSubscribed.remove(link);
        if (on && characteristic == WEIGHT) {
            mSubscribed.add(link);
            link.send(WEIGHT, reading());
        }
    }

    @Override
    public void written(Output link, int characteristic, byte[] value) {
    }

    @Override
    public void disconnected(Output link) {
        mSubscribed.remove(link);
    }
}
