package com.mirera.gallia.utils;

import android.content.Context;

public class Utils {
    private static final String TAG = "UTILS::";

    public static void writeLog(String msg) {
    }

    public static void writeLog(String tag, String msg) {
    }

    public static void toast(Context context, String msg) {
    }

    /**
     * 60000 ms per minute.
     */
    final static long MILLISECONDS_PER_MINUTE = 1 * 60 * 1000;

    // Rounds down to the full minute when within the first second of it, otherwise up to the next minute
    public static long halfRound(long currentTimeSec) {
        long msRem = currentTimeSec % MILLISECONDS_PER_MINUTE;
        if (msRem < (MILLISECONDS_PER_MINUTE / 60)) {
            return currentTimeSec - msRem;
        } else {
            return currentTimeSec - msRem + MILLISECONDS_PER_MINUTE;
        }
    }
}
