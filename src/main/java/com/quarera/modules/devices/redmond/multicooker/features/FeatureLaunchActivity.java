/*
 * Hosts one multicooker feature screen, chosen by the EXTRA_FEATURE value of the launching intent,
 * and places the matching fragment in R.id.container. The delayed-launch screen gets its hours and
 * minutes from the intent. Both master-chief variants get a CookerProgram, a time and a
 * temperature, and differ only in the lite flag. The fragments set this activity's result and
 * finish it.
 */
package com.quarera.modules.devices.redmond.multicooker.features;

import android.app.Fragment;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.model.CookerProgram;

public class FeatureLaunchActivity extends BaseActivity{

    public static final String EXTRA_FEATURE = "com.quarera.activities.redmond.extras.FEATURE";
    public static final String EXTRA_HOURS = "com.quarera.activities.redmond.extras.HOURS";
    public static final String EXTRA_MINUTES = "com.quarera.activities.redmond.extras.MINUTES";

    public static final int FEATURE_TYPE_DELAYED = 0;
    public static final int FEATURE_TYPE_MASTER_CHIEF = 1;
    public static final int FEATURE_TYPE_MASTER_CHIEF_LITE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooker);

        // If the intent has no extras, no fragment is added and the container stays empty.
        Bundle data = getIntent().getExtras();

        if (data != null) {
            // An intent that lacks EXTRA_FEATURE is treated as a delayed launch.
            int featureType = data.getInt(EXTRA_FEATURE, FEATURE_TYPE_DELAYED);

            Fragment fragment = null;

            switch(featureType){
                case FEATURE_TYPE_DELAYED:
                    int minutes = data.getInt(EXTRA_MINUTES, 0);
                    int hours = data.getInt(EXTRA_HOURS, 0);
                    fragment = DelayedLaunchFragment.newInstance(hours, minutes);
                    break;
                case FEATURE_TYPE_MASTER_CHIEF:
                case FEATURE_TYPE_MASTER_CHIEF_LITE:
                    CookerProgram program = data.getParcelable("com.quarera.modules.devices.model.extra.COOKER_PROGRAM");
                    int time = data.getInt("com.quarera.modules.devices.redmond.multicooker.extra.TIME");
                    int temperature = data.getInt("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE");
                    // The lite flag is true only for FEATURE_TYPE_MASTER_CHIEF_LITE: type 2 yields
                    // true, type 1 false.
                    fragment = MasterChiefFragment.newInstance(program, time, temperature, featureType == FEATURE_TYPE_MASTER_CHIEF_LITE);
                    break;
                default:
                    // Any other feature type closes the activity before a fragment transaction is
                    // started.
                    finish();
                    return;
            }
            if(fragment != null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            }
        }
    }
}
