/*
 * Application subclass that sets up the app's shared services when the process starts. onCreate
 * creates the database helper, hands the application context to the network layer, starts the
 * Bluetooth connection manager and installs the default font. It then fills the image size table
 * and configures the image loader. The analytics tracker is built lazily instead, on the first
 * getDefaultTracker call, and cached in mTracker.
 */
package com.quarera.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quarera.R;
import com.quarera.connection.bluetooth.core.BluetoothConnectionManager;
import com.quarera.db.DataBaseHelper;
import com.quarera.network.util.AppContext;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Globals stores application data
 * <p/>
 * This class extends Application
 */
public class Globals extends Application {

    // Google Analytics properties
    private Tracker mTracker;

    // Google Analytics property getTracker for their ID in xml file
    public synchronized Tracker getDefaultTracker() {
        // Synchronized so that callers on different threads cannot both see null and build two
        // trackers; later calls return the cached one.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();

        // create database for data storing
        DataBaseHelper.getInstance(this);

        // init application context for network communication
        AppContext.setContext(getApplicationContext());
        AppContext.setApplication(this);

        // init bluetooth connection manager
        BluetoothConnectionManager.getInstance(this);

        // set custom fonts
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_name_main))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Fills the size table that ImageUtils.getSizeImage searches; that lookup needs the table
        // to be non-empty.
        ImageUtils.init();

        // Defaults for each image load: a placeholder while loading, another image on failure, and
        // caching in memory and on disk. The 100 ms fade-in applies only to images fetched over
        // the network, not to those loaded from the disk or memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.no_pic)
                .showImageOnLoading(R.drawable.r4s_logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(100, true, false, false))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);
    }
}
