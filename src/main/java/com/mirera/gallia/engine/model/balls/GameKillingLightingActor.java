/*
 * Standalone scene2d actor holding a nine-frame bonus-change lightning animation from the change
 * atlas and an optional start/end listener. startAnimation raises the play flag. draw renders the
 * current frame at the actor's position, at its native region size, while the flag is set and a
 * frame exists. update stores the game state that act checks.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.interfaces.ISpriteAnimListener;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.GameScreenTest;

public class GameKillingLightingActor extends Actor {
    private static final String TAG = "BallChangingLightingActor";
    private ISpriteAnimListener<GameKillingLightingActor> mCallBack;
    private Animation<TextureRegion> mAnimationLighting;
    private float elapsedTime = 0;
    private boolean playAnim = false;

    private TextureRegion mCurrentFrame;
    private GameScreenTest.GameState state;
    private MyGdxGame game;

    public GameKillingLightingActor(MyGdxGame game) {
        this.game = game;
        initChangingLighting();
    }

    public void setListener(ISpriteAnimListener<GameKillingLightingActor> callBack) {
        this.mCallBack = callBack;
    }

    public void initChangingLighting() {
        final TextureAtlas.AtlasRegion[] atlasRegions = new TextureAtlas.AtlasRegion[9];
        for (int i = 1; i < 10; i++) {
            // Frames ChangeBonus1 to ChangeBonus9 come from the shared change atlas and are loaded
            // once, in the constructor.
            atlasRegions[i - 1] = Assets.bombChangeAtlas.findRegion("ChangeBonus" + i);
        }
        // 20/400 gives 0.05 s per frame, so the nine frames span 0.45 s.
        mAnimationLighting = new Animation(20f / 400, atlasRegions);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    public void startAnimation() {
        playAnim = true;
    }

    /**
     * Returns the actor to idle: playback stops and the timer restarts from zero.
     */
    private void refreshAnim() {
        playAnim = false;
        elapsedTime = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (state != null && state == GameScreenTest.GameState.Running) {
        }
    }

    private void informCallbackFinish() {
        // Reports the end only after the elapsed time passes the animation length, and stops
        // playback at the same moment.
        if (mAnimationLighting.isAnimationFinished(elapsedTime) && mCallBack != null) {
            mCallBack.end(this);
            playAnim = false;
        }
    }


    private void informCallBackStart() {
        // Start is reported only while no time has elapsed, i.e. before the first advance.
        if (elapsedTime == 0 && mCallBack != null) {
            mCallBack.start(this);
        }
    }

    public void update(GameScreenTest.GameState state) {
        this.state = state;
    }

    public void setTargets(int[] targets) {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (playAnim && mCurrentFrame != null) batch.draw(mCurrentFrame, getX(), getY(), mCurrentFrame.getRegionWidth(), mCurrentFrame.getRegionHeight());
    }
}
