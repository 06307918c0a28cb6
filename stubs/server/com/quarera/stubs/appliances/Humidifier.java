package com.quarera.stubs.appliances;

/**
 * A stand-in humidifier (model RHF-3310S): it runs only with water in its tank. When the tank
 * runs dry it stops humidifying and shows state 3 (no water) until the tank is filled again,
 * then runs on; started dry, it shows no water at once. A time set while it works runs its
 * timer from then on.
 */
public class Humidifier extends Appliance {

    private static final byte NO_WATER = 3;

    private boolean mDry;

    Humidifier(String family, String address, byte[] token) {
        super(family, address, token);
    }

    /** The tank is filled (true) or runs dry (false). */
    public synchronized void setWater(boolean water) {
        mDry = !water;
        if (mDry && mState[STATE] == mOn) {
            mState[STATE] = NO_WATER;
        } else if (!mDry && mState[STATE] == NO_WATER) {
            mState[STATE] = mOn;
        }
    }

    @Override
    protected byte[] command(int command, byte[] payload) {
        byte[] answer = super.command(command, payload);
        // A time set (command 0C) while it works runs its timer from there.
        if (command == 0x0C && running()) {
            start();
        }
        return answer;
    }

    @Override
    protected void start() {
        super.start();
        if (mDry) {
            mState[STATE] = NO_WATER;
        }
    }
}
