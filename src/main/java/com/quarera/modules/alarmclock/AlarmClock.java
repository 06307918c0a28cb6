/*
 * Receives the alarm broadcast and, only for ALARM_ACTION, opens AlarmClockDialog in a new task.
 */
package com.quarera.modules.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmClock extends BroadcastReceiver {

    public static final String ALARM_ACTION = "com.quarera.alarm_clock";

    @Override
    public void onReceive(Context context, Intent data) {
        if (ALARM_ACTION.equals(data.getAction())) {
            Intent intent = new Intent(context, AlarmClockDialog.class);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops
            // any older activities in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
