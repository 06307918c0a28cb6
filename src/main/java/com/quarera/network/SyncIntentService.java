/*
 * Runs a full data download on an IntentService worker thread, replaces the local database with
 * the result and reports the outcome by broadcast. The load-all action starts two asynchronous
 * requests, one for user devices and one for devices. Their listeners fill the shared lists, may
 * clear the isSuccess flag, and count down a latch that the worker waits on for up to 60 seconds.
 * The worker then fetches the commit, ingredients, ingredient categories and quantity units
 * synchronously. Only if all are present does it clear the tables, write the collected data and
 * load per-device data for cooker types. Every return path ends in sendFinishBroadcast, which also
 * records whether the sync failed.
 */
package com.quarera.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.model.DeviceProgram;
import com.quarera.modules.devices.providers.DevicesProvider;
import com.quarera.modules.devices.providers.ImagesProvider;
import com.quarera.modules.devices.providers.UserDevicesProvider;
import com.quarera.modules.devices.redmond.multicooker.provider.IngredientsProvider;
import com.quarera.modules.devices.redmond.multicooker.recipes.RecipeDescDevCateCount;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Ingredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.IngredientsCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.QuantityUnit;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Recipe;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDescDevices;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeIngredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeMode;
import com.quarera.modules.model.Commit;
import com.quarera.modules.providers.CommitProvider;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SyncIntentService extends IntentService {

    private static final String TAG = "SyncIntentService";

    /**
     * onHandleIntent dispatches only ACTION_LOAD_ALL; the other two action strings are not matched
     * there.
     */
    public static final String ACTION_LOAD_ALL       = "com.quarera.network.action.LOAD_ALL";
    public static final String ACTION_LOAD_LANG      = "com.quarera.network.action.LOAD_LANG";
    public static final String ACTION_LOGOUT         = "com.quarera.network.action.LOGOUT";

    /**
     * Broadcast action sent at the end of every load-all run, with EXTRA_SUCCESS holding the
     * boolean outcome.
     */
    public static final String ACTION_SYNC_ALL_FINISHED = "com.quarera.network.action.SYNC_ALL_FINISHED";
    public static final String EXTRA_SUCCESS            = "com.quarera.network.extra.SUCCESS";

    private UserDevicesProvider mUserDevicesProvider;
    private CommitProvider mCommitProvider;
    private DevicesProvider mDevicesProvider;
    private ImagesProvider mImagesProvider;
    private IngredientsProvider mIngredientsProvider;
    private SettingsManager mSettingsManager;

    /**
     * Set to true at the start of each run and set to false by a failing listener, a timeout or an
     * interruption; it is read after the latch wait.
     */
    private boolean isSuccess;
    /**
     * Recreated with a count of 2 for each run, one count for each of the two asynchronous
     * requests.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Filled by the listeners and cleared at the start of each run, because the service instance
     * and these lists can outlive a single intent.
     */
    private ArrayList<Device> mDeviceForAdd = new ArrayList<>();
    private ArrayList<DeviceProgram> mDeviceProgramsForAdd = new ArrayList<>();
    private ArrayList<UserDevice> mUserDeviceForAdd = new ArrayList<>();

    /**
     * IntentService uses this name for its worker thread.
     */
    public SyncIntentService() {
        super("SyncIntentService");
    }

    /**
     * Starts this service to load all data. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionLoadAll(Context context) {
        Intent intent = new Intent(context, SyncIntentService.class);
        intent.setAction(ACTION_LOAD_ALL);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Providers are built once per service instance and reused for each queued intent.
        mUserDevicesProvider = new UserDevicesProvider(this);
        mCommitProvider = new CommitProvider(this);
        mDevicesProvider = new DevicesProvider(this);
        mIngredientsProvider = new IngredientsProvider(this);
        mImagesProvider = new ImagesProvider(this);

        mSettingsManager = SettingsManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with any other action is ignored, so no finish broadcast is sent for it.
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_LOAD_ALL:
                    handleActionLoadAll();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Keeps only non-deleted devices and expands each program id into a DeviceProgram. For
     * example, a device with programIds [5, 7] adds one Device and two DeviceProgram entries,
     * while a deleted device adds nothing.
     */
    private Response.Listener<Device[]> mDeviceListener = new Response.Listener<Device[]>() {
        @Override
        public void onResponse(Device[] response) {
            Log.i(TAG, "Response Devices: " + Arrays.toString(response));

            if (response != null) {
                for (Device device : response) {
                    if (!device.deleted) {
                        mDeviceForAdd.add(device);

                        if (device.programIds != null) {
                            for (Integer id : device.programIds) {
                                mDeviceProgramsForAdd.add(new DeviceProgram(device, new CookerProgram(id)));
                            }
                        }
                    }
                }
                Log.i(TAG, "get Devices          Done...");
            } else {
                isSuccess = false;
            }

            // The latch is counted down for every response; a null response fails the sync.
            mCountDownLatch.countDown();

        }
    };

    /**
     * Collects user devices for the later database write; its count-down is one of the two the
     * latch waits for.
     */
    private Response.Listener<UserDevice[]> mUserDeviceListener = new Response.Listener<UserDevice[]>() {
        @Override
        public void onResponse(UserDevice[] response) {
            Log.i(TAG, "Response UserDevices: " + Arrays.toString(response));

            if (response != null) {
                for (UserDevice userDevice : response) {
                    // Only devices in STATE_NOMINAL are kept; they are stored with LOCAL_STATE_ADD
                    // and a Device built from their device id.
                    switch (userDevice.state) {
                        case UserDevice.STATE_NOMINAL:
                            userDevice.localState = UserDevice.LOCAL_STATE_ADD;
                            userDevice.deviceObject = new Device(userDevice.device);
                            mUserDeviceForAdd.add(userDevice);
                            break;

                    }
                }
                Log.i(TAG, "get UserDevices          Done...");
            } else {
                isSuccess = false;
            }

            mCountDownLatch.countDown();

        }
    };

    /**
     * Shared by both requests, so it counts down once for each failed request and keeps the latch
     * total at two. A not-modified (304) network response is not treated as failure. Any other
     * error, or an error with no network response, clears isSuccess.
     */
    private Response.ErrorListener mModifiedErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error == null || error.networkResponse == null || !error.networkResponse.notModified) {
                isSuccess = false;
            }
            mCountDownLatch.countDown();
        }
    };

    /**
     * Handle action loadAll in the provided background thread.
     */
    private void handleActionLoadAll() {
        // Marks the sync as failed before any work begins, so a run that stops before
        // sendFinishBroadcast leaves the failure flag set; sendFinishBroadcast overwrites it with
        // the real outcome.
        PreferenceHelper.getInstance(this).setIsSyncFailure(true);
        SettingsManager.getInstance(this).logout();

        // Per-run state is reset here because fields persist across intents handled by the same
        // service instance.
        isSuccess = true;
        mCountDownLatch = new CountDownLatch(2);
        mDeviceForAdd.clear();
        mDeviceProgramsForAdd.clear();
        mUserDeviceForAdd.clear();

        PreferenceHelper helper = PreferenceHelper.getInstance(this);
        String locale = helper.getLocale();
        Log.i(TAG, "Locale : " + locale);

        // Without a locale no request is made and the run fails at once, before the latch is used.
        if (locale == null) {
            sendFinishBroadcast(false);
            return;
        }

        // Both requests are only enqueued here; their listeners complete them later and count down
        // the latch.
        mUserDevicesProvider.getUserDevices(mUserDeviceListener, mModifiedErrorListener);

        // get Devices
        mDevicesProvider.getDevices(mDeviceListener, mModifiedErrorListener, locale);

        try {
            // The count is checked first because both responses may already have arrived. await
            // returns false if either is still pending after 60 seconds, and that fails the run.
            if (mCountDownLatch.getCount() > 0) {
                if (!mCountDownLatch.await(60, TimeUnit.SECONDS)) {
                    isSuccess = false;
                }

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        // At this point isSuccess reflects both success listeners, the shared error listener, the
        // timeout and any interruption.
        if (!isSuccess) {
            sendFinishBroadcast(false);
            return;
        }

        // get Commit and not null
        Commit commit = mCommitProvider.getCurrentVersion();
        Log.i(TAG, "Response Commit: " + commit);

        // From here each fetch returns its result directly, and a null result ends the run before
        // any table is touched.
        if (commit == null) {
            sendFinishBroadcast(false);
            return;
        }

        // get Ingredients and not null
        Ingredient[] ingredients = mIngredientsProvider.getIngredients(locale, 0);
        Log.i(TAG, "Response Ingredient: " + Arrays.toString(ingredients));

        if (ingredients == null) {
            sendFinishBroadcast(false);
            return;
        }

        // get IngredientsCategory and not null
        IngredientsCategory[] ingredientCategories = mIngredientsProvider.getIngredientCategories(locale, 0);
        Log.i(TAG, "Response IngredientsCategory: " + Arrays.toString(ingredientCategories));

        if (ingredientCategories == null) {
            sendFinishBroadcast(false);
            return;
        }


        // get QuantityUnits and not null
        QuantityUnit[] quantityUnits = mIngredientsProvider.getQuantityUnits(locale, 0);
        Log.i(TAG, "Response QuantityUnit: " + Arrays.toString(quantityUnits));

        if (quantityUnits == null) {
            sendFinishBroadcast(false);
            return;
        }

        // Each ingredient is given a category object built from its category id before the
        // ingredients are written.
        for (Ingredient ingredient : ingredients) {
            ingredient.categoryObject = new IngredientsCategory(ingredient.category);
        }

        // Clear table
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(this);
        // Tables are cleared only after every download above has succeeded, so a failed download
        // leaves the previous data in place.
        dataBaseHelper.clearTable(Device.class);
        dataBaseHelper.clearTable(UserDevice.class);
        dataBaseHelper.clearTable(DeviceProgram.class);

        dataBaseHelper.clearTable(Recipe.class);
        dataBaseHelper.clearTable(RecipeDesc.class);
        dataBaseHelper.clearTable(RecipeDescDevices.class);
        dataBaseHelper.clearTable(RecipeCategory.class);

        dataBaseHelper.clearTable(QuantityUnit .class);
        dataBaseHelper.clearTable(Ingredient.class);
        dataBaseHelper.clearTable(IngredientsCategory.class);
        dataBaseHelper.clearTable(CookerProgram.class);
        dataBaseHelper.clearTable(RecipeMode.class);
        dataBaseHelper.clearTable(RecipeIngredient.class);
        dataBaseHelper.clearTable(RecipeDescDevCateCount.class);

        Log.i(TAG, "Clear tables             Done...");

        // write data
        dataBaseHelper.addIngredients(ingredients);
        dataBaseHelper.addQuantityUnit(quantityUnits);
        dataBaseHelper.addIngredientCategory(ingredientCategories);
        // The device and user-device last-modified markers are set right after their data is
        // written.
        dataBaseHelper.addDevices(mDeviceForAdd);
        mSettingsManager.setDeviceLastModified();
        dataBaseHelper.createOrUpdateAllDevicePrograms(mDeviceProgramsForAdd);
        dataBaseHelper.addUserDevices(mUserDeviceForAdd);
        mSettingsManager.setUserDeviceLastModified();

        Log.i(TAG, "Write data             Done...");

        // Only the four cooker types load extra data per device. A false result ends the run as
        // failed, after the tables above have already been replaced.
        for (Device device : mDeviceForAdd) {
            Device.DeviceType deviceType = device.getDeviceType();
            if (deviceType == Device.DeviceType.COOKER_800 ||
                    deviceType == Device.DeviceType.COOKER_92 ||
                    deviceType == Device.DeviceType.COOKER_40 ||
                    deviceType == Device.DeviceType.COOKER_390) {
                boolean result = deviceType.getDataLoadService(this).getDeviceData(0, device.id);
                if (!result) {
                    sendFinishBroadcast(false);
                    return;
                }
            }
        }

        // The commit id is stored only when every earlier step has succeeded, so it is recorded
        // only for a complete run.
        helper.setCommit(commit.id);
        sendFinishBroadcast(true);
    }

    /**
     * Sets the stored failure flag to the inverse of success and broadcasts
     * ACTION_SYNC_ALL_FINISHED with EXTRA_SUCCESS. This is the one place where a run's outcome is
     * reported.
     */
    private void sendFinishBroadcast(boolean success) {
        PreferenceHelper.getInstance(this).setIsSyncFailure(!success);
        Log.i(TAG, "SYNC FINISHED success = " + success);

        Intent intent = new Intent(ACTION_SYNC_ALL_FINISHED);
        intent.putExtra(EXTRA_SUCCESS, success);
        sendBroadcast(intent);
    }

}
