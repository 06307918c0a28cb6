/*
 * Runs one sync pass against the server in a fixed order: user, user data, user devices, device
 * catalogue, server commit, then, if that commit is newer than the local one, ingredients,
 * categories and quantity units, and finally data loads for multicooker devices. Each save method
 * writes rows through DataBaseHelper and then promotes the matching staged marker in the shared
 * SettingsManager. A handled failure ends the pass with a false broadcast on
 * ACTION_SYNC_ADAPTER_FINISHED, while a not-modified reply keeps local data. The local commit in
 * PreferenceHelper advances only just before the true broadcast. createFilter builds
 * "param:in:ids" query strings.
 */
package com.quarera.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.model.DeviceProgram;
import com.quarera.modules.devices.providers.DevicesProvider;
import com.quarera.modules.devices.providers.UserDevicesProvider;
import com.quarera.modules.devices.redmond.multicooker.provider.IngredientsProvider;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Ingredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.IngredientsCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.QuantityUnit;
import com.quarera.modules.model.Commit;
import com.quarera.modules.providers.CommitProvider;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.model.User;
import com.quarera.network.model.UserData;
import com.quarera.network.provider.UserDataProvider;
import com.quarera.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String TAG = "SyncAdapter";
    private AccountManager mAccountManager;


    /**
     * Sent by sendFinishBroadcast at the end of a pass; EXTRA_SUCCESS is true only when the pass
     * reached the commit update.
     */
    public static final String ACTION_SYNC_ADAPTER_FINISHED = "com.quarera.network.action.SYNC_ADAPTER_FINISHED";
    public static final String EXTRA_SUCCESS = "com.quarera.network.extra.SUCCESS";
    private UserDataProvider mUserDataProvider;

    private DataBaseHelper mDataBaseHelper;

    private UserDevicesProvider mUserDevicesProvider;
    private final DevicesProvider mDevicesProvider;
    private CommitProvider mCommitProvider;
    private IngredientsProvider mIngredientsProvider;

    private SettingsManager mSettingsManager;


    /**
     * The settings and database helpers are shared singletons, while each provider is created per
     * adapter from the same Context.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mDataBaseHelper = DataBaseHelper.getInstance(context);
        mSettingsManager = SettingsManager.getInstance(context);
        mAccountManager = AccountManager.get(getContext());

        mUserDataProvider = new UserDataProvider(context);
        mUserDevicesProvider = new UserDevicesProvider(context);
        mCommitProvider = new CommitProvider(context);
        mDevicesProvider = new DevicesProvider(context);
        mIngredientsProvider = new IngredientsProvider(context);
    }


    public void saveUserData(UserData userData) {
        AccountGeneral.setUserData(getContext(), userData);
    }


    /**
     * A null response changes nothing, not even the device marker. Deleted entries are skipped,
     * and each kept device's programIds are flattened into one DeviceProgram per id, so a device
     * with programIds [3, 7] adds two rows.
     */
    public void saveDevices(Device[] response) {
        Log.i(TAG, "Response Devices: " + Arrays.toString(response));
        if (response != null) {
            ArrayList<Device> deviceForAdd = new ArrayList<>();
            ArrayList<DeviceProgram> deviceProgramsForAdd = new ArrayList<>();

            for (Device device : response) {
                if (!device.deleted) {
                    deviceForAdd.add(device);
                    if (device.programIds != null) {
                        for (Integer programId : device.programIds) {
                            deviceProgramsForAdd.add(new DeviceProgram(device, new CookerProgram(programId)));
                        }
                    }
                }
            }

            mDataBaseHelper.addDevices(deviceForAdd);
            mDataBaseHelper.createOrUpdateAllDevicePrograms(deviceProgramsForAdd);
            // Runs only after both writes return, so the committed device marker never moves ahead
            // of the stored rows.
            mSettingsManager.setDeviceLastModified();
            Log.i(TAG, "get Devices          " + "Done...");
        }
    }


    public void saveUserDevices(UserDevice[] response) {
        Log.i(TAG, "Response UserDevices: " + Arrays.toString(response));
        if (response != null) {
            // Snapshot of local rows taken before any write, so the merge below compares against
            // the state from before this response.
            List<UserDevice> localUserDevices = mDataBaseHelper.getAllUserDevices();
            ArrayList<UserDevice> userDeviceForRemove = new ArrayList<>();
            ArrayList<UserDevice> userDeviceForAdd = new ArrayList<>();

            // server STATE_NOMINAL is stored locally, STATE_HIDDEN and STATE_DELETED are removed
            for (UserDevice device : response) {
                switch (device.state) {
                    case UserDevice.STATE_NOMINAL:
                        // Server entries get LOCAL_STATE_ADD, which neither merge loop nor
                        // syncUserDevices sends back.
                        device.localState = UserDevice.LOCAL_STATE_ADD;
                        // Links the entry to a Device built from its device field, so the row is
                        // stored with that relation.
                        device.deviceObject = new Device(device.device);
                        userDeviceForAdd.add(device);
                        break;
                    case UserDevice.STATE_HIDDEN:
                    case UserDevice.STATE_DELETED:
                        userDeviceForRemove.add(device);
                        break;
                    default:
                        break;
                }
            }

            // merge pending local changes with the server response
            for (UserDevice device : localUserDevices) {
                switch (device.localState) {
                    // LOCAL_STATE_NEW is never removed. If the server also sent it, the server copy
                    // is dropped, the local one is marked LOCAL_STATE_UPDATE and pushed with true.
                    // Otherwise it is pushed with false.
                    case UserDevice.LOCAL_STATE_NEW:
                        // List remove and contains match by UserDevice equality, not identity, so
                        // a local row pairs with the server copy of the same entry.
                        userDeviceForRemove.remove(device);
                        if (userDeviceForAdd.contains(device)) {
                            userDeviceForAdd.remove(device);
                            device.localState = UserDevice.LOCAL_STATE_UPDATE;
                            mDataBaseHelper.createOrUpdateUserDevice(device);
                            mUserDevicesProvider.postOrPatchUserDevice(device, true);
                            continue;
                        }
                        mUserDevicesProvider.postOrPatchUserDevice(device, false);
                        break;
                    // LOCAL_STATE_UPDATE keeps the local row, whatever the server said, and pushes
                    // it again.
                    case UserDevice.LOCAL_STATE_UPDATE:
                        userDeviceForAdd.remove(device);
                        userDeviceForRemove.remove(device);
                        mUserDevicesProvider.postOrPatchUserDevice(device, true);
                        break;
                    // LOCAL_STATE_DELETED is never re-added. A delete request goes out only when
                    // the server has not already reported the device as removed.
                    case UserDevice.LOCAL_STATE_DELETED:
                        userDeviceForAdd.remove(device);
                        if (!userDeviceForRemove.contains(device)) {
                            mUserDevicesProvider.deleteUserDevice(device);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Removals run before additions, and the user-device marker is promoted only after
            // both writes.
            mDataBaseHelper.removeUserDevices(userDeviceForRemove);
            mDataBaseHelper.addUserDevices(userDeviceForAdd);
            mSettingsManager.setUserDeviceLastModified();
            Log.i(TAG, "get UserDevices          " + "Done...");
        }
    }


    /**
     * Used when the user-device request returns not modified: with no server list to merge, each
     * local row with a pending state is pushed as is, through the same post, patch and delete
     * calls the merge uses.
     */
    private void syncUserDevices() {
        List<UserDevice> localUserDevices = mDataBaseHelper.getAllUserDevices();
        for (UserDevice device : localUserDevices) {
            switch (device.localState) {
                case UserDevice.LOCAL_STATE_NEW:
                    mUserDevicesProvider.postOrPatchUserDevice(device, false);
                    break;
                case UserDevice.LOCAL_STATE_UPDATE:
                    mUserDevicesProvider.postOrPatchUserDevice(device, true);
                    break;
                case UserDevice.LOCAL_STATE_DELETED:
                    mUserDevicesProvider.deleteUserDevice(device);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "onPerformSync started");
        UserData userData;
        Commit serverCommit;
        User user;
        PreferenceHelper preferenceHelper;

        // A null user only skips storing the email on the account; the pass continues.
        user = mUserDataProvider.getUser();
        if (user != null) {
            mAccountManager.setUserData(account, "com.quarera.network.model.extra.EMAIL", user.email);
        }

        preferenceHelper = PreferenceHelper.getInstance(getContext());
        String locale = preferenceHelper.getLocale();

        Log.i(TAG, "Locale : " + locale);

        // The locale is passed to the catalogue and ingredient requests; without one the pass ends
        // after the user fetch, with a false broadcast.
        if (locale == null) {
            sendFinishBroadcast(false);
        } else {
            try {
                userData = mUserDataProvider.getUserData();
                if (userData == null) {
                    sendFinishBroadcast(false);
                    return;
                } else {
                    saveUserData(userData);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                VolleyError cause = (VolleyError) e.getCause();
                // Not modified or 404 both leave the stored user data as it is and let the pass
                // continue; any other failure, or one without a network response, aborts.
                if (cause != null && cause.networkResponse != null && (cause.networkResponse.notModified ||
                        cause.networkResponse.statusCode == 404)) {
                    //DoNothingWithUserData
                } else {
                    sendFinishBroadcast(false);
                    return;
                }
            }

            try {
                UserDevice[] userDevices = mUserDevicesProvider.getUserDevices();
                if (userDevices == null) {
                    sendFinishBroadcast(false);
                    return;
                } else {
                    saveUserDevices(userDevices);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                VolleyError cause = (VolleyError) e.getCause();
                // Unlike user data, a 404 here aborts; only not modified is tolerated, and then
                // local changes are still pushed through syncUserDevices while the user-device
                // marker stays unpromoted.
                if (cause != null && cause.networkResponse != null && cause.networkResponse.notModified) {
                    syncUserDevices();
                } else {
                    sendFinishBroadcast(false);
                    return;
                }
            }

            try {
                Device[] devices = mDevicesProvider.getDevices(locale);
                if (devices == null) {
                    sendFinishBroadcast(false);
                    return;
                } else {
                    saveDevices(devices);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                VolleyError cause = (VolleyError) e.getCause();
                // Not modified keeps the stored catalogue and leaves the device marker unpromoted.
                if (cause != null && cause.networkResponse != null && cause.networkResponse.notModified) {
                    //DoNothingWithDevices
                } else {
                    sendFinishBroadcast(false);
                    return;
                }
            }

            serverCommit = mCommitProvider.getCurrentVersion();
            Log.i(TAG, "Response Commit: " + serverCommit);
            // A missing commit aborts after the user, user-device and device stages have already
            // been saved; the local commit stays as it was.
            if (serverCommit == null) {
                sendFinishBroadcast(false);
            } else {
                // localCommit is both the comparison value and the "since" argument for every
                // catalogue and per-device request in this pass.
                Integer localCommit = preferenceHelper.getCommit();

                Log.i(TAG, "Commit: " + localCommit.toString());

                // For example, server 12 and local 9 fetch all three catalogues since 9; with
                // server 9 and local 9 the fetch is skipped, but the cooker loads still run and
                // setCommit stores 9 again.
                if (serverCommit.id > localCommit) {

                    Ingredient[] responseIngredient = mIngredientsProvider.getIngredients(locale, localCommit);
                    Log.i(TAG, "Response Ingredient: " + Arrays.toString(responseIngredient));
                    // All three fetches are checked before any write, so a null in any one leaves
                    // the database untouched and the old commit in place, and the next pass asks
                    // again from the same commit.
                    if (responseIngredient == null) {
                        sendFinishBroadcast(false);
                        return;
                    }

                    IngredientsCategory[] ingredientsCategories = mIngredientsProvider.getIngredientCategories(locale, localCommit);
                    Log.i(TAG, "Response IngredientsCategory: " + Arrays.toString(ingredientsCategories));
                    if (ingredientsCategories == null) {
                        sendFinishBroadcast(false);
                        return;
                    }

                    QuantityUnit[] quantityUnits = mIngredientsProvider.getQuantityUnits(locale, localCommit);
                    Log.i(TAG, "Response QuantityUnit: " + Arrays.toString(quantityUnits));
                    if (quantityUnits == null) {
                        sendFinishBroadcast(false);
                        return;
                    }

                    // Wraps each ingredient's category value in an IngredientsCategory object so
                    // the ingredient is stored with that relation.
                    for (Ingredient ingredient : responseIngredient) {
                        ingredient.categoryObject = new IngredientsCategory(ingredient.category);
                    }

                    mDataBaseHelper.addIngredients(responseIngredient);
                    mDataBaseHelper.addQuantityUnit(quantityUnits);
                    mDataBaseHelper.addIngredientCategory(ingredientsCategories);
                }

                // Reads every device stored locally, including ones saved earlier in this pass,
                // not only those just returned.
                List<Device> devices = mDataBaseHelper.getAllDevices();
                Device.DeviceType deviceType;
                for (Device device : devices) {
                    deviceType = device.getDeviceType();
                    if (deviceType == Device.DeviceType.COOKER_800
                            || deviceType == Device.DeviceType.COOKER_92
                            || deviceType == Device.DeviceType.COOKER_40
                            || deviceType == Device.DeviceType.COOKER_390) {
                        // Passes the old local commit, so the load service gets the same "since"
                        // point as the ingredient requests.
                        deviceType.getDataLoadService(getContext()).getDeviceData(localCommit, device.id);
                    }
                }

                // Stored last, so any earlier abort keeps the old commit and the next pass repeats
                // the catalogue requests.
                preferenceHelper.setCommit(serverCommit.id);
                sendFinishBroadcast(true);
            }
        }
    }

    private void sendFinishBroadcast(boolean success) {
        Log.i(TAG, "SYNC FINISHED success = " + success);
        Intent intent = new Intent(ACTION_SYNC_ADAPTER_FINISHED);
        // The outcome travels only in EXTRA_SUCCESS; the intent carries no other data.
        intent.putExtra(EXTRA_SUCCESS, success);
        getContext().sendBroadcast(intent);
    }

    public static final String QUANTOR = ":in:";

    /**
     * Builds param, then ":in:", then the ids joined by commas in the set's iteration order, so
     * "id" with {4, 9} gives "id:in:4,9". An empty set yields just "id:in:", and a null id throws
     * when converted to a string.
     */
    public static String createFilter(Set<Integer> collection, String querieParam) {
        String mFilter;
        boolean firstStep = true;
        mFilter = querieParam + QUANTOR;
        for (Integer id : collection) {
            String idToString = id.toString();
            if (firstStep) {
                mFilter = mFilter + idToString;
                firstStep = false;
            } else {
                mFilter = mFilter + "," + idToString;
            }
        }
        return mFilter;
    }
}
