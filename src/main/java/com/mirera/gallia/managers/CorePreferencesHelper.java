/*
 * Stores game settings and progress as typed key-value pairs in the libGDX preferences store named
 * prefs_gallia, through static helpers. Each getter reads straight from the store with a default.
 * Each put also records the value in a per-type ConcurrentHashMap, then writes and flushes the
 * store before returning. Named helpers fix the keys and defaults for level, language, sound,
 * gold, experience, cities and bonuses. The crypto helpers pass keys and values through a
 * CoreCrypt instance before storage or lookup.
 */
package com.mirera.gallia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class CorePreferencesHelper
{
    /**
     * These maps reject null keys and values, so a put with a null key, or putString with a null
     * value, throws NullPointerException before the preferences are written.
     */
    private static Map<String, Boolean> prefsBool = new ConcurrentHashMap<String, Boolean>();
    private static Map<String, String> prefsString = new ConcurrentHashMap<String, String>();
    private static Map<String, Long> prefsLong = new ConcurrentHashMap<String, Long>();
    private static Map<String, Integer> prefsInt = new ConcurrentHashMap<String, Integer>();

    private static CoreCrypt coreCrypt = new CoreCrypt();

    /**
     * Fetches the store by name on every call rather than holding on to it.
     */
    public static Preferences getPrefs()
    {
        return Gdx.app.getPreferences("prefs_gallia");
    }

    public static boolean getBoolean(String key, boolean defValue)
    {
        return getPrefs().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue)
    {
        return getPrefs().getString(key, defValue);
    }

    public static long getLong(String key, long defValue)
    {
        return getPrefs().getLong(key, defValue);
    }

    public static int getInt(String key, int defValue)
    {
        return getPrefs().getInteger(key, defValue);
    }

    public static void putString(String key, String val)
    {
        prefsString.put(key, val);
        final Preferences editor = getPrefs();
        editor.putString(key, val);
        editor.flush();
    }

    public static void putBoolean(String key, boolean val)
    {
        prefsBool.put(key, val);
        final Preferences editor = getPrefs();
        editor.putBoolean(key, val);
        editor.flush();
    }

    public static void putLong(String key, long val)
    {
        prefsLong.put(key, val);
        getPrefs().putLong(key, val).flush();
    }

    public static void putInteger(String key, int val)
    {
        prefsInt.put(key, val);
        getPrefs().putInteger(key, val).flush();
    }

    public static boolean isDebugMode()
    {
        return getBoolean("is_debug", false);
    }

    public static int getCurrentLevel()
    {
        // Defaults to level 1 when no level has been saved.
        return getInt("game_level", 1);
    }

    public static void putCurrentLevel(int newLevel)
    {
        putInteger("game_level", newLevel);
    }

    public static void clearPrefs(String prefsKey)
    {
        getPrefs().remove(prefsKey);
    }

    public static String getCurrentLang()
    {
        // Returns the literal text lang when no language has been saved.
        return getString("lang", "lang");
    }

    public static void saveCurrentLang(String lang)
    {
        putString("lang", lang);
    }

    public static void saveSettingsSoundState(boolean isSoundOn)
    {
        putBoolean("sound_on", isSoundOn);
    }

    public static boolean getSettingsSoundState()
    {
        return getBoolean("sound_on", true);
    }

    public static void saveSettingsFxState(boolean isSoundOn)
    {
        putBoolean("fx_on", isSoundOn);
    }

    public static boolean getSettingsFxState()
    {
        return getBoolean("fx_on", true);
    }

    public void clearSharedByKey(String key)
    {
    }

    public static void putCrypto(String key, Object val)
    {
        if (coreCrypt != null)
        {
            // The key and the value each go through coreCrypt.encrypt, and the pair is then saved
            // through putString.
            putString(coreCrypt.encrypt(key), coreCrypt.encrypt(val));
        }
    }

    public static String getCrypto(String key)
    {
        if (coreCrypt != null)
        {
            // Looks the key up after coreCrypt.decrypt and returns the stored string as is,
            // without decrypting it; a missing key gives an empty string.
            return getString(coreCrypt.decrypt(key), "");
        }
        return null;
    }

    public static int getCryptoInt(String key)
    {
        int value = 0;
        if (coreCrypt != null)
        {
            String encVal = getString(coreCrypt.decrypt(key), "");
            // The stored string is decrypted before parsing; a missing key or empty result leaves
            // 0, while text that is not an integer makes parseInt throw NumberFormatException.
            final String result = coreCrypt.decrypt(encVal);
            if (result != null && result.length() > 0)
            {
                value = Integer.parseInt(result);
            }
        }
        return value;
    }
    
    public static boolean getCryptoBool(String key)
    {
        boolean value = false;
        if (coreCrypt != null)
        {
            String encVal = getString(coreCrypt.decrypt(key), "");
            final String result = coreCrypt.decrypt(encVal);
            if (result != null && result.length() > 0)
            {
                // parseBoolean yields true only for "true" in any letter case; any other text
                // gives false.
                value = Boolean.parseBoolean(result);
            }
        }
        return value;
    }

    public static String getCryptoString(String key)
    {
        // The result is never a null reference: a missing, empty or null decrypted value becomes
        // the four-letter text null.
        String result = "null";

        if (coreCrypt != null)
        {
            String encVal = getString(coreCrypt.decrypt(key), "");
            result = coreCrypt.decrypt(encVal);
            if (result == null || result.length() <= 0)
            {
                result = "null";
            }
        }
        return result;
    }

    public static void saveCitiesDescArray(String s)
    {
        putString("field_5", s);
    }

    /**     * key: is_city_losted     * @return true if losted    */
    public static boolean getLostCityFlag()
    {
        return getBoolean("is_city_losted", false);
    }

    public static void putLostCityFlag(boolean value)
    {
        putBoolean("is_city_losted", value);
    }

    /**     * key: losted_id     * @return id of lost city    */
    public static int getLostCityIndex()
    {
        // Defaults to -1 when no lost city has been saved.
        return getInt("losted_id", -1);
    }

    public static void putLostCityIndex(int value)
    {
        putInteger("losted_id", value);
    }

    public static void saveGoldPrefs(int goldCount)
    {
        putInteger("field_1", goldCount);
    }

    public static int getGoldPrefs()
    {
        // Defaults to 100 gold; the overload below gives 500 when isVersionFull is true. Both read
        // field_1, which saveGoldPrefs writes.
        return getInt("field_1", 100);
    }

    public static int getGoldPrefs(boolean isVersionFull)
    {
        return getInt("field_1", isVersionFull ? 500 : 100);
    }

    public static String getCitiesGoldSetString()
    {
        return getString("cities_with_gold_id", "null");
    }

    public static Set<Integer> getCitiesGoldId()
    {
        String savedString = getCitiesGoldSetString();

        Set<Integer> savedSet = new HashSet<Integer>();

        // The text null, which is the default when nothing is saved, and the empty string both
        // yield an empty set. Example: "3,7," yields {3, 7}, since the tokenizer skips the empty
        // piece after the trailing comma; a non-numeric piece makes parseInt throw.
        if (!savedString.equals("null") && savedString.length() > 0)
        {
            StringTokenizer st = new StringTokenizer(savedString, ",");

            while (st.hasMoreElements())
            {
                savedSet.add(Integer.parseInt(st.nextElement().toString().replace(",", "")));
            }
        }

        return savedSet;
    }

    /**
     * Merges the ids into the saved set, so duplicates collapse, then rewrites the whole list.
     */
    public void putCitiesGold(int[] idsToAdd)
    {
        Set<Integer> data = getCitiesGoldId();

        for (int i = 0; i < idsToAdd.length; i++)
        {
            data.add(idsToAdd[i]);
        }

        convertGoldCitiesToStringAndPutShared(data);
    }

    public static void convertGoldCitiesToStringAndPutShared(Set<Integer> data)
    {
        final com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
        // Every id is followed by a comma, e.g. {3, 7} becomes "3,7," in HashSet iteration order;
        // an empty set saves an empty string, which getCitiesGoldId reads back as an empty set.
        for (Integer id : data)
        {
            builder.append(id).append(",");
        }

        putString("cities_with_gold_id", builder.toString());
    }

    public static void saveCurrentXp(int xp)
    {
        putInteger("xp", xp);
    }

    public static int getCurrentXp()
    {
        return getInt("xp", 0);
    }
    
    public static void saveOwnedBonusesData(String bonusString){
        putString("bonuses", bonusString);
    }

    public static void saveGameCount(int gameCount)
    {
        putInteger("game_count", gameCount);
    }

    public static void changeAutoRateFlag(boolean value)
    {
        putBoolean("show_rate", value);
    }
    
    public static String getOwnedBonusesString(){
        // With nothing saved, returns a default text that gives each of the eleven bonuses a value
        // of 2; every call also logs the returned text through Utils.write.
        String bonuses = 
                getString(
                        "bonuses", 
                        "{bomb:{class:java.lang.Integer,value:2},color:{class:java.lang.Integer,value:2},crystal:{class:java.lang.Integer,value:2},horisontal_lightning:{class:java.lang.Integer,value:2},vertical_lightning:{class:java.lang.Integer,value:2},cross_lightning:{class:java.lang.Integer,value:2},fire_ball:{class:java.lang.Integer,value:2},steel_ball:{class:java.lang.Integer,value:2},ice_ball:{class:java.lang.Integer,value:2},absolute_aim:{class:java.lang.Integer,value:2},recharging:{class:java.lang.Integer,value:2}}"
                                );
        Utils.write("PREFERENCES", "OWNED = " + bonuses);
        return bonuses;
    }
}
