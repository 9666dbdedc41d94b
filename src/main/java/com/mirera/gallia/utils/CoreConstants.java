/*
 * Global flags, the paid and free package names, and the string keys under which settings, game
 * state, game data and daily data are saved in preferences.
 */
package com.mirera.gallia.utils;

public interface CoreConstants {
    /**
     * This is a compile-time constant, so the compiler can resolve branches that test it.
     */
    boolean DEBUG = true;

    String PRO_VERSION_PACKAGE = "com.mirera.galliagold";
    String FREE_VERSION_PACKAGE = "com.mirera.gallia";


    interface Prefs {
        /**
         * Same string as ConstantsGame.PREFS_NAME, so both name the same preferences store.
         */
        String PREFS_NAME = "prefs_gallia";
        String LANG = "lang";
        /**
         * Holds the same string as LANG.
         */
        String LANG_DEFAULT = "lang";
        String OBB_SIZE = "obb_size";
        String IS_DEBUG_MODE = "is_debug";
        String LAST_RUN_CITY = "list_run_time_city";
        String LAST_RUN_COINS = "list_run_time_coins";
        String LAST_RUN = "list_run_time";

        String ADV_LAST_VIDEO_TIME = "last_video_time";
        String APP_VERSION = "app_version";

        interface GAME_STATES {
            /**
             * This is a separate entry from GAME_DATA.LEVEL, which uses a different key.
             */
            String LEVEL = "game_level";
            String TIME = "game_time";
            String COUNT = "game_count";
            String AUTO_RATE = "show_rate";
            String IS_AUTORATE_SHOWED = "is_autorate_showed";
        }

        interface GAME_SETTINGS{
            String KEY_SOUND_ON = "sound_on";
            String KEY_FX_ON = "fx_on";
        }

        interface GAME_DATA{
            String SCORE = "scores";
            /**
             * Gold, gems, level, username and cities are stored under numbered field keys rather
             * than descriptive ones.
             */
            String GOLD = "field_1";
            String GEMS = "field_2";
            String LEVEL = "field_3";
            String USERNAME = "field_4";
            String CITIES = "field_5";
            String CITIES_WITH_GOLD = "cities_with_gold_id";
            String IS_CITY_LOASTED = "is_city_losted";
            String LOSTED_CITY_ID = "losted_id";
            String XP = "xp";
            String BONUSES = "bonuses";
        }

        interface DAILY_DATA {
            String COINS_ALARM_COUNT = "coins_alarmed";
        }
    }

}
