package com.quarera.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quarera.modules.SplashScreenActivity;
import com.quarera.stubs.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README: mvn -Pstart test): starts the stand-ins, then the app from its
 * launcher the way a user does, prints each screen it reaches and saves its picture under
 * target/screens. Where a screen waits for a choice (the language list) it takes the first one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    private static final long RUN_MS = Long.getLong("start.seconds", 90) * 1000;
    private static final long QUIET_MS = 15000;

    @Test
    public void start() {
        Stubs.start();
        try {
            final Screens screens = new Screens(new File("target/screens"));
            Host.addPart(Browser.INSTANCE);
            Host.addPart(screens);
            // The user's appliances are within reach, and the user has switched Bluetooth on.
            BleHost.start();
            BleHost.bluetoothOn();
            Host.addPart(new Runnable() {
                @Override
                public void run() {
                    chooseFirst();
                }
            });
            Activities.launch(SplashScreenActivity.class);
            final long end = System.currentTimeMillis() + RUN_MS;
            Host.waitFor(new Host.Check() {
                @Override
                public boolean done() {
                    return Activities.top() == null || System.currentTimeMillis() - screens.lastChange() > QUIET_MS;
                }
            }, RUN_MS);
            System.out.println(Activities.top() == null ? "== the app closed" : "== the app waits on "
                    + Activities.top().getClass().getSimpleName());
        } finally {
            Host.reset();
            Stubs.stop();
        }
    }

    private View mChosen;

    /** The user's part: on a list that waits for a choice, the first item is tapped once. */
    private void chooseFirst() {
        if (Activities.top() == null) {
            return;
        }
        AbsListView list = findList(Activities.top().getWindow().getDecorView());
        if (list != null && list != mChosen && list.getCount() > 0 && list.getOnItemClickListener() != null
                && Activities.top().getClass().getSimpleName().equals("SyncActivity")) {
            mChosen = list;
            list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        }
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
