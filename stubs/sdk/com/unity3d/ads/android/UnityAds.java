// Stand-in for Unity Ads 1.x: no network; an ad can show once a zone is chosen, and show() logs it as shown.
package com.unity3d.ads.android;

import android.util.Log;

public class UnityAds {
    private static String sZone;

    public static boolean setZone(String zoneId) {
        sZone = zoneId;
        return true;
    }

    public static boolean canShow() {
        return sZone != null;
    }

    public static boolean show() {
        if (!canShow()) {
            return false;
        }
        Log.i("Ads", "Unity ad shown in zone " + sZone);
        return true;
    }
}
