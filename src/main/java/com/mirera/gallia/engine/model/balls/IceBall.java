/*
 * Ice bomb ball shown with a single static moving frame. On landing, it plays a sound, gets the
 * hit objects from the game pole for BALL_ICE and freezes the movable ones one after another. The
 * total stagger returned by freezeAllWarriorsDelayed is stored in the inherited delay field.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class IceBall extends AbstractBall {
    private static final String TAG = "IceBall";

    public IceBall(MyGdxGame game, GamePole wouldActor) {
        super(game, wouldActor, BonusActor.BonusType.BALL_ICE);
    }

    @Override
    public String getMovingSpriteName() {
        return "Ice";
    }

    @Override
    public String getBlowSpriteName() {
        return "IceBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombIceAtlas;
    }

    @Override
    protected void initMoveAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion region = allAtlas.findRegion(getMovingSpriteName());
        // A one-frame animation, so the ball shows the unchanging Ice region while it moves;
        // saveDefaultBounds sizes the ball from that region.
        mAnimationMove = new Animation(1, region);
        saveDefaultBounds(region);
    }

    @Override
    protected DefaultState getStateDefault() {
        // Resets the shown frame to the static Ice region on every request and creates the state
        // only once.
        currentFrame = getAssetsTextureAtlas().findRegion(getMovingSpriteName());
        if (mStateDefault == null) mStateDefault = new DefaultState();
        return (DefaultState) mStateDefault;
    }

    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[10];
        TextureAtlas.AtlasRegion region;
        for (int i = 1; i < 11; i++) {
            regions[i - 1] = region = allAtlas.findRegion(getBlowSpriteName() + i);
            saveBlowBounds(region);
        }
        // Ten frames at 0.06 s last 0.6 s.
        mAnimationBlow = new Animation(0.060000002f, regions);
    }

    @Override
    public void doBlow(Vector2 blowPostion) {
        if (mGamePole != null) mGamePole.makeBlow(blowPostion, bonusType);
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_BALL_ICE, 0.2f);
        if (mGamePole != null) {
            Array<AGameObject> same = mGamePole.getHittedAGameObjectByVector(landedPosition, BonusActor.BonusType.BALL_ICE);
            // An empty hit list gives a delay of 0.
            delay = freezeAllWarriorsDelayed(same);
        }
    }

    /**
     * Walks the objects in order and gives each a start 0.01 s later than the one before. Null and
     * non-movable entries also advance the delay, and movable objects are treated as WarriorActor.
     * For three objects, the delays are 0, 0.01 and 0.02, and 0.03 is returned.
     */
    public float freezeAllWarriorsDelayed(Array<AGameObject> same) {
        float delay = 0.0f;
        for (AGameObject aGameObject : same) {
            if (aGameObject != null && aGameObject.isMovable()) {
                ((WarriorActor) aGameObject).makeFreezeDelayed(delay, null);
            }
            delay += 0.01f;
        }
        return delay;
    }

}
