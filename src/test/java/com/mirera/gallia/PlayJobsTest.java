/*
 * Robolectric tests that drive the game through its real launcher the way a player would: launch
 * with stored progress, tap through the map to a city, then aim by dragging the stone over the pad
 * with synthetic touch events. Each test calls play first, which sets the host and game fields
 * that every helper below reads, and then alternates shots with waitToShoot, which blocks frame by
 * frame until the board settles. Assertions read game state, stored preferences and actor trees
 * found with GalliaHost.find. Private fields such as sprites and labels are read through
 * reflection.
 */
package com.mirera.gallia;

import static com.mirera.gallia.host.GalliaHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.actors.ButtonActor;
import com.mirera.gallia.actors.game.BowlerButtonActor;
import com.mirera.gallia.actors.game.GameChantsController;
import com.mirera.gallia.actors.game.GameCounterActor;
import com.mirera.gallia.actors.game.GameHandActor;
import com.mirera.gallia.actors.game.ShieldButtonActor;
import com.mirera.gallia.actors.map.CityActor;
import com.mirera.gallia.actors.map.MapScrollPane;
import com.mirera.gallia.actors.map.ScoreActor;
import com.mirera.gallia.actors.scroll.shop.ScrollShop;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.BubbleActor;
import com.mirera.gallia.engine.model.GameInventoryGroup;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.engine.model.balls.BombBallActor;
import com.mirera.gallia.engine.model.balls.ElectricalCrossBall;
import com.mirera.gallia.engine.model.balls.IceBall;
import com.mirera.gallia.engine.model.balls.PaintBall;
import com.mirera.gallia.engine.model.obstacles.ObstacleActor;
import com.mirera.gallia.engine.model.obstacles.ObstacleBubble;
import com.mirera.gallia.engine.model.obstacles.ObstacleTypeEnum;
import com.mirera.gallia.engine.model.stages.GameEndGroup;
import com.mirera.gallia.engine.model.stages.GamePauseGroup;
import com.mirera.gallia.engine.model.stages.GameWindowGroupParent;
import com.mirera.gallia.engine.model.window.WindowButtonsController;
import com.mirera.gallia.engine.model.window.WindowChestActor;
import com.mirera.gallia.engine.model.window.WindowStatsGroup;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.GameScreenTest.GameState;
import com.mirera.gallia.screens.LevelScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The play screen's jobs, each played from the launcher as a player would. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    /**
     * Set by play at the start of each test; every helper assumes play has already run.
     */
    private GalliaHost host;
    /**
     * The running game screen, captured once play has reached it. Later level changes are read
     * through the same reference.
     */
    private GameScreenTest game;

    /**
     * A drag that comes back onto the catapult must not fire. A real shot at square 35 must remove
     * only its same-type pair, keep the other pair and drop new warriors.
     */
    @Test
    public void aimedStoneDestroysTheSameTypeGroupAndANewWaveFalls() {
        play(2, null); // level 3: "a" on 35, 36 and "b" on 39, 40, five Romans
        List<AGameObject> before = warriors();
        assertEquals(5, game.getRomanCounter());

        WorldActor world = game.getWorldStage().getWorldActor();
        Vector2 aim = pad(35);
        // The path goes first to the pad for 35 and then back over the catapult, so the release
        // happens where no shot is aimed.
        drag(world, aim.x, aim.y, world.mCatapult.getX() + 40, world.mCatapult.getY() + 40); // back onto the catapult
        host.frames(30);
        // List equality uses each warrior's equals, so this checks that the same squares still
        // hold warriors after the cancelled drag.
        assertEquals(before, warriors());
        assertEquals(5, game.getRomanCounter());
        // The managed shader count is taken before the real shot so that any shader compiled by
        // the falling wave would show up as a difference.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();

        // Captured before the shot, because once the board changes at() would return whatever then
        // stands on these squares.
        List<AGameObject> group = List.of(at(35), at(36));
        List<AGameObject> others = List.of(at(39), at(40));
        shoot(35);
        waitToShoot();
        // Two Romans fewer: exactly the 35/36 group was destroyed.
        assertEquals(3, game.getRomanCounter());
        // compared as actors (a warrior equals any other on its square)
        Array<Actor> after = game.getWorldStage().getWorldActor().mGamePole.getChildren();
        assertFalse(after.contains(group.get(0), true) || after.contains(group.get(1), true));
        assertTrue(after.contains(others.get(0), true) && after.contains(others.get(1), true));
        // Only two originals survive, so more than two children means something new fell in.
        assertTrue("a new wave fell", after.size > 2);
        assertEquals("the new balls compile no shaders", shaders, ShaderProgram.getNumManagedShaderPrograms());
    }

    /**
     * Covers both ways into the pause window (the shield button and the system back key) and then
     * its three buttons. It also checks the ownership of the dim texture.
     */
    @Test
    public void pauseShowsTheGoalsResumesRestartsAndLeavesForTheMap() throws Exception {
        play(2, null); // level 3, five Romans
        shoot(35);
        waitToShoot();
        assertEquals(3, game.getRomanCounter());

        // The pause shield sits directly on the stage root. This keeps it apart from the shield
        // buttons nested inside window rows.
        host.tap(find(game.gameGUIStage.getRoot(), ShieldButtonActor.class, a -> a.getParent() == a.getStage().getRoot()));
        host.until(() -> game.getGameState() == GameState.Paused, 30);
        GamePauseGroup pause = find(game.gameGUIStage.getRoot(), GamePauseGroup.class, a -> true);
        // The window's dim background texture is read through reflection. Its pixmap must already
        // be disposed once the texture is built.
        Texture dim = background(pause);
        assertTrue(((PixmapTextureData) dim.getTextureData()).consumePixmap().isDisposed());
        // A few frames let the window's opening animation run before it is checked and tapped.
        host.frames(20);
        assertTrue(pause.isVisible());
        host.tap(button(pause, 2)); // Play
        host.until(() -> game.getGameState() == GameState.Running, 30);

        // Back pauses the game just as the shield does, and reopens the same pause group found
        // above.
        host.back();
        host.until(() -> game.getGameState() == GameState.Paused, 30);
        host.frames(20);
        host.tap(button(pause, 0)); // Repeat
        waitToShoot();
        // Repeat restores the level's starting five Romans on their original squares, undoing the
        // earlier kill.
        assertEquals(5, game.getRomanCounter());
        assertEquals(List.of(35, 36, 39, 40), warriorSquares());

        host.back();
        host.frames(20);
        host.tap(button(pause, 1)); // Levels
        host.until(() -> host.game.getScreen() instanceof LevelScreen, 60);
        // A disposed libGDX texture reports handle 0. Leaving for the map must therefore have
        // disposed the dim taken earlier.
        assertEquals("the map released the window's dim", 0, dim.getTextureObjectHandle());
    }

    /**
     * Progress is stored under game_level. The first win moves it from 1 to 2, a repeated win must
     * not move it again, and Next then loads level 3, which the map afterwards targets.
     */
    @Test
    public void winningAdvancesProgressOnceAndNextOpensTheFollowingLevel() {
        play(1, null); // level 2
        shoot(37);
        host.until(() -> game.getGameState() == GameState.Ended, 600);
        GameEndGroup end = find(game.mGameEndStage.getRoot(), GameEndGroup.class, a -> true);
        assertTrue(end.isVisible());
        // After a win the Next button is not broken, so it can be used.
        assertFalse(button(end, 2).isBreaked());
        assertEquals(2, prefs().getInt("game_level", 1));

        host.frames(20);
        host.tap(button(end, 0)); // Repeat
        waitToShoot();
        assertEquals(3, game.getRomanCounter());
        shoot(37);
        host.until(() -> game.getGameState() == GameState.Ended, 600);
        // Still 2 after the second win of the same level, so progress advanced only once.
        assertEquals(2, prefs().getInt("game_level", 1));

        host.frames(20);
        host.tap(button(end, 2)); // Next
        // Next reuses the same screen object and loads the following level into it, so the test
        // waits on the level number instead of a screen change.
        host.until(() -> game.mLevelData.getNum() == 3, 60);
        waitToShoot();
        assertEquals(List.of(35, 36, 39, 40), warriorSquares());

        host.back();
        host.frames(20);
        // The pause window is found afresh here, because this screen object has not been paused
        // before in this test.
        host.tap(button(find(game.gameGUIStage.getRoot(), GamePauseGroup.class, a -> true), 1)); // Levels
        host.until(() -> host.game.getScreen() instanceof LevelScreen, 60);
        MapScrollPane map = find(host.stage().getRoot(), MapScrollPane.class, a -> true);
        // The map may first show no Roman target while it settles, so the test waits for one
        // before reading its number.
        host.until(() -> target(map) != null, 300);
        assertEquals(3, target(map).getNum());
    }

    /**
     * On level 50, steady misses let a column fill to the top. The round is lost, Next is broken
     * and does nothing, and progress is unchanged; Repeat and Levels still work.
     */
    @Test
    public void aColumnHeldAtTheTopLosesTheRound() {
        play(49, null); // level 50: two or three new Romans per shot, 30 to destroy
        missUntilTheEnd();
        GameEndGroup end = find(game.mGameEndStage.getRoot(), GameEndGroup.class, a -> true);
        // A non-empty lost-column array shows that the round ended through a filled column and not
        // some other way.
        assertTrue(game.getWorldStage().getWorldActor().mGamePoleFillingControllerActor.getLostColumsArray().size > 0);
        host.frames(20);
        assertTrue(end.isVisible());
        assertTrue(button(end, 2).isBreaked());
        // Stored progress stays at 49, the value play wrote.
        assertEquals(49, prefs().getInt("game_level", 1));
        host.tap(button(end, 2)); // Next does nothing
        host.frames(20);
        // The broken Next leaves the end window up: the state is still Ended after the tap.
        assertEquals(GameState.Ended, game.getGameState());

        host.tap(button(end, 0)); // Repeat
        waitToShoot();
        // Repeat restores the level's full count of thirty Romans.
        assertEquals(30, game.getRomanCounter());
        missUntilTheEnd();
        host.frames(20);
        host.tap(button(end, 1)); // Levels
        host.until(() -> host.game.getScreen() instanceof LevelScreen, 60);
    }

    /**
     * The bonuses JSON gives one bomb and two each of color, cross_lightning and ice_ball. The
     * test plays each special ball in turn and checks the squares it affects and its stored
     * amount, ending with an empty bomb that sends the player to the shop.
     */
    @Test
    public void specialBallsStrikeTheirAreasAndSpendTheirAmount() {
        play(16, "{bomb:{class:java.lang.Integer,value:1},color:{class:java.lang.Integer,value:2},"
                + "cross_lightning:{class:java.lang.Integer,value:2},ice_ball:{class:java.lang.Integer,value:2}}");
        // level 17: twelve Romans of three types
        WorldActor world = game.getWorldStage().getWorldActor();
        GamePole pole = world.mGamePole;

        // Aims the paint ball at the warrior with the most differently typed neighbours, so that
        // recolouring is visible on as many squares as possible.
        int target = crowdedWarrior(true);
        WarriorActor hit = (WarriorActor) pole.getAGameObjectByPolesquare(pole.getPoleSquares().get(target));
        List<AGameObject> neighbours = around(target);
        // The hit warrior itself is taken out of the list. It must survive, and the rest must take
        // its type.
        neighbours.remove(hit);
        pick(PaintBall.class);
        shoot(target);
        waitToShoot();
        assertTrue(pole.getChildren().contains(hit, true));
        for (AGameObject warrior : neighbours) {
            assertEquals(hit.getType(), warrior.getType());
        }

        // Taken before the ice shot. Every warrior present then must still be on the pole and
        // frozen afterwards.
        List<AGameObject> all = warriors();
        pick(IceBall.class);
        shoot(crowdedWarrior(false));
        waitToShoot();
        for (AGameObject warrior : all) {
            assertTrue(pole.getChildren().contains(warrior, true) && warrior.isFreezed());
        }

        // 36 is a fixed square in level 17's layout. The area list comes from warriors() only, so
        // the tree does not enter the expected Roman count.
        target = 36; // beside the tree on 37: the tree is struck too, but only Romans count
        List<AGameObject> area = around(target);
        int romans = game.getRomanCounter();
        pick(BombBallActor.class);
        // The bomb count drops to 0 as soon as the ball is picked, before it is shot.
        assertEquals(0, world.getGameInventoryGroup().getDataByType(BonusType.BOMB).getAmount());
        shoot(target);
        waitToShoot();
        // Removal is animated, so the test waits until none of the 3x3 warriors remain among the
        // pole's children.
        host.until(() -> area.stream().noneMatch(warrior -> pole.getChildren().contains(warrior, true)), 300);
        // Worked example: with 12 Romans left and 4 warriors in the area, the counter must read 8.
        assertEquals(romans - area.size(), game.getRomanCounter());
        // The spent bomb is saved back to preferences in the same JSON form that play wrote.
        assertTrue(prefs().getString("bonuses", "").contains("bomb:{class:java.lang.Integer,value:0}"));

        target = crowdedWarrior(false);
        PoleSquare square = pole.getPoleSquares().get(target);
        List<AGameObject> cross = new ArrayList<>();
        // Builds the expected cross: every warrior on the target's row or column, the target
        // included.
        for (AGameObject warrior : warriors()) {
            if (warrior.getSquare().getRowNum() == square.getRowNum() || warrior.getSquare().getColNum() == square.getColNum()) {
                cross.add(warrior);
            }
        }
        pick(ElectricalCrossBall.class);
        shoot(target);
        waitToShoot();
        host.until(() -> cross.stream().noneMatch(warrior -> pole.getChildren().contains(warrior, true)), 300);

        // pick skips its own ball check when the shop opens, so the shop state is asserted here.
        pick(BombBallActor.class); // none left: the bonus shop opens at the bomb
        host.until(() -> game.getWorldStage().isShopOpened(), 60);
        // A scroll target of 0 is the shop position this test expects for the bomb.
        assertEquals(0, find(game.getWorldStage().getRoot(), ScrollShop.class, a -> true).getScrollAfterOpenTo());
    }

    /**
     * On level 8, a bonus bubble hit by a shot hands its bonus over as the next ball. A rune
     * bubble appears during play and opens the first rune when hit. Winning with the rune offers a
     * chest whose gold is added to stored field_1.
     */
    @Test
    public void bubblesGiveTheirBonusOrRuneAndAWinWithAllRunesOffersChests() {
        play(7, null); // level 8: a bubble on 37, one rune due at the fourth kill
        GamePole pole = game.getWorldStage().getWorldActor().mGamePole;
        ObstacleActor bonus = find(pole, ObstacleActor.class, a -> a.getType() instanceof ObstacleBubble);
        assertTrue(bonus.isVisible());
        // The bonus type is read before the shot, because the bubble leaves the pole once it is
        // hit.
        BonusType type = ((ObstacleBubble) bonus.getType()).mCurrentBall.getBonusType();
        shoot(37);
        waitToShoot();
        assertNull(bonus.getParent());
        assertEquals(type, game.getWorldStage().getWorldActor().mBall.getBonusType()); // the bonus comes as the next ball

        ObstacleActor rune = null;
        // Up to ten biggest-group shots are fired until a visible bubble obstacle is on the pole.
        // The first bonus bubble is already gone, so the one found is taken as the rune.
        for (int shot = 0; shot < 10 && rune == null; shot++) {
            shootBiggestGroup();
            waitToShoot();
            rune = find(pole, ObstacleActor.class, a -> a.isVisible() && a.getType() instanceof ObstacleBubble);
        }
        assertNotNull("Zeus placed a rune bubble", rune);
        // A bubble built directly as BUBBLE never holds a rune. This shows that the rune bubble
        // found above came from play and not from normal bubble creation.
        ObstacleActor laidOut = new ObstacleActor(host.game, pole, pole.getPoleSquares().get(0), ObstacleTypeEnum.BUBBLE);
        assertNotEquals(BonusType.RUNE, ((ObstacleBubble) laidOut.getType()).mCurrentBall.getBonusType());
        assertFalse(game.getRuneData().get(0).isOpened());
        shoot(rune.getSquare().id);
        host.until(() -> game.getRuneData().get(0).isOpened(), 120);
        host.until(() -> game.getWorldStage().getExtraPanel().isVisible(), 60);

        // The game can end in the middle of a shot, so each wait accepts either ready or Ended.
        // The loop stops after twenty shots or once the game has ended.
        for (int shot = 0; shot < 20 && game.getGameState() != GameState.Ended; shot++) {
            waitToShoot();
            shootBiggestGroup();
            host.until(() -> readyToShoot() || game.getGameState() == GameState.Ended, 900);
        }
        assertEquals(GameState.Ended, game.getGameState());
        // The chest appears only after the end window has opened. Thirty more frames let its
        // entrance settle before it is tapped.
        host.until(() -> find(game.mGameEndStage.getRoot(), WindowChestActor.class, Actor::isVisible) != null, 150);
        host.frames(30);
        WindowChestActor chest = find(game.mGameEndStage.getRoot(), WindowChestActor.class, Actor::isVisible);
        int gold = prefs().getInt("field_1", 100);
        // The allowed totals are the listed base amounts plus eight: 7 + 8 = 15, 14 + 8 = 22, 21 +
        // 8 = 29.
        assertTrue(chest.getGold() == 15 || chest.getGold() == 22 || chest.getGold() == 29); // 7, 14 or 21 + level 8
        host.tap(chest);
        // The stored value must rise by exactly the chest's gold. The first stats counter must
        // also finish on the same total.
        host.until(() -> prefs().getInt("field_1", 100) == gold + chest.getGold(), 150);
        GameCounterActor shown = (GameCounterActor) find(game.mGameEndStage.getRoot(), WindowStatsGroup.class, a -> true)
                .getChildren().first(); // the gold
        assertEquals(gold + chest.getGold(), shown.getFinishScore());
    }

    /**
     * On level 2 the test grows the biggest group to at least five, then seven, by missing. It
     * shoots the group, checks that the matching chant fades in and that stored xp grows, and
     * finally checks the xp shown on the map.
     */
    @Test
    public void bigGroupsEarnChantsAndXpThatTheMapShows() throws Exception {
        play(1, null); // level 2: all Romans of one type, one new Roman per shot
        GameChantsController chants = find(game.getWorldStage().getRoot(), GameChantsController.class, a -> true);
        // Taken before any kill, so each round only adds to this starting value.
        int xp = LevelsManager.getInstance().getCurrentXp(); // a new player starts from the first step
        for (int least : new int[] {5, 7}) {
            // Each miss lets one new Roman fall. The loop repeats until the joined group is big
            // enough.
            while (biggestGroup().size() < least) {
                shoot(emptySquare());
                waitToShoot();
            }
            int kills = biggestGroup().size();
            // Child 0 is the chant expected for 5 or 6 kills, and child 1 for 7 or more.
            Actor shown = chants.getChildren().get(kills < 7 ? 0 : 1); // GOOD, EXCELLENT
            shootBiggestGroup();
            host.until(() -> shown.getColor().a > 0, 120);
            // Integer division: five kills give 5 * 11 / 50 = 1 and seven give 77 / 50 = 1, so the
            // stored xp rises by one each round.
            xp += kills * 11 / 50; // each kill earns a fiftieth of level 2's step of 11
            assertEquals(xp, prefs().getInt("xp", 0));
            host.until(() -> game.getGameState() == GameState.Ended, 600);
            host.frames(20);
            GameEndGroup end = find(game.mGameEndStage.getRoot(), GameEndGroup.class, a -> true);
            // The first round repeats the level, and the second leaves for the map where the score
            // is read.
            host.tap(button(end, least == 5 ? 0 : 1)); // Repeat, then Levels
            // The wait accepts either outcome, because the two taps lead to different screens.
            host.until(() -> host.game.getScreen() instanceof LevelScreen || readyToShoot(), 600);
            host.frames(3);
        }
        ScoreActor score = find(host.stage().getRoot(), ScoreActor.class, a -> true);
        // The xp label is private, so reflection reads its text.
        Field label = ScoreActor.class.getDeclaredField("mXpLabel");
        label.setAccessible(true);
        assertEquals("" + xp, ((Label) label.get(score)).getText().toString());
    }

    /**
     * On level 2, the hand hint sits over the stone and goes away on a tap, and picking the bomb
     * shows a speech bubble with the bomb's text. On level 3, after enough misses, a hand points
     * at the column that reached the top and goes away after the next shot.
     */
    @Test
    public void earlyLevelHintsShowWhereTheCodePutsThemAndGoAway() throws Exception {
        play(1, null); // level 2
        WorldActor world = game.getWorldStage().getWorldActor();
        GameHandActor hand = find(world, GameHandActor.class, a -> true);
        host.until(() -> hand.isVisible() && hand.getColor().a > 0, 60);
        // The hand's x must match the ball's x within one unit.
        assertEquals(world.mBall.getX(), hand.getX(), 1); // over the stone
        host.tapScreen(360, 100);
        assertNull(hand.getParent());

        BubbleActor bubble = find(game.gameGUIStage.getRoot(), BubbleActor.class, a -> true);
        pick(BombBallActor.class);
        // A bomb is picked with no bonuses written, which is enough to make the bubble show here.
        // The test then waits for it to appear and to close by itself.
        host.until(() -> bubble.isShowing, 60);
        Field label = BubbleActor.class.getDeclaredField("mLabel");
        label.setAccessible(true);
        // The bubble's text must start with the current bundle's bomb string.
        assertTrue(((Label) label.get(bubble)).getText().toString().startsWith(host.game.getStringCurrentBundle("bomb")));
        host.until(() -> !bubble.isShowing, 150);

        shoot(37);
        host.until(() -> game.getGameState() == GameState.Ended, 600);
        host.frames(20);
        host.tap(button(find(game.mGameEndStage.getRoot(), GameEndGroup.class, a -> true), 2)); // Next: level 3
        host.until(() -> game.mLevelData.getNum() == 3, 60);
        waitToShoot();
        // The world actor is read again after the level change, so the search runs over the
        // current level's world.
        world = game.getWorldStage().getWorldActor();
        // Missing into empty squares fills columns. The loop stops as soon as a hand appears, or
        // after forty shots.
        for (int shot = 0; shot < 40 && find(world, GameHandActor.class, a -> true) == null; shot++) {
            shoot(emptySquare());
            waitToShoot();
        }
        GameHandActor indicator = find(world, GameHandActor.class, a -> true);
        assertNotNull("a hand points at the column that reached the top", indicator);
        // The hand's centre is turned into a column index relative to the pole. For example, a
        // centre 2.4 squares right of the pole's left edge truncates to column 2.
        float column = (indicator.getX() + indicator.getWidth() / 2 - world.mGamePole.getX()) / PoleSquare.SIZE;
        assertTrue(world.mGamePoleFillingControllerActor.getTopBusyMap().containsKey((int) column));
        shoot(emptySquare());
        host.until(() -> indicator.getParent() == null, 120);
    }

    // ---- the player's path ----

    private SharedPreferences prefs() {
        // The game's own preference file, read and written directly in this private mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_gallia", 0);
    }

    /** Launches with the given progress, opens the map, taps the targeted city and waits to aim. */
    private void play(int progress, String bonuses) {
        // commit writes synchronously, so the values are stored before launch starts the game that
        // reads them.
        SharedPreferences.Editor editor = prefs().edit().putInt("game_level", progress);
        if (bonuses != null) {
            editor.putString("bonuses", bonuses);
        }
        editor.commit();
        host = GalliaHost.launch();
        ButtonActor shield = find(host.stage().getRoot(), ButtonActor.class, a -> true);
        // The shield is tapped only when fully opaque and idle, so that the tap is not lost to its
        // entrance animation.
        host.until(() -> shield.getColor().a == 1 && !shield.hasActions(), 300);
        host.tap(shield);
        host.until(() -> host.game.getScreen() instanceof LevelScreen, 300);
        MapScrollPane map = find(host.stage().getRoot(), MapScrollPane.class, a -> true);
        // The wait needs the visual scroll to have caught up with the target scroll, no panning,
        // and a targeted Roman city present. Otherwise the tap could land on a moving map.
        host.until(() -> map.getVisualScrollY() == map.getScrollY() && !map.isPanning()
                && target(map) != null, 600);
        host.frames(10);
        host.tap(target(map));
        host.until(() -> host.game.getScreen() instanceof GameScreenTest, 300);
        game = (GameScreenTest) host.game.getScreen();
        waitToShoot();
    }

    /** Waits until the stone lies in the catapult and the player may touch it. */
    private void waitToShoot() {
        // Polls readyToShoot for at most 900 frames, then lets three more frames pass so that
        // input reaches a fully settled screen.
        host.until(this::readyToShoot, 900);
        host.frames(3);
    }

    /** The Roman city that the map targets (a won city may keep its old target mark). */
    private static CityActor target(Group map) {
        // Both conditions must hold. Until the map offers such a city this returns null, which
        // play and the map checks wait through.
        return find(map, CityActor.class, city -> city.isTargetedCity() && city.getState().getType() == 0);
    }

    /**
     * True only when shooting is possible: no pole child and not the pole itself has running
     * actions, the game is Running, the world stage is not blocking, and the ball is visible,
     * unshot and idle.
     */
    private boolean readyToShoot() {
        WorldActor world = game.getWorldStage().getWorldActor();
        // The board has settled: nothing falls and no falling pass is queued.
        for (Actor actor : world.mGamePole.getChildren()) {
            // Any child still animating, such as a falling warrior, means a shot now could be
            // dropped or land on a moving board.
            if (actor.hasActions()) {
                return false;
            }
        }
        return !world.mGamePole.hasActions() && game.getGameState() == GameState.Running && !game.getWorldStage().isBlockingState()
                && world.mBall.isBallVisibile() && !world.mBall.isShooted() && !world.mBall.hasActions();
    }

    /** Drags the ball to the pad square that aims at the given square and releases it there. */
    private void shoot(int square) {
        Vector2 aim = pad(square);
        // A single point is passed to drag, so the ball goes straight from the catapult to the pad
        // and is released there.
        drag(game.getWorldStage().getWorldActor(), aim.x, aim.y);
    }

    /** Where the finger holds the ball over the pad square that aims at the given square. */
    private Vector2 pad(int square) {
        WorldActor world = game.getWorldStage().getWorldActor();
        // The pad square is read from the ball pole with the same id as the target square on the
        // game pole.
        PoleSquare pad = world.mBallPole.getPoleSquares().get(square);
        // Over the pad the ball is held half a ball above the finger.
        return new Vector2(pad.getBounds().x + pad.getBounds().width / 2,
                pad.getBounds().y + pad.getBounds().height / 2 - world.mBall.getHeight() / 2);
    }

    /** Drags the ball from the catapult through the points (x, y, ...), holds it while the sight settles, and lets go. */
    private void drag(WorldActor world, float... path) {
        // Starts at the ball's centre in screen pixels, where the ACTION_DOWN must land to grab
        // it.
        Vector2 from = screen(world, world.mBall.getBallCenterCoordinateX(), world.mBall.getBallCenterCoordinateY());
        View view = host.driver.getView();
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        host.frame();
        // The path is read in pairs: an odd-length path would index past its end.
        for (int point = 0; point < path.length; point += 2) {
            Vector2 to = screen(world, path[point], path[point + 1]);
            // Each segment is split into six moves 20 ms apart with one frame each. For example,
            // going from (100, 200) to (160, 260), step 3 sends (130, 230).
            for (int step = 1; step <= 6; step++) {
                time += 20;
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
                        from.x + (to.x - from.x) * step / 6, from.y + (to.y - from.y) * step / 6, 0));
                host.frame();
            }
            // Ten frames at each point let the aiming sight settle before the next segment or the
            // release.
            host.frames(10);
            from = to;
        }
        // The release comes 20 ms after the last move, at the final point of the path.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, from.x, from.y, 0));
        host.frame();
    }

    /** A window's shield buttons, left to right (pause: Repeat, Levels, Play; end: Repeat, Levels, Next). */
    private static ShieldButtonActor button(Group window, int index) {
        // The buttons are the children of the window's button row, in the order the row holds
        // them.
        Group row = find(window, WindowButtonsController.class, a -> true);
        return (ShieldButtonActor) row.getChildren().get(index);
    }

    private static Texture background(GameWindowGroupParent window) throws ReflectiveOperationException {
        // Reads the private background sprite so that tests can check its texture's pixmap and
        // handle.
        Field sprite = GameWindowGroupParent.class.getDeclaredField("mBGSprite");
        sprite.setAccessible(true);
        return ((Sprite) sprite.get(window)).getTexture();
    }

    private static Vector2 screen(Actor actor, float x, float y) {
        // Local to stage, then stage to screen: the result is in the view's pixel coordinates that
        // MotionEvent expects.
        Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /** Opens the inventory with the bonus button and taps the ball of that class in it. */
    private void pick(Class<? extends AbstractBall> type) {
        host.tap(find(game.gameGUIStage.getRoot(), BowlerButtonActor.class, a -> true));
        GameInventoryGroup inventory = game.getWorldStage().getWorldActor().getGameInventoryGroup();
        // The tap waits until the inventory is fully shown, since a half-faded group may not take
        // the tap.
        host.until(() -> inventory.isVisible() && inventory.getColor().a == 1, 60);
        host.tap(find(inventory, type, a -> true));
        host.frames(3);
        // With none of that ball left, the shop opens instead, and the caller checks the shop.
        if (!game.getWorldStage().isShopOpened()) {
            waitToShoot();
            assertTrue(type.isInstance(game.getWorldStage().getWorldActor().mBall));
        }
    }

    /** The square of the warrior with the most warriors around it (of another type, if asked). */
    private int crowdedWarrior(boolean otherType) {
        // Stays -1 when there are no warriors. On a tie the first warrior found keeps the place.
        int best = -1;
        int most = -1;
        for (AGameObject warrior : warriors()) {
            int count = 0;
            for (AGameObject near : around(warrior.getSquare().id)) {
                // When counting all neighbours, the warrior counts itself, because around includes
                // its own square. When counting other types it never does.
                count += !otherType || near.getType() != warrior.getType() ? 1 : 0;
            }
            if (count > most) {
                most = count;
                best = warrior.getSquare().id;
            }
        }
        return best;
    }

    /** The warriors in the 3x3 around a square (the square itself included). */
    private List<AGameObject> around(int id) {
        PoleSquare square = game.getWorldStage().getWorldActor().mGamePole.getPoleSquares().get(id);
        List<AGameObject> found = new ArrayList<>();
        for (AGameObject warrior : warriors()) {
            // Rows and columns both within one cover the eight neighbours and the square itself.
            if (Math.abs(warrior.getSquare().getRowNum() - square.getRowNum()) <= 1
                    && Math.abs(warrior.getSquare().getColNum() - square.getColNum()) <= 1) {
                found.add(warrior);
            }
        }
        return found;
    }

    private AGameObject at(int id) {
        GamePole pole = game.getWorldStage().getWorldActor().mGamePole;
        // Returns null on an empty square, which emptySquare relies on.
        return pole.getAGameObjectByPolesquare(pole.getPoleSquares().get(id));
    }

    private List<AGameObject> warriors() {
        List<AGameObject> found = new ArrayList<>();
        // Only WarriorActor children are kept, in the pole's child order. Trees, bubbles and other
        // actors are skipped.
        for (Actor actor : game.getWorldStage().getWorldActor().mGamePole.getChildren()) {
            if (actor instanceof WarriorActor) {
                found.add((AGameObject) actor);
            }
        }
        return found;
    }

    private void missUntilTheEnd() {
        // Stops as soon as the round ends, or after forty misses, and the assertion below then
        // requires the end.
        for (int shot = 0; shot < 40 && game.getGameState() != GameState.Ended; shot++) {
            shoot(emptySquare());
            host.until(() -> readyToShoot() || game.getGameState() == GameState.Ended, 900);
            host.frames(3);
        }
        assertEquals(GameState.Ended, game.getGameState());
    }

    private void shootBiggestGroup() {
        List<Integer> group = biggestGroup();
        // The shot aims at the group's first square, the warrior the search started from. With no
        // group it falls back to a miss.
        shoot(group.isEmpty() ? emptySquare() : group.get(0));
    }

    /** The squares of the biggest group of joined warriors of one type, as the player sees them. */
    private List<Integer> biggestGroup() {
        // A breadth-first search from each warrior over same-type neighbours. The largest group
        // found wins, and on equal sizes the earlier one is kept.
        List<Integer> biggest = new ArrayList<>();
        for (AGameObject warrior : warriors()) {
            List<Integer> group = new ArrayList<>();
            List<AGameObject> todo = new ArrayList<>(List.of(warrior));
            while (!todo.isEmpty()) {
                AGameObject next = todo.remove(0);
                int id = next.getSquare().id;
                // Squares already in the group, other types and commanders are skipped. A
                // commander start therefore yields an empty group.
                if (group.contains(id) || next.getType() != warrior.getType() || ((WarriorActor) next).isCommander) {
                    continue;
                }
                group.add(id);
                for (AGameObject near : warriors()) {
                    int other = near.getSquare().id;
                    // Squares are numbered row by row, seven per row. A difference of 7 is the
                    // square above or below; a difference of 1 counts only within one row, so 13
                    // and 14 are not joined.
                    if (Math.abs(other - id) == 7 || (Math.abs(other - id) == 1 && other / 7 == id / 7)) {
                        todo.add(near);
                    }
                }
            }
            if (group.size() > biggest.size()) {
                biggest = group;
            }
        }
        return biggest;
    }

    /** An empty square, from the top row down: a shot there misses. */
    private int emptySquare() {
        // Scans the first 42 ids in order. If every one is occupied it returns 0.
        for (int id = 0; id < 42; id++) {
            if (at(id) == null) {
                return id;
            }
        }
        return 0;
    }

    private List<Integer> warriorSquares() {
        List<Integer> squares = new ArrayList<>();
        for (AGameObject warrior : warriors()) {
            squares.add(warrior.getSquare().id);
        }
        // Sorted in natural ascending order, so that comparisons with expected lists do not depend
        // on child order.
        squares.sort(null);
        return squares;
    }
}
