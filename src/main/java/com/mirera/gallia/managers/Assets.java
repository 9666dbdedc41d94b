package com.mirera.gallia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Loads the game's art through one AssetManager and holds it in static fields.
 * Textures are data/images/<type>/<field>_<Type>.png, atlases data/txt/<type>/<field>.txt
 * (libGDX atlas text, pages beside it); file names are the field names below.
 */
public class Assets {

    private static final String TAG = "Assets";

    /* WenQuanYi Micro Hei: Latin, Cyrillic, kana, Han and Hangul, so every language shows */
    private static final String FONT_PATH = "data/fonts/wqy-microhei.ttc";
    private static final String SKIN_PATH = "data/uiskin.json";

    private static AssetManager manager;
    private static FreeTypeFontGenerator fontGenerator;

    /* Main menu */
    public static Texture mTextureMainLogo, mTextureBackgroundBlured;
    public static TextureAtlas mAtlsLogo, welcomePlayAtlas;
    public static Texture welcomeRockBg;
    public static Texture welcomeRockAbout, welcomeRockAboutSelected, welcomeRockAboutShadow;
    public static Texture welcomeRockSettings, welcomeRockSettingsSelected, welcomeRockSettingsShadow;
    public static Texture welcomeRockTop, welcomeRockTopSelected, welcomeRockTopShadow;
    public static Texture welcomeRockFeedback, welcomeRockFeedbackSelected, welcomeRockFeedbackShadow;
    public static Texture welcomeRockRate, welcomeRockRateSelected, welcomeRockRateShadow;

    /* Scrolls */
    public static Texture scrollRoll, scrollPaper, scrollExitPressed, scrollExitNormal;
    public static Texture feedbackLine, feedbackSend, rateButton, rateStarsTexture;
    public static Texture settingsSeparator;
    public static Texture settingsSoundNormal, settingsSoundDisable, settingsFxNormal, settingsFxDisable;
    public static Texture settingsSocialFacebookNormal, settingsSocialTwitterNormal;
    public static Texture settingsLangChinaNormal, settingsLangChinaDisable;
    public static Texture settingsLangEngNormal, settingsLangEngDisabled;
    public static Texture settingsLangDeNormal, settingsLangDeDisable;
    public static Texture settingsLangEspNormal, settingsLangEspDisabled;
    public static Texture settingsLangFraNormal, settingsLangFraDisabled;
    public static Texture settingsLangJpNormal, settingsLangJpDisabled;
    public static Texture settingsLangKrNormal, settingsLangKrDisabled;
    public static Texture settingsLangPtNormal, settingsLangPtDisabled;
    public static Texture settingsLangRusNormal, settingsLangRusDisabled;

    /* Shop */
    public static Texture shopArrowTexture, shopBuyLabelTexture, shopOrandePriceTexture;
    public static TextureAtlas shopCoinsBuyAtlas, shopCoinsVideoAtlas;
    public static Texture druidScrollTexture, druidScrollBgTexture;
    public static TextureAtlas druidLightingAtlas;

    /* Level map */
    public static Texture mapDruidTexture, mapBoilerSelectedTexture, mapBackBtnTexture, mapBackBtnBgTexture;
    public static Texture mapScorePanelTexture;
    public static Texture mapLevelTexture1, mapLevelTexture2, mapLevelTexture3, mapLevelTexture4;
    public static Texture cityPointTexture, cityGalliaTexture, cityGalliaPressedTexture;
    public static Texture cityRomeTexture, cityRomePressedTexture, cityRomeGlowTexture;
    public static Texture bubbleTopTexture, bubbleCenterTexture, bubbleBottomTexture;
    public static TextureAtlas coinsTextureAtlas, fireTextureAtlas, druidSmokeTextureAtlas;

    /* Game */
    public static Texture gamePoleBgTexture, gamePoleTexture, gameTouchpadTexture, gamePauseBtnTexture, gameStoneTexture;
    public static TextureAtlas warriorsAtlas, gameElementsAtlas, gameBonusAtlas, gameWindowAtlas;
    public static TextureAtlas digitsAtlas, gameChantsAtlas, bubbleAtlas;
    public static TextureAtlas bombStoneAtlas, bombBombAtlas, bombSteelAtlas, bombIceAtlas, bombFireAtlas;
    public static TextureAtlas bombPaintAtlas, bombCrystalAtlas, bombLightAtlas, bombElectricalAtlas;
    public static TextureAtlas bombCommanderAtlas, bombChangeAtlas;

    /* Fonts and skin */
    public static BitmapFont fontAbout, fontDefault, fontScorePanel, fontShopBig;
    public static Skin mSkinDefault;
    public static TextButton.TextButtonStyle mTBStyleMenu;

    private static final String[] TEXTURES = {
            "mTextureMainLogo", "mTextureBackgroundBlured", "welcomeRockBg",
            "welcomeRockAbout", "welcomeRockAboutSelected", "welcomeRockAboutShadow",
            "welcomeRockSettings", "welcomeRockSettingsSelected", "welcomeRockSettingsShadow",
            "welcomeRockTop", "welcomeRockTopSelected", "welcomeRockTopShadow",
            "welcomeRockFeedback", "welcomeRockFeedbackSelected", "welcomeRockFeedbackShadow",
            "welcomeRockRate", "welcomeRockRateSelected", "welcomeRockRateShadow",
            "scrollRoll", "scrollPaper", "scrollExitPressed", "scrollExitNormal",
            "feedbackLine", "feedbackSend", "rateButton", "rateStarsTexture", "settingsSeparator",
            "settingsSoundNormal", "settingsSoundDisable", "settingsFxNormal", "settingsFxDisable",
            "settingsSocialFacebookNormal", "settingsSocialTwitterNormal",
            "settingsLangChinaNormal", "settingsLangChinaDisable", "settingsLangEngNormal", "settingsLangEngDisabled",
            "settingsLangDeNormal", "settingsLangDeDisable", "settingsLangEspNormal", "settingsLangEspDisabled",
            "settingsLangFraNormal", "settingsLangFraDisabled", "settingsLangJpNormal", "settingsLangJpDisabled",
            "settingsLangKrNormal", "settingsLangKrDisabled", "settingsLangPtNormal", "settingsLangPtDisabled",
            "settingsLangRusNormal", "settingsLangRusDisabled",
            "shopArrowTexture", "shopBuyLabelTexture", "shopOrandePriceTexture",
            "druidScrollTexture", "druidScrollBgTexture",
            "mapDruidTexture", "mapBoilerSelectedTexture", "mapBackBtnTexture", "mapBackBtnBgTexture",
            "mapScorePanelTexture", "mapLevelTexture1", "mapLevelTexture2", "mapLevelTexture3", "mapLevelTexture4",
            "cityPointTexture", "cityGalliaTexture", "cityGalliaPressedTexture",
            "cityRomeTexture", "cityRomePressedTexture", "cityRomeGlowTexture",
            "bubbleTopTexture", "bubbleCenterTexture", "bubbleBottomTexture",
            "gamePoleBgTexture", "gamePoleTexture", "gameTouchpadTexture", "gamePauseBtnTexture", "gameStoneTexture"};

    private static final String[] ATLASES = {
            "mAtlsLogo", "welcomePlayAtlas", "shopCoinsBuyAtlas", "shopCoinsVideoAtlas", "druidLightingAtlas",
            "coinsTextureAtlas", "fireTextureAtlas", "druidSmokeTextureAtlas",
            "warriorsAtlas", "gameElementsAtlas", "gameBonusAtlas", "gameWindowAtlas", "digitsAtlas",
            "gameChantsAtlas", "bubbleAtlas", "bombStoneAtlas", "bombBombAtlas", "bombSteelAtlas", "bombIceAtlas",
            "bombFireAtlas", "bombPaintAtlas", "bombCrystalAtlas", "bombLightAtlas", "bombElectricalAtlas",
            "bombCommanderAtlas", "bombChangeAtlas"};

    private static CoreDisplayManager.DisplayType loadedType;

    public static void initFontGenerator() {
        fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_PATH));
    }

    /**
     * The files ship in the APK assets, so packageName and versionCode (the expansion file's name,
     * see ResorcesPathResolver.getExpansionPath) are not needed to find them.
     */
    public static void queueLoading(CoreDisplayManager.DisplayType displayType, String packageName, int versionCode) {
        loadedType = displayType;
        manager = new AssetManager();

        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = TextureFilter.Linear;
        param.magFilter = TextureFilter.Linear;
        for (String name : TEXTURES) {
            manager.load(ResorcesPathResolver.getImagePathWithDisplayPrefix(displayType, name), Texture.class, param);
        }
        for (String name : ATLASES) {
            manager.load(ResorcesPathResolver.getTextPathBtDisplayType(displayType, name + ".txt"), TextureAtlas.class);
        }
        manager.load(SKIN_PATH, Skin.class);
    }

    /**
     * Loads a step; true once everything queued is in memory.
     */
    public static boolean update() {
        return manager.update();
    }

    public static void bindResources(CoreDisplayManager.DisplayType displayType) {
        loadedType = displayType;

        mTextureMainLogo = texture("mTextureMainLogo");
        mTextureBackgroundBlured = texture("mTextureBackgroundBlured");
        welcomeRockBg = texture("welcomeRockBg");
        welcomeRockAbout = texture("welcomeRockAbout");
        welcomeRockAboutSelected = texture("welcomeRockAboutSelected");
        welcomeRockAboutShadow = texture("welcomeRockAboutShadow");
        welcomeRockSettings = texture("welcomeRockSettings");
        welcomeRockSettingsSelected = texture("welcomeRockSettingsSelected");
        welcomeRockSettingsShadow = texture("welcomeRockSettingsShadow");
        welcomeRockTop = texture("welcomeRockTop");
        welcomeRockTopSelected = texture("welcomeRockTopSelected");
        welcomeRockTopShadow = texture("welcomeRockTopShadow");
        welcomeRockFeedback = texture("welcomeRockFeedback");
        welcomeRockFeedbackSelected = texture("welcomeRockFeedbackSelected");
        welcomeRockFeedbackShadow = texture("welcomeRockFeedbackShadow");
        welcomeRockRate = texture("welcomeRockRate");
        welcomeRockRateSelected = texture("welcomeRockRateSelected");
        welcomeRockRateShadow = texture("welcomeRockRateShadow");

        scrollRoll = texture("scrollRoll");
        scrollPaper = texture("scrollPaper");
        scrollExitPressed = texture("scrollExitPressed");
        scrollExitNormal = texture("scrollExitNormal");
        feedbackLine = texture("feedbackLine");
        feedbackSend = texture("feedbackSend");
        rateButton = texture("rateButton");
        rateStarsTexture = texture("rateStarsTexture");
        settingsSeparator = texture("settingsSeparator");
        settingsSoundNormal = texture("settingsSoundNormal");
        settingsSoundDisable = texture("settingsSoundDisable");
        settingsFxNormal = texture("settingsFxNormal");
        settingsFxDisable = texture("settingsFxDisable");
        settingsSocialFacebookNormal = texture("settingsSocialFacebookNormal");
        settingsSocialTwitterNormal = texture("settingsSocialTwitterNormal");
        settingsLangChinaNormal = texture("settingsLangChinaNormal");
        settingsLangChinaDisable = texture("settingsLangChinaDisable");
        settingsLangEngNormal = texture("settingsLangEngNormal");
        settingsLangEngDisabled = texture("settingsLangEngDisabled");
        settingsLangDeNormal = texture("settingsLangDeNormal");
        settingsLangDeDisable = texture("settingsLangDeDisable");
        settingsLangEspNormal = texture("settingsLangEspNormal");
        settingsLangEspDisabled = texture("settingsLangEspDisabled");
        settingsLangFraNormal = texture("settingsLangFraNormal");
        settingsLangFraDisabled = texture("settingsLangFraDisabled");
        settingsLangJpNormal = texture("settingsLangJpNormal");
        settingsLangJpDisabled = texture("settingsLangJpDisabled");
        settingsLangKrNormal = texture("settingsLangKrNormal");
        settingsLangKrDisabled = texture("settingsLangKrDisabled");
        settingsLangPtNormal = texture("settingsLangPtNormal");
        settingsLangPtDisabled = texture("settingsLangPtDisabled");
        settingsLangRusNormal = texture("settingsLangRusNormal");
        settingsLangRusDisabled = texture("settingsLangRusDisabled");

        shopArrowTexture = texture("shopArrowTexture");
        shopBuyLabelTexture = texture("shopBuyLabelTexture");
        shopOrandePriceTexture = texture("shopOrandePriceTexture");
        druidScrollTexture = texture("druidScrollTexture");
        druidScrollBgTexture = texture("druidScrollBgTexture");

        mapDruidTexture = texture("mapDruidTexture");
        mapBoilerSelectedTexture = texture("mapBoilerSelectedTexture");
        mapBackBtnTexture = texture("mapBackBtnTexture");
        mapBackBtnBgTexture = texture("mapBackBtnBgTexture");
        mapScorePanelTexture = texture("mapScorePanelTexture");
        mapLevelTexture1 = texture("mapLevelTexture1");
        mapLevelTexture2 = texture("mapLevelTexture2");
        mapLevelTexture3 = texture("mapLevelTexture3");
        mapLevelTexture4 = texture("mapLevelTexture4");
        cityPointTexture = texture("cityPointTexture");
        cityGalliaTexture = texture("cityGalliaTexture");
        cityGalliaPressedTexture = texture("cityGalliaPressedTexture");
        cityRomeTexture = texture("cityRomeTexture");
        cityRomePressedTexture = texture("cityRomePressedTexture");
        cityRomeGlowTexture = texture("cityRomeGlowTexture");
        bubbleTopTexture = texture("bubbleTopTexture");
        bubbleCenterTexture = texture("bubbleCenterTexture");
        bubbleBottomTexture = texture("bubbleBottomTexture");

        gamePoleBgTexture = texture("gamePoleBgTexture");
        gamePoleTexture = texture("gamePoleTexture");
        gameTouchpadTexture = texture("gameTouchpadTexture");
        gamePauseBtnTexture = texture("gamePauseBtnTexture");
        gameStoneTexture = texture("gameStoneTexture");

        mAtlsLogo = atlas("mAtlsLogo");
        welcomePlayAtlas = atlas("welcomePlayAtlas");
        shopCoinsBuyAtlas = atlas("shopCoinsBuyAtlas");
        shopCoinsVideoAtlas = atlas("shopCoinsVideoAtlas");
        druidLightingAtlas = atlas("druidLightingAtlas");
        coinsTextureAtlas = atlas("coinsTextureAtlas");
        fireTextureAtlas = atlas("fireTextureAtlas");
        druidSmokeTextureAtlas = atlas("druidSmokeTextureAtlas");
        warriorsAtlas = atlas("warriorsAtlas");
        gameElementsAtlas = atlas("gameElementsAtlas");
        gameBonusAtlas = atlas("gameBonusAtlas");
        gameWindowAtlas = atlas("gameWindowAtlas");
        digitsAtlas = atlas("digitsAtlas");
        gameChantsAtlas = atlas("gameChantsAtlas");
        bubbleAtlas = atlas("bubbleAtlas");
        bombStoneAtlas = atlas("bombStoneAtlas");
        bombBombAtlas = atlas("bombBombAtlas");
        bombSteelAtlas = atlas("bombSteelAtlas");
        bombIceAtlas = atlas("bombIceAtlas");
        bombFireAtlas = atlas("bombFireAtlas");
        bombPaintAtlas = atlas("bombPaintAtlas");
        bombCrystalAtlas = atlas("bombCrystalAtlas");
        bombLightAtlas = atlas("bombLightAtlas");
        bombElectricalAtlas = atlas("bombElectricalAtlas");
        bombCommanderAtlas = atlas("bombCommanderAtlas");
        bombChangeAtlas = atlas("bombChangeAtlas");

        // Sizes follow the display type's default and score panel sizes.
        CoreDisplayManager display = CoreDisplayManager.getInstance();
        int defaultSize = display.getDefaultFontSize();
        int scoreSize = display.getScorePanelFontSize();
        fontDefault = generateFont(defaultSize);
        fontAbout = generateFont(Math.round(defaultSize * 1.15f));
        fontScorePanel = generateFont(scoreSize);
        fontShopBig = generateFont(Math.round(scoreSize * 1.3f));
    }

    public static void setMenuSkin() {
        mSkinDefault = manager.get(SKIN_PATH, Skin.class);

        mTBStyleMenu = new TextButton.TextButtonStyle();
        mTBStyleMenu.up = mSkinDefault.getDrawable("button");
        mTBStyleMenu.down = mSkinDefault.getDrawable("button-down");
        mTBStyleMenu.font = fontDefault;
        mTBStyleMenu.fontColor = Color.WHITE;
    }

    private static Texture texture(String name) {
        return manager.get(ResorcesPathResolver.getImagePathWithDisplayPrefix(loadedType, name), Texture.class);
    }

    private static TextureAtlas atlas(String name) {
        return manager.get(ResorcesPathResolver.getTextPathBtDisplayType(loadedType, name + ".txt"), TextureAtlas.class);
    }

    /**
     * Incremental fonts add each glyph the first time it is drawn, so any language's text shows;
     * the generator therefore stays open.
     */
    private static BitmapFont generateFont(int size) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.incremental = true;
        parameter.minFilter = TextureFilter.Linear;
        parameter.magFilter = TextureFilter.Linear;
        return fontGenerator.generateFont(parameter);
    }
}
