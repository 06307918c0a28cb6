/*
 * Lets the user name a device picked from the search list. It then either saves it straight away
 * for kitchen scales or hands it to UARTParingActivity for pairing. The UserDevice arrives and is
 * passed on under the same extra key. A RESULT_OK from pairing is forwarded unchanged to this
 * activity's caller and ends it. saveDevice stores the device locally, may send it through
 * UserDevicesProvider, and returns the intent from getDeviceIntent as the result.
 */
package com.quarera.modules.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.providers.UserDevicesProvider;
import com.quarera.modules.user.model.UserDevice;

public class DeviceDescriptionActivity extends BaseActivity {

    private static final int REQUEST_PAIRING = 1;
    private EditText mDeviceName;
    private UserDevice mUserDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_description);

        // Required extra: without it the next line dereferences null.
        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");

        mDeviceName = (EditText) findViewById(R.id.name_device);
        mDeviceName.setText(mUserDevice.deviceObject.displayName);
        // Puts the cursor at the start of the prefilled name.
        mDeviceName.setSelection(0);
        mDeviceName.setFocusableInTouchMode(true);
        mDeviceName.requestFocus();

        // Waiting 100 ms gives the view time to be attached and focused; asking for the keyboard
        // straight away in onCreate may have no effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mDeviceName, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pairing keeps this screen open so the name can be edited and pairing tried
        // again.
        if (requestCode == REQUEST_PAIRING && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void onClick(View v) {
        // An empty name only shows a toast. Otherwise the name is written into mUserDevice before
        // either branch, so the pairing screen gets the edited name too.
        String name = mDeviceName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(v.getContext(), R.string.toast_no_correct_data, Toast.LENGTH_SHORT).show();
        } else {
            mUserDevice.name = name;
            if (mUserDevice.deviceObject.getDeviceType() == Device.DeviceType.SCALE_KITCHEN) {
                // для весов нет сопряжения
                saveDevice();
            } else {
                Intent intent = new Intent(v.getContext(), UARTParingActivity.class);
                intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
                startActivityForResult(intent, REQUEST_PAIRING);
            }
        }
    }

    /**
     * LOCAL_STATE_ADD and LOCAL_STATE_DELETED become LOCAL_STATE_UPDATE before saving, and other
     * states are kept. The device is always stored locally. The flag passed to
     * postOrPatchUserDevice is true only for LOCAL_STATE_UPDATE.
     */
    private void saveDevice() {
        switch (mUserDevice.localState) {
            case UserDevice.LOCAL_STATE_ADD:
            case UserDevice.LOCAL_STATE_DELETED:
                mUserDevice.localState = UserDevice.LOCAL_STATE_UPDATE;
                break;
            default:
                break;
        }
        DataBaseHelper.getInstance(this).createOrUpdateUserDevice(mUserDevice);
        if (mUserDevice.localState != UserDevice.LOCAL_STATE_ADD) {
            new UserDevicesProvider(this).postOrPatchUserDevice(mUserDevice, mUserDevice.localState == UserDevice.LOCAL_STATE_UPDATE);
        }
        setResult(RESULT_OK, getDeviceIntent(mUserDevice));
        finish();
    }
}
