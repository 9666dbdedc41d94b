/*
 * Builds the pause window as a scene2d group. The parent constructor calls getContentTable, which
 * stacks the window controller's header, objectives and buttons with a rune extra panel in one
 * table that starts fully transparent. update keeps the group visible and acting only while the
 * game state is Paused. show refreshes the objective counters and fades the table in without the
 * parent's timed close, and hide fades it out and then asks the screen to resume. Rune updates go
 * to the extra panel.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.window.GameExtraPanel;
import com.mirera.gallia.engine.model.window.GameWindowController;
import com.mirera.gallia.engine.model.window.RuneData;
import com.mirera.gallia.engine.model.window.WindowButtonsController;
import com.mirera.gallia.engine.model.window.WindowHeaderController;
import com.mirera.gallia.engine.model.window.WindowObjectiveGroup;
import com.mirera.gallia.screens.GameScreenTest;

public class GamePauseGroup extends GameWindowGroupParent {

    private static final String TAG = "GameGUIGroup";
    /**
     * These fields are assigned inside getContentTable, which runs during the parent constructor,
     * before this class's field initializers. They must keep having no initializer, or the values
     * set there would be overwritten.
     */
    private GameWindowController mGameWindowGroup;
    private WindowObjectiveGroup mWindowObjectiveGroup;
    private GameExtraPanel gameExtraPanel;


    public GamePauseGroup(MyGdxGame game, GameScreenTest screen) {
        super(game, screen, GameWindowController.WindowType.PAUSE);

    }

    @Override
    Table getContentTable() {

        mGameWindowGroup = new GameWindowController(mGameParent, GameWindowController.WindowType.PAUSE);
        mGameWindowGroup.setScreen(mScreenParent);

        Table mTablePause = new Table();
        mTablePause.setFillParent(true);
        // Alpha 0 keeps the window invisible until show fades it in. The parent's draw uses this
        // same alpha for the dim background, so both appear together.
        mTablePause.getColor().a = 0;

        // Centres the controller horizontally on the camera and vertically in the window height
        // before construct builds its parts.
        mGameWindowGroup.setPosition(mScreenParent.camera.position.x - mGameWindowGroup.getWidth() / 2,
                mScreenParent.windowHeight / 2f - mGameWindowGroup.getHeight() / 2);
        mGameWindowGroup.construct();

        WindowHeaderController mHeaderController = mGameWindowGroup.getHeaderController();
        WindowObjectiveGroup mWindowObjectiveGroup = mGameWindowGroup.getObjectiveGroup();
        WindowButtonsController mButtonsController = mGameWindowGroup.getButtonsController();
        mTablePause.add(mHeaderController).width(mHeaderController.getWidth()).height(mHeaderController.getHeight()).row();
        mTablePause.add(mWindowObjectiveGroup).width(mWindowObjectiveGroup.getWidth()).height(mWindowObjectiveGroup.getHeight()).row();
        mTablePause.add(mButtonsController).width(mButtonsController.getWidth()).height(mButtonsController.getHeight()).row();
        gameExtraPanel = new GameExtraPanel(mGameParent);
        gameExtraPanel.init();
        gameExtraPanel.setScreen(mScreenParent);
        mTablePause.add(gameExtraPanel).width(gameExtraPanel.getWidth()).height(gameExtraPanel.getHeight()).row();
        // pack sizes the table to its rows so the group's bounds can be taken from it, so it must
        // come after the last row is added.
        mTablePause.pack();
        setBounds(mTablePause.getX(), mTablePause.getY(), mTablePause.getWidth(), mTablePause.getHeight());

        return mTablePause;
    }


    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void update(GameScreenTest.GameState state, float delta) {
        // Actions, including the fades, only advance here while Paused. In any other state this
        // method hides the group and does not act it.
        if (state == GameScreenTest.GameState.Paused) {
            setVisible(true);
            act(delta);
        } else {
            setVisible(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }


    private boolean isActorHitted(float x, float y) {
        boolean byX = (x > 0) && (x < getWidth()) ? true : false;
        boolean byY = (y > 0) && (y < getHeight()) ? true : false;

        return (!byX || !byY) ? false : true;

    }

    @Override
    public void show() {
        // Clearing the flag re-arms hide, which ignores calls while the flag is set.
        isHiding = false;
        if (mContentTable != null) {
            mGameWindowGroup.mObjectiveGroup.updateCounters();
            // There is no timed hide at the end, so the pause window stays until hide is called. A
            // 0.3 s delay plus a 0.1 s fade means it is fully shown 0.4 s after show.
            mContentTable.addAction(Actions.sequence(
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.1f)
            ));
        }
    }


    public void updateRuneData() {
        gameExtraPanel.updateData();
    }

    @Override
    public void hide() {
        // The flag makes repeated hide calls start only one fade-out and one resume request.
        if (!isHiding) {
            isHiding = true;
            if (mContentTable != null) {
                // Cancels a fade-in still in progress so it cannot override the fade-out.
                mContentTable.clearActions();
                mContentTable.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Actions.hide();
                        // Runs after the 0.1 s fade-out completes, so the resume request comes
                        // only once the window is transparent.
                        mScreenParent.doResumeGame();

                    }
                })));
            }
        }

    }

    @Override
    public void addOpenedRune(RuneData runeData) {
        // The panel is created in getContentTable. The null check covers calls made before that
        // has run.
        if (gameExtraPanel != null) {
            gameExtraPanel.openRune(runeData);
        }
    }

    @Override
    public void resetRunesState() {
        if (gameExtraPanel != null) {
            gameExtraPanel.resetRunesState();
        }
    }

}
