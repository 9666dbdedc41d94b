/*
 * Runs video ads on top of the shared advertising manager, using a BannerManagerBase for the VIDEO
 * type to pick the network. initInterstitials creates the AdMob, MoPub or AdColony object for the
 * decided type and key, and showAd later loads or shows it on the UI thread. AdMob and MoPub ads
 * are displayed as soon as they load. A failed AdColony show or a redecision moves the banner
 * manager to its next network and starts loading that one.
 */
package com.mirera.gallia.managers.advertising;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.pojos.ADBanner;
import com.mirera.gallia.utils.Connectivity;
import com.unity3d.ads.android.UnityAds;

public class VideoAdvertisingManager extends AdvertisingManagerBase implements AdColonyAdListener, AdColonyAdAvailabilityListener {

    private static final String TAG = "VideoAdvertisingManager";

    private AdColonyV4VCAd adColonyV4VCAd;

    public VideoAdvertisingManager(Context context, MyGdxGame game) {
        super(context, game);
    }

    @Override
    BannerManagerBase initBannerManager(Context context) {
        return new BannerManagerBase(context, AdvertisingType.VIDEO);
    }

    @Override
    public void showAd() {
        videoIsShowed();

        ((AndroidLauncher) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a connection or a banner manager nothing is loaded and the flow goes
                // straight on to the level screen.
                boolean isConnected = Connectivity.isConnected(mContext);
                if (isConnected && bannerManager != null) {
                    ADBanner.BannerType currentType = bannerManager.getProperType();
                    if (currentType != null)
                        switch (currentType) {

                            case ADMOB:
                                loadAdmod();
                                break;

                            case MOPUB_MEDIATION:
                            case MOPUB_NATIVE:
                            case MM_MEDIATION:
                                loadMoPub();
                                break;

                            case COLONY:
                                // AdColony is shown only when its ad object exists, has fill, has
                                // not been shown and still has views; otherwise a no-fill event is
                                // sent and the next network is chosen.
                                if (adColonyV4VCAd != null && !adColonyV4VCAd.noFill()
                                        && adColonyV4VCAd.notShown() && adColonyV4VCAd.getAvailableViews() > 0)
                                    adColonyV4VCAd.show();
                                else {
                                    sendTrackerAdsEvent(false);
                                    makeBannerManagerRedecide();
                                }
                                break;
                        }
                    // Runs right after starting the load or show, without waiting for the ad's
                    // outcome.
                    continueJumpToLevelScreen();
                } else
                    continueJumpToLevelScreen();
            }
        });
    }

    @Override
    protected void initInterstitials() {
        // Nothing is created until the banner manager has decided; the key passed to each network
        // is the decided key.
        if (bannerManager != null && bannerManager.isDecided()) {
            ADBanner.BannerType type = bannerManager.getProperType();
            String key = bannerManager.getProperKey();

            switch (type) {

                case ADMOB:
                    adMobInterstitial = new InterstitialAd(mContext);
                    adMobInterstitial.setAdUnitId(key);
                    adMobInterstitial.setAdListener(onAdMobListener);
                    break;

                case MOPUB_MEDIATION:
                case MOPUB_NATIVE:
                case MM_MEDIATION:
                    moPubInterstitial = new MoPubInterstitial((AndroidLauncher) mContext, key);
                    moPubInterstitial.setInterstitialAdListener(onMopubADListener);
                    break;

                // AdColony builds its ad here, while AdMob and MoPub get only their objects and
                // listeners.
                case COLONY:
                    loadColony();
                    break;
            }
            showLog("Selected ADS type=" + type + " key=" + key);
        }

    }

    protected void loadUnity() {
        UnityAds.setZone(bannerManager.getProperKey());
    }

    protected void loadColony() {
        // The ad is built only when the map holds a COLONY entry, using the decided key rather
        // than a key read from that entry.
        ADBanner mColonyBanner = bannerManager.getBannerHashMap().get(ADBanner.BannerType.COLONY);
        if (mColonyBanner != null) {
            adColonyV4VCAd = new AdColonyV4VCAd(bannerManager.getProperKey()).withListener(new AdColonyAdListener() {
                @Override
                public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                    showLog("onAdColonyAdAttemptFinished");
                }

                @Override
                public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
                    showLog("onAdColonyAdStarted");
                }
            }).withResultsDialog();
        }
    }

    /**
     * Sets the Unity zone to the decided key, then shows the ad, or moves to the next network when
     * Unity cannot show.
     */
    protected void displayUnity() {
        loadUnity();
        if (UnityAds.canShow()) {
            UnityAds.show();
        } else
            makeBannerManagerRedecide();

    }

    @Override
    protected void adMobLoaded() {
        super.adMobLoaded();
        displayAdMob();
    }

    @Override
    protected void mopubLoaded() {
        super.mopubLoaded();
        displayMoPub();
    }

    @Override
    protected void makeBannerManagerRedecide() {
        // After the base redecision, starts loading the new network's ad; COLONY gets no load
        // here.
        super.makeBannerManagerRedecide();
        ADBanner.BannerType proper = bannerManager.getProperType();
        if (proper == ADBanner.BannerType.ADMOB)
            loadAdmod();
        else if (proper == ADBanner.BannerType.COLONY)
            ;
        else
            loadMoPub();
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        showLog("onAdColonyAdAttemptFinished");
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        showLog("onAdColonyAdStarted");
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean b, String s) {
        showLog("onAdColonyAdAvailabilityChange");
    }
}
