/*
 * Hosts the libgdx game view inside a RelativeLayout and answers the game's ActionResolver calls
 * with Android work: preferences, analytics events, Play Games sign-in, leaderboards and
 * achievements, in-app purchases, banner and video ads, and e-mail and browser intents. onCreate
 * builds the tracker before the tracking calls and the game before the ad managers and ad
 * listeners, because those calls read mTrakerHandler and mGame. The lifecycle callbacks forward to
 * the game helper, both ad managers, the daily services manager and the purchases handler. A
 * sign-in the game asks for can record a pending action in sighInAction, which onSignInSucceeded
 * runs and then clears. Back presses go through a two-step exit: the first shows a fading prompt,
 * and a second press inside a short window exits the game.
 */
package com.mirera.gallia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.mirera.gallia.basegameutils.GameHelper;
import com.mirera.gallia.handlers.HttpRequestHandler;
import com.mirera.gallia.handlers.PurchasesHandler;
import com.mirera.gallia.handlers.SharedPrefsHandler;
import com.mirera.gallia.handlers.TrackerHandler;
import com.mirera.gallia.interfaces.HideAdListener;
import com.mirera.gallia.interfaces.ShowAdListener;
import com.mirera.gallia.interfaces.StatusAdListener;
import com.mirera.gallia.managers.ActionResolver;
import com.mirera.gallia.managers.DailyServicesManager;
import com.mirera.gallia.managers.UriHelper;
import com.mirera.gallia.managers.advertising.AdvertisingManagerBase;
import com.mirera.gallia.managers.advertising.BannerAdvertisingManager;
import com.mirera.gallia.managers.advertising.VideoAdvertisingManager;
import com.mirera.gallia.utils.Connectivity;
import com.mirera.gallia.utils.PurchaseCallback;
import com.mirera.gallia.utils.Utils;
import com.mirera.gallia.utils.inapp.SkuDetails;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements both the game-facing ActionResolver calls and the GameHelper sign-in callbacks.
 * Methods that touch views or start sign-in post their work with runOnUiThread.
 */
@SuppressWarnings({"deprecation", "unused"})
public class AndroidLauncher extends AndroidApplication implements ActionResolver, GameHelper.GameHelperListener {

    // Values for sighInAction. Each constant is the previous one plus one, so NO_ACTION is 0,
    // SHOW_LEADERBOARD 1, SHOW_ACHIEVEMENTS 2 and SHOW_PURCHASE 3; onSignInSucceeded acts on
    // SHOW_LEADERBOARD and SHOW_PURCHASE.
    public static final int NO_ACTION = 0;
    public static final int SHOW_LEADERBOARD = NO_ACTION + 1;
    public static final int SHOW_ACHIEVEMENTS = SHOW_LEADERBOARD + 1;
    public static final int SHOW_PURCHASE = SHOW_ACHIEVEMENTS + 1;
    private static final String TAG = "AndroidLunched";
    // Conversion factor for callAndroidSaveGameTime, which stores play time as whole minutes.
    static final long MILLISECONDS_PER_MINUTE = 60000;
    // Request code for the Play Services error dialog; onActivityResult finishes the activity if
    // that dialog comes back cancelled.
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
    // Request code for the e-mail chooser; onActivityResult accepts it and does nothing with the
    // result.
    static final int REQUEST_CODE_EMAIL_CHOOSER = 1010;
    private static int ADS_FAILED_COUNT = 0;
    boolean adLoaded = false;
    boolean adShown = false;
    private Tracker appTracker;
    private HttpRequestHandler httpRequestHandler;
    private boolean isTablet;
    private MyGdxGame mGame;
    private GameHelper mGameHelper;
    private TrackerHandler mTrakerHandler;
    // Refreshed by doCheckInternet on every onResume. It gates callAndroidSendTrackerInAppEvent,
    // so it can lag behind the real connection state until the next resume.
    private boolean isInternetConnected;
    // Action to run once a user-initiated sign-in succeeds; onSignInSucceeded resets it to
    // NO_ACTION after any branch runs.
    private int sighInAction = NO_ACTION;
    // Product ID used when sighInAction is SHOW_PURCHASE; if it is empty, onSignInSucceeded skips
    // the purchase.
    private String sighInActionSkuName = "";
    private TextView mExitTextView;
    // Set a short time after the exit prompt appears and cleared when the prompt finishes fading
    // out. While it is true, the next onBackPressed(text) exits the game instead of showing the
    // prompt again.
    private boolean isRealyExitFlag = false;
    private AdvertisingManagerBase mVideoAdvertisingManager;

    // Root view. It holds the libgdx view and, while the exit prompt is showing, mExitTextView.
    private RelativeLayout layout;
    private View gameView;
    private AdvertisingManagerBase mBannerAdvertisingManager;
    private PurchasesHandler mPurchasesHandler;
    // Full screen size in pixels from countDisplayMetrics, passed to the MyGdxGame constructor.
    private int displayWidth;
    private int displayHeight;
    private DailyServicesManager mDailyServicesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.writeLog(TAG, "Started=" + System.currentTimeMillis());
        // The config is built and the screen measured before MyGdxGame is constructed below,
        // because the constructor takes displayWidth and displayHeight.
        AndroidApplicationConfiguration config = getAndroidApplicationConfiguration();
        countDisplayMetrics();
        mGameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        // With connect-on-start turned off, sign-in is started from callAndroidLoginGPGS.
        // setup(this) runs near the end of onCreate, after everything else exists.
        mGameHelper.setConnectOnStart(false);
        mPurchasesHandler = new PurchasesHandler(this);
        // The tracker must exist before the tracking calls below and before
        // initAdvertisingManagers hands it to both ad managers. Each of those calls checks for
        // null and would send nothing without it.
        initGoogleTracker();
        callAndroidSendTrackerCurrentLevelEvent();
        callAndroidSendTrackerGameCountEvent();
        callAndroidSendTrackerGameTimeEvent();
        sendTrackerPushStateEvent(TrackerHandler.PUSH.ENABLED);
        sendTrackerPushStateEvent(TrackerHandler.PUSH.DISABLED);
        // Reports whether this launch came from a notification; onNewIntent does the same for
        // intents that arrive later.
        processIntent(getIntent());
        // Create the layout
        layout = new RelativeLayout(this);
        // The game must exist before initAdvertisingManagers and initAdListeners, which give it to
        // the ad managers and register listeners on it.
        mGame = new MyGdxGame(this, displayWidth, displayHeight);
        // Create the libgdx View
        View gameView = initializeForView(mGame, config);
        // Add the libgdx view
        layout.addView(gameView);
        initAdvertisingManagers();
        httpRequestHandler = new HttpRequestHandler(this);
        mDailyServicesManager = new DailyServicesManager(this);
        initAdListeners();
        // Stores the launch time under list_run_time.
        recordRunTime();
        mGameHelper.setup(this);
        Utils.writeLog(AndroidLauncher.TAG, "All inited=" + System.currentTimeMillis());
        // The content view is set only after the libgdx view has been added to the layout.
        setContentView(layout);
        // Dumps the preferences to a file in internal storage on every launch.
        getSharedFilesToSd();
        // The exit prompt is built last. Its bottom margin uses the soft button bar height, which
        // is read from the window manager.
        createExitTextViewWithAnimation();
    }

    @Override
    public boolean isPaidVersion() {
        // The paid build is told apart only by its application ID, compared without regard to
        // case.
        return BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.mirera.galliagold");
    }

    @Override
    public boolean isIntalledFromMarket() {
        return MyApplication.getInstance().isInstalledFromGoogleMarket;
    }

    // The same three listener objects are registered for both banner and video ads, so both ad
    // types share one show, one hide and one status listener. Only show and hide get this activity
    // as their base.
    private void initAdListeners() {
        // showing a mopub banner
        ShowAdListener show = new ShowAdListener();
        show.setBase(this);
        // hiding a mopub banner
        HideAdListener hide = new HideAdListener();
        hide.setBase(this);
        // sending to the gdx side a status of showing a mopub banner
        StatusAdListener status = new StatusAdListener();

        // Assigning of the Listeners to the MyGdxGame
        mGame.addAdvertisingBannerListener(show);
        mGame.addAdvertisingBannerListener(hide);
        mGame.addAdvertisingBannerListener(status);

        // video ads
        mGame.addAdvertisingVideoListener(show);
        mGame.addAdvertisingVideoListener(hide);
        mGame.addAdvertisingVideoListener(status);
    }

    // Stores the full screen size, including areas taken by system bars, in displayWidth and
    // displayHeight. From API 17 getRealMetrics fills the metrics. Below that, getRawWidth and
    // getRawHeight are looked up by reflection; if the lookup or the call fails, the stack trace
    // is printed and both fields stay 0.
    private void countDisplayMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
            displayWidth = metrics.widthPixels;
            displayHeight = metrics.heightPixels;
        } else {
            // older devices expose the raw size only through hidden methods
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                displayWidth = (Integer) mGetRawW.invoke(display);
                displayHeight = (Integer) mGetRawH.invoke(display);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }


    // Accelerometer and compass are off, the screen is kept awake and immersive mode is on.
    private AndroidApplicationConfiguration getAndroidApplicationConfiguration() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = true;
        config.useImmersiveMode = true;
        return config;
    }

    // A null intent counts as not coming from a notification, and a missing notification_key_city
    // extra defaults to false.
    private void processIntent(Intent intent) {
        boolean isFromNotification = false;
        if (intent != null) {
            isFromNotification = intent.getBooleanExtra("notification_key_city", false);
        }
        sendTrackerPushActivityStartFromNotification(isFromNotification);
    }

    // Called when the running activity receives a new intent, so notification launches into an
    // existing instance are tracked too.
    @Override
    protected void onNewIntent(final Intent intent) {
        processIntent(intent);
    }

    public void recordRunTime() {
        SharedPrefsHandler.putLong(this, "list_run_time", System.currentTimeMillis());
    }

    private void initAdvertisingManagers() {
        mBannerAdvertisingManager = new BannerAdvertisingManager(this, mGame);
        mBannerAdvertisingManager.setTrakerHandler(mTrakerHandler);
        mVideoAdvertisingManager = new VideoAdvertisingManager(this, mGame);
        mVideoAdvertisingManager.setTrakerHandler(mTrakerHandler);
    }

    // Marks on the banner manager that a video slot fell back to a banner, then shows the banner.
    // Does nothing if the banner manager has not been created yet.
    public void swithAdsVideoToBanner() {
        if (mBannerAdvertisingManager != null) {
            mBannerAdvertisingManager.isVideoWasSwitchedToBanner = true;
            showAd();
        }
    }

    // The show and hide calls below are null-guarded, so a call that arrives before
    // initAdvertisingManagers runs in onCreate does nothing.
    public void showAd() {
        if (mBannerAdvertisingManager != null) {
            mBannerAdvertisingManager.showAd();
        }
    }

    public void hideAd() {

        if (mBannerAdvertisingManager != null) {
            mBannerAdvertisingManager.hideAd();
        }
    }

    public void showVideoAd() {

        if (mVideoAdvertisingManager != null) {
            mVideoAdvertisingManager.showAd();
        }
    }

    public void hideVideoAd() {

        if (mVideoAdvertisingManager != null) {
            mVideoAdvertisingManager.hideAd();
        }
    }

    public boolean isShowingAd() {
        return adShown;
    }

    // Caches connectivity for callAndroidSendTrackerInAppEvent and reports the network type;
    // called from onResume.
    private void doCheckInternet() {
        isInternetConnected = Connectivity.isConnected(AndroidLauncher.this);
        callAndroidSendTrackerNetworkTypeEvent();

    }

    private void initGoogleTracker() {
        mTrakerHandler = new TrackerHandler(this, MyApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public void callAndroidRemoveStabImage() {
        if (layout != null) {
            layout.postDelayed(new Runnable() {

                @Override
                public void run() {

                }
            }, 0);
        }
    }

    @Override
    public void callAndroidSendTrackerScreenNameEvent(String path) {
        if (mTrakerHandler != null) {
            mTrakerHandler.trackScreenName(path);
        }
    }

    @Override
    public void callAndroidSendTrackerNetworkTypeEvent() {
        if (mTrakerHandler != null) {
            mTrakerHandler.trackNetworkType();
        }
    }

    // Unlike the other tracker calls, this one uses appTracker and builds the event here. The
    // category is the app version string, the action and label come from resources and depend on
    // isAvailable, and the value is 1.
    @Override
    public void callAndroidSendTrackerNetworkAvailableEvent(boolean isAvailable) {
        if (appTracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(getString(R.string.app_version));
            eventBuilder.setAction(getString(R.string.ga_action_network_available));
            eventBuilder.setLabel(isAvailable ? getString(R.string.ga_label_network_available_connected) : getString(R.string.ga_label_network_available_unconnected));
            eventBuilder.setValue(1L);
            appTracker.send(eventBuilder.build());
        }
    }

    // Sends the saved level as MaxLevel only when it is above 1, so a player still on level 1
    // sends nothing.
    @Override
    public void callAndroidSendTrackerCurrentLevelEvent() {
        if (mTrakerHandler != null) {
            int savedLevel = SharedPrefsHandler.getCurrentLevel(this);
            if (savedLevel > 1) {
                mTrakerHandler.trackGameStats(TrackerHandler.GameStats.MaxLevel, savedLevel);
            }
        }
    }

    @Override
    public void callAndroidSaveCurrentLevelPrefs(int lvl) {
        SharedPrefsHandler.putInt(this, "game_level", lvl);
    }

    // impelements from ActionResolver
    @Override
    public void callAndroidSendTrackerInAppEvent(boolean isEntered) {
        if (mTrakerHandler != null && isInternetConnected) {
            mTrakerHandler.trackInApp(isEntered ? TrackerHandler.InApp.Visits : TrackerHandler.InApp.Try_to_Buy);
        }
    }

    // Reports the stored game count, or 0 if none has been saved.
    @Override
    public void callAndroidSendTrackerGameCountEvent() {
        if (mTrakerHandler != null) {
            int savedCount = SharedPrefsHandler.getInt(this, "game_count", 0);
            mTrakerHandler.trackGameStats(TrackerHandler.GameStats.GameCount, savedCount);
        }
    }

    @Override
    public void callAndroidSendTrackerGameTimeEvent() {
        if (mTrakerHandler != null) {
            long savedTime = SharedPrefsHandler.getLong(this, "game_time", 0);
            mTrakerHandler.trackGameStats(TrackerHandler.GameStats.GameTime, savedTime);
        }
    }

    public void sendTrackerPushStateEvent(TrackerHandler.PUSH type) {
        if (mTrakerHandler != null) {
            mTrakerHandler.trackPush(type, false);
        }
    }

    public void sendTrackerPushActivityStartFromNotification(boolean isFromNotification) {
        if (mTrakerHandler != null) {
            mTrakerHandler.trackPush(TrackerHandler.PUSH.RESULT, isFromNotification);
        }
    }

    // Reads, increments and writes game_count; for example, a stored 4 becomes 5.
    @Override
    public void callAndroidSaveGameCount() {
        int savedCount = SharedPrefsHandler.getInt(this, "game_count", 0);
        savedCount++;
        SharedPrefsHandler.putInt(this, "game_count", savedCount);
    }

    // Adds playedTimeMillis to the running total kept under game_time, which
    // callAndroidSendTrackerGameTimeEvent reports during onCreate.
    @Override
    public void callAndroidSaveGameTime(long playedTimeMillis) {
        long savedTime = SharedPrefsHandler.getLong(this, "game_time", 0);
        long currentTimeSec = savedTime * MILLISECONDS_PER_MINUTE + playedTimeMillis;
        // The stored minutes, in milliseconds, plus the elapsed milliseconds are turned into whole
        // minutes, and a total under a minute is stored as 1. For example, with 0 stored, 150000
        // gives 2 and 30000 gives 1; with 30 stored, 30000 gives 30.
        if (currentTimeSec < MILLISECONDS_PER_MINUTE) {
            currentTimeSec = 1;
        } else {
            currentTimeSec = currentTimeSec / MILLISECONDS_PER_MINUTE;
        }
        Utils.writeLog(TAG, "callAndroidsaveGameTime = " + currentTimeSec);
        SharedPrefsHandler.putLong(this, "game_time", currentTimeSec);
    }

    @Override
    public void callAndroidPutPrefsString(String name, String what) {
        SharedPrefsHandler.putString(this, name, what);

    }

    // A missing key reads as an empty string.
    @Override
    public String callAndroidGetPrefsString(String name) {
        return SharedPrefsHandler.getString(this, name, "");
    }

    @Override
    public void callAndroidPutPrefsInt(String name, Integer what) {
        SharedPrefsHandler.putInt(this, name, what);
    }

    // A missing key reads as -1.
    @Override
    public int callAndroidGetPrefsInt(String name) {
        return SharedPrefsHandler.getInt(this, name, -1);
    }

    @Override
    public void callAndroidPutPrefsBool(String name, boolean what) {
        SharedPrefsHandler.putBoolean(this, name, what);
    }

    @Override
    public boolean callAndroidGetPrefsBool(String name, boolean def) {
        return SharedPrefsHandler.getBoolean(this, name, def);
    }

    // Checks connectivity live, unlike the isInternetConnected flag cached in onResume.
    @Override
    public boolean callAndroidIsInternetConnected() {
        return Connectivity.isConnected(this);
    }

    @Override
    public boolean callAncroidGetSignedInGPGS() {
        // Returns false when there is no game helper.
        return (mGameHelper != null) ? mGameHelper.isSignedIn() : false;
    }

    // Does nothing unless the app was installed from the Play store. Sign-in is started on the UI
    // thread, and any exception from posting it is swallowed.
    @Override
    public void callAndroidLoginGPGS() {

        if (mGameHelper != null && isIntalledFromMarket()) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGameHelper.beginUserInitiatedSignIn();
                    }
                });
            } catch (Exception ex) {

            }
        }
    }

    // The system back key is ignored. The game drives the exit through showExitToast, which calls
    // onBackPressed(text).
    @Override
    public void onBackPressed() {
    }

    // Second step of the exit on the UI thread: while isRealyExitFlag is false the prompt is
    // shown, and once it is true the game exits.
    public void onBackPressed(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isRealyExitFlag) {
                    showExitTextView(text);
                } else if (mGame != null) {
                    mGame.exit();
                }
            }
        });
    }

    // Adds the prompt to the layout unless a view tagged exit is already there. It starts the
    // fade-out after 2000 ms and sets isRealyExitFlag after 50 ms. When the fade-out ends, the
    // flag is cleared and the prompt removed, so a confirming press counts only within about two
    // seconds.
    private void showExitTextView(String text) {
        final Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mExitTextView.setText(text);
        Animation.AnimationListener mExitTextviewAnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Only the end of the fade-out clears the flag and removes the view.
                if (animation == animationFadeOut) {
                    isRealyExitFlag = false;
                    layout.removeView(mExitTextView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        if (mExitTextView != null) {
            // The exit tag set in createExitTextViewWithAnimation stops a repeated press from
            // adding the same view again, which Android rejects because the view already has a
            // parent.
            if (layout != null && layout.findViewWithTag("exit") == null) {
                layout.addView(mExitTextView);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mExitTextView.startAnimation(animationFadeOut);

                    }
                }, 2000);

                // Because of this short delay, a second press that arrives within 50 ms still
                // shows the prompt instead of exiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRealyExitFlag = true;
                    }
                }, 50);
            }
            // The listener is attached on every call, including calls that find the prompt already
            // showing.
            animationFadeOut.setAnimationListener(mExitTextviewAnimationListener);
        }
    }

    // Shows the exit prompt as a custom toast instead, and holds isRealyExitFlag true for 2000 ms
    // before clearing it.
    @SuppressWarnings("unused")
    private void createCustomToastAndShow() {
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        // Inflate the layout into a view and configure it

        View layout = inflater.inflate(R.layout.custom_toast_exit,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        // Set some text
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText("REally?");
        // Configure the toast
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        // Display toast
        toast.show();
        isRealyExitFlag = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                isRealyExitFlag = false;
            }
        }, 2000);

    }

    // Builds the exit prompt once; showExitTextView only changes its text and adds or removes it.
    // It sits centred at the bottom, raised by the soft button bar height plus its own measured
    // height.
    private void createExitTextViewWithAnimation() {
        mExitTextView = new TextView(this);
        mExitTextView.setText("ReallyExit?");
        // measure(0, 0) measures with unspecified size, so getMeasuredHeight below has a value
        // before any layout pass.
        mExitTextView.measure(0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which turns the rule on.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        params.setMargins(0, 0, 0,
                getSoftbuttonsbarHeight() + mExitTextView.getMeasuredHeight());
        mExitTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // showExitTextView looks for this tag to see whether the prompt is already on screen.
        mExitTextView.setTag("exit");
        mExitTextView.setShadowLayer(1f, 3f, 3f, Color.parseColor("#30000000"));
        mExitTextView.setPadding(6, 0, 6, 2);
        mExitTextView.setTextColor(getResources().getColor(R.color.toast_exit_text));
        mExitTextView.setBackgroundResource(R.drawable.mycustom_toast_border);
        mExitTextView.setLayoutParams(params);
        mExitTextView.setFocusable(false);
        mExitTextView.setClickable(false);
    }

    // Returns the navigation bar height as the real screen height minus the usable height. For
    // example, 1920 real and 1776 usable give 144. It returns 0 below API 17 or when the two
    // heights match.
    @SuppressLint("NewApi")
    private int getSoftbuttonsbarHeight() {
        // getRealMetrics is only available with API 17 and +
        int usableHeight = 0;
        int realHeight = 0;
        int softbuttonsbarHeight = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                softbuttonsbarHeight = realHeight - usableHeight;
        }
        return softbuttonsbarHeight;
    }

    // Opens the leaderboards only when the helper reports both signed in and connecting.
    // Otherwise, if it is not connecting, it records SHOW_LEADERBOARD and starts sign-in, so that
    // onSignInSucceeded opens them.
    @Override
    public void callAndroidGetLeaderboardGPGS() {
        if (mGameHelper != null) {
            if (mGameHelper.isSignedIn() && mGameHelper.isConnecting()) {
                showLeadersBoard();
            } else if (!mGameHelper.isConnecting()) {
                sighInAction = SHOW_LEADERBOARD;
                callAndroidLoginGPGS();
            }
        }
    }

    private void showLeadersBoard() {
        // onActivityResult matches request code 9003 to recognise the result returned from this
        // screen.
        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGameHelper.getApiClient()), 9003);
    }

    @Override
    public void callAndroidSignOutGPRS() {
        if (mGameHelper != null && mGameHelper.isSignedIn()) {
            mGameHelper.signOut();
        }
    }

    @Override
    public void callAndroidSubmitScoreGPGS(int score) {
        // Scores are dropped while not signed in.
        if (mGameHelper != null && mGameHelper.isSignedIn()) {
            Games.Leaderboards.submitScore(mGameHelper.getApiClient(), getString(R.string.leaderboard_progress), score);
        }
    }

    @Override
    protected void onPause() {
        // Stops the daily services manager and pauses both ad managers.
        super.onPause();
        stopDailyServiceManager();
        if (mVideoAdvertisingManager != null) {
            mVideoAdvertisingManager.pause(this);
        }
        if (mBannerAdvertisingManager != null) {
            mBannerAdvertisingManager.pause(this);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes connectivity, checks Play Services and stores the result in MyApplication,
        // then resumes and reloads the ads. The banner is skipped only for the paid build
        // installed from the Play store; the video manager is resumed every time.
        super.onResume();
        doCheckInternet();
        resumeDailyServiceManager();
        boolean isGooglePlayAvalible = checkPlayServices();
        MyApplication.getInstance().setGooglePlayInstalled(isGooglePlayAvalible);
        if (mBannerAdvertisingManager != null && (!isPaidVersion() || !isIntalledFromMarket())) {
            mBannerAdvertisingManager.resume(this);
            mBannerAdvertisingManager.loadAdverstising(httpRequestHandler);
        }
        if (mVideoAdvertisingManager != null) {
            mVideoAdvertisingManager.resume(this);
            mVideoAdvertisingManager.loadAdverstising(httpRequestHandler);
        }
    }

    private void resumeDailyServiceManager() {
        if (mDailyServicesManager != null) {
            mDailyServicesManager.resume();
        }
    }

    private void stopDailyServiceManager() {
        if (mDailyServicesManager != null) {
            mDailyServicesManager.stop();
        }
    }

    // Returns true only for SUCCESS. A recoverable error shows the Play Services dialog; any other
    // error shows a toast and finishes the activity. Both error paths return false.
    public boolean checkPlayServices() {
        boolean isAvailable = true;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                showErrorDialog(status);
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            isAvailable = false;
        }
        return isAvailable;
    }

    void showErrorDialog(int code) {
        // The dialog is shown only for store installs; its result comes back under
        // REQUEST_CODE_RECOVER_PLAY_SERVICES.
        if (isIntalledFromMarket()) {
            GooglePlayServicesUtil.getErrorDialog(code, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.writeLog(TAG, "onActivityResult " + requestCode + " resCode=" + resultCode);
        // The Play Services and e-mail request codes end here and are not passed on. Every other
        // code goes to the game helper, the billing helper and the superclass.
        switch (requestCode) {
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case REQUEST_CODE_EMAIL_CHOOSER:
                break;
            default:
                // the user signed out from the leaderboards screen
                if (requestCode == 9003 && resultCode == 10001) {
                    mGameHelper.disconnect();
                }
                // Forwarded so the game helper can complete the sign-in flows it started.
                mGameHelper.onActivityResult(requestCode, resultCode, data);
                if (mPurchasesHandler != null && mPurchasesHandler.getHelper() != null
                        && !mPurchasesHandler.getHelper().handleActivityResult(requestCode, resultCode, data)) {
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onStart() {
        // Reports the activity start to Analytics and starts the game helper; onStop mirrors both.
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        startGameHelper();
    }

    private void startGameHelper() {
        if (mGameHelper != null) {
            mGameHelper.onStart(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both ad managers, the billing helper and the HTTP handler.
        super.onDestroy();
        if (mBannerAdvertisingManager != null) {
            mBannerAdvertisingManager.releaseMoPub();
        }
        if (mVideoAdvertisingManager != null) {
            mVideoAdvertisingManager.releaseMoPub();
        }
        releaseIabHelper();
        if (httpRequestHandler != null) {
            httpRequestHandler.dispose();
        }
    }

    private void releaseIabHelper() {
        if (mPurchasesHandler != null) {
            mPurchasesHandler.releaseIabHelper();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        stopGameHelper();
    }

    private void stopGameHelper() {
        if (mGameHelper != null) {
            mGameHelper.onStop();
        }
    }

    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
        // Runs the action recorded before sign-in. SHOW_LEADERBOARD opens the leaderboards, and
        // SHOW_PURCHASE starts a purchase for sighInActionSkuName with a callback that ignores the
        // result. Any other value does nothing.
        if (sighInAction == SHOW_LEADERBOARD) {
            showLeadersBoard();
        } else if (sighInAction == SHOW_PURCHASE && !TextUtils.isEmpty(sighInActionSkuName) && mPurchasesHandler != null) {
            mPurchasesHandler.launchPurchaseFlow(sighInActionSkuName, new PurchaseCallback() {
                @Override
                public void setPurchaseResult(int coins) {
                }
            });
        }
        sighInAction = NO_ACTION;
    }

    public boolean isDeviceTablet() {
        return isTablet;
    }

    // Starts a purchase flow for skuname and ignores the result.
    public void makeTestPurchase(String skuname) {
        if (mPurchasesHandler != null) {
            mPurchasesHandler.launchPurchaseFlow(skuname, new PurchaseCallback() {
                @Override
                public void setPurchaseResult(int skuName) {
                }
            });
        }
    }

    @Override
    public void processPurchases() {
    }

    @Override
    public String callAndroidGetPackageName() {
        // Picks one of two hard-coded package names by isPaidVersion instead of reading the
        // running package.
        return isPaidVersion() ? "com.mirera.galliagold" : "com.mirera.gallia";
    }

    @Override
    public int callAndroidGetVersionCode() {
        // Falls back to 19 if the package lookup fails.
        int versionCode = 19;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // Returns the version name used in the e-mail subject, or an empty string if the lookup fails.
    private String getVersionApp() {
        String versionName = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pinfo.versionCode;
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // Opens a chooser of apps that handle a mailto intent to the fixed support address. The
    // subject gets " (v ", the version name and " )" appended, and the message goes in as the
    // text. Does nothing if no app can handle the intent.
    @Override
    public void callAndroidSendEmailIntent(String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject + " (v " + getVersionApp() + " )");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        List<ResolveInfo> activityes = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activityes.size() > 0) {
            String title = "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0447\u0435\u0440\u0435\u0437";
            Intent chooserIntent = Intent.createChooser(intent, title);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooserIntent, REQUEST_CODE_EMAIL_CHOOSER);
            }
        }
    }

    // Shows the custom e-mail chooser on the UI thread.
    private void showEmailChooserCustom(final List<ResolveInfo> activityes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createEmailChooser(activityes);
            }
        });
    }

    // Lists the given apps with their icon and label. Picking one starts that app's activity with
    // a plain MAIN/LAUNCHER intent in a new task, carrying no subject or text extras.
    private void createEmailChooser(final List<ResolveInfo> list) {
        CustomEmailAdapter arrayAdapter = new CustomEmailAdapter(this, list);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0447\u0435\u0440\u0435\u0437");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityInfo activity = list.get(which).activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.setComponent(name);
                startActivity(i);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public String callAndroidGetSavedLanguage() {
        return SharedPrefsHandler.getCurrentLang(this);
    }

    @Override
    public void callAndroidSaveLanguage(String lang) {
        SharedPrefsHandler.saveCurrentLang(this, lang);
    }

    // Writes every entry of the prefs_gallia preferences as "key: value" lines to
    // MySharedPreferences in the app's files directory, overwriting the file each time. Any
    // exception is logged with Log.wtf.
    private void getSharedFilesToSd() {
        SharedPreferences prefs = getSharedPreferences("prefs_gallia", MODE_PRIVATE);
        File myPath = getFilesDir();
        File myFile = new File(myPath, "MySharedPreferences");
        try {
            FileWriter fw = new FileWriter(myFile);
            PrintWriter pw = new PrintWriter(fw);
            Map<String, ?> prefsMap = prefs.getAll();
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                pw.println(entry.getKey() + ": " + entry.getValue().toString());
            }
            pw.close();
            fw.close();
        } catch (Exception e) {
            Log.wtf(TAG, e.toString());
        }
    }

    // Opens the URL through a chooser titled title; does nothing if no app handles ACTION_VIEW for
    // it.
    @Override
    public void callAndroidOpenBrowser(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> activityes = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activityes.size() > 0) {
            Intent chooserIntent = Intent.createChooser(intent, title);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooserIntent);
            }
        }
    }

    @Override
    public void showExitToast(String text) {
        // Entry point the game uses for back presses; it starts the two-step exit.
        onBackPressed(text);
    }

    @Override
    public Map<String, String> callAndroidGetPurchasesData() {
        // Maps each product ID to the string from getPriceByMicros and skips null entries. Returns
        // an empty map when there is no purchases handler.
        Map<String, String> purchasesDataMap = new HashMap<>();
        if (mPurchasesHandler != null) {
            Map<String, SkuDetails> skuDetailsMap = mPurchasesHandler.getAllSkuDetailsMap();
            if (skuDetailsMap.size() > 0) {
                for (SkuDetails skuDetails : skuDetailsMap.values()) {
                    if (skuDetails != null) {
                        purchasesDataMap.put(skuDetails.getSku(), skuDetails.getPriceByMicros());
                    }
                }
            }
        }
        return purchasesDataMap;
    }

    @Override
    public void callAndroidLocaleHasBeenChanged(String nLocale) {
        // Reloads the full inventory on the UI thread; the locale string itself is not used.
        if (mPurchasesHandler != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPurchasesHandler.getInventoryAll();
                }
            });
        }
    }

    @Override
    public int requestIabPurchase(String product, PurchaseCallback callback) {
        // Always returns 0; the outcome reaches the caller only through the callback.
        mPurchasesHandler.launchPurchaseFlow(product, callback);
        return 0;
    }

    @Override
    public void callAndroidToSaveBonusData(String json) {
        SharedPrefsHandler.saveBonusDataAsync(this, json);
    }

    @Override
    public void callAndroidOpenLevelAchivement(int currentLevel) {
        // Unlocks an achievement only at levels 10, 20, 30, 40 and 50, and only while signed in
        // and not connecting. Any other level leaves the key empty and sends nothing.
        if (mGameHelper != null && mGameHelper.isSignedIn() && !mGameHelper.isConnecting()) {
            String apiKey = "";
            switch (currentLevel) {
                case 10:
                    apiKey = getString(R.string.g_play_achivement_10);
                    break;
                case 20:
                    apiKey = getString(R.string.g_play_achivement_20);
                    break;
                case 30:
                    apiKey = getString(R.string.g_play_achivement_30);
                    break;
                case 40:
                    apiKey = getString(R.string.g_play_achivement_40);
                    break;
                case 50:
                    apiKey = getString(R.string.g_play_achivement_50);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(apiKey)) {
                Games.Achievements.unlock(mGameHelper.getApiClient(), apiKey);
            }
        }
    }

    // Replaces the locale in this activity's resource configuration through updateConfiguration;
    // lang is a language code such as "en".
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    private void informMe(String what) {
        Utils.toast(this, what);
    }

    @Override
    public void callAndroidOpenAppRating() {
        getString(R.string.abc_action_bar_home_description);
        // Opening the rating page is handed to UriHelper.openRating.
        UriHelper.openRating(this);
    }

    // Adapter for createEmailChooser in which each row shows an app's icon and label. Resource ID
    // 0 is passed to the superclass because getView inflates the email_chooser layout itself.
    private class CustomEmailAdapter extends ArrayAdapter<ResolveInfo> {
        private PackageManager pm = null;

        public CustomEmailAdapter(Context context, List<ResolveInfo> apps) {
            super(context, 0, apps);
            pm = getPackageManager();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when Android passes no convertView to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(AndroidLauncher.this).inflate(R.layout.email_chooser, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            ResolveInfo info = getItem(position);
            // The icon and label are loaded through the PackageManager kept in pm.
            if (info != null) {
                icon.setImageDrawable(info.activityInfo.loadIcon(pm));
                text.setText(info.activityInfo.loadLabel(pm));
            }
            return convertView;
        }
    }
}
