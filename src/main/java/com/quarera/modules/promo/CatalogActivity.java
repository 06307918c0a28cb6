/*
 * Hosts the device catalog. It shows a list fragment first and swaps in a detail fragment when the
 * list reports a chosen device through OnDeviceSelectedListener. Back navigation unwinds the
 * fragment back stack before the screen closes.
 */
package com.quarera.modules.promo;

import android.app.FragmentManager;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.quarera.R;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.model.Device;

public class CatalogActivity extends BaseActivity
        implements OnDeviceSelectedListener {

    public static final String TAG = "CatalogActivity";
    private static final String TAG_CATALOG = "catalog";
    private static final String TAG_DETAILS = "details";

    private FragmentManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        mManager = getFragmentManager();

        // Reports this screen to analytics under TAG each time the activity is created.
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            mManager.beginTransaction()
                    .replace(R.id.container, CatalogFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onDeviceSelected(Device device) {
        mManager.beginTransaction()
                .replace(R.id.container, CatalogDetailFragment.newInstance(device))
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onBackPressed() {
        // Back first pops the detail view to return to the catalog; the activity closes only when
        // the back stack is empty.
        if (mManager.getBackStackEntryCount() > 0) {
            mManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

}
