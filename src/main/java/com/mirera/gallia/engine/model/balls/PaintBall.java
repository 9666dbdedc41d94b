/*
 * Colour bomb ball with a static Paint frame. On landing, it plays a sound and lets the game pole
 * resolve the hit for COLOR. repaintWarriors retypes the surrounding warriors: it uses the hit
 * warrior's type when that warrior is movable and not a commander, and otherwise a random type
 * from the level's units.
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

public class PaintBall extends AbstractBall {
    private static final String TAG = "PaintBall";

    public PaintBall(MyGdxGame game, GamePole wouldActor) {
        super(game, wouldActor, BonusActor.BonusType.COLOR);
        isDefaultAnimated = false;
    }

    @Override
    protected void initMoveAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion region = allAtlas.findRegion(getMovingSpriteName());
        // A one-frame animation, so the moving ball shows only the Paint region.
        mAnimationMove = new Animation(1, region);
        saveDefaultBounds(region);
    }

    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        // Eight frames, PaintBoom1 to PaintBoom8, at 0.075 s each run for 0.6 s.
        TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[9 - 1];
        TextureAtlas.AtlasRegion region;
        for (int j = 1; j < 9; j++) {
            regions[j - 1] = region = allAtlas.findRegion(getBlowSpriteName() + j);
            saveBlowBounds(region);
        }
        mAnimationBlow = new Animation(0.075f, regions);
    }

    @Override
    protected DefaultState getStateDefault() {
        // Puts the static Paint region back on each request; the state object is created once and
        // reused.
        currentFrame = getAssetsTextureAtlas().findRegion(getMovingSpriteName());
        if (mStateDefault == null) mStateDefault = new DefaultState();
        return (DefaultState) mStateDefault;
    }

    @Override
    public String getMovingSpriteName() {
        return "Paint";
    }

    @Override
    public String getBlowSpriteName() {
        return "PaintBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombPaintAtlas;
    }

    @Override
    public void doBlow(Vector2 blowPostion) {
        if (mGamePole != null) mGamePole.makeBlow(blowPostion, bonusType);
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_COLOR, 0.2f);
        if (mGamePole != null) mGamePole.getHittedAGameObjectByVector(landedPosition, bonusType);
    }

    /**
     * @param hittedObject possible hitted warrior by ball
     * @param neibors objects that needed to repaint, except hitted warrior
     */
    public void repaintWarriors(AGameObject hittedObject, Array<AGameObject> neibors) {
        // Default choice, a random unit type of the current level, used when nothing movable was
        // hit or the hit warrior is a commander.
        WarriorActor.WarriorType warriorType = WarriorActor.WarriorType.getRandomInArray(mGamePole.getLevelData().getUnits());
        if (hittedObject != null  && hittedObject.isMovable()){
            WarriorActor hittedWarrior = (WarriorActor) hittedObject;
            // An ordinary hit warrior passes on its own type, so the neighbours end up matching
            // it.
            if (!hittedWarrior.isCommander) warriorType = ((WarriorActor) hittedObject).getType();
        }


        // With no type available, nothing changes. Otherwise each movable neighbour is cast to
        // WarriorActor and retyped, and non-movable entries are skipped.
        if (warriorType != null) for (AGameObject gameObject : neibors) {
            if (gameObject.isMovable()){
                ((WarriorActor) gameObject).changeWarriorType(warriorType);
            }
        }
    }
}
