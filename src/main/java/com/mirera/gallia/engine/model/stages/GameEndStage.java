/*
 * Owns one GameEndGroup of window type END, centred on the camera, and passes rune updates, hiding
 * and disposal on to it. The screen records the round outcome with setRoundFinishResult. update
 * pushes that outcome into the group, lets the group show or hide for the current game state, then
 * draws the stage.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.window.GameWindowController;
import com.mirera.gallia.engine.model.window.RuneData;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.GameScreenTest;

public class GameEndStage extends GameWorldStageParent {
    private static final String TAG = "GameWinStage";
    private boolean isWinRound = false;
    private GameEndGroup mGameEndGroupLost;

    public GameEndStage(MyGdxGame game, SpriteBatch mBatch, GameScreenTest mClientScreen, CoreLevel mLevelData) {
        super(game,mBatch, mClientScreen, mLevelData);
        // Both constructors call this after super, so game, level data and the group are set the
        // same way.
        initUI(game, mClientScreen, mLevelData);
    }

    public GameEndStage(Viewport mViewport, MyGdxGame game, SpriteBatch mBatch, GameScreenTest mClientScreen, CoreLevel mLevelData) {
        super(mViewport,game, mBatch, mClientScreen, mLevelData);
        initUI(game, mClientScreen, mLevelData);
    }

    protected void initUI(MyGdxGame game, GameScreenTest mClientScreen, CoreLevel mLevelData) {
        this.game = game;
        this.mLevelData = mLevelData;
        mGameEndGroupLost = new GameEndGroup(game, mClientScreen, GameWindowController.WindowType.END);
        // Centred on the camera position using the group's size at this moment.
        mGameEndGroupLost.setPosition(mClientScreen.camera.position.x - mGameEndGroupLost.getWidth() / 2, mClientScreen.camera.position.y - mGameEndGroupLost.getHeight() / 2);
        addActor(mGameEndGroupLost);
    }

    public void updateRunes() {
        if (mGameEndGroupLost != null) {
            mGameEndGroupLost.updateRuneData();
        }
    }

    public void updateRunes(RuneData mRune) {
        // A null rune is ignored.
        if (mGameEndGroupLost != null && mRune != null) {
            mGameEndGroupLost.addOpenedRune(mRune);
        }
    }

    public GameEndGroup getGameEndGroupLost() {
        return mGameEndGroupLost;
    }

    public void update(GameScreenTest.GameState mGameState, float delta) {
        // The result is pushed every frame, so a later setRoundFinishResult takes effect on the
        // next update.
        mGameEndGroupLost.setRoundResult(isWinRound);
        mGameEndGroupLost.update(mGameState, delta);
        // Draws even when the group is hidden, after the group has updated.
        draw();
    }

    public void setRoundFinishResult(boolean isWinRound) {
        this.isWinRound = isWinRound;
    }

    public boolean isWinRound() {
        return isWinRound;
    }

    public void hideGroup() {
        if (mGameEndGroupLost != null) {
            mGameEndGroupLost.hide();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The group is disposed after the stage itself.
        mGameEndGroupLost.dispose();
    }
}
