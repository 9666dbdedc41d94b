/*
 * Drives the app under Robolectric from launch to the level map through the GalliaHost harness,
 * then tests each map job by tapping, dragging and pressing back. Results are read from actors,
 * the current screen, SharedPreferences and the "Ads" log. Every test reaches the map through
 * openMap. Tests that need saved state write prefs before that call. The ad tests first call
 * serveAds, which sets the process-wide ProxySelector to send every request to a local HTTP server
 * that answers with ADS_JSON. stopAdServer puts the selector back and stops the server after each
 * test. Helpers find actors by type, by simple class name or by city number.
 */
package com.mirera.gallia;

import static com.mirera.gallia.host.GalliaHost.all;
import static com.mirera.gallia.host.GalliaHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mirera.gallia.actors.ButtonActor;
import com.mirera.gallia.actors.game.AdvertisingVideoTimeActor;
import com.mirera.gallia.actors.game.GameCounterSpritable;
import com.mirera.gallia.actors.map.CityActor;
import com.mirera.gallia.actors.map.MapActor;
import com.mirera.gallia.actors.map.ScoreActor;
import com.mirera.gallia.actors.scroll.shop.ScrollShop;
import com.mirera.gallia.actors.scroll.shop.ShopArrowButton;
import com.mirera.gallia.actors.scroll.shop.ShopBuyButton;
import com.mirera.gallia.actors.scroll.shop.ShopCoinsVideo;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.stages.GameStartGroup;
import com.mirera.gallia.engine.model.window.WindowButtonsController;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.LevelScreen;
import com.mirera.gallia.screens.MainMenuScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The jobs of the campaign map, each run from the launch as a player would. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * The body sent for every ad request. The "map-phone" and "map-video" ids are the strings the
     * ad-log assertions look for when the interstitial and the video are loaded or opened.
     */
    private static final String ADS_JSON = "{\"network_phone\":[\"admob\"],\"network_video\":[\"admob\"],"
            + "\"banners\":{\"admob\":{\"phone\":\"map-phone\",\"video\":\"map-video\"}}}";

    /**
     * Captured at construction so stopAdServer can restore it. Otherwise later tests would keep
     * routing through the replaced selector.
     */
    private final ProxySelector systemProxy = ProxySelector.getDefault();
    private HttpServer adServer;
    /**
     * Counts requests answered by adServer; awaitAdConfig waits for it to reach 2.
     */
    private final AtomicInteger adRequests = new AtomicInteger();

    @After
    public void stopAdServer() {
        // Restoring is harmless when serveAds was never called, since systemProxy is the selector
        // seen when the test object was built.
        ProxySelector.setDefault(systemProxy);
        // Null when no ad server was made, or when serveAds(false) already stopped it.
        if (adServer != null) {
            adServer.stop(0);
        }
    }

    @Test
    public void playOpensTheMapOnTheTargetCityAndBackReturnsToTheMenu() {
        // A saved level of 40 makes city 41 the next one to win, so the map must open on it and
        // mark it targeted.
        prefs().edit().putInt("game_level", 40).commit();
        GalliaHost host = openMap();
        Group root = host.stage().getRoot();

        CityActor target = city(root, 41);
        assertTrue(target.isTargetedCity());
        Vector2 drawn = target.localToStageCoordinates(new Vector2());
        // City 41 must lie between 0 and the stage height, which proves the map opened scrolled to
        // it.
        assertTrue("city 41 drawn at " + drawn, drawn.y > 0 && drawn.y < host.stage().getHeight());
        // Expected panel values: 100 starting coins, level 40 from the prefs above, and the xp
        // held by LevelsManager.
        assertEquals("100", scoreLabel(root, 2).getText().toString());
        assertEquals("40", scoreLabel(root, 0).getText().toString());
        assertEquals("" + LevelsManager.getInstance().currentXp, scoreLabel(root, 1).getText().toString());

        // A drag down the map brings its upper cities into view.
        int topCity = topCityInView(root);
        // The drag runs from y 200 to y 1100 in screen coordinates over 10 steps, and 30 frames
        // let the scroll settle. Cities out of view are not found as children, so the highest
        // visible number rises.
        host.drag(360, 200, 360, 1100, 10).frames(30);
        assertTrue(topCityInView(root) > topCity);

        host.tap(named(root, "DruidActor")).frames(30);
        assertNotNull(find(root, ScrollShop.class));
        // Back closes the druid shop but keeps the map screen; leaving the map needs BackActor or
        // a second back.
        host.back().frames(30);
        assertNull(find(root, ScrollShop.class));
        assertTrue(host.game.getScreen() instanceof LevelScreen);
        host.tap(named(root, "BackActor")).frames(5);
        assertTrue(host.game.getScreen() instanceof MainMenuScreen);

        // Play is tapped again to check the map opens a second time and that hardware back also
        // returns to the menu.
        host.tap(find(host.stage().getRoot(), ButtonActor.class));
        host.until(() -> host.game.getScreen() instanceof LevelScreen, 300).frames(5);
        host.back().frames(5);
        assertTrue(host.game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void targetCityStartsItsLevelOtherCitiesDoNot() {
        GalliaHost host = openMap();
        Group root = host.stage().getRoot();

        // Cities 1 and 3 must not start a level; only the target city 2 does.
        host.tap(city(root, 1)).tap(city(root, 3)).frames(5);
        assertTrue(host.game.getScreen() instanceof LevelScreen);

        host.tap(city(root, 2)).frames(5);
        GameScreenTest game = (GameScreenTest) host.game.getScreen();
        // The playing index is zero-based, so city 2 gives 1.
        assertEquals(1, LevelsManager.getInstance().getPlayerCurrentPlayingIndex());
        assertEquals(GameScreenTest.GameState.Started, game.getGameState());
        GameStartGroup start = game.getGameGUIStage().getStartGroup();
        assertTrue(start.isVisible());
        // The start countdown begins at 3, and game_count has counted this first start.
        assertEquals(3, find(start, GameCounterSpritable.class).currentScore);
        assertEquals(1, prefs().getInt("game_count", 0));
        // Once the countdown ends the state becomes Running and the start group hides.
        host.until(() -> game.getGameState() == GameScreenTest.GameState.Running, 200).frame();
        assertFalse(start.isVisible());
    }

    @Test
    public void goldCityPaysItsCoinsAndTurnsBackToWon() {
        // "cities_with_gold_id" is a comma-terminated list of city numbers, here cities 2 and 4.
        prefs().edit().putInt("game_level", 5).putString("cities_with_gold_id", "2,4,").commit();
        GalliaHost host = openMap();
        Group root = host.stage().getRoot();
        CityActor gold = city(root, 4);
        assertEquals(CityActor.GOLD, gold.getState().getType());
        int coins = gold.getRelatedData().getCoins();

        host.tap(gold);
        // The coins label rises from 100 by the city's amount; for example, a city paying 30 shows
        // "130". The test waits up to 150 frames for the label.
        host.until(() -> scoreLabel(root, 2).getText().toString().equals("" + (100 + coins)), 150);
        // field_1 is the saved coin balance.
        assertEquals(100 + coins, prefs().getInt("field_1", 0));
        assertEquals(CityActor.GALLIA, gold.getState().getType());
        assertEquals(CityActor.GOLD, city(root, 2).getState().getType());
        host.back().frames(2);
        // After leaving the map, only city 2 is still listed.
        assertEquals("2,", prefs().getString("cities_with_gold_id", ""));
    }

    @Test
    public void druidSellsABonusForCoinsAndSendsToTheCoinsShopWhenShort() {
        GalliaHost host = openMap();
        Group root = host.stage().getRoot();
        host.tap(named(root, "DruidActor")).frames(30);
        ScrollShop shop = find(root, ScrollShop.class);
        // The bonus on the shop's opening page, bought first.
        BonusActor first = shop.mInfoActor.getCurrentPage().getActor();
        int amount = first.getAmount();

        host.tap(find(root, ShopBuyButton.class)).frames(5);
        // The price is taken from the 100 coins, and the saved bonuses JSON holds the bonus with
        // its amount raised by one.
        assertEquals(100 - first.getPrice(), prefs().getInt("field_1", 0));
        assertTrue(prefs().getString("bonuses", "").contains(
                first.getName() + ":{class:java.lang.Integer,value:" + (amount + 1) + "}"));

        List<ShopArrowButton> arrows = all(root, ShopArrowButton.class);
        // The two arrows are told apart by stage x; the one further right is used as the next-page
        // arrow.
        ShopArrowButton right = arrows.get(0).localToStageCoordinates(new Vector2()).x
                > arrows.get(1).localToStageCoordinates(new Vector2()).x ? arrows.get(0) : arrows.get(1);
        host.tap(right).frames(30);
        BonusActor second = shop.mInfoActor.getCurrentPage().getActor();
        // The second bonus must cost more than the coins left, so buying it has to fail.
        assertTrue(second != first && second.getPrice() > 100 - first.getPrice());

        host.tap(find(root, ShopBuyButton.class)).frames(40);
        // When coins are short, buying opens the coins-video offer and the balance stays as it
        // was.
        assertNotNull(find(root, ShopCoinsVideo.class));
        assertEquals(100 - first.getPrice(), prefs().getInt("field_1", 0));
    }

    @Test
    public void rewardedVideoPays25CoinsThenShowsItsCooldown() throws IOException {
        // serveAds runs before openMap so the ad managers fetch their configuration from the local
        // server during launch.
        serveAds(true);
        GalliaHost host = awaitAdConfig(openMap());
        Group root = host.stage().getRoot();
        Label gold = scoreLabel(root, 2);

        tapCoinsAndWatch(host);
        // The rewarded video adds 25 coins, so 100 becomes 125.
        host.until(() -> gold.getText().toString().equals("125"), 100);
        assertEquals(125, prefs().getInt("field_1", 0));
        assertTrue(adLog().contains("AdMob interstitial opened: map-video"));

        host.back().frames(30);
        // Reopens the coins shop by tapping the centre of the coins label, given in stage
        // coordinates.
        tapStage(host, gold.getX() + gold.getWidth() / 2, gold.getY() + gold.getHeight() / 2).frames(30);
        AdvertisingVideoTimeActor cooldown = find(root, AdvertisingVideoTimeActor.class);
        assertTrue(cooldown.isVisible());
        // The cooldown has just started: above 290 leaves room for the frames run since the
        // reward, and the value never exceeds 300.
        assertTrue("cooldown " + cooldown.getTime(), cooldown.getTime() > 290 && cooldown.getTime() <= 300);
        // While the cooldown runs, the buy button shows no text.
        assertEquals("", ((TextButton) named(root, "ShopCoinsBuyButton")).getText().toString());
    }

    @Test
    public void rewardedVideoWithTheAdServerDownShowsNothing() throws IOException {
        // The server is created and stopped at once, so the proxy points at a closed port and
        // every ad request fails.
        serveAds(false);
        GalliaHost host = openMap();

        tapCoinsAndWatch(host);
        // No video opens: the map stays, the coins stay at 100, and nothing is logged as opened.
        host.frames(30);
        assertTrue(host.game.getScreen() instanceof LevelScreen);
        assertEquals("100", scoreLabel(host.stage().getRoot(), 2).getText().toString());
        assertFalse(adLog().contains("opened"));
    }

    @Test
    public void backFromAGameToTheMapShowsAnInterstitial() throws Exception {
        serveAds(true);
        GalliaHost host = awaitAdConfig(openMap());
        host.tap(city(host.stage().getRoot(), 2)).frames(5);
        GameScreenTest game = (GameScreenTest) host.game.getScreen();
        // Two back presses leave the game Paused, showing the window whose buttons are searched
        // next.
        host.back().back().frames(20);
        assertEquals(GameScreenTest.GameState.Paused, game.getGameState());

        WindowButtonsController buttons = find(game.getGameGUIStage().getRoot(), WindowButtonsController.class);
        // mBackBtn is private, so it is read by reflection; tapping it leaves the game for the
        // map.
        Field levels = WindowButtonsController.class.getDeclaredField("mBackBtn");
        levels.setAccessible(true);
        host.tap((Actor) levels.get(buttons)).frames(2);
        assertTrue(host.game.getScreen() instanceof LevelScreen);
        // Arriving on the map from a game opens the phone interstitial, waited for up to 600
        // frames.
        host.until(() -> adLog().contains("AdMob interstitial opened: map-phone"), 600);
    }

    /** Launches, taps Play and waits for the map. */
    private static GalliaHost openMap() {
        GalliaHost host = GalliaHost.launch();
        host.tap(find(host.stage().getRoot(), ButtonActor.class));
        // Waits up to 300 frames for the map screen, then 40 more frames for it to finish opening.
        return host.until(() -> host.game.getScreen() instanceof LevelScreen, 300).frames(40);
    }

    private static void tapCoinsAndWatch(GalliaHost host) {
        Label gold = scoreLabel(host.stage().getRoot(), 2);
        // Tapping the coins label opens the coins shop, whose buy button starts the rewarded
        // video.
        tapStage(host, gold.getX() + gold.getWidth() / 2, gold.getY() + gold.getHeight() / 2).frames(30);
        host.tap(named(host.stage().getRoot(), "ShopCoinsBuyButton")).frames(5);
    }

    /**
     * The ad-configuration server on a free port of 127.0.0.1 (stopped when not up), reached
     * through the device's HTTP proxy.
     */
    private void serveAds(boolean up) throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
        adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adServer.createContext("/", exchange -> {
            adRequests.incrementAndGet();
            byte[] body = ADS_JSON.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The address is read before a possible stop, so the proxy can still point at it when the
        // server is down.
        final InetSocketAddress address = adServer.getAddress();
        if (up) {
            adServer.start();
        } else {
            adServer.stop(0);
            adServer = null;
        }
        // Every URI, whatever its host, is sent through the local server as an HTTP proxy;
        // connectFailed ignores failures.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress socket, IOException e) {
            }
        });
    }

    /** Both ad managers (interstitial and video) have their configuration. */
    private GalliaHost awaitAdConfig(GalliaHost host) {
        // Two requests mean both managers asked, and "loaded: map-phone" means the interstitial
        // took its id. The test allows up to 300 frames.
        return host.until(() -> adRequests.get() == 2 && adLog().contains("loaded: map-phone"), 300).frames(5);
    }

    private static String adLog() {
        StringBuilder log = new StringBuilder();
        // Joins the "Ads" messages one per line so tests can search them with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static SharedPreferences prefs() {
        // The same file and mode the game uses, so writes here are what it reads; mode 0 is
        // MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_gallia", 0);
    }

    private static GalliaHost tapStage(GalliaHost host, float x, float y) {
        // tapScreen takes screen coordinates, so the stage point is converted first.
        Vector2 point = host.stage().stageToScreenCoordinates(new Vector2(x, y));
        return host.tapScreen(point.x, point.y);
    }

    /** The score panel's labels: 0 level, 1 xp, 2 coins. */
    private static Label scoreLabel(Group root, int index) {
        // The score panel's labels are taken in tree order and the index picks one.
        return all(find(root, ScoreActor.class), Label.class).get(index);
    }

    /** The city on the map, or null while it is out of view. */
    private static CityActor city(Group root, int num) {
        // Returns the first city with that number among the map's descendants.
        for (CityActor city : all(find(root, MapActor.class), CityActor.class)) {
            if (city.getNum() == num) {
                return city;
            }
        }
        return null;
    }

    private static int topCityInView(Group root) {
        // Stays 0 when no city is in view.
        int top = 0;
        for (CityActor city : all(find(root, MapActor.class), CityActor.class)) {
            top = Math.max(top, city.getNum());
        }
        return top;
    }

    private static Actor named(Group root, String simpleName) {
        // Matches the exact simple class name, so a subclass with another name is not matched.
        return find(root, Actor.class, actor -> actor.getClass().getSimpleName().equals(simpleName));
    }
}
