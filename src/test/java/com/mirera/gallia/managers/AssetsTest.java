/*
 * Loads each display type's art and checks everything the screens will ask for. That covers the
 * screen images, the atlas regions listed in REGIONS, the nine lettered shield sets, one shop
 * region per bonus in bonuses.json, font glyphs for several scripts, two skins and the salute
 * particle effects. gdx sets the libGDX statics before each test: files come from the app's
 * assets, GL from AndroidGL20, and graphics from a stub. check runs the full load for a single
 * type, and expand turns the range shorthand into region names.
 */
package com.mirera.gallia.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mirera.gallia.managers.CoreDisplayManager.DisplayType;

import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Loads each display type's art as MainMenuScreen does and checks that every file and atlas region
 * the screens ask for exists. Runs under Robolectric: the assets come from the resource apk
 * (aapt -A), GL goes to the GLES20 shadow of robolectric.properties, and the libGDX natives are
 * the desktop build.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    /** Atlas field -> region names; "X1-4" stands for X1..X4 and "0-9_02" for 0_02..9_02. */
    static final String[][] REGIONS = {
            {"warriorsAtlas", "RomanShield Commander RomanWalk1-4 CommanderWalk1-4 RomanKill1-6 RomanKillIce1-10"
                    + " RomanShield_cr1-4 RomanShield_0 RomanFreeze1-5 Commander0-2 RomanSword1-5 RomanFist1-2"
                    + " BlockA1 BlockB1-2 BlockC1-3"},
            {"gameElementsAtlas", "IcoV HelpHand BgGameKotel IcoLightning BgGameClock Turn BgGameLightbulb BgGameX2"
                    + " BgGameCommander Sight Meshok1-2"},
            {"gameBonusAtlas", "BgBonus+ BgBonusShadow"},
            {"gameWindowAtlas", "ButtonStub WidowCentre WidowTop Fail Win WidowTitle WidowCommander WidowRoman"
                    + " WidowClock WidowExtra $ Lv Xp Box1-2 ButtonShadow ButtonRepeat ButtonLevel ButtonResume"
                    + " ButtonNext RunesShadow Runes1-5"},
            {"digitsAtlas", "0-9 0-9_02 + +_02 x_02 p_02 .. .._02"},
            {"gameChantsAtlas", "Good Excellent Good_ Excellent_ Otlichno_ Kruto_ Bueno_ Excelente_ Jap2_ Jap1_"
                    + " China2_ China1_ Bon_ Excellente_ Gut_ Ausgezeichne_ Bom_ Kor2_ Kor1_"},
            {"bubbleAtlas", "Bubble BubbleBoom1-8"},
            {"coinsTextureAtlas", "CheckPointCoin1-16 CheckPointCoinSelected1-13"},
            {"fireTextureAtlas", "CheckPointFire1-8"},
            {"druidSmokeTextureAtlas", "smoke1-7"},
            {"druidLightingAtlas", "DruidLightning1-6"},
            {"mAtlsLogo", "LogoGameNew00 LogoGameWings01-12"},
            {"shopCoinsBuyAtlas", "buttonBuy"},
            {"shopCoinsVideoAtlas", "buttonBuy ShopCoinsBg"},
            {"bombStoneAtlas", "Stone1-3 StoneBoom1-9 X2"},
            {"bombBombAtlas", "Bomb1-3 BombBoom1-10 Stone1"},
            {"bombSteelAtlas", "Steel1-3 SteelBoom1-10 RuneBonus"},
            {"bombIceAtlas", "Ice IceBoom1-10"},
            {"bombFireAtlas", "Fire1-3 FireBoom1-11"},
            {"bombPaintAtlas", "Paint PaintBoom1-8"},
            {"bombCrystalAtlas", "Crystal CrystalBoom1-10"},
            {"bombLightAtlas", "Light1-3 LightBoom1-8"},
            {"bombElectricalAtlas", "ElBallVertical1-3 ElBallHorizont1-3 ElBallX1-3 LightningBoom1-9"
                    + " LightningVertical1-7 LightningHorizont1-7"},
            {"bombCommanderAtlas", "CommanderMeshok CommanderBoom1-10 CommanderFlight1-4"},
            {"bombChangeAtlas", "ChangeBonus1-9 Crystal"}};

    /**
     * Splits a token into prefix, first number, last number and suffix. For "RomanWalk1-4" that
     * gives "RomanWalk", 1, 4 and nothing; for "0-9_02" it gives nothing, 0, 9 and "_02". Tokens
     * without a dash range, such as "LogoGameNew00", do not match.
     */
    private static final Pattern RANGE = Pattern.compile("^(.*?)(\\d+)-(\\d+)(.*)$");

    @Before
    public void gdx() {
        Application app = RuntimeEnvironment.getApplication();
        GdxNativesLoader.load();
        Gdx.files = new AndroidFiles(app.getAssets(), app);
        Gdx.gl = Gdx.gl20 = new AndroidGL20();
        // Textures ask the graphics for extensions (anisotropic filtering): none here.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
                new Class<?>[]{Graphics.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? false : null);
    }

    @Test
    public void everyDisplayTypesArtLoadsWithEveryRegionTheScreensAskFor() throws Exception {
        try {
            // The finally block leaves HD selected even when an assertion fails partway through
            // the types.
            for (DisplayType type : new DisplayType[] {DisplayType.STANDART, DisplayType.MEDIUM, DisplayType.HD,
                    DisplayType.FULLHD, DisplayType.LARGE}) {
                check(type);
            }
        } finally {
            CoreDisplayManager.getInstance().setCurrentDisplayType(DisplayType.HD);
        }
    }

    static void check(DisplayType type) throws Exception {
        CoreDisplayManager.getInstance().setCurrentDisplayType(type);
        for (String name : new String[]{"MainScreen_%s.jpg", "Loading_%s.png", "LogoGameNew00_%s.png", "subname_%s.png"}) {
            // Folder and suffix come from the two names of the type. For FULLHD this gives
            // data/images/fullhd/MainScreen_FullHd.jpg.
            String path = "data/images/" + type + "/" + String.format(name, type.toStringCap());
            assertTrue(path, Gdx.files.internal(path).exists());
        }

        // Fonts, then queued loading pumped until update reports completion, then binding into the
        // static fields, then the menu skin; the region checks below need all four done.
        Assets.initFontGenerator();
        Assets.queueLoading(type, "com.mirera.gallia", 22);
        while (!Assets.update()) {
        }
        Assets.bindResources(type);
        Assets.setMenuSkin();

        for (String[] atlas : REGIONS) {
            // Reads the atlas from the public static field of that name; get(null) works because
            // the field is static.
            TextureAtlas textureAtlas = (TextureAtlas) Assets.class.getField(atlas[0]).get(null);
            for (String token : atlas[1].split(" ")) {
                for (String region : expand(token)) {
                    assertNotNull(atlas[0] + " " + region, textureAtlas.findRegion(region));
                }
            }
        }
        for (char p = 'a'; p <= 'i'; p++) {
            // For letters a to i this expands to RomanShield_a1..RomanShield_a4 plus
            // RomanShield_aglow, and likewise up to i.
            for (String region : expand("RomanShield_" + p + "1-4 RomanShield_" + p + "glow")) {
                assertNotNull(region, Assets.warriorsAtlas.findRegion(region));
            }
        }
        // one shop region per bonus of bonuses.json; the logo's base is its first region
        JsonValue bonuses = new JsonReader().parse(Gdx.files.internal("data/txt/" + type + "/bonuses.json")).get("bonuses");
        for (JsonValue bonus : bonuses) {
            String region = "ShopBonus" + bonus.getString("atlasName");
            assertNotNull(region, Assets.gameBonusAtlas.findRegion(region));
        }
        assertEquals("LogoGameNew00", Assets.mAtlsLogo.getRegions().first().name);
        assertTrue(Assets.welcomePlayAtlas.getRegions().size > 0);

        // every language's letters come out of the fonts
        for (char c : "AЖñ本한あ".toCharArray()) {
            BitmapFont.Glyph glyph = Assets.fontAbout.getData().getGlyph(c);
            // The glyph must exist and carry the requested character's id, for Latin, Cyrillic,
            // Spanish, CJK, Hangul and Hiragana letters.
            assertTrue("glyph " + c, glyph != null && glyph.id == c);
        }
        assertNotNull(Assets.mSkinDefault.get(Label.LabelStyle.class));
        assertNotNull(new Skin(Gdx.files.internal("data/uiskin.json")).get(Label.LabelStyle.class));
        for (String salute : new String[]{"salute_small.p", "salute.p", "salute_large.p"}) {
            ParticleEffect effect = new ParticleEffect();
            // Each effect's images are looked up in the same data/particle/ folder; at least one
            // emitter must load.
            effect.load(Gdx.files.internal("data/particle/" + salute), Gdx.files.internal("data/particle/"));
            assertTrue(salute, effect.getEmitters().size > 0);
        }
    }

    /**
     * Each token is expanded on its own, so a string with several tokens, as at 401, yields all
     * their names in order.
     */
    private static Iterable<String> expand(String tokens) {
        com.badlogic.gdx.utils.Array<String> names = new com.badlogic.gdx.utils.Array<>();
        for (String token : tokens.split(" ")) {
            Matcher m = RANGE.matcher(token);
            if (!m.matches()) {
                names.add(token);
                continue;
            }
            // A leading zero on the first number fixes the width: "01-12" gives 01..12, while
            // "1-16" gives 1..16 with no padding.
            int width = m.group(2).startsWith("0") ? m.group(2).length() : 1;
            for (int i = Integer.parseInt(m.group(2)); i <= Integer.parseInt(m.group(3)); i++) {
                names.add(m.group(1) + String.format("%0" + width + "d", i) + m.group(4));
            }
        }
        return names;
    }
}
