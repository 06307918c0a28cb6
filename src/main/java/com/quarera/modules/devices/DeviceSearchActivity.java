/*
 * Scans for Bluetooth LE devices and lists found ones matched by name against the known device
 * catalogue in the database. The list starts with the user devices already stored. Scanning runs
 * from onStart to onStop and is restarted by pull-to-refresh. If Bluetooth is off, the user is
 * first asked to enable it. Scanner callbacks drive the refresh spinner. Tapping an entry opens
 * DeviceDescriptionActivity, using the stored copy of that device when one exists, and a RESULT_OK
 * from there is passed back to this activity's caller.
 */
package com.quarera.modules.devices;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.quarera.R;
import com.quarera.connection.bluetooth.core.BluetoothLeUtils;
import com.quarera.connection.bluetooth.core.ScanRecord;
import com.quarera.connection.bluetooth.core.scanner.BluetoothScanner;
import com.quarera.connection.interfaces.scanner.ScanListener;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.adapter.SearchDeviceAdapter;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.widgets.swipeToRefresh.SwipeRefreshLayout;

import java.util.List;

public class DeviceSearchActivity extends BaseActivity implements ScanListener,
        SearchDeviceAdapter.OnItemListener {

    private static final String TAG = "DeviceSearchActivity";

    private static final int REQUEST_APPROVE = 1;
    private static final int REQUEST_ENABLE_BLUETOOTH = 2;
    /**
     * Catalogue of known devices, loaded once in onCreate; advertised names are matched against it
     * by prefix in getDeviceForType.
     */
    private List<Device> mDevices;
    private BluetoothScanner mBluetoothScanner;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SearchDeviceAdapter mAdapter;
    private DataBaseHelper mDataBaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_device_search);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mDataBaseHelper = DataBaseHelper.getInstance(this);

        // for search default device info
        mDevices = mDataBaseHelper.getAllDevices();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        List<UserDevice> userDevices = mDataBaseHelper.getUserDevices();
        mAdapter = new SearchDeviceAdapter(this, userDevices);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With Bluetooth off, a pull just stops the spinner. With it on, the list is
                // cleared and a new scan is started.
                if (!BluetoothLeUtils.isBluetoothEnabled(DeviceSearchActivity.this)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mAdapter.clear();
                    mBluetoothScanner.startScan();
                }
            }
        });

        // The refresh listener above only reads mBluetoothScanner when a pull happens, so creating
        // it after the listener is fine. Its receiver is unregistered in onDestroy.
        mBluetoothScanner = new BluetoothScanner(this, this);
        mBluetoothScanner.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBluetoothScanner.unregisterReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen restarts the scan; with
        // Bluetooth still off, the enable request is shown again.
        startScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops scanning while another activity, such as DeviceDescriptionActivity, covers this
        // one.
        mBluetoothScanner.stopScan();
    }

    @Override
    public void onScanStarted() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onScanStopped() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onScanFail() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDeviceFound(String name, String address, int rssi, ScanRecord scanRecord) {
        Log.d(TAG, "name: " + name + " address: " + address);
        // Null when the name is empty or matches no catalogue entry; that value goes to
        // isDeviceSupported as is. The catalogue display name becomes the entry's initial name.
        Device detectedDevice = getDeviceForType(name);
        if (isDeviceSupported(detectedDevice)) { // check supported
            UserDevice userDevice = new UserDevice(detectedDevice.displayName, address, detectedDevice);
            mAdapter.add(userDevice);
        }
    }

    @Override
    public void onItemClicked(UserDevice userDevice) {
        // Looked up by address. A stored device keeps its saved name and localState, so the next
        // screen edits the existing record instead of a fresh one.
        UserDevice localUserDevice = mDataBaseHelper.getUserDevice(userDevice.address);
        if (localUserDevice != null) {
            userDevice = localUserDevice;
        }

        Intent intent = new Intent(this, DeviceDescriptionActivity.class);
        intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        startActivityForResult(intent, REQUEST_APPROVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the description screen's data to this activity's caller. A cancelled result
        // leaves the list open.
        if (requestCode == REQUEST_APPROVE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            mBluetoothScanner.startScan();
        }
    }

    private Device getDeviceForType(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        int size = mDevices.size();
        for (int i = 0; i < size; i++) {
            Device device = mDevices.get(i);
            // Example: a catalogue name "ABC" matches an advertised "ABC-01". The first match in
            // list order wins, and entries with empty names are skipped.
            if (!TextUtils.isEmpty(device.name) && name.startsWith(device.name)) {
                return device;
            }
        }
        return null;
    }

    private void startScan(){
        if (BluetoothLeUtils.isBluetoothEnabled(this)) {
            mBluetoothScanner.startScan();
        } else {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BLUETOOTH);
        }
    }
}
