package com.quarera.modules.devices.lifesense;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarera.R;
import com.quarera.connection.bluetooth.core.discoverer.BluetoothDiscoverer;
import com.quarera.connection.bluetooth.manager.lifesense.floor.ConnectionListener;
import com.quarera.connection.bluetooth.manager.lifesense.floor.FloorScalesDeviceManager;
import com.quarera.connection.bluetooth.manager.lifesense.floor.model.FloorWeightData;
import com.quarera.modules.devices.PairListener;
import com.quarera.modules.user.model.UserDevice;

import java.nio.ByteBuffer;

public class WeightPairingFragment extends Fragment implements
        ConnectionListener, BluetoothDiscoverer.DiscoveryListener {

    private static final String TAG = "WeightPairingFragment";

    private FloorScalesDeviceManager mDeviceManager;
    private BluetoothDiscoverer mDiscoverer;
    private UserDevice mUserDevice;
    private PairListener mListener;
    private boolean isRestart;
    private boolean isPaired;

    /**
     * The device is passed in the arguments bundle, under the same key the activities use for
     * their intent extra, so it is available again when the fragment is re-created.
     */
    public static WeightPairingFragment newInstance(UserDevice userDevice) {
        WeightPairingFragment weightPairingFragment = new WeightPairingFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        weightPairingFragment.setArguments(args);
        return weightPairingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserDevice = getArguments().getParcelable("com.quarera.db_data.extras.USER_DEVICE");
        mDiscoverer = new BluetoothDiscoverer(getActivity(), this);
        // Both the manager and onDeviceFound rely on mUserDevice.address being set.
        mDeviceManager = new FloorScalesDeviceManager(getActivity(), mUserDevice.address, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_pairing, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Arms the restart in onDiscoveryStopped for as long as the fragment is started.
        isRestart = true;
        mDeviceManager.startTrackingDevice();
        mDiscoverer.registerReceiver();
        mDiscoverer.startDiscovery();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared before stopDiscovery below, so the resulting stop callback does not start a new
        // scan.
        isRestart = false;
        mDeviceManager.stopTrackingDevice();
        mDiscoverer.stopDiscovery();
        mDiscoverer.unregisterReceiver();
    }

    /**
     * This overload serves platforms that lack onAttach(Context). Both overloads store the same
     * listener and throw if the host does not implement PairListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (PairListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PairListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (PairListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PairListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /*
     * Scales callback
     */

    @Override
    public void onPasswordReceived(int password) {
        // The password is stored big-endian, so 258 becomes {0, 0, 1, 2}.
        // FloorScalesControlActivity turns these bytes back into the int with
        // ByteBuffer.wrap(...).getInt().
        mUserDevice.pairToken = ByteBuffer.allocate(4).putInt(password).array();
        isPaired = true;
    }

    @Override
    public void onReceiveWeightMeasurementData(FloorWeightData weightData) {}

    @Override
    public void onConnected(byte[] version) {}

    @Override
    public void onDisconnected() {
        // Pairing ends on disconnect, once onPasswordReceived has set the token. A link lost
        // before that is no pairing.
        if (isPaired) {
            mListener.onDevicePaired(mUserDevice);
        }
    }

    @Override
    public void onError(int code) {
        // Errors are only logged; discovery and tracking continue.
        Log.i(TAG, "onError: code = " + code);
    }

    /*
     * BluetoothDiscoverer callback
     */

    @Override
    public void onDiscoveryStarted() {
        Log.i(TAG, "onDiscoveryStarted");
    }

    @Override
    public void onDiscoveryStopped() {
        Log.i(TAG, "onDiscoveryStopped");
        // Discovery sessions end by themselves, so this keeps scanning until the device turns up
        // or onStop runs.
        if(isRestart) {
            mDiscoverer.startDiscovery();
        }
    }

    @Override
    public void onDeviceFound(String name, @NonNull BluetoothDevice device) {
        // Requires both the stored address and a first name character of '1'; the control activity
        // instead connects on names starting with '0'.
        if(mUserDevice.address.equals(device.getAddress()) &&
                name.charAt(0) == '1') {
            Log.i(TAG, "onDeviceFound");
            // Cleared before stopping, so the onDiscoveryStopped that follows does not restart the
            // scan while the connection is made.
            isRestart = false;
            mDiscoverer.stopDiscovery();
            mDeviceManager.connect(true);
        }
    }

}
