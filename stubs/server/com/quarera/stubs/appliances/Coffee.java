package com.quarera.stubs.appliances;

/**
 * A stand-in coffee maker with a grinder (model 1505). Set-full (command 05) gives the milling
 * seconds and the brewing time; it waits for start showing them (state 1 with the milling
 * seconds at 4, or 2 with the brewing time as remaining time), then mills (3, seconds left at
 * 6), brews (4) and keeps the coffee hot (5) until it switches itself off (0). Pause (command
 * 22, at 7) holds the timer; stop brings it back to waiting.
 */
class Coffee extends Appliance {

    private static final int MILLING = 3;
    private static final int BREWING = 4;
    private static final int HEATING = 5;
    private static final int HEATING_SECONDS = 30 * 60;

    private int mMilling = 20;
    private int mBrewing = 10 * 60;

    Coffee(String family, String address, byte[] token) {
        super(family, address, token);
        full(-1, -1, -1).setter(0x16, 7);
        waiting();
    }

    private void waiting() {
        mLeft = 0;
        mState[7] = 0;
        mState[STATE] = (byte) (mMilling > 0 ? 1 : 2);
        mState[4] = (byte) mMilling;
        mState[5] = (byte) (mBrewing / 3600);
        mState[6] = (byte) (mBrewing / 60 % 60);
    }

    @Override
    protected void setFull(byte[] payload) {
        mMilling = payload[0] & 0xFF;
        mBrewing = payload[1] * 3600 + payload[2] * 60;
        waiting();
    }

    @Override
    protected void start() {
        mState[STATE] = (byte) (mMilling > 0 ? MILLING : BREWING);
        run(mMilling > 0 ? mMilling : mBrewing);
    }

    @Override
    protected void stop() {
        waiting();
    }

    @Override
    protected void show() {
        if (mState[STATE] == MILLING) {
            mState[5] = 0;
            mState[6] = (byte) mLeft;
        } else {
            int minutes = (mLeft + 59) / 60;
            mState[5] = (byte) (minutes / 60);
            mState[6] = (byte) (minutes % 60);
        }
    }

    @Override
    protected boolean running() {
        return mState[STATE] >= MILLING && mState[7] == 0;
    }

    @Override
    protected void finished() {
        if (mState[STATE] == MILLING) {
            mState[STATE] = BREWING;
            run(mBrewing);
        } else if (mState[STATE] == BREWING) {
            mState[STATE] = HEATING;
            run(HEATING_SECONDS);
        } else {
            mState[STATE] = 0;
        }
    }
}
