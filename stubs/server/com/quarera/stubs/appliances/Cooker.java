package com.quarera.stubs.appliances;

/**
 * A stand-in multicooker (models 40, 92, 390 and 800). Start cooks the program for its time
 * (state 3, 4 as hours and minutes), counting down at 5, 6; with a delayed start set (command 20,
 * or bytes 5, 6 of set-full) the food is ready that long after the start: it waits, counting
 * down to the end, and cooks once just the program's time is left; when the time is over it
 * keeps the food hot if heating is on (7), else it stands by. Model 390 has a radio (commands
 * 40 to 48): on, off, a station or frequency, the volume, presets, and an automatic search that
 * stores the stations on air.
 */
class Cooker extends Appliance {

    /** Frequencies on air (in 0.1 MHz) that the radio's search finds. */
    private static final int[] ON_AIR = {887, 915, 1015, 1043, 1068};
    private static final int SEARCH_SECONDS = 5;
    private static final int PRESETS = 20;
    private static final int RADIO_OFF = 0;
    private static final int RADIO_ON = 1;
    private static final int RADIO_SCAN = 2;

    private final byte mDelayed;
    private final byte mHeat;
    private final boolean mRadio;
    private int mDelay;
    private int mRadioState = RADIO_OFF;
    private int mStation;
    private int mFrequency = ON_AIR[0];
    private int mVolume = 5;
    private int mSearchLeft;
    private final int[] mPresets = new int[PRESETS];

    /** Execute, delayed start and heat are the model's state codes. */
    Cooker(String family, String address, byte[] token, boolean products, int execute, int delayed,
           int heat, boolean radio) {
        super(family, address, token);
        mOn = (byte) execute;
        mDelayed = (byte) delayed;
        mHeat = (byte) heat;
        mRadio = radio;
        setter(0x09, 0).setter(0x0B, 2).setter(0x0C, 3, 4).setter(0x16, 7);
        full(0, products ? 1 : -1, 2, 3, 4, -1, -1, 7).timer(3, 4, 5);
        if (products) {
            setter(0x0A, 1);
        }
    }

    @Override
    protected byte[] command(int command, byte[] payload) {
        if (command == 0x14) {
            mDelay = payload[0] * 3600 + payload[1] * 60;
            return YES;
        }
        if (mRadio && command >= 0x28 && command <= 0x30) {
            return radio(command, payload);
        }
        return super.command(command, payload);
    }

    @Override
    protected void setFull(byte[] payload) {
        super.setFull(payload);
        mDelay = payload[5] * 3600 + payload[6] * 60;
    }

    @Override
    protected void start() {
        if (mDelay > cookSeconds()) {
            mState[STATE] = mDelayed;
            run(mDelay);
        } else {
            super.start();
        }
    }

    @Override
    protected void stop() {
        mDelay = 0;
        super.stop();
    }

    @Override
    protected boolean running() {
        return mState[STATE] == mOn || mState[STATE] == mDelayed;
    }

    @Override
    protected void finished() {
        if (mState[STATE] == mDelayed) {
            mDelay = 0;
            super.start();
        } else if (mState[7] == 1) {
            mState[STATE] = mHeat;
        } else {
            stop();
        }
    }

    @Override
    protected void second() {
        super.second();
        if (mState[STATE] == mDelayed && mLeft == cookSeconds()) {
            mDelay = 0;
            mState[STATE] = mOn;
        }
        if (mRadioState == RADIO_SCAN && --mSearchLeft == 0) {
            for (int i = 0; i < ON_AIR.length; i++) {
                mPresets[i] = ON_AIR[i];
            }
            mStation = 0;
            mFrequency = ON_AIR[0];
            mRadioState = RADIO_ON;
        }
    }

    /** The program's cooking time (state 3, 4). */
    private int cookSeconds() {
        return mState[3] * 3600 + mState[4] * 60;
    }

    private byte[] radio(int command, byte[] payload) {
        switch (command) {
            case 0x28:
                return new byte[]{(byte) mRadioState, (byte) mStation, (byte) (mFrequency / 10),
                        (byte) (mFrequency % 10), (byte) mVolume};
            case 0x29:
                if (payload[0] < 0 || payload[0] >= PRESETS) {
                    return NO;
                }
                mStation = payload[0];
                // A preset never stored plays what is tuned.
                if (mPresets[mStation] != 0) {
                    mFrequency = mPresets[mStation];
                }
                mRadioState = RADIO_ON;
                return YES;
            case 0x2A:
                mFrequency = (payload[0] & 0xFF) * 10 + payload[1];
                mRadioState = RADIO_ON;
                return YES;
            case 0x2B:
                mRadioState = RADIO_OFF;
                return YES;
            case 0x2C:
                mVolume = payload[0];
                return YES;
            case 0x2D:
                if (payload[0] < 0 || payload[0] >= PRESETS) {
                    return NO;
                }
                mPresets[payload[0]] = (payload[1] & 0xFF) * 10 + payload[2];
                return YES;
            case 0x2E:
                mRadioState = RADIO_SCAN;
                mSearchLeft = SEARCH_SECONDS;
                return YES;
            case 0x2F:
                if (mRadioState == RADIO_SCAN) {
                    mRadioState = RADIO_ON;
                }
                return YES;
            case 0x30:
                int station = payload[0];
                if (station < 0 || station >= PRESETS || mPresets[station] == 0) {
                    return new byte[]{(byte) station, (byte) 0xFF, 0};
                }
                return new byte[]{(byte) station, (byte) (mPresets[station] / 10), (byte) (mPresets[station] % 10)};
            default:
                return NO;
        }
    }
}
