package com.quarera.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's delivery of broadcasts. Robolectric queues a broadcast for each receiver when it is
 * sent and delivers it even if the receiver was unregistered in between; Android drops what is
 * still queued for a receiver once it is unregistered.
 */
@Implements(BroadcastReceiver.class)
public class HostBroadcastReceiver extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver mReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() == mReceiver) {
                super.onReceive(context, intent, abort);
                return;
            }
        }
        if (mReceiver.getPendingResult() != null) {
            mReceiver.getPendingResult().finish();
        }
    }
}
