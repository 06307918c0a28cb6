/*
 * Pairing screen for one user device, which is passed in the intent extras. On creation it keeps
 * the screen on, registers the device's address with the Bluetooth connection manager and, on
 * first creation only, picks a pairing fragment by device type. When pairing finishes through the
 * onDevicePaired callback, the device is stored locally, sent to the server and returned to the
 * caller as the activity result, and then the activity closes.
 */
package com.quarera.modules.devices;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.quarera.R;
import com.quarera.connection.bluetooth.core.BluetoothConnectionManager;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.lifesense.WeightPairingFragment;
import com.quarera.modules.devices.providers.UserDevicesProvider;
import com.quarera.modules.user.model.UserDevice;

public class UARTParingActivity extends BaseActivity implements PairListener {

    private DataBaseHelper mDataBaseHelper;
    private UserDevicesProvider mProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_uart);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDataBaseHelper = DataBaseHelper.getInstance(this);
        mProvider = new UserDevicesProvider(this);
        // The extra must be present, because its address and device type are read without a null
        // check.
        UserDevice userDevice = (UserDevice) getIntent()
                .getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        BluetoothConnectionManager manager = BluetoothConnectionManager.getInstance(this);
        manager.addDevice(userDevice.address);

        // проверяем, есть ли фрагмент, если нет то создаем в зависимости от типа девайса
        Fragment fragmentForAdding;
        // The fragment is added only on first creation. After a configuration change the
        // FragmentManager restores the fragment it already holds, so adding another here would
        // stack a second one.
        if (savedInstanceState == null) {

            // Floor scales get the weight pairing fragment, and every other device type gets the
            // generic PairFragment.
            switch (userDevice.deviceObject.getDeviceType()) {
                case SCALE_FLOOR:
                    fragmentForAdding = WeightPairingFragment.newInstance(userDevice);
                    break;
                default:
                    fragmentForAdding = PairFragment.newInstance(userDevice);
            }
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, fragmentForAdding)
                    .commit();
        }
    }

    @Override
    public void onDevicePaired(UserDevice userDevice) {
        // LOCAL_STATE_ADD and LOCAL_STATE_DELETED become LOCAL_STATE_UPDATE, and any other state is
        // kept. After this localState is never LOCAL_STATE_ADD, so the remote call below always
        // runs.
        switch (userDevice.localState) {
            case UserDevice.LOCAL_STATE_ADD:
            case UserDevice.LOCAL_STATE_DELETED:
                userDevice.localState = UserDevice.LOCAL_STATE_UPDATE;
        }

        // The device is saved locally before the remote call, so the stored row already carries
        // the adjusted state.
        mDataBaseHelper.createOrUpdateUserDevice(userDevice);

        if (userDevice.localState != UserDevice.LOCAL_STATE_ADD) {
            // The flag is true only when the state is UPDATE. For example, a DELETED device
            // becomes UPDATE above and is sent with true, while any state the switch leaves as
            // something other than UPDATE is sent with false.
            mProvider.postOrPatchUserDevice(userDevice, (userDevice.localState == UserDevice.LOCAL_STATE_UPDATE));
        }

        Intent returnIntent = getDeviceIntent(userDevice);

        // The caller receives the paired device through the intent built by getDeviceIntent.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
