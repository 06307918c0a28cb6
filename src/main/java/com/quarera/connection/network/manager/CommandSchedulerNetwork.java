/*
 * Keeps pending requests keyed by sequence number and routes an incoming answer to the request
 * registered under that sequence. Before handing the answer over, it pads the bytes with three
 * leading zero bytes and one trailing zero byte.
 */
package com.quarera.connection.network.manager;

import android.util.SparseArray;

import com.quarera.connection.bluetooth.manager.redmond.protocol.request.RedmondCommand;

import java.nio.ByteBuffer;

public class CommandSchedulerNetwork {
    private static final String TAG = "CommandScheduler";

    private SparseArray<RedmondCommand> mCommandQueue = new SparseArray<>();

    public CommandSchedulerNetwork() {
    }

    /**
     * A second add with the same sequence replaces the earlier command.
     */
    public void add(int sequence, RedmondCommand redmondCommand) {
        mCommandQueue.put(sequence, redmondCommand);
    }

    /**
     * @param sequence sequence of command
     * @param answer response without 3 bytes of prefix
     * @return answer is intended for the scheduler or not
     */
    public boolean sendAnswer(int sequence, byte[] answer) {
        // Entries are not removed when answered, only by clear(). A later answer with the same
        // sequence reaches the same command again.
        RedmondCommand command  = mCommandQueue.get(sequence);

        if(command != null) {
            // Example: a 6-byte answer becomes a 10-byte array made of three zeros, the six answer
            // bytes, then one zero.
            ByteBuffer fullAnswer = ByteBuffer.allocate(4 + answer.length);
            fullAnswer.put(new byte[3]);
            fullAnswer.put(answer);
            fullAnswer.put((byte)0);
            command.sendAnswer(fullAnswer.array());
            return true;
        }

        return false;
    }

    public void clear() { mCommandQueue.clear(); }
}
