package com.mirera.gallia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's active network, through ConnectivityManager.
 */
public class Connectivity {

    /**
     * The active network, or null when there is none.
     */
    @SuppressWarnings("deprecation")
    public static NetworkInfo getNetworkInfo(Context context) {
        // The context must not be null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // No active network counts as not connected, as does one that exists but is still
        // connecting.
        return info != null && info.isConnected();
    }
}
