package com.quarera.modules.devices;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.ByteRedmondDeviceManager;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.modules.user.model.UserDevice;

/**
 * Pairing step for Redmond appliances. It connects with the device's pair token and asks again
 * every second while the appliance rejects the token (it is not in pairing mode until the user
 * holds its button). Once the appliance accepts and reports its version, the device is marked
 * paired and handed to the host, which must implement PairListener.
 */
public class PairFragment extends Fragment implements ConnectionListener {

    private static final String TAG = "PairFragment";

    /**
     * Pause before the token is offered again after a rejection.
     */
    private static final long PAIR_RETRY_DELAY = 1000; // in millis

    private ByteRedmondDeviceManager mDeviceManager;
    private UserDevice mUserDevice;
    private PairListener mListener;
    private TextView mStatus;
    private Handler mHandler = new Handler();
    /**
     * True from onStart to onStop; a lost connection is made again only meanwhile.
     */
    private boolean isPairing;

    private Runnable mPairRunnable = new Runnable() {
        @Override
        public void run() {
            mDeviceManager.pair(mUserDevice.pairToken);
        }
    };

    public static PairFragment newInstance(UserDevice userDevice) {
        PairFragment pairFragment = new PairFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        pairFragment.setArguments(args);
        return pairFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserDevice = getArguments().getParcelable("com.quarera.db_data.extras.USER_DEVICE");
        mDeviceManager = new ByteRedmondDeviceManager(getActivity(), mUserDevice.address, this,
                mUserDevice.pairToken);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pair, container, false);
        mStatus = (TextView) view.findViewById(R.id.tv_pair_status);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        isPairing = true;
        mStatus.setText(R.string.pair_connecting);
        mDeviceManager.startTrackingDevice();
        mDeviceManager.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared before disconnecting, so the disconnect callback does not connect again.
        isPairing = false;
        mHandler.removeCallbacksAndMessages(null);
        mDeviceManager.disconnect();
        mDeviceManager.stopTrackingDevice();
    }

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
        mListener = null;
    }

    /*
     * Connection callbacks. A step the connection layer has already done is reported at once on
     * the manager's own thread, so every callback is handled on the main thread.
     */

    @Override
    public void onConnected(final byte[] version) {
        // Reported after the token was accepted and the version was read.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserDevice.isPaired = true;
                mUserDevice.setFirmwareVersion(version);
                mListener.onDevicePaired(mUserDevice);
            }
        });
    }

    @Override
    public void onError(final int code) {
        Log.i(TAG, "onError: code = " + code);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 3) {
                    // The appliance is not in pairing mode: the user is asked to hold its button,
                    // and the token is offered again.
                    mStatus.setText(R.string.pair_hold_button);
                    mHandler.postDelayed(mPairRunnable, PAIR_RETRY_DELAY);
                } else {
                    // Connecting failed at some step; onDisconnected connects again.
                    mDeviceManager.disconnect();
                }
            }
        });
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A pending retry belongs to the lost link; the new one pairs by itself.
                mHandler.removeCallbacks(mPairRunnable);
                if (isPairing) {
                    mStatus.setText(R.string.pair_connecting);
                    mDeviceManager.connect();
                }
            }
        });
    }
}
