/*
 * Interface through which the game code reaches Android services without depending on them
 * directly: connectivity checks, email and browser intents, key-value preferences, Play Games
 * sign-in, scores and leaderboards, locale and language storage, tracker events, the exit toast,
 * and in-app purchases with their product ids. Its methods fall into these groups; the callAndroid
 * prefix marks calls that run platform code, while onSignInFailed and onSignInSucceeded report
 * sign-in results.
 */
package com.mirera.gallia.managers;

import com.mirera.gallia.utils.PurchaseCallback;

import java.util.Map;

public interface ActionResolver {
    boolean callAndroidIsInternetConnected();

    void callAndroidSendEmailIntent(String email, String subject);

    void callAndroidOpenBrowser(String url, String title);

    void callAndroidToSaveBonusData(String data);
    String callAndroidGetPackageName();
    int callAndroidGetVersionCode();
    void callAndroidSaveGameTime(long time);
    void callAndroidSaveGameCount();
    void callAndroidSaveCurrentLevelPrefs(int score);
    void callAndroidSubmitScoreGPGS(int score);
    void callAndroidLocaleHasBeenChanged(String locale);
    void callAndroidLoginGPGS();
    void callAndroidSignOutGPRS();
    void callAndroidGetLeaderboardGPGS();
    boolean callAncroidGetSignedInGPGS();
    void callAndroidSaveLanguage(String language);
    String callAndroidGetSavedLanguage();
    void callAndroidOpenAppRating();
    void callAndroidOpenLevelAchivement(int i);
    void callAndroidSendTrackerInAppEvent(boolean isVisits);
    void callAndroidSendTrackerNetworkTypeEvent();
    void callAndroidSendTrackerNetworkAvailableEvent(boolean isConnected);
    void callAndroidSendTrackerGameTimeEvent();
    void callAndroidSendTrackerGameCountEvent();
    void callAndroidSendTrackerCurrentLevelEvent();
    void callAndroidSendTrackerScreenNameEvent(String str);
    void callAndroidRemoveStabImage();
    void callAndroidPutPrefsString(String key, String val);
    void callAndroidPutPrefsInt(String key, Integer val);
    void callAndroidPutPrefsBool(String key, boolean val);
    String callAndroidGetPrefsString(String key);
    int callAndroidGetPrefsInt(String key);
    boolean callAndroidGetPrefsBool(String key, boolean def);

    boolean isIntalledFromMarket();

    void showExitToast(String s);

    boolean isPaidVersion();



    /**
     * Product ids for in-app billing; android.test.purchased is Google Play's reserved static test
     * product, whose purchase always succeeds.
     */
    interface IabInterface {
        String SKU_TEST_PURCHASED = "android.test.purchased";
        public static final String SKU_TEST_EXTRA_BALL = "test_extra_ball";
        public static final String SKU_TEST_SKIN = "test_skin";


        public static final String COINS_25 = "25coins";
        public static final String COINS_100 = "100coins";
        public static final String COINS_250 = "250coins";
        public static final String COINS_750 = "750coins";
        public static final String COINS_1800 = "1800coins";
        public static final String COINS_4500 = "4500coins";
        public static final String COINS_10000 = "10000coins";

        /**
         * Activity request code reserved for the billing purchase flow; other request codes in the
         * same activity must differ from it.
         */
        public static final int RC_REQUEST = 10001;
    }

    void onSignInFailed();

    void onSignInSucceeded();

    Map<String, String> callAndroidGetPurchasesData();

    int requestIabPurchase(String sku, PurchaseCallback callback);

    void processPurchases();
}
