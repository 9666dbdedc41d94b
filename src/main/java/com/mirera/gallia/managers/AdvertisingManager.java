/*
 * Shows full-screen interstitial ads from AdMob or MoPub, whichever network BannerManager has
 * decided on, and reports each load result to TrackerHandler. Interstitials are created lazily by
 * the first showAd, which runs on the UI thread and displays an ad only if it is already loaded,
 * otherwise it requests a load. Load callbacks update a static failure counter; after two failures
 * in a row the manager asks BannerManager to re-decide and builds new interstitials. Show and
 * dismiss callbacks keep adShown and the game's ad visibility flag in step.
 */
package com.mirera.gallia.managers;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.MMSDK;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.handlers.TrackerHandler;
import com.mirera.gallia.pojos.ADBanner;
import com.mirera.gallia.utils.Connectivity;
import com.mirera.gallia.utils.Utils;

public class AdvertisingManager {

    private static final String TAG = "AdvertisingManager";
    /**
     * Consecutive load failures; static, so it is shared across instances, and a successful load
     * resets it to 0.
     */
    private static int ADS_FAILED_COUNT = 0;


    /**
     * True between an ad being shown and it being dismissed or hidden.
     */
    private boolean adShown;
    private Context mContext;
    private MyGdxGame mGame;


    private BannerManager bannerManager;
    private TrackerHandler mTrakerHandler;


    private InterstitialAd adMobInterstitial;
    private MoPubInterstitial moPubInterstitial;

    /**
     * Records which SDK the last initInterstitials set up; showAd only logs it and picks the SDK
     * from BannerManager.
     */
    private boolean isMoPub;

    /**
     * Without a tracker handler, sendTrackerAdsEvent skips both the tracker event and marking the
     * banner type as OK.
     */
    public void setTrakerHandler(TrackerHandler trakerHandler) {
        mTrakerHandler = trakerHandler;
    }

    public AdvertisingManager(Context con, MyGdxGame game) {

        mGame = game;
        mContext = con;
        // MMSDK takes the activity, hence the cast; a context that is not an AndroidLauncher
        // throws ClassCastException here.
        MMSDK.initialize((AndroidLauncher) mContext);
        bannerManager = new BannerManager(con);
    }


    private AdListener onAdMobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            Utils.writeLog("AdvertisingManager : AdMob", "onAdClosed");
            adsStatusHiden();
            continueJumpToLevelScreen();

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Utils.writeLog("AdvertisingManager : AdMob", "onAdFailedToLoad");
            // Trace: the first failure moves the count from 0 to 1 and retries; the second moves
            // it to 2, reports a failed load and re-decides. This branch leaves the count at 2, so
            // each later AdMob failure also re-decides until onAdLoaded resets it.
            ADS_FAILED_COUNT++;
            if (ADS_FAILED_COUNT < 2) {
                loadAdmod();
                continueJumpToLevelScreen();
            } else {
                sendTrackerAdsEvent(false);
                makeBannerManagerRedecide();
            }

        }

        @Override
        public void onAdLeftApplication() {
            Utils.writeLog("AdvertisingManager : AdMob", "onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            Utils.writeLog("AdvertisingManager : AdMob", "onAdOpened");
            adsStatusShowed();
            // Re-decides the network and, if BannerManager is decided, builds and starts loading
            // the next interstitial while this one is on screen.
            makeBannerManagerRedecide();
        }

        @Override
        public void onAdLoaded() {
            Utils.writeLog("AdvertisingManager : AdMob", "onAdLoaded");
            sendTrackerAdsEvent(true);
            ADS_FAILED_COUNT = 0;
        }
    };


    /**
     * adShown is read on the caller's thread but cleared on the UI thread; the game's visibility
     * flag is not changed here, unlike adsStatusHiden.
     */
    public void hideAd() {
        if (adShown) {
            ((AndroidLauncher) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Hiding Ad");
                    adShown = false;
                }
            });
        }
    }

    private MoPubInterstitial.InterstitialAdListener onMopubADListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            ADS_FAILED_COUNT = 0;
            sendTrackerAdsEvent(true);
            Utils.writeLog("AdvertisingManager : MoPub", "onInterstitialLoaded");

        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode unspecified_error) {
            Utils.writeLog("AdvertisingManager : MoPub", "onInterstitialFailed");
            ADS_FAILED_COUNT++;
            if (ADS_FAILED_COUNT < 2) {
                loadMoPub();
                continueJumpToLevelScreen();
            } else {
                // Unlike the AdMob path, MoPub resets the count after giving up, so the next cycle
                // gets one retry before re-deciding.
                ADS_FAILED_COUNT = 0;
                sendTrackerAdsEvent(false);
                makeBannerManagerRedecide();
            }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {

            adsStatusShowed();
            Utils.writeLog("AdvertisingManager : MoPub", "onInterstitialShown");
            makeBannerManagerRedecide();

        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            Utils.writeLog("AdvertisingManager : MoPub", "onInterstitialClicked");
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            Utils.writeLog("AdvertisingManager : MoPub", "onInterstitialDismissed");
            adsStatusHiden();
            continueJumpToLevelScreen();
        }
    };


    /**
     * Инициализация рекламы из BannerManager
     */
    private void initInterstitials() {
        // Nothing is created until BannerManager has decided; the new interstitial replaces only
        // the field for its SDK, so the other may stay non-null after a network switch.
        if (bannerManager != null && bannerManager.isDecided()) {
            ADBanner.BannerType type = bannerManager.getProperType();
            String key = bannerManager.getProperKey();
            switch (type) {
                case ADMOB:
                    isMoPub = false;
                    adMobInterstitial = new InterstitialAd(mContext);
                    adMobInterstitial.setAdUnitId(key); // ид blocka рекламы
                    adMobInterstitial.setAdListener(onAdMobListener);
                    loadAdmod();
                    break;
                case MOPUB_NATIVE:
                // All three MoPub-routed types share one MoPubInterstitial built from the key for
                // that type.
                case MOPUB_MEDIATION:
                case MM_MEDIATION:
                    moPubInterstitial = new MoPubInterstitial((AndroidLauncher) mContext, key);
                    moPubInterstitial.setInterstitialAdListener(onMopubADListener);
                    isMoPub = true;
                    loadMoPub();
                    break;
            }
            Utils.writeLog("AdvertisingManager: Selected ADS", "type=" + type + " key=" + key);

        }
    }

    /**
     * Показ рекламы
     */
    public void showAd() {
        ((AndroidLauncher) mContext).runOnUiThread(new Runnable() {
            public void run() {
                Utils.writeLog("AdvertisingManager", "is MopUp? " + isMoPub);

                // Offline, or without a banner manager, the show is skipped:
                // continueJumpToLevelScreen runs and the method returns.
                boolean isConnected = Connectivity.isConnected(mContext);
                if (!isConnected || bannerManager == null) {
                    continueJumpToLevelScreen();
                    return;
                }


                // Lazy creation on the first show; once either interstitial exists this is
                // skipped, and re-decisions rebuild them instead.
                if (adMobInterstitial == null && moPubInterstitial == null) {
                    initInterstitials();
                }
                ADBanner.BannerType currentType = bannerManager.getProperType();
                switch (currentType) {
                    case ADMOB:
                        // An ad that is not ready is never waited for: a load is requested for a
                        // later call and the game moves on.
                        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                            displayAdMob();
                        } else {
                            loadAdmod();
                            continueJumpToLevelScreen();
                        }
                        break;

                    case MOPUB_NATIVE:
                    case MOPUB_MEDIATION:
                    case MM_MEDIATION:
                        if (moPubInterstitial != null && moPubInterstitial.isReady()) {
                            displayMoPub();
                        } else {
                            loadMoPub();
                            continueJumpToLevelScreen();
                        }
                        break;
                }


            }
        });


    }


    /**
     * On success the current type is marked OK before the tracker label is requested from
     * BannerManager.
     */
    public void sendTrackerAdsEvent(boolean isSended) {
        if (mTrakerHandler != null && bannerManager != null) {

            if (isSended)
                bannerManager.setCurrentTypeIsOk();

            mTrakerHandler.trackAds(bannerManager.getEventLabelForTracker(isSended));
            Utils.writeLog("AdvertisingManager : sendTrackerAdsEvent", " isLoaded=" + isSended + " type = " + bannerManager.getProperType());
        }
    }


    private void continueJumpToLevelScreen() {
    }


    private void sendAdsEventToActivity(boolean isJump) {
        if (mGame != null)
            mGame.sendTrackerShopEvent(isJump);
    }


    /**
     * Both status updates need a game; with mGame null, adShown never changes.
     */
    private void adsStatusShowed() {
        if (mGame != null) {
            mGame.changeADSVisibileStatus(true);
            adShown = true;
        }
    }

    private void adsStatusHiden() {
        if (mGame != null) {
            mGame.changeADSVisibileStatus(false);
            adShown = false;
        }
    }


    /**
     * A load is requested only when online and once the interstitial exists; otherwise nothing
     * happens and a later showAd retries.
     */
    private void loadMoPub() {
        if (Connectivity.isConnected(mContext)) {
            if (moPubInterstitial != null) {

                moPubInterstitial.load();

            }
        }
    }

    private void loadAdmod() {
        if (Connectivity.isConnected(mContext))
            if (adMobInterstitial != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobInterstitial.loadAd(adRequest);
            }
    }

    private void displayAdMob() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * No readiness check here; showAd calls it only after isReady returns true.
     */
    private void displayMoPub() {
        if (moPubInterstitial != null) {
            moPubInterstitial.show();
        }
    }

    /**
     * Frees the MoPub interstitial if one exists; the AdMob interstitial is left as it is.
     */
    public void releaseMoPub() {
        if (moPubInterstitial != null)
            moPubInterstitial.destroy();
    }

    /**
     * Used by the failure and shown callbacks: re-decide the network, then rebuild and load
     * interstitials for the chosen one.
     */
    private void makeBannerManagerRedecide() {
        if (bannerManager != null) {
            bannerManager.reDecideProper();
            initInterstitials();
        }
    }
}
