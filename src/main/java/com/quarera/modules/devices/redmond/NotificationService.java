/*
 * Posts a status notification for one of four device events, chosen by the int under
 * EXTRA_NOTIFICATION_TYPE. Each request arrives as an Intent carrying that type, an optional
 * content type and a parcelled UserDevice. onHandleIntent stores these in fields, runs one builder
 * method for the type, and posts whatever it returns through NotificationManager. The builders
 * take the device name as an argument, but the multicooker builder also reads mUserDevice, so that
 * field must be set before the switch runs.
 */
package com.quarera.modules.devices.redmond;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.quarera.R;
import com.quarera.modules.devices.DevicesActivity;
import com.quarera.modules.user.model.UserDevice;

public class NotificationService extends IntentService {

    /**
     * Intent key for the int that selects the builder; a missing key reads as -1, which matches no
     * case, so the notification stays null and nothing is posted.
     */
    public static final String EXTRA_NOTIFICATION_TYPE = "com.quarera.extras.NOTIFICATION_TYPE";

    /**
     * Intent key for the coffee maker's content type, either COFFEE_BREW_FINISHED or
     * COFFEE_HEATING_FINISHED; any other value, including the -1 default, gets the brew text.
     */
    public static final String EXTRA_CONTENT_TYPE = "com.quarera.extras.CONTENT_TYPE";

    //multicooker
    public static final int NOTIFICATION_MULTI_COOKER = 1;
    //coffee maker
    public static final int NOTIFICATION_COFFEE_MAKER = 2;
    //kettle
    public static final int NOTIFICATION_KETTLE_BOILED = 3;
    public static final int NOTIFICATION_KETTLE_HEATED = 4;

    /**
     * Per-request state written at the start of onHandleIntent. IntentService handles one intent
     * at a time on its worker thread, so each call overwrites the values left by the previous one.
     */
    private int mNotificationType;
    private int mContentType;

    public static final int COFFEE_BREW_FINISHED = 1;
    public static final int COFFEE_HEATING_FINISHED = 2;

    private NotificationManager mNotificationManager;
    private UserDevice mUserDevice;

    public NotificationService() {
        // The string passed to IntentService names its worker thread.
        super("ReminderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mNotificationType = intent.getIntExtra(EXTRA_NOTIFICATION_TYPE, -1);
        mContentType = intent.getIntExtra(EXTRA_CONTENT_TYPE, -1);

        Notification notification = null;
        // The ID decides which notification a new one replaces. Multicooker and coffee maker cases
        // use the device address hash, so a newer notification for the same device replaces the
        // older one. Both kettle cases keep 0, so they replace each other across all kettles.
        int notificationID = 0;
        mUserDevice = intent.getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        switch (mNotificationType) {
            case NOTIFICATION_MULTI_COOKER:
                notificationID = mUserDevice.address.hashCode();
                notification = createMultiCookerNotification(mUserDevice.name);
                break;
            case NOTIFICATION_COFFEE_MAKER:
                notificationID = mUserDevice.address.hashCode();
                notification = createCoffeeMakerNotification(mUserDevice.name, mContentType);
                break;
            case NOTIFICATION_KETTLE_BOILED:
                notification = createKettleNotificationBoiled(mUserDevice.name);
                break;
            case NOTIFICATION_KETTLE_HEATED:
                notification = createKettleNotificationHeated(mUserDevice.name);
                break;

        }
        if (notification != null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationID, notification);
        }
    }

    /**
     * Builds the only notification here with a content intent: tapping it opens DevicesActivity
     * with the same device, and the auto-cancel flag then removes it from the status bar.
     */
    private Notification createMultiCookerNotification(String name) {
        Intent notificationIntent = new Intent(this, DevicesActivity.class);
        notificationIntent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        // CLEAR_TOP together with SINGLE_TOP reuses a DevicesActivity already on top of the task
        // instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A request code keyed on the address hash with FLAG_CANCEL_CURRENT means a new multicooker
        // notification cancels only the pending intent of the same device's previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mUserDevice.address.hashCode(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Lights blink red, 1200 ms on and 1200 ms off, and the sound is the default notification
        // ringtone; every builder below repeats these settings.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_multicooker)
                .setContentTitle(getString(R.string.cooker_dish_ready))
                .setLights(Color.RED, 1200, 1200)
                .setTicker(getString(R.string.cooker_dish_ready))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        // With no name, only the title and ticker are shown; with a name, it fills the string
        // template of the content text.
        if (name != null) {
            notificationBuilder.setContentText(getString(R.string.cooker_notification_ready_with_name, name));
        }
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        return notification;
    }

    /**
     * Builds the coffee maker notification without a content intent; contentType only picks the
     * text shown under the title.
     */
    private Notification createCoffeeMakerNotification(String name, int contentType) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_coffee_maker)
                .setContentTitle(getString(R.string.coffee_maker_ready))
                .setLights(Color.RED, 1200, 1200)
                .setTicker(getString(R.string.coffee_maker_ready))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (name != null) {
            String contentText;
            switch (contentType) {
                case COFFEE_BREW_FINISHED:
                    contentText = getString(R.string.coffee_maker_notification_brew_ready_with_name, name);
                    break;
                case COFFEE_HEATING_FINISHED:
                    contentText = getString(R.string.coffee_maker_notification_heating_ready_with_name, name);
                    break;
                default:
                    contentText = getString(R.string.coffee_maker_notification_brew_ready_with_name, name);
            }
            notificationBuilder.setContentText(contentText);
        }
        return notificationBuilder.build();
    }

    private Notification createKettleNotificationBoiled(String name) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_kettle_boiled)
                .setContentTitle(getString(R.string.kettle_boiled))
                .setLights(Color.RED, 1200, 1200)
                .setTicker(getString(R.string.kettle_boiled))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (name != null) {
            notificationBuilder.setContentText(getString(R.string.kettle_with_name_boiled, name));
        }
        return notificationBuilder.build();
    }

    /**
     * Uses the same icon as the boiled case and differs from it only in its title and text
     * strings.
     */
    private Notification createKettleNotificationHeated(String name) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_kettle_boiled)
                .setContentTitle(getString(R.string.kettle_heated))
                .setLights(Color.RED, 1200, 1200)
                .setTicker(getString(R.string.kettle_heated))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (name != null) {
            notificationBuilder.setContentText(getString(R.string.kettle_with_name_heated, name));
        }
        return notificationBuilder.build();
    }
}
