/*
 * A smaller constant set with debugging off, whose keys repeat several names from
 * CoreConstants.Prefs.
 */
package com.mirera.gallia.utils;

public interface MyConstants {
    boolean DEBUG = false;

    interface Prefs {
        String PREFS_NAME = "prefs_gallia";
        String LANG = "lang";
        String LANG_DEFAULT = "lang";
        String IS_DEBUG_MODE = "is_debug";
        /**
         * Equals CoreConstants.Prefs.LAST_RUN, not its LAST_RUN_CITY.
         */
        String LAST_RUN_CITY = "list_run_time";
        String IS_OBB_UNZIPPED = "is_obb_unzipped";

        interface GAME_STATES {
            String LEVEL = "game_level";
            String TIME = "game_time";
            String COUNT = "game_count";
        }
    }

}
