/*
 * Manages the connection lifecycle for a device control fragment. When the view is created, it
 * registers the device address with BluetoothConnectionManager, asks the subclass for a device
 * manager for the saved transport, and connects; onDestroyView undoes these steps. Connection
 * callbacks report progress to the host's CommandSendListener and start or stop state polling when
 * mustCheckState is true. A lost connection is retried silently before a reconnect dialog appears.
 * After a connection over transport 0, it fetches the firmware list and offers the newest version
 * if it is above the device's own. The pairing, firmware update and settings screens are started
 * for result and handled in onActivityResult.
 */
package com.quarera.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarera.R;
import com.quarera.connection.ConnectionPreferences;
import com.quarera.connection.bluetooth.core.BluetoothConnectionManager;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.interfaces.ConnectionListener;
import com.quarera.connection.interfaces.manager.RedmondDeviceManager;
import com.quarera.connection.interfaces.manager.StateChangeListener;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.UARTParingActivity;
import com.quarera.modules.devices.redmond.CommandSendListener;
import com.quarera.modules.devices.redmond.SettingsActivity;
import com.quarera.modules.devices.redmond.firmware.Firmware;
import com.quarera.modules.devices.redmond.firmware.FirmwareProvider;
import com.quarera.modules.devices.redmond.firmware.UpdateFirmwareActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.util.LogUtils;

import java.util.Arrays;

public abstract class BaseRedmondControlFragment<T extends RedmondDeviceManager, S extends ByteResponse> extends Fragment implements ConnectionListener, StateChangeListener<S>, Response.Listener<Firmware[]>, Response.ErrorListener {
    public static final String TAG = LogUtils.makeLogTag("BaseControlFragment");

    protected static final int REQUEST_PAIR = 0;
    protected static final int REQUEST_UPDATE = 1;
    protected static final int REQUEST_SETTINGS = 2;
    /**
     * onActivityResult has no case for this code.
     */
    protected static final int REQUEST_CHILD_FIRST = 3;
    /**
     * True while the firmware update prompt is open, so that a reconnect cannot stack a second
     * prompt.
     */
    protected boolean isNewVerDialogShowed;

    /**
     * Works with the <= test in onDisconnected. With the counter at 0 and then 1, the fragment
     * reconnects silently twice. On the third disconnect (counter 2) the reconnect dialog is
     * shown.
     */
    private static final int COUNT_ATTEMPTS = 1;

    protected CommandSendListener mCommandSendListener;
    protected T mDeviceManager;

    protected UserDevice mUserDevice;
    private FirmwareProvider mFirmwareProvider;

    private AlertDialog mReconnectDialog;
    private AlertDialog mUpdateDialog;
    private TextView mReconnectStatus;
    private ProgressBar mReconnectProgress;

    private int mTransport;
    /**
     * Counts silent reconnects; reset by a successful connect and by the Retry button.
     */
    private int mTryCounter;


    /**
     * Both onAttach overloads cast the host, so the listener is set whichever of the two callbacks
     * the platform calls. A host that does not implement CommandSendListener fails at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCommandSendListener = (CommandSendListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnScalesFragmentListener");
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mCommandSendListener = (CommandSendListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnScalesFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCommandSendListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        // The arguments must be present and must carry the device under USER_DEVICE.
        mUserDevice = getArguments().getParcelable("com.quarera.db_data.extras.USER_DEVICE");

        mFirmwareProvider = new FirmwareProvider(getActivity());

        mTransport = ConnectionPreferences.getInstance(getActivity()).getTransport();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The reconnect dialog is built once per view and reused for every lost connection.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_reconnect, null);
        mReconnectStatus = (TextView) dialogView.findViewById(R.id.tv_reconnect_status);
        mReconnectProgress = (ProgressBar) dialogView.findViewById(R.id.pb_reconnect);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setView(dialogView)
            .setTitle(R.string.error)
            .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the field before finishing stops onDisconnected from retrying or
                    // reshowing the dialog during teardown.
                    mReconnectDialog = null;
                    getActivity().finish();
                }
            }).setPositiveButton(R.string.retry, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replacing the positive button's listener in onShow means a Retry click does not
                // dismiss the dialog as AlertDialog buttons normally do, so it stays up showing
                // the reconnecting status.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mReconnectStatus.setText(R.string.reconnecting);
                        mReconnectProgress.setVisibility(View.VISIBLE);
                        // Resetting the counter gives a retry the same two silent reconnects
                        // before the dialog returns.
                        mTryCounter = 0;
                        mDeviceManager.connect();
                    }
                });
            }
        });

        mReconnectDialog = alertDialog;

        BluetoothConnectionManager.getInstance(getActivity()).addDevice(mUserDevice.address);

        // Called once per view with the transport read in onCreate; the subclass must return a
        // non-null manager.
        mDeviceManager = createDeviceManager(mTransport);
        mDeviceManager.startTrackingDevice();
        mDeviceManager.connect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the firmware-list request started in onConnected.
        mFirmwareProvider.cancelFirmwareList();
        if(mustCheckState()) {
            mDeviceManager.stopCheckingState();
        }
        mDeviceManager.disconnect();
        mDeviceManager.stopTrackingDevice();
        // Both dialogs are dismissed so that neither outlives the fragment's view.
        if(mReconnectDialog != null)
            mReconnectDialog.dismiss();
        if(mUpdateDialog != null)
            mUpdateDialog.dismiss();

        BluetoothConnectionManager.getInstance(getActivity()).removeDevice(mUserDevice.address);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Tracking was stopped before pairing in onError. A successful pairing resumes
            // tracking and connects; any other result closes the screen.
            case REQUEST_PAIR: {
                if (resultCode == Activity.RESULT_OK) {
                    mDeviceManager.startTrackingDevice();
                    mDeviceManager.connect();
                } else {
                    mReconnectDialog = null;
                    getActivity().finish();
                }
                break;
            }
            // openUpdateFirmwareActivity stopped tracking, so it restarts whatever the update
            // screen returned.
            case REQUEST_UPDATE: {
                mDeviceManager.startTrackingDevice();
                mDeviceManager.connect();
                break;
            }
            case REQUEST_SETTINGS: {
                // Settings result codes: RESULT_DELETE closes the screen, RESULT_RENAME renames the
                // device, RESULT_UPDATE starts a firmware update. RESULT_RENAME and RESULT_UPDATE
                // need data to be non-null. Any other code is ignored.
                switch (resultCode) {
                    case SettingsActivity.RESULT_DELETE:
                        mReconnectDialog = null;
                        getActivity().finish();
                        return;
                    case SettingsActivity.RESULT_RENAME:
                        mUserDevice.name = data.getStringExtra("com.quarera.modules.devices.redmond.extra.NAME");
                        getActivity().setTitle(mUserDevice.name);
                        return;
                    case SettingsActivity.RESULT_UPDATE:
                        Firmware firmware = data.getParcelableExtra("com.quarera.extras.EXTRA_LAST_VERSION");
                        openUpdateFirmwareActivity(firmware);
                        return;
                }
                return;
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_settings) {
            // Opens settings with the current device; its result is handled in onActivityResult
            // under REQUEST_SETTINGS.
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
            startActivityForResult(intent, REQUEST_SETTINGS);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(byte[] version) {
        Log.e(TAG, "onConnected(" + Arrays.toString(version) + ")");
        mCommandSendListener.onStopSendCommand();
        mUserDevice.setFirmwareVersion(version);
        if(!mUserDevice.isUpdateCanceled && mTransport == 0) {
            mFirmwareProvider.getFirmwareList(mUserDevice.deviceObject.id, this, this);
        }
        if(mReconnectDialog != null)
            mReconnectDialog.dismiss();
        if(mustCheckState()) {
            mDeviceManager.startCheckingState(this);
            mDeviceManager.getFullProgram(null);
        }
        mTryCounter = 0;
    }

    @Override
    public void onError(int code) {
        LogUtils.LOGD(TAG, "onError: " + code);
        // Code 3 leads to pairing again. It stops polling and tracking, marks the device unpaired,
        // and opens the pairing screen, whose result is handled under REQUEST_PAIR. Any other code
        // only disconnects.
        if(code == 3) {
            if(mReconnectDialog != null)
                mReconnectDialog.dismiss();
            mDeviceManager.stopCheckingState();
            mDeviceManager.stopTrackingDevice();
            mUserDevice.isPaired = false;
            Intent intent = new Intent(getActivity(), UARTParingActivity.class);
            intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
            startActivityForResult(intent, REQUEST_PAIR);
        } else {
            mDeviceManager.disconnect();
        }
    }

    @Override
    public void onDisconnected() {
        LogUtils.LOGD(TAG, "onDisconnected");
        mCommandSendListener.onStopSendCommand();
        if(mustCheckState()) {
            mDeviceManager.stopCheckingState();
        }
        // Retries only while the dialog still exists (it has not been cleared by closing or
        // deleting) and the fragment is visible. The status text is set before either branch so
        // that the dialog, once shown, reads as a lost connection.
        if(mReconnectDialog != null && isVisible()) {
            mReconnectStatus.setText(R.string.connection_lost);
            mReconnectProgress.setVisibility(View.GONE);
            if(mTryCounter <= COUNT_ATTEMPTS) {
                mDeviceManager.connect();
                mTryCounter++;
            } else {
                mReconnectDialog.show();
            }
        }

    }

    @Override
    public void onResponse(Firmware[] response) {
        // A null or empty list shows nothing. Otherwise the loop keeps the element that compares
        // greatest. For example, if the second of three elements is greatest, lastFirmware moves
        // from the first to the second and stays there.
        if (response != null && response.length != 0) {
            Firmware lastFirmware = response[0];
            for (int i = 1; i < response.length; i++) {
                Firmware f = response[i];
                if (lastFirmware.compareTo(f) < 0) {
                    lastFirmware = f;
                }
            }

            // The flag keeps a second prompt from stacking on an open one, and either button or a
            // cancel clears it. Cancel stores isUpdateCanceled, so later connects stop fetching the list.
            if (lastFirmware.compareVersion(mUserDevice.getFirmwareVersion()) > 0 && !isNewVerDialogShowed) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(R.string.update);
                dialog.setMessage(R.string.update_available_message);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isNewVerDialogShowed = false;
                    }
                });
                dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUserDevice.setIsUpdateCanceled(true);
                        DataBaseHelper.getInstance(getActivity()).updateUserDevice(mUserDevice);
                        dialog.dismiss();
                        isNewVerDialogShowed = false;
                    }
                });

                // A final copy is needed so the anonymous click listener can capture the chosen
                // firmware.
                final Firmware finalLastFirmware = lastFirmware;
                dialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUpdateFirmwareActivity(finalLastFirmware);
                        dialog.dismiss();
                        isNewVerDialogShowed = false;
                    }
                });
                // Kept so that onDestroyView can dismiss the prompt if it is still open.
                mUpdateDialog = dialog.show();
                isNewVerDialogShowed = true;
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error is shown as "unknown". A null message is concatenated as the text "null".
        String s = error == null ? "unknown" : error.getMessage();
        Toast.makeText(getActivity(), "error: " + s, Toast.LENGTH_LONG).show();
    }

    @NonNull
    protected abstract T createDeviceManager(int transport);

    protected abstract int getLayoutId();

    /**
     * When true, the base class starts state polling and requests the full program after each
     * connect, and stops polling on disconnect and when the view is destroyed.
     */
    protected abstract boolean mustCheckState();

    /**
     * Stops polling and tracking before handing the device to the update screen. The
     * REQUEST_UPDATE result then restarts tracking and connects.
     */
    protected void openUpdateFirmwareActivity(Firmware firmware) {
        mDeviceManager.stopCheckingState();
        mDeviceManager.stopTrackingDevice();
        Intent intent = new Intent(getActivity(), UpdateFirmwareActivity.class);
        intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        intent.putExtra("com.quarera.extras.EXTRA_LAST_VERSION", firmware);
        startActivityForResult(intent, REQUEST_UPDATE);
    }
}
