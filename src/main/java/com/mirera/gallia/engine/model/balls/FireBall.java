/*
 * Fire bomb ball. On landing, it either lets the game pole find the hit objects for BALL_FIRE or,
 * when a target list was set beforehand through setObjectsToRemove, removes exactly those objects
 * and passes them to the world actor. The preset list applies to one landing only, because doLand
 * clears it afterwards.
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
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class FireBall extends AbstractBall {
    private static final String TAG = "FireBall";
    /**
     * Optional preset targets; null means the landing falls back to the pole's hit test.
     */
    private Array<AGameObject> objectsToRemove;
    private int targetId = 0;

    public FireBall(MyGdxGame game, GamePole wouldActor) {
        super(game, wouldActor, BonusActor.BonusType.BALL_FIRE);
        isDefaultAnimated = true;
    }

    @Override
    public String getMovingSpriteName() {
        return "Fire";
    }

    @Override
    public String getBlowSpriteName() {
        return "FireBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombFireAtlas;
    }

    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        // Holds FireBoom1 to FireBoom11, matching the loop bound of 12.
        TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[10 + 1];
        TextureAtlas.AtlasRegion region;
        for (int i = 1; i < 12; i++) {
            regions[i - 1] = region = allAtlas.findRegion(getBlowSpriteName() + i);
            saveBlowBounds(region);
        }
        // Eleven frames at 1/20 s last 0.55 s.
        mAnimationBlow = new Animation(1 / 20f, regions);
    }

    @Override
    public void doBlow(Vector2 blowPostion) {
        if (mGamePole != null) mGamePole.makeBlow(blowPostion, bonusType);
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_BALL_FIRE, 0.4f);
        if (mGamePole != null) {
            if (objectsToRemove == null) {
                mGamePole.getHittedAGameObjectByVector(landedPosition, bonusType);
            }
            else {
                //100% kill
                mGamePole.removeWarriorsArray(objectsToRemove);
                // The world actor receives the same list that was just removed from the pole.
                mWorldActor.makeGameAttentionLineActorDecidePlayerState(objectsToRemove);
                // Clearing makes the next landing use the ordinary hit test again.
                objectsToRemove = null;
            }
        }
    }


    public void setObjectsToRemove(Array<AGameObject> toRemove) {
        this.objectsToRemove = toRemove;
    }

    public Array<AGameObject> getObjectsToRemove() {
        return this.objectsToRemove;
    }



    /**
     * Stores a pole id that callers read back through getTargetId; the ball itself does not use
     * it.
     */
    public void saveCurrentPoleId(int poleId) {
        this.targetId = poleId;
    }

    public int getTargetId() {
        return targetId;
    }

}
