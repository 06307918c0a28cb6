package com.quarera.stubs.appliances;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A stand-in for one appliance that speaks the framed protocol of the app's device managers:
 * on a link ({@link #open}), a request frame {@code 55 id cmd payload AA} goes in
 * and its answer {@code 55 id cmd value AA} comes out, whatever carries them (the host's
 * Bluetooth part, the gateway stand-in). It keeps its state (the 16 bytes that command 06 reports, laid out per
 * model), its pair token, firmware version and the image an update wrote, and changes its state
 * on its own as time passes (a running timer counts down). {@link Appliances#create} makes the
 * models: this class serves a model's table of setters (command to state indexes); subclasses add
 * what a model does beyond.
 */
public class Appliance {

    static final byte[] YES = {1};
    static final byte[] NO = {0};
    /** Index of the state byte, the same in every model. */
    static final int STATE = 8;

    private final String mFamily;
    private final String mAddress;
    private byte[] mToken;
    private boolean mPairing;
    private boolean mPresent = true;
    private boolean mSilent;
    private byte[] mVersion = {1, 0};
    /** The firmware image being written (address to 8 bytes), null outside an update. */
    private TreeMap<Integer, byte[]> mImage;
    /** Its flash as the last update left it (erased, 0xFF, where nothing was written), or null. */
    private byte[] mFlash;
    private final Map<Integer, int[]> mSetters = new HashMap<>();
    /** Where each byte of the set-full payload (command 05) goes in the state; -1: not kept. */
    private int[] mFull;
    private int mHoursAt = -1;
    private int mMinutesAt = -1;
    private int mRemainingAt = -1;
    private int mDelayAt = -1;
    private long mTime = -1;

    protected final byte[] mState = new byte[16];
    /** The state byte of a working and of a stopped appliance. */
    protected byte mOn = 2;
    protected byte mOff = 0;
    /** Seconds left on the running timer; 0 when none runs. */
    protected int mLeft;

    protected Appliance(String family, String address, byte[] token) {
        mFamily = family;
        mAddress = address;
        mToken = token;
    }

    /** Serves a setter: the payload bytes of the command go to these state indexes (-1: kept nowhere). */
    Appliance setter(int command, int... stateIndexes) {
        mSetters.put(command, stateIndexes);
        return this;
    }

    /** Serves command 05: its payload bytes go to these state indexes (-1: kept nowhere). */
    Appliance full(int... stateIndexes) {
        mFull = stateIndexes;
        return this;
    }

    /**
     * A timer: start runs it for the time kept at hoursAt (and minutesAt, -1 if the model keeps
     * hours only) and shows what is left as hours and minutes at remainingAt, remainingAt + 1.
     */
    Appliance timer(int hoursAt, int minutesAt, int remainingAt) {
        mHoursAt = hoursAt;
        mMinutesAt = minutesAt;
        mRemainingAt = remainingAt;
        return this;
    }

    /** A delayed start: start runs the timer longer by the hours kept at delayAt. */
    Appliance delay(int delayAt) {
        mDelayAt = delayAt;
        return this;
    }

    /** Sets a state byte (initial values of a model). */
    Appliance with(int index, int value) {
        mState[index] = (byte) value;
        return this;
    }

    public String getFamily() {
        return mFamily;
    }

    public String getAddress() {
        return mAddress;
    }

    public synchronized byte[] getToken() {
        return mToken;
    }

    public synchronized byte[] getVersion() {
        return mVersion.clone();
    }

    public synchronized void setVersion(int major, int minor) {
        mVersion = new byte[]{(byte) major, (byte) minor};
    }

    /** The firmware image the last update wrote (up to its last written byte), or null. */
    public synchronized byte[] getFlash() {
        return mFlash == null ? null : mFlash.clone();
    }

    /** Its pairing button held: the next pair command's token is taken as the new one. */
    public synchronized void setPairing(boolean pairing) {
        mPairing = pairing;
    }

    public synchronized boolean isPairing() {
        return mPairing;
    }

    /** In range and powered, or gone (out of range, unplugged): a gone appliance drops its links. */
    public synchronized void setPresent(boolean present) {
        mPresent = present;
    }

    public synchronized boolean isPresent() {
        return mPresent;
    }

    /** A silent appliance takes requests but answers none (busy, or its answers get lost). */
    public synchronized void setSilent(boolean silent) {
        mSilent = silent;
    }

    /** Its state as command 06 reports it now. */
    public synchronized byte[] getState() {
        catchUp();
        return mState.clone();
    }

    /**
     * Works the appliance itself, by its own buttons: one command on a paired link of its own.
     * The value of its answer, or null for none.
     */
    public byte[] byHand(int command, int... payload) {
        Session hand = open();
        hand.request(0, 0xFF, getToken());
        byte[] data = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            data[i] = (byte) payload[i];
        }
        return hand.request(0, command, data);
    }

    /** A frame, a request or its answer: 55 id command payload AA. */
    private static byte[] frame(int id, int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = 0x55;
        frame[1] = (byte) id;
        frame[2] = (byte) command;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = (byte) 0xAA;
        return frame;
    }

    /** A new link to the appliance (a phone's connection, a gateway's session). */
    public Session open() {
        return new Session();
    }

    /**
     * One link to the appliance: it pairs first (command FF with the token), and only then are
     * its other commands served.
     */
    public final class Session {

        private boolean mPaired;

        private Session() {
        }

        /** Takes one request frame and gives its answer frames: one, or none for a frame it cannot read. */
        public List<byte[]> answer(byte[] frame) {
            synchronized (Appliance.this) {
                catchUp();
                if (mSilent || frame.length < 4 || frame[0] != 0x55 || frame[frame.length - 1] != (byte) 0xAA) {
                    return Collections.emptyList();
                }
                int command = frame[2] & 0xFF;
                byte[] payload = Arrays.copyOfRange(frame, 3, frame.length - 1);
                byte[] value;
                if (command == 0xFF) {
                    if (mPairing) {
                        mToken = payload;
                        mPairing = false;
                    }
                    mPaired = mToken != null && Arrays.equals(mToken, payload);
                    value = mPaired ? YES : NO;
                } else {
                    value = mPaired ? command(command, payload) : NO;
                }
                return Collections.singletonList(frame(frame[1], frame[2], value));
            }
        }

        /** Sends one request frame and gives the value of its answer; null: no answer. */
        public byte[] request(int id, int command, byte[] payload) {
            List<byte[]> answers = answer(frame(id, command, payload));
            if (answers.isEmpty()) {
                return null;
            }
            byte[] answer = answers.get(0);
            return Arrays.copyOfRange(answer, 3, answer.length - 1);
        }
    }

    /** Serves one command of a paired link and gives the value of its answer. */
    protected byte[] command(int command, byte[] payload) {
        switch (command) {
            case 0x01:
                return mVersion.clone();
            case 0x06:
                return mState.clone();
            case 0x03:
                start();
                return YES;
            case 0x04:
                stop();
                return YES;
            case 0x05:
                if (mFull == null) {
                    return NO;
                }
                setFull(payload);
                return YES;
            case 0xF1:
                mImage = new TreeMap<>();
                return YES;
            case 0xF2:
                if (mImage == null || payload.length != 12) {
                    return NO;
                }
                mImage.put(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt(),
                        Arrays.copyOfRange(payload, 4, 12));
                return YES;
            case 0xF3:
                if (mImage == null) {
                    return NO;
                }
                // The image begins with the version it brings (major, minor).
                byte[] first = mImage.get(0);
                mFlash = new byte[mImage.isEmpty() ? 0 : mImage.lastKey() + 8];
                Arrays.fill(mFlash, (byte) 0xFF);
                for (Map.Entry<Integer, byte[]> block : mImage.entrySet()) {
                    System.arraycopy(block.getValue(), 0, mFlash, block.getKey(), 8);
                }
                mVersion = first != null ? Arrays.copyOf(first, 2) : new byte[]{mVersion[0], (byte) (mVersion[1] + 1)};
                mImage = null;
                return YES;
            default:
                int[] at = mSetters.get(command);
                if (at == null) {
                    return NO;
                }
                put(at, payload);
                return YES;
        }
    }

    protected void put(int[] at, byte[] payload) {
        for (int i = 0; i < at.length && i < payload.length; i++) {
            if (at[i] >= 0) {
                mState[at[i]] = payload[i];
            }
        }
    }

    protected void setFull(byte[] payload) {
        put(mFull, payload);
    }

    protected void start() {
        mState[STATE] = mOn;
        int seconds = 0;
        if (mHoursAt >= 0) {
            seconds = mState[mHoursAt] * 3600 + (mMinutesAt >= 0 ? mState[mMinutesAt] * 60 : 0);
        }
        if (mDelayAt >= 0) {
            seconds += mState[mDelayAt] * 3600;
        }
        run(seconds);
    }

    protected void stop() {
        mState[STATE] = mOff;
        run(0);
    }

    /** Runs the timer for these seconds (0: none). */
    protected void run(int seconds) {
        mLeft = seconds;
        show();
    }

    /** Shows the time left (rounded up to minutes) in the state. */
    protected void show() {
        if (mRemainingAt >= 0) {
            int minutes = (mLeft + 59) / 60;
            mState[mRemainingAt] = (byte) (minutes / 60);
            mState[mRemainingAt + 1] = (byte) (minutes % 60);
        }
    }

    /** Whether the timer counts down now. */
    protected boolean running() {
        return mState[STATE] == mOn;
    }

    /** The timer ran out. */
    protected void finished() {
        stop();
    }

    /** One second passes. */
    protected void second() {
        if (mLeft > 0 && running()) {
            mLeft--;
            show();
            if (mLeft == 0) {
                finished();
            }
        }
    }

    private void catchUp() {
        long now = Appliances.now();
        if (mTime < 0 || now < mTime) {
            mTime = now;
        }
        for (; now - mTime >= 1000; mTime += 1000) {
            second();
        }
    }

    @Override
    public String toString() {
        return mFamily + " " + mAddress;
    }
}
