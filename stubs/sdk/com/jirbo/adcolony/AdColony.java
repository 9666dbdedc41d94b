// Stand-in for the AdColony 2.x SDK entry point: configure() makes the given zones available (telling the availability listeners on the main looper), and V4VC rewards go to the registered V4VC listeners. No network.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
    static final String TAG = "Ads";
    private static final Set<String> sZones = new HashSet<String>();
    private static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();
    private static final List<AdColonyAdAvailabilityListener> sAvailabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

    /**
     * The activity is ignored in this stub.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        Log.i(TAG, "AdColony configured: app " + appId + " (" + clientOptions + ")");
        // Every non-null zone is marked available once, and listeners hear true on the main
        // looper; the real SDK reports availability after fetching ads and can also report false.
        for (final String zoneId : zoneIds) {
            if (zoneId != null && sZones.add(zoneId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (AdColonyAdAvailabilityListener listener : new ArrayList<AdColonyAdAvailabilityListener>(sAvailabilityListeners)) {
                            listener.onAdColonyAdAvailabilityChange(true, zoneId);
                        }
                    }
                });
            }
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        sAvailabilityListeners.add(listener);
    }

    public static void pause() {
        Log.i(TAG, "AdColony paused");
    }

    public static void resume(Activity activity) {
        Log.i(TAG, "AdColony resumed");
    }

    static boolean isZoneAvailable(String zoneId) {
        return zoneId != null && sZones.contains(zoneId);
    }

    static void reportReward(AdColonyV4VCReward reward) {
        for (AdColonyV4VCListener listener : new ArrayList<AdColonyV4VCListener>(sV4VCListeners)) {
            listener.onAdColonyV4VCReward(reward);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
