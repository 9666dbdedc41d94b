/*
 * Recharging bonus ball drawn with the static X2 region from the stone atlas, with StoneBoom as
 * its blow sprite name. Landing plays the stone sound at about 0.27 volume and lets the game pole
 * resolve the hit for RECHARGING; blows go to the pole's makeBlow with the same type.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class RechargingBall extends AbstractBall {
    private static final String TAG = "RechargingBall";

    public RechargingBall(MyGdxGame game, GamePole wouldActor) {
        super(game, wouldActor, BonusActor.BonusType.RECHARGING);
        isDefaultAnimated = false;
    }

    @Override
    public String getMovingSpriteName() {
        return "X2";
    }

    @Override
    public String getBlowSpriteName() {
        return "StoneBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombStoneAtlas;
    }

    @Override
    protected void initMoveAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion region = allAtlas.findRegion(getMovingSpriteName());
        // A one-frame animation keeps the X2 region fixed while the ball moves; its bounds become
        // the default bounds.
        mAnimationMove = new Animation(1, region);
        saveDefaultBounds(region);

    }

    @Override
    protected DefaultState getStateDefault() {
        // Restores the X2 region as the shown frame each time, and creates the default state only
        // once.
        currentFrame = getAssetsTextureAtlas().findRegion(getMovingSpriteName());
        if (mStateDefault == null) mStateDefault = new DefaultState();
        return (DefaultState) mStateDefault;
    }

    @Override
    public void doBlow(Vector2 blowPostion) {
        if (mGamePole != null) mGamePole.makeBlow(blowPostion, bonusType);
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_STONE, 0.26666668f);
        if (mGamePole != null) mGamePole.getHittedAGameObjectByVector(landedPosition, bonusType);
    }
}
