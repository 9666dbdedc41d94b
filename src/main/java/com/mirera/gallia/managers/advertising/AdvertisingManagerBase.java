/*
 * Chooses an interstitial ad network, loads it and shows it, as the shared base for the game's
 * advertising managers. The constructor builds the BannerManagerBase through a subclass hook.
 * loadAdverstising then fetches ad data over HTTP, and once it arrives, AdColony is configured and
 * the network chosen by the banner manager gets its interstitial built and loaded. showAd displays
 * that interstitial if it is ready; otherwise it starts a load and lets the game carry on. The
 * AdMob and MoPub listeners feed shared state: a static failure counter, the isRedeciding flag and
 * adShown. Repeated load failures move the banner manager to its next network, or switch a video
 * manager over to banners.
 */
package com.mirera.gallia.managers.advertising;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.millennialmedia.MMSDK;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.MyApplication;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.handlers.HttpRequestHandler;
import com.mirera.gallia.handlers.TrackerHandler;
import com.mirera.gallia.managers.CorePreferencesHelper;
import com.mirera.gallia.pojos.ADBanner;
import com.mirera.gallia.utils.Connectivity;
import com.mirera.gallia.utils.Utils;

public abstract class AdvertisingManagerBase {
	
	private static final String TAG = "AdvertisingManagerBase";
	protected final static String COLONY_APP_ID =  "YOUR_ADCOLONY_APP_ID";
	protected Context mContext;
	private MyGdxGame mGame;
	protected BannerManagerBase bannerManager;
	private AdColonyVideoAd adColony;
	protected InterstitialAd adMobInterstitial;
	protected MoPubInterstitial moPubInterstitial;

	private boolean adShown;
	private TrackerHandler mTrakerHandler;
	/**
	 * Static, so every manager instance shares one count; it is reset to 0 whenever any network
	 * loads successfully.
	 */
	protected static int ADS_FAILED_COUNT = 0;
	/**
	 * Set just before the banner manager picks a new network, so that the next successful load
	 * shows that ad at once instead of waiting for showAd.
	 */
	protected boolean isRedeciding = false;
	protected boolean isGooglePlayInstalled = true;
	
	public enum AdvertisingType{
		VIDEO,
		BANNER
	}
	
	/**
	 * Called from the constructor, before any subclass field initialisers have run, so
	 * implementations must not rely on their own fields.
	 */
	abstract BannerManagerBase initBannerManager(Context context);

	

	public AdvertisingManagerBase(Context context, MyGdxGame game) {
		mGame = game;
		mContext = context;
		// The context must be an AndroidLauncher; the same cast is repeated wherever UI-thread
		// work or MoPub setup is needed.
		MMSDK.initialize((AndroidLauncher) mContext);
		bannerManager = initBannerManager(mContext);
		isGooglePlayInstalled = MyApplication.getInstance().isGooglePlayInstalled();
	}



	public void setTrakerHandler(TrackerHandler mTrakerHandler) {
		this.mTrakerHandler = mTrakerHandler;
	}

	
	public void loadAdverstising(HttpRequestHandler httpRequestHandler) {
		
		// A null handler is replaced so callers may pass null.
		if(httpRequestHandler == null){
			httpRequestHandler = new HttpRequestHandler(mContext);
		}
		// if needData or online data was not loaded
		if (bannerManager == null || !bannerManager.isDecided() || bannerManager.getBannerHashMap() == null) {
			// load data
			getADSData(httpRequestHandler);
		}
	}
	

	public BannerManagerBase getBannerManager() {
		return bannerManager;
	}

	/**
	 * When the ad data arrives, AdColony must be configured before initInterstitials, because both
	 * read the banner manager's freshly filled data.
	 */
	private HttpRequestHandler.IAdsRequestListener onIAdsRequestListener = new HttpRequestHandler.IAdsRequestListener() {

		@Override
		public void onADSGetted() {
			inityColony();
			initInterstitials();			
		}

		@Override
		public void onADSError() {
			showLog("Error While ads data work");
		}

	};
	
	protected AdListener onAdMobListener = new AdListener() {
	    @Override
	    public void onAdClosed() {
	    	showLog("onAdClosed");
	    	adMobClosed();
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	showLog("onAdFailedToLoad " + errorCode);
	        adMobLoadFailed();
	    }

	    @Override
	    public void onAdLeftApplication() {
	    	showLog("onAdLeftApplication");
	    }

	    @Override
	    public void onAdOpened() {
	    	showLog("onAdOpened");
	    	adsStatusShowed();
	    }
	    @Override
	    public void onAdLoaded() {
	    	showLog("onAdLoaded");
	    	adMobLoaded();
	    }
	};
	
	protected MoPubInterstitial.InterstitialAdListener onMopubADListener = new MoPubInterstitial.InterstitialAdListener(){

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			showLog("onInterstitialLoaded");
	        mopubLoaded();
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {
			showLog("onInterstitialFailed " + errorCode);
	        mopubLoadFailed();			
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			showLog("onInterstitialShown");
			adsStatusShowed();
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
			showLog("onInterstitialClicked");				
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
	    	showLog("onInterstitialDismissed");
	    	adMobClosed();
		}

	};

    /**
     * The request goes through a new handler built on mContext, and its result comes back through
     * onIAdsRequestListener.
     */
    private void getADSData(HttpRequestHandler httpRequestHandler) {
		if(httpRequestHandler != null){
			HttpRequestHandler httpRequestHandler1 = new HttpRequestHandler(mContext);
			httpRequestHandler1.getADSDataNew(bannerManager, onIAdsRequestListener);
		}
	}
	

	
	//======================   COLONY ======================
	
	protected void inityColony(){	
		// AdColony is configured only when the fetched data has a COLONY entry, but both listeners
		// below are registered either way.
		final ADBanner mColonyBanner = bannerManager.getBannerHashMap().get(ADBanner.BannerType.COLONY);
		if (mColonyBanner != null) {
			 

				AdColony.configure((Activity)mContext, "version:1.0,store:google", mColonyBanner.getGameId(),
						mColonyBanner.getKeyVideo(), mColonyBanner.getKeyPhone());
	
			
		}
        
		// A completed AdColony rewarded video grants the reward whatever the current advertising
		// type is.
		AdColony.addV4VCListener( new AdColonyV4VCListener() { 
			@Override 
			public void onAdColonyV4VCReward( AdColonyV4VCReward reward ) { 
				showLog("OnRewarded"); 
				rewardPlayerWithoutCheckingBannerType();
				} } );
		
		AdColony.addAdAvailabilityListener( new AdColonyAdAvailabilityListener() { 
			@Override 
			public void onAdColonyAdAvailabilityChange( boolean availible, String zone_id ) { 
				showLog("onAdColonyAdAvailabilityChange BASE  availible = " + availible);
				/**
				 * Without Google Play, the play button follows the availability of the video zone.
				 */
				if (!isGooglePlayInstalled && mColonyBanner != null && zone_id.equalsIgnoreCase(mColonyBanner.getKeyVideo())) {
					makeButtonPlayOnScrollDisabled(availible);
				}
			} 
		});
	}
	
	/**
	 * Clears adShown on the UI thread only if an ad was marked as shown, which lets
	 * switchToBannerManager proceed again.
	 */
	public void hideAd()
	{
		if (adShown) {
			
			((AndroidLauncher)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				 System.out.println("Hiding Ad");
				 adShown = false;
					
				}
			});
			  		
	 
		       
	    }	
	}
	
	/**
	 * Init interstitials by selected type
	 *
	 * */
	protected void initInterstitials(){
		// Builds nothing until the banner manager has decided on a network; each call replaces the
		// previous interstitial object for the chosen type.
		if(bannerManager != null && bannerManager.isDecided()){
			ADBanner.BannerType type = bannerManager.getProperType();
			String key = bannerManager.getProperKey();
			switch (type) {
				case ADMOB:
					adMobInterstitial = new InterstitialAd(mContext);
					adMobInterstitial.setAdUnitId(key);
					adMobInterstitial.setAdListener(onAdMobListener);
					loadAdmod();
					break;
				case MOPUB_NATIVE:
				// All three MoPub-backed types share one MoPubInterstitial, built with the key
				// chosen by the banner manager.
				case MOPUB_MEDIATION:
				case MM_MEDIATION:					
			        
					moPubInterstitial = new MoPubInterstitial((AndroidLauncher)mContext, key);
					moPubInterstitial.setInterstitialAdListener(onMopubADListener);
					loadMoPub();
					break;				
				default:
					break;
			}
			
			this.showLog("Selected ADS type=" + type + " key=" + key);
		}
	}

	public void showAd() {
		// Stores the time stamp before the UI-thread work starts, so it is saved even when no ad
		// ends up being shown.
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
									// When the ad is not ready yet, a load is started for the next
									// attempt and the game continues at once instead of waiting.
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
							default:
								break;
						}
					}
				} else {
					// Offline, or with no banner manager, the game simply continues without an ad.
					continueJumpToLevelScreen();
				}
			}
		});
	}

	protected void resetSwitchedFlag() {
		if (isVideoWasSwitchedToBanner) {
			isVideoWasSwitchedToBanner = false;
		}
	}

	public boolean isVideoWasSwitchedToBanner = false;

	
	/**
	 * A successful load also tells the banner manager that its current type works; nothing is sent
	 * until a tracker has been set.
	 */
	public void sendTrackerAdsEvent(boolean isLoaded) {
		if (mTrakerHandler != null && bannerManager != null) {
			if (isLoaded) {
				bannerManager.setCurrentTypeIsOk();
			}
			mTrakerHandler.trackAds(bannerManager.getEventLabelForTracker(isLoaded));
			
			this.showLog("sendTrackerAdsEvent  isLoaded=" + isLoaded);
		}
	}

	

	/**
	 * Also used for MoPub dismissal: the ad is marked hidden, the game moves on, and then the
	 * reward check runs.
	 */
	protected void adMobClosed() {
		adsStatusHiden();
		continueJumpToLevelScreen();
		this.rewardPlayer();
	}
	
	/**
	 * If this load follows a re-decision, the ad is shown right away and the flag is cleared.
	 */
	protected void adMobLoaded() {
		sendTrackerAdsEvent(true);
		ADS_FAILED_COUNT = 0;
		if(this.isRedeciding){
			displayAdMob();
			isRedeciding = false;
		}
	}
	
	protected void mopubLoaded() {
		sendTrackerAdsEvent(true);		
		ADS_FAILED_COUNT = 0;
		if(this.isRedeciding){
			displayMoPub();
			isRedeciding = false;
		}
	}

	
	/**
	 * With the counter at 0, the first failure makes it 1, so the same ad is reloaded. A second
	 * failure makes it 2, so the failure is tracked and the next network is tried. At the last
	 * position, the count is reset and the manager switches to banners. On the re-decide path the
	 * count stays at 2 or above, so one failure from the next network goes straight to this
	 * branch.
	 */
	protected void adMobLoadFailed() {
		ADS_FAILED_COUNT++;
		if (ADS_FAILED_COUNT < 2) {
			loadAdmod();
			continueJumpToLevelScreen();
		} else {
			sendTrackerAdsEvent(false);
			if (!bannerManager.isLastPosition()) {
				makeBannerManagerRedecide();
			} else {
				ADS_FAILED_COUNT = 0;
				switchToBannerManager();
				this.bannerManager.resetKeyIndex();
			}
		}
	}
	
	protected void mopubLoadFailed() {
		ADS_FAILED_COUNT++;
		if (ADS_FAILED_COUNT < 2) {			
			loadMoPub();
			continueJumpToLevelScreen();
		} else {
			sendTrackerAdsEvent(false);
			if (!bannerManager.isLastPosition()) {
				makeBannerManagerRedecide();
			} else {
				ADS_FAILED_COUNT = 0;
				switchToBannerManager();
				this.bannerManager.resetKeyIndex();
			}
		}
	}
	
	/**
	 * Only a VIDEO manager switches, and only while no ad is on screen; the banner manager is
	 * marked decided before the launcher swaps managers.
	 */
	protected void switchToBannerManager(){
		if(mGame != null && bannerManager.getAdvertisingType() == AdvertisingType.VIDEO && !adShown){
			bannerManager.isDecided(true);
			((AndroidLauncher)mContext).swithAdsVideoToBanner();			
		}
	}
	
	/**
	 * Requires bannerManager to be non-null, because every log line reads its type and advertising
	 * type.
	 */
	protected void showLog(String msg){
		Utils.writeLog(TAG, msg + " ad=" + bannerManager.getProperType() + " type=" + this.getBannerManager().getAdvertisingType());
	}
	
	/**
	 * Empty hook that subclasses override to move the game on after an ad is skipped or closed.
	 */
	protected void continueJumpToLevelScreen(){
	}

	/**
	 * Rewards only for a VIDEO manager, or a video manager that was switched to banners, and then
	 * clears that switched flag.
	 */
	public void rewardPlayer() {
		if (mGame != null
				&& (bannerManager.getAdvertisingType() == AdvertisingType.VIDEO || isVideoWasSwitchedToBanner)) {
			mGame.rewardUserThroughtAdvertisingVideo();
		}
		resetSwitchedFlag();
	}
	
	public void rewardPlayerWithoutCheckingBannerType() {
		if (mGame != null) {
			mGame.rewardUserThroughtAdvertisingVideo();
		}
		resetSwitchedFlag();

	}

	/**
	 * Records the time under "last_video_time" only for video managers or a video manager that has
	 * been switched to banners.
	 */
	public void videoIsShowed() {
		if (bannerManager != null && (bannerManager.isVideo() || isVideoWasSwitchedToBanner)) {
			long current = System.currentTimeMillis();
			CorePreferencesHelper.putLong("last_video_time", current);
		}
	}
	
	/**
	 * Passes the video availability to the game's play button state.
	 */
	public void makeButtonPlayOnScrollDisabled(boolean isEnabled) {
		if (mGame != null) {
			mGame.makeADSPlayButtonState(isEnabled);
		}
	}

	private void sendAdsEventToActivity(boolean isLoaded) {
		if (mGame != null) {
			mGame.sendTrackerShopEvent(isLoaded);
		}
	}

	private void adsStatusShowed() {
		// For non-video managers, each displayed ad immediately moves on to the next network.
		if (!bannerManager.isVideo()) {
			makeBannerManagerRedecide();
		}
		if (mGame != null) {
			mGame.changeADSVisibileStatus(true);
			adShown = true;
		}
		// Cleared after the re-decision above, so the newly chosen network's load does not pop up
		// a second ad on top of this one.
		isRedeciding = false;
	}

	private void adsStatusHiden() {
		if (mGame != null) {
			mGame.changeADSVisibileStatus(false);
			adShown = false;
		}
	}
	
	protected void loadMoPub(){
		if(Connectivity.isConnected(mContext) && moPubInterstitial != null){
			moPubInterstitial.load();
		}
	}
	
	/**
	 * Does nothing offline or before initInterstitials has built the AdMob interstitial.
	 */
	protected void loadAdmod(){
		if(Connectivity.isConnected(mContext) && adMobInterstitial != null){
			AdRequest adRequest = new AdRequest.Builder().build();
			adMobInterstitial.loadAd(adRequest);
		}
	}
	
	protected void displayAdMob(){
		if(adMobInterstitial != null && adMobInterstitial.isLoaded()){
			adMobInterstitial.show();	
		}
	}
	
	/**
	 * Unlike displayAdMob, this does not check isReady; callers in showAd and mopubLoaded check it
	 * or have just loaded the ad.
	 */
	protected void displayMoPub(){
		if(moPubInterstitial != null){
			moPubInterstitial.show();
		}
	}
	
	public void releaseMoPub(){
		if(moPubInterstitial != null){
			moPubInterstitial.destroy();
		}
	}

	/**
	 * Make re-decide for current banner manager
	 *
	 * */
	protected void makeBannerManagerRedecide(){
		if (bannerManager != null) {
			// The flag is set before reDecideProper and initInterstitials so that the load
			// callback for the new network sees it.
			isRedeciding = true;
			bannerManager.reDecideProper();
			initInterstitials();
		}
	}
	
	//==========================  SYSTEM  ========================//
	public void pause(Activity activity) {
		// A null activity skips the AdColony call entirely; resume below follows the same rule.
		if (activity != null) {
			AdColony.pause();
		}
	}
	
	public void resume(Activity activity) {
		if (activity != null) {
			AdColony.resume(activity);
		}
	}
}
