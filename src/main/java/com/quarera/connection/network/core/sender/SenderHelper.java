/*
 * Sends packets over one output stream from a single background thread, so writes never overlap
 * and go out in the order they were submitted. Auth and terminate packets are submitted straight
 * away. Crypto packets that arrive with an undefined sequence get a number from a shared counter
 * first. Between setReKey and clearReKey, crypto packets other than the re-key answer are held in
 * a list, and clearReKey then releases them in arrival order. The list and the hold decision are
 * both guarded by the instance lock.
 */
package com.quarera.connection.network.core.sender;

import com.quarera.connection.network.core.ReceiverListener;
import com.quarera.connection.network.core.model.AuthPacket;
import com.quarera.connection.network.core.model.CryptoPacket;
import com.quarera.connection.network.core.model.TerminatePacket;
import com.quarera.connection.network.core.model.data.CryptoData;
import com.quarera.connection.network.core.model.data.PingData;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SenderHelper {

    private final static int START_SEQUENCE_VALUE = 1;

    /**
     * Single worker thread. Each SenderRunnable finishes its write and flush before the next one
     * starts, so bytes from two packets never interleave on mStream.
     */
    private ExecutorService mExecutorService;

    private DataOutputStream mStream;

    private AtomicInteger mSequence;

    private ReceiverListener mReceiverListener;

    /**
     * Holds crypto packets while a re-key is in progress. It is only touched under the instance
     * lock and is drained in insertion order by clearReKey.
     */
    private LinkedList<SenderRunnable> mQueue;

    private AtomicBoolean isReKey;


    public SenderHelper(OutputStream stream, ReceiverListener listener) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mStream = new DataOutputStream(stream);
        mSequence = new AtomicInteger(START_SEQUENCE_VALUE);
        mReceiverListener = listener;
        mQueue = new LinkedList<>();
        isReKey = new AtomicBoolean(false);
    }

    /**
     * Auth packets do not use the sequence counter and are never held back by the re-key flag.
     */
    public void sendAuth(String devId) {
        SenderRunnable run = new SenderRunnable(new AuthPacket(devId), mStream, mReceiverListener);
        mExecutorService.submit(run);
    }

    public void sendCrypt(CryptoData params) {
        if (params != null) {
            // A CryptoData.UNDEFINED sequence means "assign one here". The counter hands out 1 to
            // 1000. When it reaches 1001 it is reset before use, so the next packet gets 1 again.
            if (params.sequence == CryptoData.UNDEFINED) {
                synchronized (this) {
                    if (mSequence.get() > 1000) {
                        mSequence.set(START_SEQUENCE_VALUE);
                    }
                    params.sequence = mSequence.getAndIncrement();
                }
            }
            // Packets that already carry a sequence, including the re-key answer, skip the counter
            // and are only checked against the hold below.
            SenderRunnable send = new SenderRunnable(new CryptoPacket(params), mStream, mReceiverListener);
            // while re-keying, only the re-key answer (REKEY_SEQUENCE) goes out; the rest waits
            synchronized (this) {
                if (isReKey.get() && params.sequence != PingData.REKEY_SEQUENCE) {
                    mQueue.add(send);
                } else {
                    mExecutorService.submit(send);
                }
            }
        }
    }

    /**
     * Only affects later sendCrypt calls. Packets already handed to the executor are not recalled.
     */
    public void setReKey() {
        this.isReKey.set(true);
    }

    /**
     * Clearing the flag and resubmitting happen under the same lock that sendCrypt takes. A
     * concurrent sendCrypt therefore waits and lands behind the held packets, which keeps the
     * original order.
     */
    public synchronized void clearReKey() {
        isReKey.set(false);
        int size = mQueue.size();
        for (int i = 0; i < size; i++) {
            mExecutorService.submit(mQueue.get(i));
        }
        mQueue.clear();
    }

    /**
     * Like auth, the terminate packet goes straight to the executor even during a re-key.
     */
    public void sendTerm() {
        SenderRunnable run = new SenderRunnable(new TerminatePacket(), mStream, mReceiverListener);
        mExecutorService.submit(run);
    }

    /**
     * Tasks already submitted still run, but held packets are dropped. After this point the
     * executor rejects new submissions with RejectedExecutionException, so callers can check
     * isShutdown first.
     */
    public synchronized void shutdown() {
        mExecutorService.shutdown();
        mQueue.clear();
        isReKey.set(false);
    }

    public boolean isShutdown() {
        return mExecutorService.isShutdown();
    }
}
