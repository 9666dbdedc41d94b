/*
 * Builds and runs the end-of-round window. Its table stacks the header, stats and buttons from a
 * GameWindowController, then a GameExtraPanel of runes and chests, and starts fully transparent.
 * The stage calls setRoundResult every frame before update, and update shows the window only while
 * the game state is Ended. show fades the table in, then refreshes the stats and fakes the XP
 * count. On a win it then schedules the chest swap and looping fireworks; on a loss it dims the
 * rune actors. Chest clicks go through a listener that adds part of the gold at once and the last
 * 15 when the digit animation ends.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.engine.model.window.GameExtraPanel;
import com.mirera.gallia.engine.model.window.GameWindowController;
import com.mirera.gallia.engine.model.window.RuneData;
import com.mirera.gallia.engine.model.window.WindowButtonsController;
import com.mirera.gallia.engine.model.window.WindowChestActor;
import com.mirera.gallia.engine.model.window.WindowHeaderController;
import com.mirera.gallia.engine.model.window.WindowStatsGroup;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.screens.GameScreenTest;

public class GameEndGroup extends GameWindowGroupParent {
    private GameWindowController mGameWindowGroup;
    private GameExtraPanel gameExtraPanel;
    private boolean isWin = false;

    public GameEndGroup(MyGdxGame mGame, GameScreenTest mScreen, GameWindowController.WindowType mWindowTypeParent) {
        super(mGame, mScreen, mWindowTypeParent, 0.5f);
    }

    @Override
    Table getContentTable() {
        // The controller and the extra panel are created here, so both fields stay null until this
        // method runs; setRoundResult, updateRuneData and the rune overrides check for that.
        mGameWindowGroup = new GameWindowController(mGameParent, mWindowTypeParent);
        mGameWindowGroup.setScreen(mScreenParent);
        mGameWindowGroup.construct();

        Table mTablePause = new Table();
        mTablePause.setFillParent(true);
        // in group use alpha for hide menu window
        mTablePause.getColor().a = 0;

        // Centres the controller horizontally on the camera x and vertically on half the window
        // height.
        mGameWindowGroup.setPosition(mScreenParent.camera.position.x - mGameWindowGroup.getWidth() / 2, mScreenParent.windowHeight / 2 - mGameWindowGroup.getHeight() / 2);
        mGameWindowGroup.construct();
        WindowHeaderController mHeaderController = mGameWindowGroup.getHeaderController();
        WindowButtonsController mButtonsController = mGameWindowGroup.getButtonsController();
        WindowStatsGroup mWindowStatsGroup = mGameWindowGroup.getStatsGroup();
        mTablePause.add(mHeaderController).width(mHeaderController.getWidth()).height(mHeaderController.getHeight()).row();
        mTablePause.add(mWindowStatsGroup).width(mWindowStatsGroup.getWidth()).height(mWindowStatsGroup.getHeight()).row();
        mTablePause.add(mButtonsController).width(mButtonsController.getWidth()).height(mButtonsController.getHeight()).row();

        gameExtraPanel = new GameExtraPanel(mGameParent);
        gameExtraPanel.init();
        gameExtraPanel.setScreen(mScreenParent);
        setOnChectClickListener();
        mTablePause.add(gameExtraPanel).width(gameExtraPanel.getWidth()).height(gameExtraPanel.getHeight()).row();

        mTablePause.pack();
        // Copies the packed table's position and size onto this group, so the group's size is that
        // of its content.
        setBounds(mTablePause.getX(), mTablePause.getY(), mTablePause.getWidth(), mTablePause.getHeight());
        return mTablePause;
    }

    /**
     * The stage calls this every frame; a loss passes true to setNexBtnBrecked and the header gets
     * the same win flag.
     */
    void setRoundResult(boolean isWin) {
        this.isWin = isWin;
        if (mGameWindowGroup != null) {
            mGameWindowGroup.getButtonsController().setNexBtnBrecked(!isWin);
            mGameWindowGroup.getHeaderController().setRoundState(isWin);
        }

    }

    /**
     * Clears the all-opened flag and the opened counter before reloading, so counts from the
     * previous round are not carried over.
     */
    public void updateRuneData() {
        if (gameExtraPanel != null) {
            gameExtraPanel.setAllOpened(false);
            gameExtraPanel.resetOpenedCounter();
            gameExtraPanel.updateData();
        }

    }

    @Override
    void update(GameScreenTest.GameState state, float delta) {
        // show runs only when the group is hidden, so it fires once on entering Ended; any other
        // state hides the group, so the next Ended calls show again.
        if (state == GameScreenTest.GameState.Ended) {
            if (!isVisible()) {
                show();
            }
            setVisible(true);
            // Actions such as the fade and fireworks advance only here, so they pause whenever the
            // state is not Ended.
            act(delta);
        } else {
            setVisible(false);
        }
    }


    @Override
    public void show() {
        // Clears all actions still on this group before starting, including a fireworks loop from
        // an earlier win, so loops do not stack.
        isHiding = false;
        checkActions();
        if (mGameParent != null) {
            // Submits to the leaderboard each time the window is shown.
            mGameParent.androidSubmitToLeaderBoard();
        }

        if (mContentTable != null) {
            // Timeline: a 0.1 s fade, a 0.2 s wait, then the stats update; on a win the chest swap
            // follows 1.5 s later, about 1.8 s after show.
            mContentTable.addAction(Actions.sequence(
                    Actions.fadeIn(0.1f),
                    Actions.delay(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Stats are refreshed with updateData(false) before the fake XP count
                            // starts.
                            mGameWindowGroup.mStatsGroup.updateData(false);
                            mGameWindowGroup.mStatsGroup.makeFakeCountingXp();
                            if (isWin) {
                                GameEndGroup.this.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        gameExtraPanel.swapToChest();
                                    }
                                })));
                                showWinFireWork();

                            } else {
                                gameExtraPanel.changeRunesActorsAlpha(0.5f);
                            }
                        }
                    })));
        }
    }

    private void checkActions() {
        if (getActions() != null && getActions().size > 0) {
            getActions().clear();
        }
    }

    /**
     * The burst area is half the table wide, centred on the camera x, and sits above the table
     * top. Example: camera x 240, table 400×600, viewport height 800, header 80 gives x 140, y
     * 400+300+80 = 780, width 200, height 40.
     */
    protected void showWinFireWork() {
        final Rectangle rectangle = new Rectangle();
        rectangle.setX(mScreenParent.camera.position.x - mContentTable.getWidth() / 4);
        rectangle.setY(mScreenParent.camera.viewportHeight / 2 + mContentTable.getHeight() / 2);
        rectangle.set(rectangle.x, rectangle.y + mGameWindowGroup.getHeaderController().getHeight(), mContentTable.getWidth() / 2, mGameWindowGroup.getHeaderController().getHeight() / 2);
        // Every 2 s cycle schedules three bursts at 0.4, 0.8 and 1.2 s. The loop repeats until
        // checkActions clears it.
        addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                float delay = 0;
                for (int i = 0; i < 3; i++) {
                    // The delay accumulates, so the bursts are staggered rather than simultaneous.
                    delay += 0.4;
                    addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            mScreenParent.getFireWorksParticleController().showElementInRandom(rectangle);
                        }
                    })));
                }
            }
        }), Actions.delay(2f))));

    }


    private void setOnChectClickListener() {

        gameExtraPanel.setOnChestClickListener(new GameExtraPanel.OnChestClickListener() {
            @Override
            public void clicked(final WindowChestActor windowChestActor) {
                if (windowChestActor != null) {
                    // Part of the chest's gold is added at once, and the last 15 is added with
                    // animation once the digits finish. A chest worth 40 adds 25 now and 15 later;
                    // one worth less than 15 passes a negative amount here.
                    int current = windowChestActor.getGold();
                    current -= 15;
                    mGameWindowGroup.mStatsGroup.addGoldWithOutAnimation(current); // Set gold before open
                    gameExtraPanel.showDigits(windowChestActor, windowChestActor.getHeight() / 2, new ScoreDigitsActor.DigitsFlowAnimationListener() {
                        @Override
                        public void flowFinished() {
                            mGameParent.getSoundManager().play(SoundManager.SoundType.GOLD_COLLECTING_UP); // play sound on open
                            mGameWindowGroup.mStatsGroup.addGold(15); // real add
                        }
                    });
                    // The pick-up sound plays right on click, before the gold-collecting sound at
                    // the end of the digit flow.
                    mGameParent.getSoundManager().playPickUpSound();
                }
            }
        });

    }

    @Override
    public void addOpenedRune(RuneData runeData) {
        // Ignored until the panel exists.
        if (gameExtraPanel != null) {
            gameExtraPanel.openRune(runeData);
        }
    }

    @Override
    public void resetRunesState() {
        if (gameExtraPanel != null) {
            gameExtraPanel.parseRuneData();
        }
    }

    private void checkIfAllOpened() {
        if (gameExtraPanel.isAllOpened()) {
        }
    }


}
