/*
 * Root libGDX game object that switches between the main menu, level, shop and in-game screens,
 * and passes platform work (analytics, preferences, purchases, email, leaderboards, browser) to
 * the ActionResolver given at construction. create() is the start-up path: it shows the main menu,
 * then builds the sprite batch, checks purchases, reads the sound and language settings, loads the
 * chosen language bundle, queues assets, and sets up sound and music. Most bridge methods do
 * nothing, or return a fixed fallback, when the resolver is null. Coins from purchases and
 * rewarded video reach the current screen through populatePlayerCoins. The shop and test game
 * screens are cached in fields and released together.
 */
package com.mirera.gallia;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.TimeUtils;
import com.mirera.gallia.actors.scroll.shop.ShopCoinsVideo;
import com.mirera.gallia.managers.ActionResolver;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.CoreLanguageManager;
import com.mirera.gallia.managers.CorePreferencesHelper;
import com.mirera.gallia.managers.CoreSettingsManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.Listener;
import com.mirera.gallia.managers.ListenerManager;
import com.mirera.gallia.managers.MusicManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.GameScreen;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.LevelScreen;
import com.mirera.gallia.screens.MainMenuScreen;
import com.mirera.gallia.screens.ShopScreen;
import com.mirera.gallia.utils.PurchaseCallback;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public class MyGdxGame extends Game implements InputProcessor {
    /**
     * Static ad listener managers, shared by every caller of the static fields. The constructor
     * replaces both, so listeners added before a MyGdxGame is built are lost with the old
     * managers.
     */
    public static ListenerManager advertisingBannerListener;
    public static ListenerManager advertisingVideoListener;
    public static InputStream expansionFileStream;
    /**
     * Set in create() from isGoldVersion(), so it stays false until create() has run.
     */
    public static boolean isPaidVersion = false;
    private static final String FONT_CHARACTERS =
            "абвгдеёжзийклмнопрстуфхцчшщъыьэюя" +
                    "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ" +
                    "abcdefghijklmnopqrstuvwxyz" +
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>";
    /**
     * Pixel size passed to the constructor. It is used to derive the display type and is logged in
     * create().
     */
    public int SCREEN_WIDTH = 0;
    public int SCREEN_HEIGHT = 0;

    private MainMenuScreen mainMenuScreen;
    private boolean isAdNowShowing = false;
    public ShopScreen shopScreen;
    public HashMap<String, String> langStr = new HashMap<String, String>();
    public HashMap<String, Integer> dimen = new HashMap<String, Integer>();

    private CoreLanguageManager mLanguageManager;
    private static final String TAG = "GameOpen";
    private FPSLogger mFpsLogger;
    /**
     * startTime, endTime and rendCount exist only to produce the lifetime statistics logged in
     * dispose().
     */
    private long startTime;
    private int rendCount;
    private long endTime;
    public BitmapFont font;
    /**
     * Starts at 10 and is replaced in create() by the display manager's default font size.
     */
    private float fontSize = 10f;
    /**
     * Stays -1 until startGame() records the playing index. If the shop builds a new
     * GameScreenTest before any startGame() call, getCity receives -1.
     */
    private int selectedLevelNum = -1;
    public GameScreenTest gameScreenTest;
    private LevelScreen mLevelScreen;
    private SoundManager mSoundManager;
    private MusicManager mMusicManager;
    /**
     * Loaded from settings by initSoundSettings(). Sound comes from getSoundPrefs and music from
     * getFx. The music value is applied only when initMainLooper() runs.
     */
    private boolean isMusicEnabled = true;
    private boolean isSoundEnabled = true;
    private boolean isLevelsScreenOpenedFromGame = false;


    SpriteBatch batch;
    /**
     * One-shot flag so that the first-frame timestamp is logged only once.
     */
    boolean isRendered = false;
    /**
     * Derived once from the constructor's width and height, then passed to Assets.queueLoading in
     * create().
     */
    public CoreDisplayManager.DisplayType _dispalyType;
    private ActionResolver mGAActionResolver;

    /**
     * Only stores values and builds the listener managers. No GL objects are made here; the batch,
     * fonts and audio wait for create().
     */
    public MyGdxGame(ActionResolver actionResolver, int width, int height) {
        super();
        SCREEN_HEIGHT = height;
        SCREEN_WIDTH = width;
        _dispalyType = CoreDisplayManager.convertDisplayMetrics(width, height);
        mGAActionResolver = actionResolver;
        advertisingBannerListener = new ListenerManager();
        advertisingVideoListener = new ListenerManager();
    }

    /**
     * The null check cannot fail after construction, because the constructor always assigns both
     * managers.
     */
    public void addAdvertisingBannerListener(Listener listener){
        if (advertisingBannerListener != null) {
            advertisingBannerListener.add(listener);
        }
    }

    public void addAdvertisingVideoListener(Listener listener){
        if (advertisingVideoListener != null) {
            advertisingVideoListener.add(listener);
        }
    }



    @Override
    public void create() {
        // Marks ads as showing from the start. changeADSVisibileStatus() later updates this flag.
        isAdNowShowing = true;


        Gdx.app.log("my Splash Game", "App created");
        Utils.write(TAG, "WIDTH = " + SCREEN_WIDTH + " HEIGHT = " + SCREEN_HEIGHT);
        Utils.write("AndroidLunched", "Game creation time  1 =  " + System.currentTimeMillis());
        // Runs first, before the batch, language bundle and asset queue exist. On this first call
        // mainMenuScreen is null, so the menu screen is constructed and shown, and the auto-rate
        // check is skipped.
        backToMainScreen();

        Utils.write("AndroidLunched", "Game creation time 2 =  " + System.currentTimeMillis());
        fontSize = CoreDisplayManager.getInstance().getDefaultFontSize();
        batch = new SpriteBatch();

        Utils.write("AndroidLunched", "Game creation time 3 = " + System.currentTimeMillis());

        // Start the clock
        startTime = TimeUtils.millis();


        mFpsLogger = new FPSLogger();
        Utils.write("AndroidLunched", "Game creation time 4 =  " + System.currentTimeMillis());
        mGAActionResolver.callAndroidSendTrackerScreenNameEvent(TAG);
        // Purchases are processed before isPaidVersion is read on the next line. The paid status
        // is taken after that call returns.
        mGAActionResolver.processPurchases();
        isPaidVersion = isGoldVersion();
        Utils.write("AndroidLunched", "Game creation time 5=  " + System.currentTimeMillis());
        initSoundSettings();
        initLanguageManager();
        Assets.initFontGenerator();
        // When no resolver is present, the package name falls back to "com.mirera.gallia" and the
        // version code falls back to 22.
        Assets.queueLoading(_dispalyType, getPackageName(), getVersionCode());
        mSoundManager = new SoundManager();
        mSoundManager.setVolume(0.4f);
        // The SoundManager's enabled state is read directly from the sound preference, not from
        // the isSoundEnabled field.
        mSoundManager.setEnabled(CoreSettingsManager.getInstance().getSoundPrefs());
        // Music uses a singleton. Its enabled state is not set here; initMainLooper() later
        // applies isMusicEnabled.
        mMusicManager = MusicManager.getInstance();
        mMusicManager.setVolume(MusicManager.DEFAULT_VOLUME);


    }

    /**
     * Reports false when there is no resolver, so a game without one is treated as the free
     * version.
     */
    public boolean isGoldVersion() {
        return (mGAActionResolver != null) ? mGAActionResolver.isPaidVersion() : false;
    }

    private int getVersionCode(){
        return (mGAActionResolver != null) ? mGAActionResolver.callAndroidGetVersionCode() : 22;
    }

    /**
     * Defaults to true without a resolver, which affects whether showLevelsScreen() records its
     * flag.
     */
    public boolean isFromMarket(){
        return (mGAActionResolver != null) ? mGAActionResolver.isIntalledFromMarket() : true;
    }

    private String getPackageName(){
        return (mGAActionResolver != null) ? mGAActionResolver.callAndroidGetPackageName() : "com.mirera.gallia";
    }

    /**
     * Only forces creation of the LevelsManager singleton. The instance is not kept.
     */
    public void initLevelManager(){
        LevelsManager.getInstance();
    }

    private void initSoundSettings(){
        isSoundEnabled = CoreSettingsManager.getInstance().getSoundPrefs();
        isMusicEnabled = CoreSettingsManager.getInstance().getFx();
    }

    /**
     * The language comes from the saved setting or the device locale (see
     * getCurrentLanguagePrefs). It is then loaded and saved as current.
     */
    public void initLanguageManager() {
        String locale = getCurrentLanguagePrefs();
        loadLanguageIfNeeded(locale);

    }

    /**
     * The manager is created on first use. The code is compared case-insensitively with each LANG
     * name, and the matching bundle under i18n/ is loaded with its Locale. The last argument is
     * true only for Japanese, Chinese and Korean. loadLanguageIfNotExist is used, so calling this
     * method again for a language that is already loaded goes through that method's existence
     * check.
     */
    public void loadLanguageIfNeeded(String lang){
        if (mLanguageManager == null){
            mLanguageManager = new CoreLanguageManager();
        }


            if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.ENGLISH.toString())){
                FileHandle englishFileHandle = Gdx.files.internal("i18n/strings_en");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.ENGLISH.toString(),
                        englishFileHandle, Locale.ENGLISH,  false);

            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.RUSSIAN.toString())){
                FileHandle russianFileHandle = Gdx.files.internal("i18n/strings_ru_RU");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.RUSSIAN.toString(),
                        russianFileHandle, new Locale("ru", "RU"), false);


            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.ESPANIAN.toString())){
                FileHandle espFileHandle = Gdx.files.internal("i18n/strings_es_ES");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.ESPANIAN.toString(),
                        espFileHandle, new Locale("es", "ES"), false);


            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.JAPAN.toString())){
                FileHandle jaFileHandler = Gdx.files.internal("i18n/strings_ja");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.JAPAN.toString(),
                        jaFileHandler, Locale.JAPANESE, true);


            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.CHINESE.toString())){
                FileHandle zhFileHandler = Gdx.files.internal("i18n/strings_zh");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.CHINESE.toString(),
                        zhFileHandler, Locale.CHINESE, true);


            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.FRANCE.toString())){
                FileHandle frFileHandler = Gdx.files.internal("i18n/strings_fr_FR");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.FRANCE.toString(),
                        frFileHandler, Locale.FRANCE, false);


            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.GERMAN.toString())){
                FileHandle deFileHandler = Gdx.files.internal("i18n/strings_de_DE");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.GERMAN.toString(),
                        deFileHandler, Locale.GERMANY, false);


            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.PORTUGAL.toString())){
                FileHandle ptFileHandler = Gdx.files.internal("i18n/strings_pt");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.PORTUGAL.toString(),
                        ptFileHandler, new Locale("pt"), false);


            }else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.KOREAN.toString())){
                FileHandle koFileHanller = Gdx.files.internal("i18n/strings_ko");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.KOREAN.toString(),
                        koFileHanller, Locale.KOREAN, true);


            }else {
                // English by default
                FileHandle englishFileHandle = Gdx.files.internal("i18n/strings_en");
                mLanguageManager.loadLanguageIfNotExist(CoreLanguageManager.LANG.ENGLISH.toString(),
                        englishFileHandle, Locale.ENGLISH,  false);
                // A code that matches no branch, such as an unsupported device locale, loads the
                // English bundle. The saved value is replaced with the English name, so the
                // unknown code is never persisted.
                lang = CoreLanguageManager.LANG.ENGLISH.toString();

            }
            // Runs for every branch. The chosen language becomes current, the platform is notified
            // and the setting is stored, even when the language did not change.
            saveCurrentLanguage(lang);

    }

    private void initResurcesLang(){
        if (mLanguageManager == null){
            mLanguageManager = new CoreLanguageManager();
        }



        FileHandle englishFileHandle = Gdx.files.internal("i18n/strings_en");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.ENGLISH.toString(),
                englishFileHandle, Locale.ENGLISH);

        FileHandle russianFileHandle = Gdx.files.internal("i18n/strings_ru_RU");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.RUSSIAN.toString(),
                russianFileHandle, new Locale("ru", "RU"));

        FileHandle espFileHandle = Gdx.files.internal("i18n/strings_es_ES");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.ESPANIAN.toString(),
                espFileHandle, new Locale("es", "ES"));

        FileHandle jaFileHandler = Gdx.files.internal("i18n/strings_ja");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.JAPAN.toString(),
                jaFileHandler, Locale.JAPANESE);

        FileHandle deFileHandler = Gdx.files.internal("i18n/strings_de_DE");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.GERMAN.toString(),
                deFileHandler, Locale.GERMANY);

        FileHandle ptFileHandler = Gdx.files.internal("i18n/strings_pt");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.PORTUGAL.toString(),
                ptFileHandler, new Locale("pt"));

        FileHandle zhFileHandler = Gdx.files.internal("i18n/strings_zh");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.CHINESE.toString(),
                zhFileHandler, Locale.CHINESE);


        FileHandle koFileHanller = Gdx.files.internal("i18n/strings_ko");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.KOREAN.toString(),
                koFileHanller, Locale.KOREAN);


        FileHandle frFileHandler = Gdx.files.internal("i18n/strings_fr_FR");
        mLanguageManager.loadLanguage(CoreLanguageManager.LANG.FRANCE.toString(),
                frFileHandler, Locale.FRANCE);

        mLanguageManager.setCurrentLanguage(CoreLanguageManager.LANG.ENGLISH.toString());
    }

    public CoreLanguageManager getLanguageManager() {
        return mLanguageManager;
    }

    /**
     * I18NBundle.get throws MissingResourceException for an unknown key. In that case the key
     * itself is returned. For example, a missing "play" returns "play".
     */
    public String getStringCurrentBundle(String key) {
        try {
            final I18NBundle bundle = getLanguageManager().getCurrentBundle();
            return bundle.get(key);
        } catch (final MissingResourceException e) {
            // fall back to the key itself
        }
        return key;
    }

    public void pause() {
        Utils.write(TAG, "App PAUSED");
        super.pause();

    }

    /**
     * Hides the main menu's roll paper on every resume once the menu exists, whichever screen is
     * current.
     */
    public void resume() {
        Utils.write(TAG, "App RESUMED");
        super.resume();
        if (getMainMenuScreen() != null) {
            getMainMenuScreen().hideRollPaper();
        }

    }



    /**
     * Reuses one cached LevelScreen. showLevelsScreen() instead builds a new one on every call and
     * does not cache it.
     */
    public void showLevelScreen() {
        if (mLevelScreen == null) {
            mLevelScreen = new LevelScreen(this);
        }
        setScreen(mLevelScreen);
    }

    private void initDimens() {

    }


    /**
     * super.render() draws the current screen. The empty begin/end pair on the batch draws
     * nothing. rendCount counts frames for the log in dispose().
     */
    public void render() {
        super.render();
        if (!isRendered) {
            isRendered = true;
            Utils.write("AndroidLunched", "Rendered first time =  " + System.currentTimeMillis());
        }


        batch.begin();
        batch.end();
        rendCount++;
    }

    private void logFPS() {
          if (mFpsLogger != null) {
            mFpsLogger.log();
        }
    }

    /**
     * Reports no connection when there is no resolver.
     */
    public boolean isInternetConnected() {
        return (mGAActionResolver != null) ? mGAActionResolver.callAndroidIsInternetConnected() : false;
    }

    public void sendEmail(String subject, String message) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidSendEmailIntent(subject, message);
        }
    }

    public void openAppRating() {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidOpenAppRating();
        }
    }


    public void changeADSVisibileStatus(boolean isVissible) {
        isAdNowShowing = isVissible;

    }

    /**
     * The second argument is false for the banner and true for video (see showADSVideo). If the
     * STATYS call returns true, HIDEAD is sent; otherwise SHOWAD is sent.
     */
    public void showADSBanner() {
        if (advertisingBannerListener.call(ListenerManager.ListenerType.STATYS, false)) {
            advertisingBannerListener.call(ListenerManager.ListenerType.HIDEAD, false);
        } else {
            advertisingBannerListener.call(ListenerManager.ListenerType.SHOWAD, false);
        }

    }
    public void showADSVideo() {
        if (advertisingVideoListener.call(ListenerManager.ListenerType.STATYS, true)) {
            advertisingVideoListener.call(ListenerManager.ListenerType.HIDEAD, true);
        } else {
            advertisingVideoListener.call(ListenerManager.ListenerType.SHOWAD, true);
        }
    }

    /**
     * A rewarded video adds a fixed 25 coins, routed through populatePlayerCoins to the current
     * screen.
     */
    public void rewardUserThroughtAdvertisingVideo() {
        populatePlayerCoins(25);
    }

    /**
     * The from-game flag is recorded only when the game is not both paid and installed from the
     * market. For a paid market install, the previous flag value stays in place.
     */
    public void showLevelsScreen(boolean isLevelsScreenOpenedFromGame) {
        if (!isGoldVersion() || !isFromMarket()){
            isLevelsScreenOpenedFromGame(isLevelsScreenOpenedFromGame);
        }
        setScreen(new LevelScreen(this));
    }

    public boolean isLevelsScreenOpenedFromGame() {
        return isLevelsScreenOpenedFromGame;
    }

    /**
     * Setter despite its name. It overloads the no-argument getter above.
     */
    public void isLevelsScreenOpenedFromGame(boolean levelsScreenOpenedFromGame) {
        isLevelsScreenOpenedFromGame = levelsScreenOpenedFromGame;
    }

    /**
     * Only logs statistics. The running time uses integer division, so 125400 ms is logged as 125
     * seconds.
     */
    public void dispose() {
        Gdx.app.log("my Splash Game", "App rendered " + rendCount + " times");
        Gdx.app.log("my Splash Game", "App ended");
        endTime = TimeUtils.millis();
        Gdx.app.log("my Splash Game",
                "App running for " + (endTime - startTime) / 1000 + " seconds.");


    }

    public void sendTrakerScreen(String screenName) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidSendTrackerScreenNameEvent(screenName);
        }
    }

    public void sendTrackerShopEvent(boolean isEntered) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidSendTrackerInAppEvent(isEntered);
        }
    }

    /**
     * Stores the level through the platform preferences. saveProgressLevel() uses
     * CorePreferencesHelper instead.
     */
    public void saveLevel(int levelNumber) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidSaveCurrentLevelPrefs(levelNumber);
        }
    }

    public void saveGameCount() {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidSaveGameCount();
        }
    }

    public void saveGameTime(long gameTime) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidSaveGameTime(gameTime);
        }
    }

    /**
     * The shop is created once with false as its second argument. Later calls reuse the cached
     * instance, including one built with true by showShopFromGame().
     */
    public void showShop() {
        if (shopScreen == null) {
            shopScreen = new ShopScreen(this, false);
            setScreen(shopScreen);
        } else {
            setScreen(shopScreen);
        }

    }

    /**
     * Acts only when a GameScreen or GameScreenTest is current; otherwise nothing happens. That
     * screen is paused before the switch. canBackGame(true) is set on every call, so a shop first
     * built by showShop() also gains the return-to-game option.
     */
    public void showShopFromGame() {
        if (screen instanceof GameScreen) {
            ((GameScreen) screen).pause();
            if (shopScreen == null) {
                shopScreen = new ShopScreen(this, true);

            }
            shopScreen.canBackGame(true);
            setScreen(shopScreen);
        } else if (screen instanceof GameScreenTest) {
            ((GameScreenTest) screen).pause();

            if (shopScreen == null) {
                shopScreen = new ShopScreen(this, true);

            }
            shopScreen.canBackGame(true);
            setScreen(shopScreen);
        }
    }

    /**
     * The playing index is recorded before the switch, so showGameFromShop() can rebuild the same
     * level later.
     */
    public void startGame(GameScreenTest gameScreen) {
        selectedLevelNum = LevelsManager.getInstance().getPlayerCurrentPlayingIndex();
        gameScreenTest = gameScreen;
        setScreen(gameScreen);
    }

    /**
     * Works only while the shop is shown. Without a cached game screen, a new one is built for the
     * city of selectedLevelNum with 0 as its second argument. Otherwise the cached one is resumed.
     * Either way startGame() reads the index again.
     */
    public void showGameFromShop() {
        if (screen instanceof ShopScreen) {

            if (gameScreenTest == null) {
                gameScreenTest = new GameScreenTest(this, 0, LevelsManager.getInstance().getCity(selectedLevelNum));

            } else {
                gameScreenTest.resume();
            }

            startGame(gameScreenTest);
        }
    }

    /**
     * The first call only creates the menu. Every later return to the menu runs the auto-rate
     * check before showing it.
     */
    public void backToMainScreen() {
        if (mainMenuScreen == null) {
            mainMenuScreen = new MainMenuScreen(this);
        } else {
            setAutoRateFlag();
        }
        setScreen(mainMenuScreen);
    }

    /**
     * Sets show_rate to true only when game_count equals exactly 3. For example, a count of 3
     * writes true, while 2 or 4 writes nothing.
     */
    protected void setAutoRateFlag() {
        if (mGAActionResolver != null) {
            int count = mGAActionResolver.callAndroidGetPrefsInt("game_count");
            mGAActionResolver.callAndroidGetPrefsBool("show_rate", false);

            Utils.write(TAG, "GAME WAS PLAYED = " + count);
            if (count == 3) {
                mGAActionResolver.callAndroidPutPrefsBool("show_rate", true);
            }
        }

    }

    /**
     * Applies the music setting read in create(). Before this call, the music manager's enabled
     * state is left as it was.
     */
    public void initMainLooper() {
        if (mMusicManager != null){
            mMusicManager.setEnabled(isMusicEnabled);
        }
    }

    /**
     * The manager is updated if it exists. The preference is saved in every case, so the choice
     * still persists before create().
     */
    public void enableSound(boolean flag) {
        if (mSoundManager != null) {
            mSoundManager.setEnabled(flag);
        }
        CoreSettingsManager.getInstance().saveSound(flag);
    }

    /**
     * Music is stored under the fx setting, the same one initSoundSettings() reads for
     * isMusicEnabled.
     */
    public void enableMusic(boolean flag) {
        if (mMusicManager != null) {
            mMusicManager.setEnabled(flag);
        }
        CoreSettingsManager.getInstance().saveFx(flag);
    }

    public MusicManager getMusicManager() {
               return mMusicManager;
    }
    public SoundManager getSoundManager() {
              return mSoundManager;
    }

    public MainMenuScreen getMainMenuScreen() {
        return mainMenuScreen;
    }

    /**
     * All InputProcessor callbacks return false, so no event is consumed here.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Both screens are disposed and their fields cleared, so the next showShop() or
     * showGameFromShop() builds new instances.
     */
    public void releaseGameAndShopScreens() {
        if (gameScreenTest != null) {
            gameScreenTest.dispose();
        }
        gameScreenTest = null;
        if (shopScreen != null) {
            shopScreen.dispose();

        }
        shopScreen = null;
    }

    public void loginGPGS() {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidLoginGPGS();
        }
    }

    public void quitGPRS() {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidSignOutGPRS();
        }
    }

    /**
     * When not signed in, this only starts a login. The leaderboard opens only on a call made
     * while already signed in.
     */
    public void getSignedGPRS() {
        if (mGAActionResolver != null) {
            if (!mGAActionResolver.callAncroidGetSignedInGPGS()) {
                mGAActionResolver.callAndroidLoginGPGS();
            } else {
                mGAActionResolver.callAndroidGetLeaderboardGPGS();
            }
        }
    }

    public void getLeadersBoard() {
        getSignedGPRS();
    }

    /**
     * Music is disposed before the app is asked to exit.
     */
    public void exit() {
        if (mMusicManager != null) {
            mMusicManager.dispose();
        }
        Gdx.app.exit();
    }

    public void postAchivementLevel(int levelId) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidOpenLevelAchivement(levelId);

            // every tenth level up to 50 grants a set of random bonuses
            BonusesAndSkuManager bonusesAndSkuManager = BonusesAndSkuManager.getInstance();
            // The bonus count grows by one per tier, equal to levelId / 10 + 2. For example, level
            // 30 gives 5. Any other level grants no bonuses.
            switch (levelId) {
                case 10:
                    bonusesAndSkuManager.generateRandomBonusesTypesAndSave(3, this);
                    break;
                case 20:
                    bonusesAndSkuManager.generateRandomBonusesTypesAndSave(4, this);
                    break;
                case 30:
                    bonusesAndSkuManager.generateRandomBonusesTypesAndSave(5, this);
                    break;
                case 40:
                    bonusesAndSkuManager.generateRandomBonusesTypesAndSave(6, this);
                    break;
                case 50:
                    bonusesAndSkuManager.generateRandomBonusesTypesAndSave(7, this);
                    break;
            }

        }
    }

    /**
     * Reads the skin_buyed preference, defaulting to false. Without a resolver it also reports
     * false.
     */
    public boolean isSkinBuyed() {

      return (mGAActionResolver != null) ? mGAActionResolver.callAndroidGetPrefsBool("skin_buyed", false) : false;
    }

    /**
     * The literal "lang" stored in settings is treated as no saved choice. For example, a saved
     * "lang" on a device set to "de" yields "de", while any other saved value is returned as is.
     */
    public String getCurrentLanguagePrefs() {
        String ret = "";
        String lang_save = CoreSettingsManager.getInstance().getLanguage();
        ret = Locale.getDefault().getLanguage();
        if (!lang_save.equalsIgnoreCase("lang")) {
            ret = lang_save;
        }
        return ret;
    }

    /**
     * The in-memory current language is updated first, then the platform is notified, then the
     * setting is stored.
     */
    public void saveCurrentLanguage(String lang) {
        if (mLanguageManager != null) {
            mLanguageManager.setCurrentLanguage(lang);
        }
        androidLocaleHasBeenChanged(lang);
        CoreSettingsManager.getInstance().saveLanguage(lang);
    }

    /**
     * Progress advances only when the finished level directly follows the stored one. For example,
     * with 4 stored, finishing 5 stores 5 and posts the achievement for 5. Replaying level 3 keeps
     * 4 and clears the lost flag if level 3 was marked lost. Both the preference and
     * currentProgressIndex are written in every case.
     */
    public void saveProgressLevel(int currentLevelNumber) {
        int levelNumber = CorePreferencesHelper.getCurrentLevel();
        if (currentLevelNumber - 1 == levelNumber) {
            levelNumber++;
            postAchivementLevel(levelNumber);
        } else {
            boolean isCurrentIsLosted = LevelsManager.getInstance().isLevelLosted(currentLevelNumber);
            if (isCurrentIsLosted) {
                LevelsManager.getInstance().removeLostFlag();
            }
        }
        CorePreferencesHelper.putCurrentLevel(levelNumber);
        LevelsManager.getInstance().currentProgressIndex = levelNumber;
    }

    public void removeStabImage() {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidRemoveStabImage();
        }
    }

    public void androidOpenBrowserChooser(String title, String url) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidOpenBrowser(title, url);
        }
    }

    public void androidShowExitToast() {
        if (mGAActionResolver != null) {
            // Reads the key straight from the current bundle, not through getStringCurrentBundle,
            // so the key fallback does not apply here.
            String exitTostText = getLanguageManager().getCurrentBundle().get("exit_toast");
            mGAActionResolver.showExitToast(exitTostText);
        }
    }

    public Map<String, String> androidGetSkuDetailsMap() {
        // Without a resolver, a new empty map is returned, so callers see no SKU data.
        return (mGAActionResolver != null) ? mGAActionResolver.callAndroidGetPurchasesData() : new HashMap<>();
    }

    /**
     * Without a resolver, false is returned regardless of defValue.
     */
    public boolean androidGetPrefsBool(String key, boolean defValue){
        return (mGAActionResolver != null) ? mGAActionResolver.callAndroidGetPrefsBool(key, defValue) : false;
    }

    /**
     * Despite its name, defValue is the value written to the key.
     */
    public void androidPutPrefsBool(String key, boolean defValue) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidPutPrefsBool(key, defValue);
        }
    }

    public void androidLocaleHasBeenChanged(String lang) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidLocaleHasBeenChanged(lang);
        }
    }

    /**
     * The purchase callback passes the granted coin count to populatePlayerCoins, so coins reach
     * whichever screen is current when the result arrives.
     */
    public void androidBuySku(final String skuCode) {
        if (mGAActionResolver != null) {
            mGAActionResolver.requestIabPurchase(skuCode, new PurchaseCallback() {
                @Override
                public void setPurchaseResult(int coins) {
                    populatePlayerCoins(coins);


                }
            });
        }
    }

    /**
     * On the level screen, the score actor is updated and the saved score is raised. For example,
     * 100 plus 25 coins saves 125. On the test game screen only the actor is updated here. On any
     * other screen the coins are not applied.
     */
    protected void populatePlayerCoins(int coins) {

        if (getScreen() instanceof LevelScreen) {
            ((LevelScreen) getScreen()).addCoinsToScoreActor(coins);
            int score = LevelsManager.getInstance().getCurrentScore();
            LevelsManager.getInstance().saveScorePrefs(score + coins);
        } else if (getScreen() instanceof GameScreenTest) {
            ((GameScreenTest) getScreen()).addCoinsToScoreActor(coins);
        }


    }

    /**
     * Finds the video-for-coins shop actor on the level or test game screen and toggles its text.
     * On other screens nothing changes.
     */
    public void makeADSPlayButtonState(boolean isAvailible) {
        ShopCoinsVideo game = null;
        if (getScreen() instanceof LevelScreen) {
            game = ((LevelScreen) getScreen()).getShopCoinsScroll();
        } else if (getScreen() instanceof GameScreenTest) {
            game = ((GameScreenTest) getScreen()).getShopCoinsVideo();
        }
        if (game != null) {
            game.setTextVisible(isAvailible);
        }


    }

    public void androidSaveBonusData(String json) {
        if (mGAActionResolver != null) {
            mGAActionResolver.callAndroidToSaveBonusData(json);
        }
    }

    /**
     * Submits the XP stored in CorePreferencesHelper as the leaderboard score. Nothing is sent
     * without a resolver.
     */
    public void androidSubmitToLeaderBoard() {
        if (mGAActionResolver != null) {
            int xp = CorePreferencesHelper.getCurrentXp();
            mGAActionResolver.callAndroidSubmitScoreGPGS(xp);
        }
    }
}
