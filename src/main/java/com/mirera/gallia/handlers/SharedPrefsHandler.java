package com.mirera.gallia.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirera.gallia.utils.CoreConstants;

/**
 * The Android side's access to the game's preferences. It uses the same "prefs_gallia" store and
 * keys as the game's CorePreferencesHelper (libGDX Preferences), so each side reads what the
 * other wrote.
 */
public class SharedPrefsHandler {
    private static final String KEY_BONUSES = "bonuses";

    private static SharedPreferences getPrefs(Context context) {
        // Both this class and libGDX's Android Preferences open the store by name with
        // MODE_PRIVATE, so they address the same file.
        return context.getSharedPreferences(CoreConstants.Prefs.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes to disk before returning, blocking the caller. Its success result is
        // ignored by all the put methods.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static int getCurrentLevel(Context context) {
        // A game that never saved a level reads as level 1.
        return getInt(context, CoreConstants.Prefs.GAME_STATES.LEVEL, 1);
    }

    /**
     * Falls back to the literal "lang" when nothing was saved, as CorePreferencesHelper does.
     */
    public static String getCurrentLang(Context context) {
        return getString(context, CoreConstants.Prefs.LANG, CoreConstants.Prefs.LANG_DEFAULT);
    }

    public static void saveCurrentLang(Context context, String lang) {
        putString(context, CoreConstants.Prefs.LANG, lang);
    }

    /**
     * Stores the owned bonuses (the game's JSON) without waiting for the disk write.
     */
    public static void saveBonusDataAsync(Context context, String json) {
        // apply returns before the disk write finishes. Later reads in this process already see
        // the new value.
        getPrefs(context).edit().putString(KEY_BONUSES, json).apply();
    }
}
