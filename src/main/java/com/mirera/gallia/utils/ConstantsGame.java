/*
 * Game constants: a preferences name and level key, distinct integer ids for each screen, and a
 * purchase key.
 */
package com.mirera.gallia.utils;

public interface ConstantsGame {
    String PREFS_NAME = "prefs_gallia";
    String PREFS_LEVEL = "-1";

    /**
     * Each screen has its own id from 1000 to 1009.
     */
    interface ScreenId {
        int GameScreen = 1001;
        int MainMenuScreen = 1000;
        int AboutScreen = 1002;
        int FeedBackScreen = 1003;
        int HiscoresScreen = 1004;
        int LevelScreen = 1005;
        int RateScreen = 1006;
        int SettingsScreen = 1007;
        int ShopScreen = 1008;
        int SplashScreen = 1009;
    }

    interface PURCHASES{
        String SKIN = "skin_buyed";
    }
}
