/*
 * Shows the settings screen for one paired device and reports the user's choice back to the caller
 * through setResult. onCreate reads the UserDevice from the launching Intent and shows its
 * firmware version when it is known. On a Bluetooth connection it also asks FirmwareProvider for
 * the firmware list, and onResponse picks the newest entry and reveals an update button when that
 * entry is newer than the device's version. onClick routes each button by view id to a rename
 * dialog, a remove confirmation, an alarm dialog or the firmware update result. Rename and remove
 * write the local database before calling UserDevicesProvider.
 */
package com.quarera.modules.devices.redmond;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.alarmclock.AlarmClock;
import com.quarera.modules.devices.providers.UserDevicesProvider;
import com.quarera.modules.devices.redmond.firmware.Firmware;
import com.quarera.modules.devices.redmond.firmware.FirmwareProvider;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.numberpicker.TimePickerCircle;
import com.quarera.util.PreferenceHelper;

import java.util.Calendar;

public class SettingsActivity extends BaseActivity implements Response.Listener<Firmware[]> {

    /**
     * Result codes for the caller: RESULT_RENAME carries EXTRA_NAME, RESULT_DELETE carries the
     * device under the USER_DEVICE key, and RESULT_UPDATE carries the chosen Firmware.
     */
    public static final int RESULT_DELETE = 1;
    public static final int RESULT_RENAME = 2;
    public static final int RESULT_UPDATE = 3;

    /**
     * When true, the version label and the firmware lookup are both skipped.
     */
    public static final String EXTRA_MODE_OFFLINE = "com.quarera.modules.devices.redmond.extra.MODE_OFFLINE";
    public static final String EXTRA_NAME = "com.quarera.modules.devices.redmond.extra.NAME";

    private UserDevice mUserDevice;

    private DataBaseHelper mDataBaseHelper;
    private UserDevicesProvider mProvider;
    private FirmwareProvider mFirmwareProvider;
    /**
     * Newest entry of the last firmware list, null until onResponse finds one; the update button
     * sends it back to the caller.
     */
    private Firmware mFirmware;
    private TextView mUpdateFirmware;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mUpdateFirmware = (TextView) findViewById(R.id.btn_update_firmware);

        Intent intent = getIntent();
        boolean isOffline = intent.getBooleanExtra(EXTRA_MODE_OFFLINE, false);

        mUserDevice = intent.getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        setTitle(mUserDevice.name);
        // A device not connected yet has no version to show or to compare with the firmware list.
        isOffline |= mUserDevice.getFirmwareVersion() == null;

        mProvider = new UserDevicesProvider(this);
        mDataBaseHelper = DataBaseHelper.getInstance(this);

        if (!isOffline) {
            TextView tv_version = (TextView) findViewById(R.id.version);
            byte[] version = mUserDevice.getFirmwareVersion();
            // Only the first two bytes of the version array fill the template.
            tv_version.setText(getString(R.string.version_template, version[0], version[1]));
            tv_version.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.alarm_clock).setVisibility(View.GONE);

        mFirmwareProvider = new FirmwareProvider(this);
        int transport = ConnectionPreferences.getInstance(this).getTransport();
        // firmware list is requested only for TRANSPORT_BLUETOOTH when online
        if (transport == ConnectionPreferences.TRANSPORT_BLUETOOTH && !isOffline) {
            mFirmwareProvider.getFirmwareList(mUserDevice.deviceObject.id, this, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the firmware request started in onCreate when the screen is torn down.
        mFirmwareProvider.cancelFirmwareList();
    }

    private void showChangeNameDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.change_device_name);
        final EditText editText = new EditText(this);
        editText.setText(mUserDevice.name);
        // Puts the cursor after the current name.
        editText.setSelection(editText.getText().toString().length());
        dialog.setView(editText);
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString();
                // An empty name changes nothing: no title, database, server or result update.
                if (!name.isEmpty()) {
                    setTitle(name);
                    mUserDevice.setName(name);
                    mDataBaseHelper.updateUserDevice(mUserDevice);
                    mProvider.postOrPatchUserDevice(mUserDevice, true);
                    dialog.dismiss();

                    Intent data = new Intent();
                    data.putExtra(EXTRA_NAME, name);
                    // The result is set without finishing, so it is returned when the user leaves
                    // the screen, unless a later remove or update replaces it.
                    setResult(RESULT_RENAME, data);
                }
            }
        });
        dialog.show();
    }

    private void showConfirmRemoveDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.confirmation);
        dialog.setMessage(getString(R.string.confirm_remove_device, mUserDevice.name));
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A device in LOCAL_STATE_NEW is only removed from the database. Any other state is
                // stored as LOCAL_STATE_DELETED before the server delete is requested.
                if (mUserDevice.localState == UserDevice.LOCAL_STATE_NEW) {
                    mDataBaseHelper.removeUserDevice(mUserDevice);
                } else {
                    mUserDevice.localState = UserDevice.LOCAL_STATE_DELETED;
                    mDataBaseHelper.createOrUpdateUserDevice(mUserDevice);
                    mProvider.deleteUserDevice(mUserDevice);
                }
                //send back device
                Intent data = new Intent();
                data.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
                setResult(RESULT_DELETE, data);
                finish();
            }
        });
        dialog.show();
    }

    private void showAlarmClockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View root = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_clock, null);

        final PreferenceHelper helper = PreferenceHelper.getInstance(this);

        builder.setView(root);

        final Switch alarmSwitch = (Switch) root.findViewById(R.id.alarm_clock_ok);
        final TimePickerCircle timePickerCircle = (TimePickerCircle) root.findViewById(R.id.time_picker);

        alarmSwitch.setChecked(helper.getOnAlarm());

        // The hour wheel spans 0 to 23 and the minute wheel 0 to 59, the same ranges as
        // Calendar.HOUR_OF_DAY and MINUTE used below.
        timePickerCircle.setLeftPickerRange(0, 23);
        timePickerCircle.setRightPickerRange(0, 59);

        timePickerCircle.setValue(helper.getAlarmHour(), helper.getAlarmMinute());

        final AlertDialog dialog = builder.create();

        Button save = (Button) root.findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                helper.setOnAlarm(alarmSwitch.isChecked());

                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The fixed action and request code 0 produce the same PendingIntent on every
                // save, so cancel finds the alarm set earlier, and a new set replaces it instead
                // of adding a second one.
                Intent intent = new Intent(SettingsActivity.this, AlarmClock.class);
                intent.setAction("com.quarera.alarm_clock");

                PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingsActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                if (!alarmSwitch.isChecked()) {
                    alarmManager.cancel(pendingIntent);
                } else {
                    // The delay is counted in wall-clock minutes from now. Example: at 22:30 with
                    // an alarm of 07:15, 22 > 7 so hours become 31; then 31 - 22 = 9 and 15 - 30 =
                    // -15, which borrows to 8 h 45 min. An alarm equal to the current hour and
                    // minute stays today, giving a delay of zero.
                    int delayTempHrs, delayTempMinutes;
                    final int currentHrs, currentMinutes;

                    int hour = timePickerCircle.getLeftValue();
                    int minute = timePickerCircle.getRightValue();

                    helper.setAlarmHour(hour);
                    helper.setAlarmMinute(minute);

                    // init delay
                    delayTempHrs = hour;
                    delayTempMinutes = minute;

                    //current date
                    Calendar c = Calendar.getInstance();
                    currentHrs = c.get(Calendar.HOUR_OF_DAY);
                    currentMinutes = c.get(Calendar.MINUTE);

                    //tomorrow
                    if (currentHrs > delayTempHrs || (currentHrs == delayTempHrs && currentMinutes > delayTempMinutes)) {
                        delayTempHrs += 24;
                    }

                    // recount
                    delayTempHrs -= currentHrs;
                    delayTempMinutes -= currentMinutes;

                    if (delayTempMinutes < 0) {
                        delayTempMinutes += 60;
                        delayTempHrs--;
                    }

                    // 8 h 45 min is 525 min, or 31,500,000 ms. The largest delay, 23 h 59 min, is
                    // 86,340,000 ms, which still fits in int before widening to long.
                    long time = (delayTempHrs * 60 + delayTempMinutes) * 60 * 1000;

                    // Dropping the seconds and milliseconds of now makes the alarm fire at the
                    // start of the chosen minute, for example 07:15:00 rather than 07:15 plus the
                    // seconds at which Save was pressed.
                    long currentTime = System.currentTimeMillis() / 60000 * 60000;

                    time += currentTime;

                    // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the
                    // broadcast to AlarmClock.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }
            }
        });

        dialog.show();

        // Forces one redraw of the time picker 100 ms after the dialog is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                timePickerCircle.invalidate();
            }
        }, 100);
    }

    /**
     * Dispatches on the clicked view's id. The firmware case returns mFirmware and ends the
     * activity; its button is made visible only in onResponse, after mFirmware is set.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_device_name:
                showChangeNameDialog();
                break;
            case R.id.remove_device:
                showConfirmRemoveDialog();
                break;
            case R.id.alarm_clock:
                showAlarmClockDialog();
                break;
            case R.id.btn_update_firmware:
                Intent intent = new Intent();
                intent.putExtra("com.quarera.extras.EXTRA_LAST_VERSION", mFirmware);
                setResult(RESULT_UPDATE, intent);
                finish();
                break;
        }
    }

    @Override
    public void onResponse(Firmware[] response) {
        // A null or empty list leaves mFirmware null and the update button hidden.
        if (response != null && response.length != 0) {
            mFirmware = response[0];
            int responsLength = response.length;
            Firmware f;

            // Linear scan that keeps the greatest entry by compareTo. Only an entry ranked
            // strictly above the current best replaces it, so ties keep the earlier one.
            for (int i = 1; i < responsLength; i++) {
                f = response[i];
                if (mFirmware.compareTo(f) < 0) {
                    mFirmware = f;
                }
            }

            // The list is requested only when the device version is known, so this compares the
            // newest entry against that version.
            if (mFirmware.compareVersion(mUserDevice.getFirmwareVersion()) > 0) {
                mUpdateFirmware.setText(getString(R.string.update_firmware_version, mFirmware.getVersion()));
                mUpdateFirmware.setVisibility(View.VISIBLE);
            }
        }
    }
}
