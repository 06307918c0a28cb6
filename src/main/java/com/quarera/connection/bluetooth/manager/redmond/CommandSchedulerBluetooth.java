/*
 * Holds pending RedmondCommand objects at three priority levels and releases them one at a time.
 * add stamps each command with a rolling package ID and files it by priority. getNext hands out a
 * command only while none is in flight, tracked in mLast. sendAnswer settles or drops the
 * in-flight command so that getNext can release another, and clear empties all state.
 */
package com.quarera.connection.bluetooth.manager.redmond;

import android.util.Log;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandSchedulerBluetooth {
    private static final String TAG = "CommandScheduler";

    /**
     * Package IDs cycle through 0 to 100, so a byte never overflows.
     */
    private byte mCommandID = 0;
    private RedmondCommand mLast;
    /**
     * A single slot rather than a queue, so a newer low-priority command replaces any that has not
     * yet been taken.
     */
    private RedmondCommand lowPriority;
    private Queue<RedmondCommand> normalPriority = new ConcurrentLinkedQueue<>();
    private Queue<RedmondCommand> highPriority = new ConcurrentLinkedQueue<>();

    public void add(RedmondCommand command) {
        Log.i(TAG, "add priority = " + command.priority + ", command = " + command.getClass().getName());
        setIdToCommand(command);
        switch (command.priority) {
            case HIGH:
                addHighPriority(command);
                break;
            case NORMAL:
                addNormalPriority(command);
                break;
            case LOW:
                addLowPriority(command);
                break;
        }
    }

    /**
     * Trace: the command receives 100, the counter becomes 101, which is above 100, so the next
     * command receives 0.
     */
    private synchronized void setIdToCommand(RedmondCommand command) {
        Log.i(TAG, "setIdToRedmondCommand id = " + mCommandID
                + ", class" + command.getClass().getName());
        command.setPackageID(mCommandID);
        mCommandID++;
        if (mCommandID > 100) {
            mCommandID = 0;
        }
    }

    private void addLowPriority(RedmondCommand command) {
        lowPriority = command;
    }

    private void addNormalPriority(RedmondCommand command) {
        normalPriority.offer(command);
    }

    private void addHighPriority(RedmondCommand command) {
        highPriority.offer(command);
    }

    public RedmondCommand getNext() {
        // A command counts as in flight until sendAnswer clears mLast. Otherwise high-priority
        // commands are drained first, then normal ones, then the low slot.
        if (mLast == null) {
            if (!highPriority.isEmpty()) {
                mLast = highPriority.poll();
            } else if (!normalPriority.isEmpty()) {
                mLast = normalPriority.poll();
            } else if (lowPriority != null) {
                mLast = lowPriority;
                lowPriority = null;
            }
            if (mLast != null) {
                Log.i(TAG, "getNextInternal: " + mLast.getPackageID());
            } else {
                Log.i(TAG, "getNextInternal: null");
            }
            return mLast;
        } else {
            // While a command awaits its answer, this returns null rather than the in-flight
            // command, so callers cannot get it twice.
            return null;
        }
    }

    /**
     * True when the answer settled the command in flight.
     */
    public boolean sendAnswer(final byte[] answer, final boolean expired) {
        if (mLast != null) {
            Log.i(TAG, "sendAnswer: " + mLast.getPackageID() + ", answer = " + Arrays.toString(answer));
        } else {
            Log.i(TAG, "sendAnswer: null");
        }
        // The answer reaches the command's listener only when checkAnswer accepts it. A
        // non-matching answer with expired set drops the in-flight command without delivering
        // anything, and both of those cases return false.
        if (mLast != null && mLast.checkAnswer(answer)) {
            Log.i(TAG, "real sendAnswer to " + mLast.getPackageID());
            mLast.sendAnswer(answer);
            mLast = null;
            return true;
        } else if (expired) {
            mLast = null;
        }
        return false;
    }

    /**
     * The package ID counter is not reset, so numbering continues from where it stopped.
     */
    public void clear() {
        lowPriority = null;
        normalPriority.clear();
        highPriority.clear();
        mLast = null;
    }
}
