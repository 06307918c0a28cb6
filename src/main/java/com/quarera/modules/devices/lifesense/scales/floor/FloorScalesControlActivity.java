package com.quarera.modules.devices.lifesense.scales.floor;

import android.app.FragmentManager;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.quarera.R;
import com.quarera.connection.bluetooth.core.BluetoothConnectionManager;
import com.quarera.connection.bluetooth.core.discoverer.BluetoothDiscoverer;
import com.quarera.connection.bluetooth.manager.lifesense.floor.ConnectionListener;
import com.quarera.connection.bluetooth.manager.lifesense.floor.FloorScalesDeviceManager;
import com.quarera.connection.bluetooth.manager.lifesense.floor.model.FloorWeightData;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.lifesense.LifeSensePersonalInfo;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.modules.devices.redmond.SettingsActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.AccountGeneral;
import com.quarera.network.model.User;

import java.nio.ByteBuffer;

public class FloorScalesControlActivity extends BaseActivity
        implements ConnectionListener, BluetoothDiscoverer.DiscoveryListener,
        FloorScalesFragment.OnScalesFragmentListener, FloorScalesHistoryFragment.OnHistoryFragmentListener, FloorScalesGoalFragment.OnGoalFragmentListener {

    private static final String TAG = "FloorScalesActivity";

    /**
     * These tags also serve as back-stack entry names, which onBackPressed uses to set the title.
     */
    private static final String TAG_HISTORY = "history";
    private static final String TAG_HISTORY_DETAIL = "history_detail";
    private static final String TAG_GOAL = "goal";
    private static final String TAG_MAIN = "main";

    private static final int REQUEST_GET_USER_DATA = 0;
    private static final int REQUEST_DEVICE_SETTINGS = 1;

    private FloorScalesDeviceManager mDeviceManager;
    private BluetoothDiscoverer mDiscoverer;
    private FragmentManager mFragmentManager;
    private UserDevice mUserDevice;
    private FloorScalesFragment mFloorScalesFragment;
    private FloorScalesHistoryFragment mFloorScalesHistoryFragment;
    private User mUser;
    /**
     * While connected, an ended scan is expected, so onDiscoveryStopped skips the stop animation.
     */
    private boolean isConnected;
    /**
     * Fragment animations run only between onResume and onPause.
     */
    private boolean isResumed;
    private DataBaseHelper dataBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_scales);

        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");

        dataBaseHelper = DataBaseHelper.getInstance(this);

        mFragmentManager = getFragmentManager();
        mUser = AccountGeneral.getUser(this);
        if(savedInstanceState == null) {
            mFloorScalesFragment = FloorScalesFragment.newInstance(dataBaseHelper.getLastFitnessHistory());
            mFragmentManager.beginTransaction().replace(
                    R.id.container, mFloorScalesFragment, TAG_MAIN)
                    .commit();

            setTitle(mUser.name);
        } else {
            // After re-creation the framework restores the fragments, so they are looked up by tag
            // instead of created again. The history fragment is null if history was never opened.
            mFloorScalesFragment = (FloorScalesFragment) mFragmentManager.findFragmentByTag(TAG_MAIN);
            mFloorScalesHistoryFragment = (FloorScalesHistoryFragment) mFragmentManager.findFragmentByTag(TAG_HISTORY);
        }

        // Registered here and removed in onDestroy, matching the tracking and receiver lifetime.
        BluetoothConnectionManager.getInstance(this).addDevice(mUserDevice.address);

        mDiscoverer = new BluetoothDiscoverer(this, this);
        mDeviceManager = new FloorScalesDeviceManager(this, mUserDevice.address, this);
        // Reads back the 4 bytes written at pairing as a big-endian int, so {0, 0, 1, 2} gives
        // 258; pairToken must hold at least 4 bytes.
        mDeviceManager.setPassword(ByteBuffer.wrap(mUserDevice.pairToken).getInt());
        // Tracking and the receiver last from onCreate to onDestroy, while scanning and the
        // connection last from onStart to onStop.
        mDeviceManager.startTrackingDevice();
        mDiscoverer.registerReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDiscoverer.startDiscovery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDiscoverer.stopDiscovery();
        // The link is dropped on stop; the next onStart scans again, and finding the device
        // reconnects it.
        mDeviceManager.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeviceManager.stopTrackingDevice();
        mDiscoverer.unregisterReceiver();
        BluetoothConnectionManager.getInstance(this).removeDevice(mUserDevice.address);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tracking, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
                intent.putExtra("com.quarera.modules.devices.redmond.extra.MODE_OFFLINE", true);
                startActivityForResult(intent, REQUEST_DEVICE_SETTINGS);
                break;
            }
            case R.id.action_user_data: {
                Intent intent = new Intent(this, LifeSensePersonalInfo.class);
                intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
                // Makes LifeSensePersonalInfo save and return RESULT_OK instead of opening another
                // scales screen.
                intent.putExtra(LifeSensePersonalInfo.EXTRA_CHANGE, true);
                startActivityForResult(intent, REQUEST_GET_USER_DATA);
                break;
            }
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code RESULT_DELETE: the device was deleted in the settings screen
        if(requestCode == REQUEST_DEVICE_SETTINGS && resultCode == SettingsActivity.RESULT_DELETE) {
            finish();
        } else if(requestCode == REQUEST_GET_USER_DATA && resultCode == RESULT_OK) {
            mFloorScalesFragment.refreshView();
        }
    }

    /*
     * Scales callback
     */

    @Override
    public void onPasswordReceived(int password) {}

    @Override
    public void onReceiveWeightMeasurementData(FloorWeightData weightData) {
        // Each reading becomes a new entry: weight, getImpedance_50 stored as resistance, and the
        // time as epoch milliseconds.
        FitnessHistory fitnessHistory = new FitnessHistory();
        fitnessHistory.weight = weightData.getWeight();
        fitnessHistory.resistance = weightData.getImpedance_50();
        fitnessHistory.date = weightData.getTime().getTime();
        fitnessHistory.userDevice = mUserDevice;

        // Saved before the fragment is refreshed; unlike the animations, the refresh is not gated
        // on isResumed.
        dataBaseHelper.createOrUpdateFitnessHistory(fitnessHistory);

        Log.i(TAG, "weight data = " + weightData.toString());
        mFloorScalesFragment.refreshView(fitnessHistory);
    }

    /*
     * BluetoothDiscoverer callback ====================
     */

    @Override
    public void onDiscoveryStarted() {
        Log.i(TAG, "onDiscoveryStarted");
        if(isResumed) {
            mFloorScalesFragment.animateDiscoveryStart();
        }
    }

    @Override
    public void onDiscoveryStopped() {
        Log.i(TAG, "onDiscoveryStopped");
        // Shows the idle state only when the scan ended without a connection.
        if(!isConnected && isResumed) {
            mFloorScalesFragment.animateDiscoveryStop();
        }
    }

    @Override
    public void onDeviceFound(String name, @NonNull BluetoothDevice device) {
        if(device.getAddress().equals(mUserDevice.address) && name.startsWith("0")) {
            mDeviceManager.connect(false);
        }
    }

    /*
     * FloorScalesDeviceManager callback =====================================
     */

    @Override
    public void onConnected(byte[] version) {
        Log.i(TAG, "onConnected");
        isConnected = true;
        // Scanning stops once a link is up; onStart or onUpdateClick start it again.
        mDiscoverer.stopDiscovery();
        if(isResumed) {
            mFloorScalesFragment.animateConnect();
        }
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected");
        isConnected = false;
        mDiscoverer.stopDiscovery();
        if(isResumed) {
            mFloorScalesFragment.animateDisconnect();
        }
    }

    @Override
    public void onError(int code) {
        Log.i(TAG, "onError: code = " + code);
        // Any error from the manager drops the connection.
        mDeviceManager.disconnect();
    }

    /*
     * FloorScalesFragment callback ============================================================
     */

    @Override
    public void onUpdateClick() {
        mDiscoverer.startDiscovery();
    }

    @Override
    public void onGoalClick() {
        // The main fragment is hidden rather than replaced, so its state survives. The goal
        // fragment is added without a tag, under back-stack name TAG_GOAL.
        mFragmentManager
                .beginTransaction()
                .hide(mFloorScalesFragment)
                .add(R.id.container, FloorScalesGoalFragment.newInstance())
                .addToBackStack(TAG_GOAL)
                .commit();
    }

    @Override
    public void onHistoryClick() {
        // A new history fragment is made each time and kept in the field so onHistoryItemClick can
        // hide it.
        mFloorScalesHistoryFragment = FloorScalesHistoryFragment.newInstance(mUserDevice);
        mFragmentManager
                .beginTransaction()
                .hide(mFloorScalesFragment)
                .add(R.id.container, mFloorScalesHistoryFragment, TAG_HISTORY)
                .addToBackStack(TAG_HISTORY)
                .commit();
    }

    /*
     * FloorScalesHistoryFragment callback =====================================
     */

    @Override
    public void onHistoryItemClick(FitnessHistory fitnessHistory) {
        mFragmentManager
                .beginTransaction()
                .hide(mFloorScalesHistoryFragment)
                .add(R.id.container, FloorScalesHistoryDetailFragment.newInstance(fitnessHistory))
                .addToBackStack(TAG_HISTORY_DETAIL)
                .commit();
    }

    /*
     * FloorScalesGoalFragment callback ===========================
     */

    @Override
    public void onGoalSaved() {
        // Pops the goal screen and redraws the chart so the saved goal is shown.
        mFragmentManager.popBackStack();
        mFloorScalesFragment.refreshChart();
        setTitle(mUser.name);
    }

    @Override
    public void onBackPressed() {
        if(mFragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so the count read next still includes the entry being
            // popped, and the index names that entry. With the stack [history, detail], leaving
            // detail reads "history_detail" and sets the History title; with [history], it reads
            // "history" and restores the user name.
            mFragmentManager.popBackStack();
            int topFragmentIndex = mFragmentManager.getBackStackEntryCount() - 1;
            if (topFragmentIndex >= 0) {
                FragmentManager.BackStackEntry backStackEntry = mFragmentManager.getBackStackEntryAt(topFragmentIndex);
                switch (backStackEntry.getName()) {
                    case TAG_HISTORY:
                    case TAG_GOAL:
                        setTitle(mUser.name);
                        break;
                    case TAG_HISTORY_DETAIL:
                        setTitle(R.string.history);
                        break;
                }
            }
        } else {
            super.onBackPressed();
        }
    }

}
