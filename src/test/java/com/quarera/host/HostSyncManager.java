package com.quarera.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's sync manager. Robolectric's ContentResolver only records requested syncs
 * (requestSync) and periodic ones (addPeriodicSync); this runs them as Android's sync manager
 * does, for every account of the type a sync adapter of the app declares (its service with the
 * SyncAdapter action and meta-data): a requested sync at once, a periodic one each time its
 * period has passed on the phone's clock, one sync at a time. The service is bound, its binder
 * starts the sync on the adapter's own thread, and the service is let go when the adapter reports
 * that it finished.
 */
public final class HostSyncManager {

    private static final String NS = "http://schemas.android.com/apk/res/android";

    /** Requests run so far, by account and authority. */
    private static final Map<String, Integer> sRequestsRun = new HashMap<>();
    /** Last run (or first sight) of each periodic sync, on the phone's clock. */
    private static final Map<String, Long> sPeriodicRun = new HashMap<>();
    private static ServiceController<? extends Service> sRunning;
    private static volatile boolean sFinished;

    private HostSyncManager() {
    }

    /** Lets a finished sync go, or starts the next one that is due. */
    static void step() {
        if (sRunning != null) {
            if (!sFinished) {
                return;
            }
            sRunning.destroy();
            sRunning = null;
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            String[] declared = declared(app, info);
            for (Account account : AccountManager.get(app).getAccountsByType(declared[1])) {
                Bundle extras = due(account, declared[0]);
                if (extras != null) {
                    intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                    start(intent, account, declared[0], extras);
                    return;
                }
            }
        }
    }

    /** The extras of a sync due for the account and authority, or null. */
    private static Bundle due(Account account, String authority) {
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        if (status == null) {
            return null;
        }
        String key = account + "/" + authority;
        Integer run = sRequestsRun.get(key);
        if (status.syncRequests > (run == null ? 0 : run)) {
            // Requests made while one waited are one sync, as on a phone.
            sRequestsRun.put(key, status.syncRequests);
            return status.syncExtras == null ? new Bundle() : new Bundle(status.syncExtras);
        }
        long now = SystemClock.elapsedRealtime();
        for (PeriodicSync sync : status.syncs) {
            String periodic = key + "/" + sync.period;
            Long last = sPeriodicRun.get(periodic);
            if (last == null) {
                sPeriodicRun.put(periodic, now);
            } else if (now - last >= sync.period * 1000) {
                sPeriodicRun.put(periodic, now);
                return new Bundle(sync.extras);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent, Account account, String authority, Bundle extras) {
        Class<? extends Service> cls;
        try {
            cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        sFinished = false;
        sRunning = Robolectric.buildService(cls, intent).create();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(sRunning.get().onBind(intent));
        // The adapter takes calls from the system only; the sync manager runs as the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            adapter.startSync(new ISyncContext.Stub() {
                @Override
                public void sendHeartbeat() {
                }

                @Override
                public void onFinished(SyncResult result) {
                    sFinished = true;
                }
            }, authority, account, extras);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            ShadowBinder.setCallingUid(Process.myUid());
        }
    }

    /** The authority and account type of a sync adapter service's meta-data. */
    private static String[] declared(Context app, ResolveInfo info) {
        int xml = info.serviceInfo.metaData.getInt("android.content.SyncAdapter");
        try (XmlResourceParser parser = app.getResources().getXml(xml)) {
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            return new String[] {parser.getAttributeValue(NS, "contentAuthority"),
                    parser.getAttributeValue(NS, "accountType")};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends a run: the syncs seen so far are forgotten (Robolectric forgets their records). */
    static void reset() {
        if (sRunning != null) {
            try {
                sRunning.destroy();
            } catch (RuntimeException ignored) {
                // Ending a run: a service that fails on destroy is dropped all the same.
            }
            sRunning = null;
        }
        sRequestsRun.clear();
        sPeriodicRun.clear();
    }
}
