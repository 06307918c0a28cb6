/*
 * Writes one packet on the sender thread: it serialises the packet, logs it, writes the bytes to
 * the shared stream and flushes. An IOException is reported to the listener as a socket failure.
 */
package com.quarera.connection.network.core.sender;

import android.util.Log;

import com.quarera.connection.network.core.ReceiverListener;
import com.quarera.connection.network.core.model.NetworkPacket;

import java.io.DataOutputStream;
import java.io.IOException;

class SenderRunnable implements Runnable {
    private static final String TAG = "NET: SenderRunnable";

    private NetworkPacket mNetworkPacket;
    private DataOutputStream mStream;
    private ReceiverListener mConnectionListener;

    public SenderRunnable(NetworkPacket packet, DataOutputStream stream, ReceiverListener eventListener) {
        mNetworkPacket = packet;
        mStream = stream;
        mConnectionListener = eventListener;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = mNetworkPacket.getBytes();
            Log.d(TAG, "Send: " + mNetworkPacket);
            mStream.write(bytes);
            // The flush pushes each packet out immediately instead of leaving it buffered until a
            // later write.
            mStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // This is the only error path. The listener decides how the connection reacts, and the
            // packet is not retried.
            mConnectionListener.onSocketException();
        }
    }
}
