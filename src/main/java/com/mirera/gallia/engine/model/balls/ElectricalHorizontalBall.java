/*
 * Horizontal lightning bomb ball. It keeps the shared ball lifecycle for moving and blowing, and
 * hands blows to the game pole's makeBlow with LIGHTING_HORIZONTAL. On landing it plays a sound,
 * asks the pole to resolve the hit and starts a separate bolt animation. act advances the bolt
 * through getLightingRegion, and draw paints it across the row where the ball landed, so doLand
 * must run before any bolt appears.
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

public class ElectricalHorizontalBall extends AbstractBall {
    private static final String TAG = "ElectricalHorizontalBall";
    /**
     * Bolt strip built in initBlowAnimation and played once after landing; it is set to null when
     * it finishes, after which getLightingRegion stops advancing.
     */
    private Animation<TextureRegion> mLightingAnimation;
    private float elapsedTime = 0;
    private float _landedX = 0;
    private float _landedY = 0;
    /**
     * Raised by doLand and cleared when the bolt ends; draw shows the bolt only while it is true.
     */
    private boolean isAnimationStarted = false;
    private GamePole mGamePole;
    private TextureRegion mLightingCurrentRegion;

    public ElectricalHorizontalBall(MyGdxGame game, GamePole wouldActor) {
        super(game, wouldActor, BonusActor.BonusType.LIGHTING_HORIZONTAL);
        mGamePole = wouldActor;
        isDefaultAnimated = true;
    }

    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[9];
        TextureAtlas.AtlasRegion region;
        for (int i = 1; i < 10; i++) {
            regions[i - 1] = region = allAtlas.findRegion(getBlowSpriteName() + i);
            saveBlowBounds(region);
        }
        // Nine frames at 1/15 s each run for 0.6 s.
        mAnimationBlow = new Animation(1 / 15f, regions);
        //Lighting animation init
        regions = new TextureAtlas.AtlasRegion[8 - 1];
        for (int i = 1; i < 8; i++) {
            region = allAtlas.findRegion("LightningHorizont" + i);
            regions[i - 1] = region;
        }
        // Seven frames at about 0.0857 s each also add up to 0.6 s, matching the blow length.
        mLightingAnimation = new Animation(0.08571429f, regions);
    }

    @Override
    public String getMovingSpriteName() {
        return "ElBallHorizont";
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
        if (mGamePole != null) mGamePole.makeBlow(blowPostion, BonusActor.BonusType.LIGHTING_HORIZONTAL);
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        _landedX = landedPosition.x;
        _landedY = landedPosition.y;
        isAnimationStarted = true;
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_LIGHTING, 0.2f);
        if (mGamePole != null) mGamePole.getHittedAGameObjectByVector(landedPosition, BonusActor.BonusType.LIGHTING_HORIZONTAL);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The stored region only matters to draw, so the return value is ignored here.
        getLightingRegion(delta);
    }

    /**
     * Adds delta to elapsedTime and keeps the non-looping key frame. Once the animation reports
     * finished, the timer and flag reset and the animation is released. The last frame stays
     * stored, but draw hides it because the flag is now false.
     */
    private TextureRegion getLightingRegion(float delta) {
        if (isAnimationStarted && mLightingAnimation != null) {
            elapsedTime += delta;
            boolean isEnd = mLightingAnimation.isAnimationFinished(elapsedTime);
            mLightingCurrentRegion = mLightingAnimation.getKeyFrame(elapsedTime, false);
            if (isEnd) {
                elapsedTime = 0;
                isAnimationStarted = false;
                mLightingAnimation = null;
            }
        }
        return mLightingCurrentRegion;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (isAnimationStarted && mLightingCurrentRegion != null) {
            // x is 0, so the bolt starts at the left edge. y centres it on the landed row by
            // subtracting half the ball height: landing at y 300 with height 80 draws at 260.
            batch.draw(mLightingCurrentRegion, 0, _landedY - getHeight() / 2, getOriginX(), getOriginY(), mLightingCurrentRegion.getRegionWidth(),
                       mLightingCurrentRegion.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }

}
