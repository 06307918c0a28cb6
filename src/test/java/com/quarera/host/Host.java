package com.quarera.host;

import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: what Android does for the app and Robolectric leaves out. Robolectric only
 * records started services and activities, runs the main looper only when idled and moves the
 * clock only when told; the host runs them, the way the phone would.
 */
public final class Host {

    /** A condition the host waits for. */
    public interface Check {
        boolean done();
    }

    /** Singletons of the app that keep the first Context they see: cleared between runs. */
    private static final String[] SINGLETONS = {
            "com.quarera.db.DataBaseHelper",
            "com.quarera.util.PreferenceHelper",
            "com.quarera.network.SettingsManager",
            "com.quarera.network.RequestHelper",
            "com.quarera.network.util.AppContext",
            "com.quarera.connection.ConnectionPreferences",
            "com.quarera.connection.bluetooth.core.BluetoothConnectionManager",
            "com.quarera.connection.network.core.crypt.AES",
    };

    private static final Map<ComponentName, ServiceController<? extends Service>> sServices = new HashMap<>();
    private static final Map<ComponentName, Integer> sLastStartId = new HashMap<>();
    private static final List<Runnable> sParts = new ArrayList<>();
    /** When each alarm the app set comes due, on the phone's clock. */
    private static final Map<ShadowAlarmManager.ScheduledAlarm, Long> sAlarms = new HashMap<>();
    private static int sStartId;

    private Host() {
    }

    /** Adds a part that runs at every step (the browser, the appliances...). */
    public static void addPart(Runnable part) {
        if (!sParts.contains(part)) {
            sParts.add(part);
        }
    }

    /**
     * One step of the phone: due alarms go off, started services and due syncs run, the main
     * looper runs, the parts run.
     */
    public static void step() {
        runAlarms();
        runServices();
        HostSyncManager.step();
        shadowOf(Looper.getMainLooper()).idle();
        for (Runnable part : new ArrayList<>(sParts)) {
            part.run();
        }
        Activities.step();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Steps until the check holds, letting both clocks run: the fake one by 10 ms a step, the
     * real one (network, threads) by a few milliseconds. False after the real timeout.
     */
    public static boolean waitFor(Check check, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (check.done()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(5);
            tick(10);
        }
    }

    /**
     * Lets up to the given fake time pass in steps of 50 ms until the check holds: for long waits
     * on the phone's clock (a cooking program).
     */
    public static boolean within(long fakeMs, Check check) {
        for (long t = 0; t < fakeMs && !check.done(); t += 50) {
            step();
            sleep(1);
            tick(50);
        }
        step();
        return check.done();
    }

    /** Lets the given fake time pass, stepping the phone all along. */
    public static void pass(long fakeMs) {
        for (long t = 0; t < fakeMs; t += 10) {
            step();
            sleep(2);
            tick(10);
        }
        step();
    }

    /** Steps the phone for a while of real time (answers from servers and threads). */
    public static void settle(long realMs) {
        long end = System.currentTimeMillis() + realMs;
        while (System.currentTimeMillis() < end) {
            step();
            sleep(5);
        }
    }

    /**
     * Moves the fake clock on once the app's background loopers have run what is due (the
     * main looper runs meanwhile: they may wait on it), so that a slow machine does not let the
     * app's timeouts pass before its threads have answered.
     */
    private static void tick(long fakeMs) {
        long end = System.currentTimeMillis() + 500;
        while (!backgroundIdle() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(fakeMs, TimeUnit.MILLISECONDS);
    }

    private static boolean backgroundIdle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive() && !shadowOf(looper).isIdle()) {
                    return false;
                }
            } catch (RuntimeException e) {
                // A looper that has quit has nothing more to run.
            }
        }
        return true;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Delivers each alarm once the time it was set for has passed on the phone's clock. The app
     * reckons wall time by the JVM's clock, which the host does not move: an RTC alarm comes due
     * as long after the host first sees it, on the clock the host moves, as it was set ahead.
     */
    private static void runAlarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(manager).getScheduledAlarms();
        sAlarms.keySet().retainAll(alarms);
        long now = SystemClock.elapsedRealtime();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Long due = sAlarms.get(alarm);
            if (due == null) {
                boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                due = rtc ? now + alarm.triggerAtTime - System.currentTimeMillis() : alarm.triggerAtTime;
                sAlarms.put(alarm, due);
            }
            if (now >= due) {
                sAlarms.remove(alarm);
                shadowOf(manager).fireAlarm(alarm);
            }
        }
    }

    /**
     * Feeds every started intent to one live instance of its service, creating it on the first
     * start; a service stopped by stopService, or by itself after its last start, is destroyed.
     */
    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            ComponentName name = intent.getComponent();
            ServiceController<? extends Service> controller = sServices.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                sServices.put(name, controller);
            }
            int startId = ++sStartId;
            sLastStartId.put(name, startId);
            controller.withIntent(intent).startCommand(0, startId);
        }
        while ((intent = app.getNextStoppedService()) != null) {
            destroyService(intent.getComponent());
        }
        for (ComponentName name : new ArrayList<>(sServices.keySet())) {
            ShadowService shadow = shadowOf(sServices.get(name).get());
            if (shadow.isStoppedBySelf()) {
                int id = shadow.getStopSelfId();
                ReflectionHelpers.setField(shadow, "selfStopped", false);
                ReflectionHelpers.setField(shadow, "stopSelfId", 0);
                if (id == 0 || id == sLastStartId.get(name)) {
                    destroyService(name);
                }
            }
        }
    }

    /** The live instance of a service, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        for (Map.Entry<ComponentName, ServiceController<? extends Service>> e : sServices.entrySet()) {
            if (e.getKey().getClassName().equals(cls.getName())) {
                return (T) e.getValue().get();
            }
        }
        return null;
    }

    private static void destroyService(ComponentName name) {
        ServiceController<? extends Service> controller = sServices.remove(name);
        if (controller != null) {
            controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName name) {
        try {
            return (Class<? extends Service>) Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no service " + name, e);
        }
    }

    /**
     * Ends a run: destroys the services and activities and clears the app's singletons, which
     * would otherwise keep the Context (and the database) of an earlier run.
     */
    public static void reset() {
        Activities.reset();
        for (ComponentName name : new ArrayList<>(sServices.keySet())) {
            try {
                destroyService(name);
            } catch (RuntimeException ignored) {
                // A service that fails on destroy is dropped all the same.
            }
        }
        sServices.clear();
        sLastStartId.clear();
        sParts.clear();
        sAlarms.clear();
        // The authenticators bound so far belong to this run's application.
        HostAccountManager.reset();
        HostSyncManager.reset();
        for (String name : SINGLETONS) {
            clearStatics(name);
        }
    }

    private static void clearStatics(String className) {
        try {
            Class<?> cls = Class.forName(className);
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
