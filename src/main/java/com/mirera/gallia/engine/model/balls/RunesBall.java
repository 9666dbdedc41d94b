/*
 * Rune bonus ball. Its default state and its move animation both show the single "RuneBonus"
 * region from the steel bomb atlas. Its blow animation runs ten frames, "SteelBoom1" to
 * "SteelBoom10", taken from the atlas it is given. Its blow only writes a log line, and its
 * landing does nothing.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;

public class RunesBall extends AbstractBall {

    private static final String TAG = "RunesBall";

    public RunesBall(MyGdxGame game, GamePole gamePole) {
        super(game, gamePole, BonusActor.BonusType.RUNE);
        isDefaultAnimated = false;
    }

    @Override
    protected DefaultState getStateDefault() {
        // The frame is set on every call, before the null check, so each return to the default
        // state resets the drawn frame to the rune region.
        currentFrame= Assets.bombSteelAtlas.findRegion("RuneBonus");
        if (mStateDefault == null) {
            mStateDefault = new DefaultState();
        }
        return (DefaultState) mStateDefault;
    }

    @Override
    protected void initMoveAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion region = Assets.bombSteelAtlas.findRegion("RuneBonus");
        // One region at 1 s per frame, so the move animation is a still image.
        mAnimationMove = new Animation(1f, region);

        saveDefaultBounds(region);
    }

    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        AtlasRegion[] regions = new AtlasRegion[10];
        // i runs from 1 to 10 and fills regions[0] to regions[9], and each frame's bounds are
        // saved.
        for (int i =1; i<11; i++){
            AtlasRegion region = allAtlas.findRegion(getBlowSpriteName()+i);
            regions[i-1] = region;

            saveBlowBounds(region);
        }
        // Ten frames at 0.1 s each play for 1 s in total.
        mAnimationBlow = new Animation(0.1f, regions);
    }

    @Override
    public String getMovingSpriteName() {
        return "RuneBonus";
    }

    @Override
    public String getBlowSpriteName() {
        return "SteelBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return   Assets.bombSteelAtlas;
    }

    @Override
    public void doBlow(Vector2 blowPostion) {
        Utils.write(TAG,"BLOW");
    }

    @Override
    public void doLand(Vector2 landedPosition) {

    }

}
