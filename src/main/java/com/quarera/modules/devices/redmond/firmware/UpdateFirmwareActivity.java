/*
 * Runs a device firmware update screen: the user presses the update button, the firmware bytes are
 * downloaded, then a Bluetooth device manager connects and the firmware is written package by
 * package. Control moves through callbacks in this order: loadFirmware, then onResponse or
 * onErrorResponse, then onConnected, onReady, repeated onPackageWrite, and onFinished, with
 * onError and onDisconnected able to break in at any step. The mFirmware object is shared by every
 * step and acts as a cursor over the packages. isUpdateStarted tracks whether a run is active so
 * that back presses can be confirmed, and each terminal outcome is reported through sendLogUpdate.
 */
package com.quarera.modules.devices.redmond.firmware;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.ByteRedmondDeviceManager;
import com.quarera.connection.bluetooth.manager.redmond.FirmwareUpdateListener;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.user.model.UserDevice;

import java.util.Date;
import java.util.Locale;

public class UpdateFirmwareActivity extends BaseActivity implements ConnectionListener, FirmwareUpdateListener, Response.Listener<byte[]>, Response.ErrorListener {

    /**
     * Intent key for the Firmware to install; its version is also sent with every log report.
     */
    public static final String EXTRA_LAST_VERSION = "com.quarera.extras.EXTRA_LAST_VERSION";

    /**
     * Values for the status argument of sendLogUpdate.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_CANCELED = 1;
    private static final int STATUS_ERROR = 2;

    private FirmwareProvider mFirmwareProvider;
    private ByteRedmondDeviceManager mDeviceManager;
    private Firmware mFirmware;
    private long mStartUpdateTime; //время начала обновления в МС
    /**
     * Holds the estimated remaining duration in milliseconds, not a calendar time; it is allocated
     * once and overwritten on every package.
     */
    private Date mRemainingUpdateTime;

    private TextView mPercentTextView;
    private TextView mRemainingTimeTextView;
    private Button mUpdateButton;
    private ProgressBar mProgressBar;
    private View mLayoutProgress;
    private TextView mInfo;
    private TextView mTitle;
    private UserDevice mUserDevice;
    private Animation mRotateAnimation;
    private View mArrowUpdate;
    /**
     * Set while a download or flashing run is active, and onBackPressed asks for confirmation only
     * while it is set; the error and disconnect dialogs clear it and set it again on retry.
     */
    private boolean isUpdateStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_firmware);
        // Keeps the display on for the whole transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mLayoutProgress = findViewById(R.id.layout_progress);
        mUpdateButton = findViewById(R.id.btn_update);
        mArrowUpdate = findViewById(R.id.iv_arrow);
        mProgressBar = findViewById(R.id.progressBar);
        mPercentTextView = findViewById(R.id.tv_percent);
        mRemainingTimeTextView = findViewById(R.id.tv_remaining_time);
        mInfo = findViewById(R.id.tv_firmware_update_message);
        mTitle = findViewById(R.id.tv_firmware_update_title);
        // Neither extra is null-checked, yet the manager constructor and later callbacks
        // dereference both, so the caller must supply them.
        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        mFirmware = getIntent().getParcelableExtra(EXTRA_LAST_VERSION);

        mRemainingUpdateTime = new Date();

        // This activity is both the connection listener and the update listener, but no connection
        // is opened until onResponse.
        mDeviceManager = new ByteRedmondDeviceManager(UpdateFirmwareActivity.this,
                mUserDevice.address, this, mUserDevice.pairToken);
        mDeviceManager.setFirmwareUpdateListener(this);
        mFirmwareProvider = new FirmwareProvider(this);

        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_update_button);
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirmware();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cleanup calls run on every destroy, whether or not an update was ever started.
        mFirmwareProvider.cancelFirmware();
        mDeviceManager.stopTrackingDevice();
    }

    private void sendLogUpdate(int status, String details) {
        // Passes the device id, the target firmware version, a status code and a free-text detail
        // to the provider.
        mFirmwareProvider.setResponse(mUserDevice.deviceObject.id, mFirmware.getVersion(), status, details);
    }

    /**
     * Step one of the flow, also reused by the retry button of the download error dialog; passing
     * this twice makes the result arrive in onResponse or onErrorResponse.
     */
    private void loadFirmware() {
        isUpdateStarted = true;

        // The guard keeps a retry from restarting an arrow animation that is already running.
        if (!mRotateAnimation.hasStarted()) {
            mArrowUpdate.startAnimation(mRotateAnimation);
        }

        mLayoutProgress.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
        mUpdateButton.setVisibility(View.GONE);
        mInfo.setText(R.string.update_info_message_2);
        mTitle.setText(R.string.update_process);
        mFirmwareProvider.getFirmware(mUserDevice.deviceObject.id, mFirmware.getVersion(), this, this);
    }

    @Override
    public void onBackPressed() {
        if (isUpdateStarted) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirmation)
                    .setMessage(R.string.update_confirm_cancel)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Calling the superclass directly skips this override, so closing does
                            // not bring the confirmation dialog up again.
                            UpdateFirmwareActivity.super.onBackPressed();
                            mDeviceManager.stopTrackingDevice();
                            sendLogUpdate(STATUS_CANCELED, "android_canceled");
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /* CALLBACK */

    @Override
    public void onConnected(byte[] version) {
        // Runs after a fresh connection; onReady is the callback that starts writing packages.
        mDeviceManager.initFirmwareUpdate();
    }

    @Override
    public void onDisconnected() {
        // Resets progress to its initial state; Retry reconnects with the firmware already
        // downloaded instead of fetching it again, and Cancel closes without sending a log entry.
        isUpdateStarted = false;
        mProgressBar.setProgress(0);
        mProgressBar.setIndeterminate(true);
        mPercentTextView.setText(getString(R.string.template_progress_percent, 0));
        mRemainingTimeTextView.setText(getString(R.string.update_left, "99:99"));
        new AlertDialog.Builder(UpdateFirmwareActivity.this)
                .setTitle(R.string.error)
                .setMessage(R.string.update_error_connection)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isUpdateStarted = true;
                        mPercentTextView.setText(getString(R.string.template_progress_percent, 0));
                        mDeviceManager.connect();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mDeviceManager.stopTrackingDevice();
                        finish();
                    }
                }).show();
    }

    @Override
    public void onError(int err) {
        // Only codes 8, 9 and 10 are logged and offered for retry; any other code is neither
        // logged nor shown and only asks the manager to disconnect.
        switch (err) {
            case 8: // init update error
                sendLogUpdate(STATUS_ERROR, "android_error_init_update");
                showUpdateErrorDialog(R.string.update_error_init);
                break;
            case 9: // write software error
                sendLogUpdate(STATUS_ERROR, "android_error_write_software");
                showUpdateErrorDialog(R.string.update_error_write_package);
                break;
            case 10: // finish update error
                sendLogUpdate(STATUS_ERROR, "android_error_finish_update");
                showUpdateErrorDialog(R.string.update_error_write_package);
                break;
            default:
                mDeviceManager.disconnect();
                break;
        }
    }

    private void showUpdateErrorDialog(int message) {
        // Retry reruns initFirmwareUpdate on the existing connection, and onReady then resets
        // mFirmware, so flashing starts over from the first package.
        isUpdateStarted = false;
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isUpdateStarted = true;
                        mPercentTextView.setText(getString(R.string.template_progress_percent, 0));
                        mDeviceManager.initFirmwareUpdate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mDeviceManager.stopTrackingDevice();
                        finish();
                    }
                }).show();
    }

    @Override
    public void onReady() {
        // Rewinds the package cursor so a retried run starts over; setting the progress max to the
        // package count lets setProgress take a package index directly.
        mFirmware.reset();

        if (!mRotateAnimation.hasStarted()) {
            mArrowUpdate.startAnimation(mRotateAnimation);
        }

        mLayoutProgress.setVisibility(View.VISIBLE);
        mProgressBar.setMax(mFirmware.getPackageCount());
        mProgressBar.setProgress(0);
        mProgressBar.setIndeterminate(false);
        mUpdateButton.setVisibility(View.GONE);
        // Start point for the remaining-time estimate computed in onPackageWrite.
        mStartUpdateTime = System.currentTimeMillis();

        // Only the first package is written here, and each later one is sent from onPackageWrite,
        // so packages go out one at a time.
        mDeviceManager.writeFirmwarePackage(mFirmware.getNextPackage());
    }

    @Override
    public void onFinished() {
        mPercentTextView.setText(getString(R.string.template_progress_percent, 100));
        mDeviceManager.stopTrackingDevice();
        if (mRotateAnimation.hasStarted()) {
            mArrowUpdate.clearAnimation();
        }
        // Reached after finishFirmwareUpdate: it records the new version on the UserDevice, logs
        // success and returns RESULT_OK to the caller before the dialog is shown.
        mUserDevice.setFirmwareVersion(mFirmware.getVersionAsArray());
        sendLogUpdate(STATUS_OK, "android_success");
        setResult(RESULT_OK);
        new AlertDialog.Builder(UpdateFirmwareActivity.this)
                .setTitle(R.string.success)
                .setMessage(R.string.update_success)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isUpdateStarted = false;
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onPackageWrite() {
        // Sends the next package after each write, or asks the device to finish once none remain.
        if (mFirmware.hasNextPackage()) {
            int packageCount = mFirmware.getPackageCount();
            int packageIndex = mFirmware.getNextPackageIndex();
            byte[] bytes = mFirmware.getNextPackage();
            mProgressBar.setProgress(packageIndex);
            // Integer division truncates: index 9 of 100 packages shows 9 percent.
            int percent = (packageIndex * 100) / packageCount;
            mPercentTextView.setText(getString(R.string.template_progress_percent, percent));
            // Average time per package so far times packages left: with 20000 ms elapsed, index 9
            // and count 100 this gives 20000 / 10 = 2000, times 91 = 182000 ms, formatted below as
            // 03:02; dividing first truncates the average to whole milliseconds.
            mRemainingUpdateTime.setTime((System.currentTimeMillis() - mStartUpdateTime) / (packageIndex + 1) * (packageCount - packageIndex));
            long remainingMs = mRemainingUpdateTime.getTime();
            mRemainingTimeTextView.setText(getString(R.string.update_left,
                    String.format(Locale.US, "%02d:%02d", remainingMs / 60000, (remainingMs / 1000) % 60)));
            mDeviceManager.writeFirmwarePackage(bytes);
        } else {
            mDeviceManager.finishFirmwareUpdate();
        }
    }



    @Override
    public void onErrorResponse(VolleyError error) {
        // Clears the flag and logs the Volley message in brackets, or "unknown" for a null error;
        // Retry calls loadFirmware again and downloads from scratch.
        isUpdateStarted = false;
        sendLogUpdate(STATUS_ERROR, "android_error_download[" + (error == null ? "unknown" : error.getMessage()) + "]");
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.update_error_load)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadFirmware();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mDeviceManager.stopTrackingDevice();
                        finish();
                    }
                }).show();
    }

    @Override
    public void onResponse(byte[] response) {
        // The bytes must be loaded into mFirmware before connecting, because onReady reads the
        // package count from it.
        mFirmware.init(response);
        mDeviceManager.startTrackingDevice();
        mDeviceManager.connect();
    }

}
