/*
 * Manages interstitials for a manager of BANNER advertising type, and adds AdColony interstitials
 * to the AdMob and MoPub paths of the base class. Its banner manager is built with
 * AdvertisingType.BANNER, so rewardPlayer grants nothing unless the video-switched flag is set.
 * The class acts as its own AdColony ad and availability listener, and it applies the base class's
 * two-failure retry rule to AdColony attempts that were not shown. Overrides of initInterstitials
 * and showAd add a COLONY case, where preparing only creates the ad object and showing builds a
 * fresh one and shows it straight away.
 */
package com.mirera.gallia.managers.advertising;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyInterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.pojos.ADBanner;
import com.mirera.gallia.utils.Connectivity;
import com.unity3d.ads.android.UnityAds;

public class BannerAdvertisingManager extends AdvertisingManagerBase implements AdColonyAdListener,
    AdColonyAdAvailabilityListener {

    private static final String TAG = "AdvertisingBoardManager";
    private AdColonyInterstitialAd adColonyV4VCAd;

    public BannerAdvertisingManager(Context context, MyGdxGame game) {
        super(context, game);
    }

    @Override
    BannerManagerBase initBannerManager(Context context) {
        // Runs during the base constructor, so this manager's own fields are still unset at that
        // point.
        return new BannerManagerBase(context, AdvertisingType.BANNER);
    }


    //======================    AD COLONY   =============================//
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        this.showLog("onAdColonyAdAttemptFinished  no fill? = " + adColonyAd.noFill() + " show? = " + adColonyAd.notShown());
        // Only attempts that were not shown count as failures. With the shared counter at 0, one
        // unshown attempt retries the display. The next one tracks the failure and moves to the
        // next network, or switches managers at the last position.
        if (adColonyAd.notShown()) {
            ADS_FAILED_COUNT++;
            if (ADS_FAILED_COUNT < 2) {
                displayColony();
                continueJumpToLevelScreen();
            } else {
                sendTrackerAdsEvent(false);
                if (!this.bannerManager.isLastPosition()) {
                    makeBannerManagerRedecide();
                } else {
                    ADS_FAILED_COUNT = 0;
                    switchToBannerManager();
                    this.bannerManager.resetKeyIndex();
                }
            }
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        this.showLog("onAdColonyStarted");
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        this.showLog("onAdColonyAdAvailabilityChange  availible?=" + available);
    }

    /**
     * Registers this object as availability listener again on every call, then builds a new
     * interstitial for the current key and shows it without checking readiness; the outcome
     * arrives in onAdColonyAdAttemptFinished.
     */
    protected void displayColony() {
        AdColony.addAdAvailabilityListener(this);
        adColonyV4VCAd =   new AdColonyInterstitialAd(bannerManager.getProperKey()).withListener( this );
        adColonyV4VCAd.show();
    }

    /**
     * Sets the zone from the current key before asking Unity Ads; if it cannot show, the banner
     * manager moves on to another network.
     */
    protected void displayUnity() {
        loadUnity();
        if (UnityAds.canShow()) {
            UnityAds.show();
        } else {
            makeBannerManagerRedecide();
        }
    }


    /**
     * Only creates the AdColony ad object for the current key; nothing is fetched or shown until
     * displayColony runs.
     */
    protected void loadColony() {
        adColonyV4VCAd =   new AdColonyInterstitialAd( bannerManager.getProperKey() ).withListener( this );
    }

    protected void loadUnity() {
        UnityAds.setZone(bannerManager.getProperKey());
    }

    protected void onColonyAdFinished(){
        this.showLog("onColonyAdFinished");
    }

    protected void onAdColonyStarted(){
        this.showLog("onAdColonyStarted");
    }

    @Override
    protected void initInterstitials() {
        // Same selection as the base class, plus a COLONY case; the choice is logged both before
        // and after the switch.
        if (bannerManager != null && bannerManager.isDecided()) {
            ADBanner.BannerType type = bannerManager.getProperType();
            String key = bannerManager.getProperKey();

            this.showLog("Selected ADS type=" + type + " key=" + key);
            switch (type) {
                case ADMOB:
                    adMobInterstitial = new InterstitialAd(mContext);
                    adMobInterstitial.setAdUnitId(key);
                    adMobInterstitial.setAdListener(onAdMobListener);
                    loadAdmod();
                    break;
                case MOPUB_NATIVE:
                case MOPUB_MEDIATION:
                case MM_MEDIATION:

                    moPubInterstitial = new MoPubInterstitial((AndroidLauncher) mContext, key);
                    moPubInterstitial.setInterstitialAdListener(onMopubADListener);
                    loadMoPub();
                    break;
                // AdColony has no load callback here, so a re-decision that lands on COLONY shows
                // nothing until the next showAd.
                case COLONY:
                    loadColony();
                    break;
                default:
                    break;
            }

            this.showLog("Selected ADS type=" + type + " key=" + key);
        }
    }

    /**
     * Repeats the base flow, with one difference: COLONY ads are shown at once, and the game is
     * not told to continue on that path.
     */
    @Override
    public void showAd() {
        videoIsShowed();

        ((AndroidLauncher) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean isConnected = Connectivity.isConnected(mContext);
                if (isConnected && bannerManager != null) {
                    ADBanner.BannerType currentType = bannerManager.getProperType();
                    if (currentType != null) {
                        switch (currentType) {
                            case ADMOB: {
                                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                    displayAdMob();
                                } else {
                                    loadAdmod();
                                    continueJumpToLevelScreen();
                                }
                                break;
                            }

                            case MOPUB_NATIVE:
                            case MOPUB_MEDIATION:
                            case MM_MEDIATION: {
                                if (moPubInterstitial != null && moPubInterstitial.isReady()) {
                                    displayMoPub();
                                } else {
                                    loadMoPub();
                                    continueJumpToLevelScreen();
                                }
                                break;
                            }

                            case COLONY: {
                                displayColony();
                                break;
                            }

                            default:
                                break;
                        }
                    }
                } else {
                    continueJumpToLevelScreen();
                }
            }
        });
    }

    @Override
    protected void makeBannerManagerRedecide() {
        if (this.bannerManager != null) {
            // The flag is set before re-deciding so that an AdMob or MoPub load triggered by
            // initInterstitials displays the new ad at once.
            this.isRedeciding = true;
            this.bannerManager.reDecideProper();
            this.initInterstitials();
        }
    }
}
