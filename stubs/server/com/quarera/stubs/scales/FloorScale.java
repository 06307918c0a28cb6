package com.quarera.stubs.scales;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A stand-in floor scale (family 01144B) as the app's FloorScalesDeviceManager speaks to it.
 * It sleeps until someone steps on it or holds its pairing button; awake, it
 * advertises its family name with the first character telling why: '1' while pairing, '0' with
 * measurements to give. Service 7802: the app writes commands {@code [id][int32 BE]} to 8A81; the
 * scale indicates on 8A82 once the app subscribes: its password {@code A0 [int32 BE]} while
 * pairing, else a random number {@code A1 [int32 BE]}, and another random number after the
 * collector's broadcast ID (21). The answer XorResult (20) must be password ^ random; UTC (02)
 * sets its clock; Disconnect (22) ends the pairing, after which it sleeps. To a link that
 * answered right it indicates each waiting measurement on 8A21 once subscribed, then sleeps.
 * A measurement: flags (time, 50 kHz impedance, status; unit kg), weight as an IEEE-11073
 * FLOAT, seconds since 2010 by its clock, impedance, status (stable, impedance done), little-endian.
 */
public final class FloorScale extends Scale {

    public static final int SERVICE = 0x7802;
    public static final int COMMANDS = 0x8A81;
    public static final int PAIRING = 0x8A82;
    public static final int DATA = 0x8A21;

    private static final byte PASSWORD = (byte) 0xA0;
    private static final byte RANDOM = (byte) 0xA1;
    private static final byte UTC = 0x02;
    private static final byte XOR = 0x20;
    private static final byte BROADCAST_ID = 0x21;
    private static final byte DISCONNECT = 0x22;
    /** 2010-01-01T00:00:00Z, the start of the scale's time. */
    private static final long EPOCH_2010 = 1262304000000L;
    /** Flags of a measurement: time, 50 kHz impedance and status present, unit kg. */
    private static final int FLAGS = 0x01 | 0x04 | 0x10;
    /** Status: stable, impedance measurement finished (4 in bits 1-3). */
    private static final int STATUS = 0x01 | 4 << 1;

    private final Random mRandom = new SecureRandom();
    private int mPassword;
    private boolean mPairing;
    private boolean mSilent;
    /** Sent to sleep by Disconnect: it wakes when someone steps on it or its button is held. */
    private boolean mAsleep;
    /** The broadcast ID of the collector it was last paired with. */
    private int mBroadcastId;
    /** The scale's clock less the real one. */
    private long mClockOffset;
    private final List<byte[]> mMeasurements = new ArrayList<>();
    /** The random number each link was challenged with, and the links that answered right. */
    private final Map<Output, Integer> mChallenges = new HashMap<>();
    private final Set<Output> mTrusted = new HashSet<>();

    /** Paired with the token's first four bytes as its password, or (null) with nobody yet. */
    FloorScale(String family, String address, byte[] token) {
        super(family, address);
        mPassword = token != null && token.length >= 4 ? ByteBuffer.wrap(token).getInt() : mRandom.nextInt();
        // Its clock starts at the start of its time until a collector sets it.
        mClockOffset = EPOCH_2010 - System.currentTimeMillis();
    }

    @Override
    public String getName() {
        return (mPairing ? "1" : "0") + getFamily().substring(1);
    }

    @Override
    protected boolean isAwake() {
        return mPairing || !mAsleep && !mMeasurements.isEmpty();
    }

    /** Its pairing button held: it wakes with a new password for the collector that pairs. */
    public void setPairing(boolean pairing) {
        if (pairing && !mPairing) {
            mPassword = mRandom.nextInt();
            mAsleep = false;
        }
        mPairing = pairing;
    }

    public boolean isPairing() {
        return mPairing;
    }

    /** Radio trouble: it takes what is written, but nothing it sends arrives. */
    public void setSilent(boolean silent) {
        mSilent = silent;
    }

    public int getPassword() {
        return mPassword;
    }

    /** Measurements taken and not yet given to the app. */
    public int getWaiting() {
        return mMeasurements.size();
    }

    /** Someone steps on it: it measures the weight (kg) and the body's impedance (ohms). */
    public void stepOn(float kg, float ohms) {
        int seconds = (int) ((System.currentTimeMillis() + mClockOffset - EPOCH_2010) / 1000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FLAGS);
        writeFloat(out, Math.round(kg * 100), -2);
        for (int i = 0; i < 4; i++) {
            out.write(seconds >> (8 * i));
        }
        writeFloat(out, Math.round(ohms * 10), -1);
        out.write(STATUS);
        mMeasurements.add(out.toByteArray());
        mAsleep = false;
    }

    /** An IEEE-11073 FLOAT: 24-bit mantissa, then 8-bit exponent, little-endian. */
    private static void writeFloat(ByteArrayOutputStream out, int mantissa, int exponent) {
        out.write(mantissa);
        out.write(mantissa >> 8);
        out.write(mantissa >> 16);
        out.write(exponent);
    }

    @Override
    public int getService() {
        return SERVICE;
    }

    @Override
    public int[][] getCharacteristics() {
        return new int[][] {{COMMANDS, WRITE}, {PAIRING, INDICATE}, {DATA, INDICATE}};
    }

    @Override
    public void subscribed(Output link, int characteristic, boolean on) {
        if (!on) {
            return;
        }
        if (characteristic == PAIRING) {
            if (mPairing) {
                send(link, PAIRING, frame(PASSWORD, mPassword));
            } else {
                challenge(link);
            }
        } else if (characteristic == DATA && mTrusted.contains(link)) {
            for (byte[] measurement : mMeasurements) {
                send(link, DATA, measurement);
            }
            mMeasurements.clear();
        }
    }

    @Override
    public void written(Output link, int characteristic, byte[] value) {
        if (characteristic != COMMANDS || value.length == 0) {
            return;
        }
        int argument = value.length >= 5 ? ByteBuffer.wrap(value).getInt(1) : 0;
        switch (value[0]) {
            case BROADCAST_ID:
                mBroadcastId = argument;
                challenge(link);
                break;
            case XOR:
                Integer random = mChallenges.get(link);
                if (random != null && argument == (mPassword ^ random)) {
                    mTrusted.add(link);
                }
                break;
            case UTC:
                mClockOffset = EPOCH_2010 + argument * 1000L - System.currentTimeMillis();
                break;
            case DISCONNECT:
                mPairing = false;
                mAsleep = true;
                break;
            default:
                break;
        }
    }

    private void challenge(Output link) {
        int random = mRandom.nextInt();
        mChallenges.put(link, random);
        send(link, PAIRING, frame(RANDOM, random));
    }

    private void send(Output link, int characteristic, byte[] value) {
        if (!mSilent) {
            link.send(characteristic, value);
        }
    }

    private static byte[] frame(byte id, int value) {
        return ByteBuffer.allocate(5).put(id).putInt(value).array();
    }

    @Override
    public void disconnected(Output link) {
        mChallenges.remove(link);
        mTrusted.remove(link);
    }
}
