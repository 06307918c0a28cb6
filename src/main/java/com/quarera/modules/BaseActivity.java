/*
 * Provides the shared base for the app's activities. It wraps each activity's context with
 * Calligraphy and takes the analytics Tracker from the application object when the activity is
 * created. It also maps a user's device to the control screen for its type. getDeviceIntent and
 * isDeviceSupported list the same device types. A type added to isDeviceSupported but not to
 * getDeviceIntent would be reported as supported yet get a null intent, so the two switches must
 * be changed together.
 */
package com.quarera.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.quarera.modules.devices.lifesense.LifeSensePersonalInfo;
import com.quarera.modules.devices.lifesense.scales.floor.FloorScalesControlActivity;
import com.quarera.modules.devices.lifesense.scales.kitchen.KitchenScalesActivity;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.redmond.air_cleaner.AirCleanerControlActivity;
import com.quarera.modules.devices.redmond.bulb.BulbControlActivity;
import com.quarera.modules.devices.redmond.coffee.CoffeeControlActivity;
import com.quarera.modules.devices.redmond.fan.FanActivity;
import com.quarera.modules.devices.redmond.heater.HeaterControlActivity;
import com.quarera.modules.devices.redmond.humidifier.HumidifierControlActivity;
import com.quarera.modules.devices.redmond.iron.IronControlActivity;
import com.quarera.modules.devices.redmond.kettle.KettleControlActivity;
import com.quarera.modules.devices.redmond.multicooker.CookerControlActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.AccountGeneral;
import com.quarera.util.Globals;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shared application Tracker, assigned in onCreate; subclasses can use it only after
     * super.onCreate has run.
     */
    protected Tracker mTracker;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here is what lets Calligraphy apply its font handling to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Chooses the target screen from the type of userDevice.deviceObject, so userDevice and
     * deviceObject must be non-null. Any type not listed leaves the intent null, and callers must
     * check for null before starting it.
     */
    protected Intent getDeviceIntent(UserDevice userDevice) {
        Intent intent = null;


        // A switch on an enum throws NullPointerException if getDeviceType returns null.
        switch (userDevice.deviceObject.getDeviceType()) {
            case KETTLE_170:
            case KETTLE_171:
                intent = new Intent(this, KettleControlActivity.class);
                break;
            case COOKER_800:
            case COOKER_92:
            case COOKER_40:
            case COOKER_390:
                intent = new Intent(this, CookerControlActivity.class);
                break;
            case HEATER_4519:
                intent = new Intent(this, HeaterControlActivity.class);
                break;
            case COFFEE_1505:
            case COFFEE_1508:
                intent = new Intent(this, CoffeeControlActivity.class);
                break;
            case FAN_5005:
            case FAN_5006:
                intent = new Intent(this, FanActivity.class);
                break;
            // Floor scales need the user's personal data. When AccountGeneral reports it invalid,
            // the personal-info screen opens instead, with the CHANGE extra set to false.
            case SCALE_FLOOR:
                if (AccountGeneral.isUserDataValid(this)) {
                    intent = new Intent(this, FloorScalesControlActivity.class);
                } else {
                    intent = new Intent(this, LifeSensePersonalInfo.class);
                    intent.putExtra("com.quarera.activities.lifesense.extras.CHANGE", false);
                }
                break;
            case SCALE_KITCHEN:
                intent = new Intent(this, KitchenScalesActivity.class);
                break;
            case BULB_S202S:
                intent = new Intent(this, BulbControlActivity.class);
                break;
            case AIR_CLEANER_3706:
                intent = new Intent(this, AirCleanerControlActivity.class);
                break;
            case HUMIDIFIER_RHF3310S:
                intent = new Intent(this, HumidifierControlActivity.class);
                break;
            // IRON_250 and IRON_251 open the same screen through separate cases.
            case IRON_250:
                intent = new Intent(this, IronControlActivity.class);
                break;
            case IRON_251:
                intent = new Intent(this, IronControlActivity.class);
                break;
        }

        // Only a matched type gets the device attached under the USER_DEVICE key, which
        // BaseControlActivity reads back in its onCreate.
        if (intent != null) {
            intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        }

        return intent;
    }

    /**
     * Returns true only for a non-null device whose type is in the case list, and false for a null
     * device or an unlisted type. A device whose getDeviceType returns null makes the switch
     * throw.
     */
    protected boolean isDeviceSupported(Device device) {
        boolean isSupported = false;

        if (device != null) {
            switch (device.getDeviceType()) {
                case KETTLE_170:
                case KETTLE_171:
                case COOKER_800:
                case COOKER_92:
                case COOKER_40:
                case COOKER_390:
                case HEATER_4519:
                case COFFEE_1505:
                case COFFEE_1508:
                case FAN_5005:
                case FAN_5006:
                case SCALE_FLOOR:
                case SCALE_KITCHEN:
                case BULB_S202S:
                case AIR_CLEANER_3706:
                case HUMIDIFIER_RHF3310S:
                case IRON_250:
                case IRON_251:
                    isSupported = true;
                    break;
            }
        }

        return isSupported;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        Globals application = (Globals) getApplication();
        // The cast requires the application class to be Globals; any other class throws
        // ClassCastException.
        mTracker = application.getDefaultTracker();
    }

}
