package com.mirera.gallia;

import android.app.Application;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mirera.gallia.utils.CoreConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: the install facts the Android side asks about from anywhere (services, ad
 * managers, handlers), and the analytics trackers, one per name.
 */
public class MyApplication extends Application {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    /**
     * Null until onCreate runs. Anything that calls getInstance before then gets null.
     */
    private static MyApplication instance;

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * True when the Play Store installed the app.
     */
    public boolean isInstalledFromGoogleMarket;
    private boolean isGooglePlayInstalled;
    private final Map<TrackerName, Tracker> mTrackers = new HashMap<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The installer name is null for an app installed outside a store. The constant is the
        // receiver of equals, so a null name gives false rather than an exception.
        isInstalledFromGoogleMarket = PLAY_STORE_PACKAGE.equals(getPackageManager().getInstallerPackageName(getPackageName()));
        // AndroidLauncher.onResume updates this with its own check.
        isGooglePlayInstalled = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Decided only by the application id of the build, as AndroidLauncher.isPaidVersion does.
     */
    public boolean isPaidVersion() {
        return BuildConfig.APPLICATION_ID.equalsIgnoreCase(CoreConstants.PRO_VERSION_PACKAGE);
    }

    public boolean isGooglePlayInstalled() {
        return isGooglePlayInstalled;
    }

    public void setGooglePlayInstalled(boolean isGooglePlayInstalled) {
        this.isGooglePlayInstalled = isGooglePlayInstalled;
    }

    /**
     * True below API 16 (Jelly Bean).
     */
    public boolean isApi16Less() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * The tracker is made on first use and kept; each tracker is named after its TrackerName.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Synchronized so that two threads asking at once share one tracker instead of creating
        // two for the same name.
        Tracker tracker = mTrackers.get(trackerId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(trackerId.name());
            mTrackers.put(trackerId, tracker);
        }
        return tracker;
    }
}
