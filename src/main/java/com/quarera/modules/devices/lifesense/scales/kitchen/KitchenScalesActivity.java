package com.quarera.modules.devices.lifesense.scales.kitchen;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.quarera.R;
import com.quarera.connection.bluetooth.core.BluetoothConnectionManager;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.ConnectionListener;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.KitchenScalesDeviceManager;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.KitchenWeightData;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.user.model.UserDevice;

/**
 * Main screen for a kitchen scale: the weighings list, and the weighing editor opened over it. The
 * scale is connected by its address while the screen is visible; live readings go to the editor
 * of a new weighing.
 */
public class KitchenScalesActivity extends BaseActivity implements ConnectionListener,
        KitchenScalesFragment.OnKitchenScalesInteractionListener, WeighingFragment.OnWeighingInteractionListener {

    private static final String TAG = "KitchenScalesActivity";

    private static final String TAG_LIST = "list";
    private static final String TAG_WEIGHING = "weighing";
    private static final String STATE_POSITION = "position";

    private UserDevice mUserDevice;
    private KitchenScalesDeviceManager mDeviceManager;
    private FragmentManager mFragmentManager;
    private KitchenScalesFragment mKitchenScalesFragment;
    /**
     * The last reading of the scale; a new weighing starts from it.
     */
    private KitchenWeightData mLastWeightData;
    /**
     * Position in the list of the weighing being edited, or NO_POSITION for a new one.
     */
    private int mWeighingPosition = RecyclerView.NO_POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_scales);

        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        setTitle(mUserDevice.name);

        mFragmentManager = getFragmentManager();
        if (savedInstanceState == null) {
            mKitchenScalesFragment = KitchenScalesFragment.newInstance();
            mFragmentManager.beginTransaction()
                    .replace(R.id.container, mKitchenScalesFragment, TAG_LIST)
                    .commit();
        } else {
            // The framework restores the fragments; only the references are looked up again.
            mKitchenScalesFragment = (KitchenScalesFragment) mFragmentManager.findFragmentByTag(TAG_LIST);
            mWeighingPosition = savedInstanceState.getInt(STATE_POSITION, RecyclerView.NO_POSITION);
        }

        // The device must be known to the connection manager before tracking starts, or its state
        // callbacks are ignored.
        BluetoothConnectionManager.getInstance(this).addDevice(mUserDevice.address);
        mDeviceManager = new KitchenScalesDeviceManager(this, mUserDevice.address, this);
        mDeviceManager.startTrackingDevice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDeviceManager.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDeviceManager.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeviceManager.stopTrackingDevice();
        BluetoothConnectionManager.getInstance(this).removeDevice(mUserDevice.address);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mWeighingPosition);
    }

    /**
     * Hides the list and opens the editor over it. The editor's save button appears only at the
     * end of the fragment_enter_translate animator; the alpha animators hide and show the list's
     * add button.
     */
    private void showWeighing(KitchenWeightData weighing, boolean isNew) {
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fragment_enter_translate, R.animator.fragment_exit_alpha,
                        R.animator.fragment_enter_alpha, R.animator.fragment_exit_alpha)
                .hide(mKitchenScalesFragment)
                .add(R.id.container, WeighingFragment.newInstance(weighing, isNew), TAG_WEIGHING)
                .addToBackStack(TAG_WEIGHING)
                .commit();
    }

    /*
     * KitchenScalesFragment callback ==========================================
     */

    @Override
    public void onWeighingClick(KitchenWeightData weighing, int position) {
        mWeighingPosition = position;
        showWeighing(weighing, false);
    }

    @Override
    public void onAddButtonClick() {
        mWeighingPosition = RecyclerView.NO_POSITION;
        showWeighing(mLastWeightData != null ? new KitchenWeightData(mLastWeightData) : new KitchenWeightData(), true);
    }

    @Override
    public void onUpdateClick() {
        // The fragment already spins its update button.
        mDeviceManager.connect();
    }

    /*
     * WeighingFragment callback ===============================================
     */

    @Override
    public void onSaveWeighing(KitchenWeightData weighing) {
        mFragmentManager.popBackStack();
        mKitchenScalesFragment.addWeighing(weighing, mWeighingPosition);
        mWeighingPosition = RecyclerView.NO_POSITION;
    }

    /*
     * KitchenScalesDeviceManager callback =====================================
     * Callbacks may come on the manager's thread, so the views are touched on the UI thread.
     */

    @Override
    public void onConnected(byte[] version) {
        Log.i(TAG, "onConnected");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mKitchenScalesFragment.closeDisconnectView();
            }
        });
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mKitchenScalesFragment.showDisconnectView(false);
            }
        });
    }

    @Override
    public void onError(int code) {
        Log.i(TAG, "onError: code = " + code);
        // A failed setup ends the connection, so the update button can start a new one.
        mDeviceManager.disconnect();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mKitchenScalesFragment.showDisconnectView(false);
            }
        });
    }

    @Override
    public void onWeightReceived(final KitchenWeightData weightData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLastWeightData = weightData;
                WeighingFragment weighingFragment = (WeighingFragment) mFragmentManager.findFragmentByTag(TAG_WEIGHING);
                // Only an open editor takes the reading; it ignores it unless the weighing is new.
                if (weighingFragment != null && weighingFragment.getView() != null) {
                    weighingFragment.setWeightData(weightData);
                }
            }
        });
    }
}
