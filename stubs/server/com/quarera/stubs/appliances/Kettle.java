package com.quarera.stubs.appliances;

/**
 * A stand-in kettle (models 170 and 171): set-full (command 05) starts it; it heats its water a
 * degree a second, boils (program 0) and then switches off, or keeps it warm when a keep-warm
 * temperature is set (after boiling, or with program 1); off, the water cools to the room's.
 */
class Kettle extends Appliance {

    private static final double ROOM = 20;
    /** Model 170 keeps the keep-warm temperature as an id: these are its degrees. */
    private static final int[] WARM_DEGREES = {0, 40, 55, 70, 85, 95};

    private final int mWarmAt;
    private final int mCurrentAt;
    private final int mHeatingAt;
    private final boolean mWarmById;
    private double mWater = ROOM;

    Kettle(String family, String address, byte[] token, int warmAt, int currentAt, int heatingAt,
           boolean warmById) {
        super(family, address, token);
        mWarmAt = warmAt;
        mCurrentAt = currentAt;
        mHeatingAt = heatingAt;
        mWarmById = warmById;
        mState[mCurrentAt] = (byte) ROOM;
    }

    @Override
    protected void setFull(byte[] payload) {
        super.setFull(payload);
        start();
    }

    private int warm() {
        int warm = mState[mWarmAt] & 0xFF;
        return mWarmById ? WARM_DEGREES[Math.min(warm, WARM_DEGREES.length - 1)] : warm;
    }

    @Override
    protected void second() {
        boolean on = mState[STATE] == mOn;
        int target = mState[0] == 0 ? 100 : warm();
        boolean heating = on && mWater < target;
        mWater = heating ? Math.min(target, mWater + 1) : Math.max(ROOM, mWater - 0.1);
        if (on && mState[0] == 0 && mWater >= 100) {
            if (warm() > ROOM) {
                mState[0] = 1;
            } else {
                stop();
            }
        }
        if (mHeatingAt >= 0) {
            mState[mHeatingAt] = (byte) (heating ? 1 : 0);
        }
        mState[mCurrentAt] = (byte) Math.round(mWater);
    }
}
