/*
 * Loads the game's images, atlases, UI skin and fonts, and publishes them as static fields. The
 * calls must come in order: initFontGenerator and queueLoading first, then update repeatedly until
 * it returns true, then bindResources, then setMenuSkin. queueLoading and bindResources both walk
 * the public fields by reflection, so each Texture or TextureAtlas field is both a load request
 * and the place where its loaded object lands. The AssetManager, the font generator and the
 * display type used for paths are static state shared by these steps.
 */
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

import java.lang.reflect.Field;

/**
 * Loads the game's art through one AssetManager and holds it in static fields.
 * Textures are data/images/<type>/<field>_<Type>.png, atlases data/txt/<type>/<field>.txt
 * (libGDX atlas text, pages beside it); file names are the field names below, so every Texture
 * and TextureAtlas field is queued and bound by its name.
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

    /**
     * Picks the display-size folder that texturePath and atlasPath build paths from. bindResources
     * must get the same type that queueLoading did, or the manager is asked for paths it never
     * loaded and throws.
     */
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
        // Each call starts a fresh manager, so only what this call queues can be bound later.
        manager = new AssetManager();

        // One parameter object serves every texture and gives linear filtering both when shrinking
        // and when enlarging.
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = TextureFilter.Linear;
        param.magFilter = TextureFilter.Linear;
        // getFields returns only public fields, all static here. Fonts, the skin and the button
        // style are other types, so they are skipped and not queued by name.
        for (Field field : Assets.class.getFields()) {
            if (field.getType() == Texture.class) {
                manager.load(texturePath(field.getName()), Texture.class, param);
            } else if (field.getType() == TextureAtlas.class) {
                manager.load(atlasPath(field.getName()), TextureAtlas.class);
            }
        }
        // The skin path does not depend on the display type.
        manager.load(SKIN_PATH, Skin.class);
    }

    /**
     * Loads a step; true once everything queued is in memory.
     */
    public static boolean update() {
        // Each call loads a slice and returns, so the caller can keep drawing between calls.
        // bindResources must not run before this returns true.
        return manager.update();
    }

    public static void bindResources(CoreDisplayManager.DisplayType displayType) {
        loadedType = displayType;

        try {
            for (Field field : Assets.class.getFields()) {
                if (field.getType() == Texture.class) {
                    // The null target works because the fields are static; manager.get throws if
                    // nothing was loaded at that path.
                    field.set(null, manager.get(texturePath(field.getName()), Texture.class));
                } else if (field.getType() == TextureAtlas.class) {
                    field.set(null, manager.get(atlasPath(field.getName()), TextureAtlas.class));
                }
            }
        } catch (IllegalAccessException e) {
            // The fields are public.
            throw new IllegalStateException(e);
        }

        // Sizes follow the display type's default and score panel sizes.
        CoreDisplayManager display = CoreDisplayManager.getInstance();
        // Derived sizes: with a default size of 20, the about font is round(23.0) = 23, and with a
        // score size of 30, the big shop font is round(39.0) = 39.
        int defaultSize = display.getDefaultFontSize();
        int scoreSize = display.getScorePanelFontSize();
        // Needs initFontGenerator to have run, because generateFont uses the shared generator.
        fontDefault = generateFont(defaultSize);
        fontAbout = generateFont(Math.round(defaultSize * 1.15f));
        fontScorePanel = generateFont(scoreSize);
        fontShopBig = generateFont(Math.round(scoreSize * 1.3f));
    }

    public static void setMenuSkin() {
        // Must run after bindResources, because the button style takes fontDefault; uiskin.json
        // must define drawables named "button" and "button-down".
        mSkinDefault = manager.get(SKIN_PATH, Skin.class);

        mTBStyleMenu = new TextButton.TextButtonStyle();
        mTBStyleMenu.up = mSkinDefault.getDrawable("button");
        mTBStyleMenu.down = mSkinDefault.getDrawable("button-down");
        mTBStyleMenu.font = fontDefault;
        mTBStyleMenu.fontColor = Color.WHITE;
    }

    private static String texturePath(String name) {
        return ResorcesPathResolver.getImagePathWithDisplayPrefix(loadedType, name);
    }

    private static String atlasPath(String name) {
        // Only atlases get their extension added here; for textures, the resolver builds the whole
        // file name.
        return ResorcesPathResolver.getTextPathBtDisplayType(loadedType, name + ".txt");
    }

    /**
     * Incremental fonts add each glyph the first time it is drawn, so any language's text shows;
     * the generator therefore stays open.
     */
    private static BitmapFont generateFont(int size) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The size is in pixels, and the filters match the linear filtering used for the textures.
        parameter.size = size;
        parameter.incremental = true;
        parameter.minFilter = TextureFilter.Linear;
        parameter.magFilter = TextureFilter.Linear;
        return fontGenerator.generateFont(parameter);
    }
}
