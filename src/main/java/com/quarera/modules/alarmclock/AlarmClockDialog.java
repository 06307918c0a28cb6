/*
 * Shows the alarm screen as a dialog with a greeting and buttons to open DevicesActivity, snooze
 * for ten minutes or just close. Meanwhile the device vibrates once and plays the default alarm
 * sound with the ring stream raised to maximum. Every close path, including a cancelled dialog,
 * goes through closeDialog, which dismisses the dialog, finishes the activity and stops the
 * ringtone. onDestroy stops the ringtone again in case the activity ends another way.
 * onAttachedToWindow adds window flags so the screen can show over the lock screen and turn the
 * display on.
 */
package com.quarera.modules.alarmclock;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.network.AccountGeneral;
import com.quarera.util.PreferenceHelper;

public class AlarmClockDialog extends BaseActivity {

    private Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_alarm);

        // title
        TextView title = (TextView) dialog.findViewById(android.R.id.title);
        String name = AccountGeneral.getUser(this).name;
        String titleText = getString(R.string.alarm_title);
        if (!TextUtils.isEmpty(name)) {
            // The title becomes the alarm_title string plus ", " and the user name, then "!". An
            // empty or null name gives just the string plus "!".
            titleText += ", " + name;
        }
        titleText += "!";
        title.setText(titleText);

        // go to app
        Button ok = (Button) dialog.findViewById(android.R.id.button1);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlarmClockDialog.this, DevicesActivity.class));
                closeDialog(dialog);
            }
        });

        // 10 min later
        Button snooze = (Button) dialog.findViewById(android.R.id.button3);
        snooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(AlarmClockDialog.this, AlarmClock.class);
                intent.setAction(AlarmClock.ALARM_ACTION);
                // The same component, action and request code 0 give a PendingIntent equal to any
                // earlier one, so setting it replaces a pending alarm on it instead of adding
                // another.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmClockDialog.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 600000 ms is 10 minutes from now on the wall clock; RTC_WAKEUP wakes the device
                // when it fires.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L, pendingIntent);
                closeDialog(dialog);
            }
        });

        // close
        Button cancel = (Button) dialog.findViewById(android.R.id.button2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(dialog);
            }
        });

        // Back press or an outside touch cancels the dialog; routing it through closeDialog keeps
        // the activity and the sound from outliving the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialog(dialog);
            }
        });
        dialog.show();

        // vibration
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A single 1500 ms vibration, not repeated.
        v.vibrate(1500);

        // sound
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            try {
                // Changing the stream volume can throw SecurityException, for example under Do Not
                // Disturb; catching it here lets the ringtone still play.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), getAlarmUri());
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reset the alarm flag
        PreferenceHelper.getInstance(this).setOnAlarm(false);
    }

    /**
     * Falls back from the default alarm sound to the notification sound, then to the ringtone; the
     * result can still be null.
     */
    private Uri getAlarmUri() {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alert;
    }

    private void closeDialog(DialogInterface dialog) {
        dialog.dismiss();
        finish();
        // Stopping here silences the sound right on the button press, without waiting for
        // onDestroy.
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        // These flags let the alarm show over the keyguard, dismiss a non-secure keyguard and turn
        // the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
