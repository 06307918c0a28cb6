package com.quarera.host;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's activity manager. Robolectric records the activities the app starts and the ones
 * that finish; this runs them as a phone does: one task, the started activity on top (with its
 * flags and launch mode), results back to the one that asked, finished ones destroyed.
 */
public final class Activities {

    private static final class Record {
        final ActivityController<? extends Activity> controller;
        final Record caller;
        final Intent request;
        final int requestCode;

        Record(ActivityController<? extends Activity> controller, Record caller, Intent request, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final List<Record> sStack = new ArrayList<>();

    private Activities() {
    }

    /** Starts an activity the way the launcher does. */
    public static <T extends Activity> T launch(Class<T> cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        start(intent, -1);
        return cls.cast(top());
    }

    /** The activity on top of the task, or null. */
    public static Activity top() {
        return sStack.isEmpty() ? null : sStack.get(sStack.size() - 1).activity();
    }

    /** The activities of the task, bottom first. */
    public static List<Activity> all() {
        List<Activity> list = new ArrayList<>();
        for (Record r : sStack) {
            list.add(r.activity());
        }
        return list;
    }

    /** Presses the back key on the top activity. */
    public static void back() {
        Activity top = top();
        if (top != null) {
            top.onBackPressed();
        }
        Host.step();
    }

    /** Starts what the app asked for and ends what it finished. */
    static void step() {
        if (sStack.isEmpty() && peekStarted() == null) {
            return;
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult next = nextStarted();
            if (next != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
            for (int i = sStack.size() - 1; i >= 0 && !changed; i--) {
                if (sStack.get(i).activity().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    private static ShadowActivity.IntentForResult peekStarted() {
        return (ShadowActivity.IntentForResult) ReflectionHelpers.callInstanceMethod(instrumentation(),
                "peekNextStartedActivityForResult");
    }

    /** Takes the next started activity off both of Robolectric's lists. */
    private static ShadowActivity.IntentForResult nextStarted() {
        Object instrumentation = instrumentation();
        ShadowActivity.IntentForResult next = (ShadowActivity.IntentForResult) ReflectionHelpers
                .callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
        if (next != null) {
            ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
        }
        return next;
    }

    private static Object instrumentation() {
        return Shadow.extract(ShadowInstrumentation.getInstrumentation());
    }

    private static void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // Implicit intents (the system's screens) have nobody to run them here, but the
            // Bluetooth dialog, which the user answers by switching Bluetooth on.
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction()) && requestCode >= 0
                    && !sStack.isEmpty()) {
                BleHost.bluetoothOn();
                shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
            }
            return;
        }
        Class<? extends Activity> cls = activityClass(component.getClassName());
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || launchMode(component) == ActivityInfo.LAUNCH_SINGLE_TOP;

        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!sStack.isEmpty()) {
                destroy(sStack.size() - 1);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int found = indexOf(cls);
            if (found >= 0) {
                while (sStack.size() - 1 > found) {
                    destroy(sStack.size() - 1);
                }
                if (singleTop) {
                    Record record = sStack.get(found);
                    record.controller.pause();
                    record.controller.newIntent(parcelled(intent));
                    record.controller.resume();
                    return;
                }
                destroy(found);
            }
        } else if (singleTop && !sStack.isEmpty() && cls.isInstance(top())) {
            Record record = sStack.get(sStack.size() - 1);
            record.controller.pause();
            record.controller.newIntent(parcelled(intent));
            record.controller.resume();
            return;
        }

        Record caller = sStack.isEmpty() ? null : sStack.get(sStack.size() - 1);
        if (caller != null) {
            caller.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, parcelled(intent)).setup();
        sStack.add(new Record(controller, caller, intent, requestCode));
        // A covered activity stops, also one that finishes: its pending work ends there.
        if (caller != null) {
            caller.controller.stop();
        }
    }

    private static void finish(int index) {
        Record record = sStack.get(index);
        boolean onTop = index == sStack.size() - 1;
        if (onTop) {
            record.controller.pause();
        }
        Record below = index > 0 ? sStack.get(index - 1) : null;
        if (record.requestCode >= 0 && record.caller != null && sStack.contains(record.caller)) {
            ShadowActivity child = shadowOf(record.activity());
            shadowOf(record.caller.activity()).receiveResult(record.request, child.getResultCode(),
                    parcelled(child.getResultIntent()));
        }
        if (onTop && below != null && !below.activity().isFinishing()) {
            below.controller.restart();
            below.controller.resume();
        }
        sStack.remove(index);
        if (onTop) {
            record.controller.stop();
        }
        record.controller.destroy();
    }

    private static void destroy(int index) {
        Record record = sStack.remove(index);
        try {
            record.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            // Already paused or stopped: just destroy it.
            record.controller.destroy();
        }
    }

    /**
     * An intent as another activity gets it on a phone: a copy made through a parcel, so the
     * two activities never share the objects in its extras.
     */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    private static int indexOf(Class<? extends Activity> cls) {
        for (int i = sStack.size() - 1; i >= 0; i--) {
            if (cls.isInstance(sStack.get(i).activity())) {
                return i;
            }
        }
        return -1;
    }

    private static int launchMode(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + name, e);
        }
    }

    /** Ends the task. */
    static void reset() {
        while (!sStack.isEmpty()) {
            try {
                destroy(sStack.size() - 1);
            } catch (RuntimeException ignored) {
                // Ending a run: an activity that fails on destroy is dropped all the same.
            }
        }
    }
}
