/*
 * Checks the board's rules on the GamePole of a running level: which pieces one ball takes, which
 * areas the special balls strike, how pieces fall around obstacles, and where commanders appear.
 * Before each test, emptyBoard starts a level and waits through host.until for it to run, unblock
 * and settle, then empties the pole. Each test then lays out its own pieces with put and freeze.
 * hit turns getSame's answer into sorted square ids. The expectations read the ids row by row,
 * seven to a row and growing downward, so 28 is column 0 and 35 lies below it.
 */
package com.mirera.gallia.engine.model;

import static com.mirera.gallia.engine.model.WarriorActor.WarriorType.BLUE_SQUARED;
import static com.mirera.gallia.engine.model.WarriorActor.WarriorType.GREEN_SQUARED;
import static com.mirera.gallia.engine.model.WarriorActor.WarriorType.ORANGE_SQUARED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.WarriorActor.WarriorType;
import com.mirera.gallia.engine.model.obstacles.ObstacleTypeEnum;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's rules, checked on the GamePole of a running level with the pieces laid out by hand. */
@RunWith(RobolectricTestRunner.class)
public class GamePoleRulesTest {
    private GalliaHost host;
    private GamePole pole;

    @Before
    public void emptyBoard() {
        host = GalliaHost.launch();
        // getCity takes a zero-based index, so index 2 is the level numbered 3 in
        // GameGUIStageRulesTest's start.
        host.game.startGame(new GameScreenTest(host.game, 1001, LevelsManager.getInstance().getCity(2)));
        GameScreenTest screen = (GameScreenTest) host.game.getScreen();
        pole = screen.getWorldStage().getWorldActor().mGamePole;
        // The level's own pieces must finish their moves before they are removed; settled also
        // requires no pending actions on the pole itself.
        host.until(() -> screen.getGameState() == GameScreenTest.GameState.Running
                && !screen.getWorldStage().isBlockingState() && settled(), 600);
        // Removes every piece the level placed, so getSame and the fall rules see only the pieces
        // each test puts.
        pole.clearChildren();
    }

    @Test
    public void aStoneTakesTheSideBySideGroupOfItsType() {
        // The blue chain 35-28-29 links by sides: 28 lies above 35 and beside 29. The orange 36
        // cuts it off from the blue pair 37-38.
        put(35, BLUE_SQUARED);
        put(28, BLUE_SQUARED);
        put(29, BLUE_SQUARED);
        put(36, ORANGE_SQUARED);
        put(37, BLUE_SQUARED); // only diagonal to 29
        put(38, BLUE_SQUARED);
        put(30, ORANGE_SQUARED);
        put(39, ORANGE_SQUARED);
        put(31, WarriorType.COMMANDER_RED);
        put(24, BLUE_SQUARED); // joined to 38 only through the commander
        put(34, BLUE_SQUARED);
        // 41, 40 and the orange 33 (above 40) are frozen, so they form their own group apart from
        // the unfrozen blues.
        freeze(put(41, BLUE_SQUARED));
        freeze(put(40, BLUE_SQUARED));
        freeze(put(33, ORANGE_SQUARED));

        // From 35 the chain goes up to 28, then right to 29, and stops at the orange 36.
        assertEquals(Set.of(28, 29, 35), hit(35, BonusType.BALL_DEFAULT));
        // 38 lies below the commander at 31, and 24 lies above it, so 24 is not reached through
        // the commander.
        assertEquals(Set.of(37, 38), hit(37, BonusType.BALL_DEFAULT));
        assertEquals(Set.of(24), hit(24, BonusType.BALL_DEFAULT));
        // 34 sits directly above the frozen blue 41.
        assertEquals(Set.of(34), hit(34, BonusType.BALL_DEFAULT)); // a frozen one of its type is not taken
        // For a commander getSame answers null, not an empty array, so hit cannot be used here.
        assertNull(pole.getSame(square(31), BonusType.BALL_DEFAULT, true)); // a commander falls alone
        // a frozen warrior takes the frozen ones beside it, whatever their type
        assertEquals(Set.of(33, 40, 41), hit(40, BonusType.BALL_DEFAULT));
    }

    @Test
    public void specialBallsStrikeTheirAreas() {
        WarriorType[] types = {BLUE_SQUARED, ORANGE_SQUARED, GREEN_SQUARED};
        // Each piece takes types[id % 3]: 36 is blue (36 % 3 = 0), 37 orange and 35 green, so most
        // neighbours differ and the areas below do not depend on type.
        for (int id : new int[] {35, 36, 37, 38, 39, 40, 41, 28, 30, 32, 34, 21, 24, 27}) {
            put(id, types[id % 3]);
        }
        pole.createObstacletyped(square(23), ObstacleTypeEnum.STONE);

        // The bomb takes every occupied square of the 3x3 around 30: the stone at 23, plus 24, 36,
        // 37 and 38. 22, 29 and 31 are empty.
        assertEquals(Set.of(23, 24, 30, 36, 37, 38), hit(30, BonusType.BOMB));
        // 27, 34 and 41 sit at the far end of the neighbouring rows, so the area does not wrap
        // across the row's edge.
        assertEquals(Set.of(28, 35, 36), hit(35, BonusType.BOMB)); // a corner
        // Takes every occupied square of row 28..34; the gaps at 29, 31 and 33 do not stop it.
        assertEquals(Set.of(28, 30, 32, 34), hit(30, BonusType.LIGHTING_HORIZONTAL));
        // Column 2 holds only the stone at 23, 30 and 37, so the stone is struck too.
        assertEquals(Set.of(23, 30, 37), hit(30, BonusType.LIGHTING_VERTICAL));
        // Exactly the union of the horizontal and vertical results above.
        assertEquals(Set.of(23, 28, 30, 32, 34, 37), hit(30, BonusType.LIGHTING_CROSS));
        // Takes the occupied diagonal neighbours of 30 (24, 36 and 38, while 22 is empty). The
        // side neighbours and the stone at 23 are not taken, and 38 is green while the others are
        // blue.
        assertEquals(Set.of(24, 30, 36, 38), hit(30, BonusType.CRYSTAL));
    }

    @Test
    public void warriorsFallAndSlideAsideOfObstacles() {
        for (int id : new int[] {35, 36, 37, 41}) {
            pole.createObstacletyped(square(id), ObstacleTypeEnum.STONE);
        }
        WarriorActor blocked = put(28, BLUE_SQUARED); // column 0, obstacle below and below-right
        WarriorActor right = put(2, ORANGE_SQUARED); // falls onto 37, slides right, falls to 38
        WarriorActor left = put(34, GREEN_SQUARED); // on 41, slides left, falls to 40
        WarriorActor stacked = put(22, BLUE_SQUARED); // falls to 29: 28 taken, 37 below-right
        WarriorActor frozen = put(12, ORANGE_SQUARED);
        WarriorActor aside = put(5, GREEN_SQUARED); // the frozen one is an obstacle: slides left, falls to 39
        freeze(frozen);

        // Lets the pole move every piece, then waits until no actor has actions left before
        // reading squares.
        pole.moveDownActorsNew();
        host.until(this::settled, 300);
        assertEquals(28, blocked.getSquare().id);
        assertEquals(38, right.getSquare().id);
        assertEquals(40, left.getSquare().id);
        assertEquals(29, stacked.getSquare().id);
        // The frozen piece keeps square 12 although the squares below it are empty.
        assertEquals(12, frozen.getSquare().id);
        assertEquals(39, aside.getSquare().id);
    }

    @Test
    public void aCommanderStillComesInAnyFreeColumnWhenTheLastColumnIsTaken() {
        // Square 6 is the last column of the top row. The fixed seed makes the six random
        // placements repeat on every run.
        put(6, BLUE_SQUARED);
        MathUtils.random.setSeed(6);
        Set<Integer> columns = new TreeSet<>();
        for (int wave = 0; wave < 6; wave++) {
            pole.createCommander();
            // The new commander is taken as the pole's last child. Removing it before the next
            // wave gives every wave the same board.
            Actor commander = pole.getChildren().peek();
            columns.add(((WarriorActor) commander).getSquare().id);
            commander.remove();
        }
        // More than one distinct square over six waves shows the placement is not stuck on a
        // single column; the message prints the squares seen.
        assertTrue(columns.toString(), columns.size() > 1);
    }

    private WarriorActor put(int id, WarriorType type) {
        PoleSquare square = square(id);
        // Placed directly at its square's stage-local position and stopped, so it starts with no
        // movement toward the square.
        WarriorActor warrior = new WarriorActor(pole, host.game, square, type);
        warrior.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        warrior.makeStop();
        pole.addActor(warrior);
        return warrior;
    }

    private void freeze(WarriorActor warrior) {
        warrior.makeFreezeDelayed(0, null);
        // makeFreezeDelayed starts the freeze at once; the wait ends when the animation reaches
        // the frozen state, with a limit of 60.
        host.until(() -> warrior.getAnimationActionState() == warrior.getFreezState(), 60);
    }

    private PoleSquare square(int id) {
        return pole.getPoleSquares().get(id);
    }

    private Set<Integer> hit(int id, BonusType type) {
        // TreeSet sorts the ids and merges duplicates, so the assertions compare contents only,
        // not order or count of objects.
        Array<AGameObject> same = pole.getSame(square(id), type, true);
        Set<Integer> ids = new TreeSet<>();
        for (AGameObject object : same) {
            ids.add(object.getSquare().id);
        }
        return ids;
    }

    private boolean settled() {
        // A single child with a running action is enough to count the board as still moving.
        for (Actor actor : pole.getChildren()) {
            if (actor.hasActions()) {
                return false;
            }
        }
        return !pole.hasActions();
    }
}
