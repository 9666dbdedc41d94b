/*
 * Plays the round's end conditions on real levels: it drives the GUI's Roman and commander
 * counters and the clock, then reads the outcome from the world's GamePoleFillingControllerActor.
 * start launches a level by its number and waits until the game runs, the world stage does not
 * block, and the ball is visible. Both rounds of the first test run one after the other on the
 * same host.
 */
package com.mirera.gallia.engine.model.stages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirera.gallia.actors.game.GamePoleFillingControllerActor;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.GameScreenTest.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The round's goals as the GUI counts them: the Roman and commander counters, and the clock. */
@RunWith(RobolectricTestRunner.class)
public class GameGUIStageRulesTest {
    private GalliaHost host;

    @Test
    public void theRoundIsWonWhenEveryRomanAndEveryCommanderHasFallen() {
        host = GalliaHost.launch();
        GameScreenTest screen = start(13); // 11 Romans, 1 commander
        GameGUIStage gui = screen.getGameGUIStage();
        GamePoleFillingControllerActor round = screen.getWorldStage().getWorldActor().mGamePoleFillingControllerActor;
        // Finishing all 11 Romans alone must not win while the commander is still standing.
        gui.updateRomanCounter(11);
        // The check waits for the counter actor to finish, so it runs after the count is done
        // rather than mid-update.
        host.until(() -> gui.getRomansCounterActor().isFinished, 300);
        assertFalse(round.isPlayerWin());
        gui.updateCommanderCounter(1);
        host.until(round::isPlayerWin, 300);

        screen = start(3); // 5 Romans, no commander
        GameGUIStage plain = screen.getGameGUIStage();
        GamePoleFillingControllerActor next = screen.getWorldStage().getWorldActor().mGamePoleFillingControllerActor;
        // Four of five Romans, followed by 90 frames of play, still give no win; the fifth, added
        // at 200, completes it.
        plain.updateRomanCounter(4);
        host.frames(90);
        assertFalse(next.isPlayerWin());
        plain.updateRomanCounter(1);
        host.until(next::isPlayerWin, 300);
    }

    @Test
    public void theClockAtZeroLosesTheRound() {
        host = GalliaHost.launch();
        GameScreenTest screen = start(6); // a clock of 138 s
        // Cutting the 138 s clock to 1 lets the loss come within the wait's limit.
        screen.getGameGUIStage().getTimeActor().setTime(1); // the clock's Timer counts in real seconds
        host.until(() -> screen.getGameState() == GameState.Ended, 600);
        assertTrue(screen.getWorldStage().getWorldActor().mGamePoleFillingControllerActor.isPlayerLost());
    }

    private GameScreenTest start(int level) {
        // Levels are numbered from 1 here, so level 13 reads city index 12.
        host.game.startGame(new GameScreenTest(host.game, 1001, LevelsManager.getInstance().getCity(level - 1)));
        GameScreenTest screen = (GameScreenTest) host.game.getScreen();
        host.until(() -> screen.getGameState() == GameState.Running && !screen.getWorldStage().isBlockingState()
                && screen.getWorldStage().getWorldActor().mBall.isBallVisibile(), 600);
        return screen;
    }
}
