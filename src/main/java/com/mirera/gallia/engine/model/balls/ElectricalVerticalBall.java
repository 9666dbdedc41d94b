/*
 * Vertical lightning bomb ball, built like the horizontal one but drawing its bolt as a column.
 * doLand records the landing point, plays the sound, asks the game pole to resolve the hit for
 * LIGHTING_VERTICAL and starts the bolt. act then advances the bolt and draw paints it above the
 * pole's base. Unlike the horizontal ball, it keeps the bolt animation after it ends and clears
 * only the shown frame, so a later landing can replay it.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class ElectricalVerticalBall extends AbstractBall {
    private static final String TAG = "ElectricalVerticalBall";

    private TextureRegion mLightingCurrentRegion;
    private float elapsedTime = 0;
    /**
     * Seven LightningVertical frames built in initBlowAnimation; they are kept after each run and
     * replayed from zero on the next landing.
     */
    private Animation<TextureRegion> mLightingAnimation;
    private float _landedX = 0;
    private float _landedY = 0;
    private GamePole mGamePole;
    /**
     * Raised by doLand and lowered by getLightingRegion at the end of the bolt; it gates both
     * advancing and drawing.
     */
    private boolean isAnimationStarted = false;

    public ElectricalVerticalBall(MyGdxGame game, GamePole wouldActor) {
        super(game, wouldActor, BonusActor.BonusType.LIGHTING_VERTICAL);
        mGamePole = wouldActor;
        isDefaultAnimated = true;
    }

    @Override
    public String getMovingSpriteName() {
        return "ElBallVertical";
    }

    @Override
    public String getBlowSpriteName() {
        return "LightningBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombElectricalAtlas;
    }

    @Override
    public void doBlow(Vector2 blowPostion) {
        if (mGamePole != null) mGamePole.makeBlow(blowPostion, BonusActor.BonusType.LIGHTING_VERTICAL);
    }

    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[9];
        TextureAtlas.AtlasRegion region;
        for (int i = 1; i < 10; i++) {
            regions[i - 1] = region = allAtlas.findRegion(getBlowSpriteName() + i);
            saveBlowBounds(region);
        }
        // Nine frames at 1/15 s last 0.6 s.
        mAnimationBlow = new Animation(1 / 15f, regions);
        //lighting animation
        regions = new TextureAtlas.AtlasRegion[8 - 1];
        for (int i = 1; i < 8; i++) {
            region = allAtlas.findRegion("LightningVertical" + i);
            regions[i - 1] = region;
        }
        // Seven frames at about 0.0857 s each also total 0.6 s, so the bolt and blow end together.
        mLightingAnimation = new Animation(0.08571429f, regions);
    }

    /**
     * Accumulates delta and picks the non-looping key frame. On the first tick past the end, it
     * resets the timer and flag and nulls the frame, so draw has nothing left to show.
     */
    private TextureRegion getLightingRegion(float delta) {
        if (isAnimationStarted && mLightingAnimation != null) {
            elapsedTime += delta;
            boolean isEnd = mLightingAnimation.isAnimationFinished(elapsedTime);
            mLightingCurrentRegion = mLightingAnimation.getKeyFrame(elapsedTime, false);
            if (isEnd) {
                elapsedTime = 0;
                isAnimationStarted = false;
                mLightingCurrentRegion = null;
            }
        }
        return mLightingCurrentRegion;
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        _landedX = landedPosition.x;
        _landedY = landedPosition.y;
        isAnimationStarted = true;
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_LIGHTING, 0.2f);
        // The pole decides what the landing hits; the returned objects are not used here.
        if (mGamePole != null) mGamePole.getHittedAGameObjectByVector(landedPosition, BonusActor.BonusType.LIGHTING_VERTICAL);
    }

    @Override
    public void act(float delta) {
        // Runs after the inherited update, so the bolt timer only moves while act is called on
        // this actor.
        super.act(delta);
        getLightingRegion(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (isAnimationStarted && mLightingCurrentRegion != null) {
            // Centres the column on the landed x by subtracting half the ball width: landing at x
            // 200 with width 60 draws at 170. The column's bottom starts at the pole's y.
            batch.draw(mLightingCurrentRegion, _landedX - getWidth() / 2, mGamePole.getY(), getOriginX(), getOriginY(), mLightingCurrentRegion.getRegionWidth(),
                       mLightingCurrentRegion.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }
}
