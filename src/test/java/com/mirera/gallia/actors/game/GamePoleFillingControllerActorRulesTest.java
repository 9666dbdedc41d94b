/*
 * Starts level 3 with a GameScreenTest, waits until the board is idle, then replaces all pieces
 * with one stack of warriors in column 3. Settles are simulated by calling checkIfGameComplete
 * directly. The tests watch the per-column counter on the world actor. The column enters its
 * lost-columns list and counts down. The player loses on the third settle, or on the fifth when
 * recharging is set. removeFromFirstRowController clears the count for a column.
 */
package com.mirera.gallia.actors.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.GameScreenTest.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The per-column loss counter, counted at each settle of the board of a running level. */
@RunWith(RobolectricTestRunner.class)
public class GamePoleFillingControllerActorRulesTest {
    private GalliaHost host;
    private GameScreenTest screen;
    private WorldActor world;
    private GamePoleFillingControllerActor counter;

    /** Level 3, its board replaced by a column 3 full up to the top square. */
    @Before
    public void fullColumn() {
        host = GalliaHost.launch();
        // getCity takes a zero-based index, so 2 is level 3.
        host.game.startGame(new GameScreenTest(host.game, 1001, LevelsManager.getInstance().getCity(2)));
        screen = (GameScreenTest) host.game.getScreen();
        world = screen.getWorldStage().getWorldActor();
        counter = world.mGamePoleFillingControllerActor;
        // Waits up to 600 frames until play runs, the stage is not blocking, the ball shows and
        // the pole has no actions, so no animation disturbs the replaced board.
        host.until(() -> screen.getGameState() == GameState.Running && !screen.getWorldStage().isBlockingState()
                && world.mBall.isBallVisibile() && !world.mGamePole.hasActions(), 600);
        GamePole pole = world.mGamePole;
        // Removes every existing piece before the column is built.
        pole.clearChildren();
        // Ids 3, 10, 17, 24, 31 and 38, a step of 7, form the column of six squares.
        for (int id = 3; id < 42; id += 7) {
            PoleSquare square = pole.getPoleSquares().get(id);
            WarriorActor warrior = new WarriorActor(pole, host.game, square,
                    id % 2 == 0 ? WarriorActor.WarriorType.BLUE_SQUARED : WarriorActor.WarriorType.ORANGE_SQUARED);
            warrior.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
            pole.addActor(warrior);
        }
    }

    @Test
    public void aColumnAtTheTopForThreeSettlesLosesUnlessItIsCleared() {
        settle(2);
        assertFalse(counter.isPlayerLost());
        // After two settles, column 3 heads the lost list.
        assertEquals(3, (int) counter.getLostColumsArray().first()); // one turn left
        counter.removeFromFirstRowController(3); // something in the column was destroyed
        // Clearing the column empties the list, so the count restarts and two more settles do not
        // lose.
        assertEquals(0, counter.getLostColumsArray().size);
        settle(2);
        assertFalse(counter.isPlayerLost());
        settle(1);
        assertTrue(counter.isPlayerLost());
        // A loss moves the screen to Ended within 120 frames.
        host.until(() -> screen.getGameState() == GameState.Ended, 120);
    }

    @Test
    public void rechargingAllowsFiveSettles() {
        world.isRechargingBonus(true);
        // With recharging set, this raises the limit so four settles pass and the fifth loses.
        counter.setlimitForLostState();
        settle(4);
        assertFalse(counter.isPlayerLost());
        settle(1);
        assertTrue(counter.isPlayerLost());
    }

    private void settle(int times) {
        for (int i = 0; i < times; i++) {
            // Each call counts as one settle of the board.
            world.mGamePole.checkIfGameComplete();
        }
    }
}
