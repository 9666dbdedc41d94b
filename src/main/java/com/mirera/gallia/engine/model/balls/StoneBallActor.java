/*
 * Default stone ball. It names its stone sprites and atlas and builds a nine-frame blow animation.
 * On landing it plays the stone sound and asks the pole for a delayed hit, keeping the returned
 * value in the inherited delay field. Its blow asks the pole to make a default-ball blow at the
 * given position.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class StoneBallActor extends AbstractBall {

    private static final String TAG = "StoneBallActor";
    /**
     * Set in the constructor; the methods of this class read this field.
     */
    private GamePole mGamePole;

    public StoneBallActor(MyGdxGame game, GamePole gamePole) {
        super(game, gamePole, BonusType.BALL_DEFAULT);
        mGamePole = gamePole;
        isDefaultAnimated = false;
    }

    @Override
    public String getMovingSpriteName() {
        return "Stone";
    }

    @Override
    public String getBlowSpriteName() {
        return "StoneBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombStoneAtlas;
    }

    /**
     * Для стандартного ball:
     */
    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        AtlasRegion[] regions = new AtlasRegion[9];

        // i runs from 1 to 9 and fills regions[0] to regions[8].
        for (int i = 1; i < 10; i++) {
            AtlasRegion region = allAtlas.findRegion(getBlowSpriteName() + i);
            regions[i - 1] = region;
            saveBlowBounds(region);
        }
        // Nine frames at 0.06 s each play for 0.54 s.
        mAnimationBlow = new Animation(0.03f * 2f, regions);
    }

    @Override
    public void doBlow(Vector2 blowPostion) {
        if (mGamePole != null) {
            mGamePole.makeBlow(blowPostion, BonusType.BALL_DEFAULT);
        }
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        // Volume 0.4 / 1.5, about 0.27.
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_STONE, 0.4f / 1.5f);
        if (mGamePole != null) {
            // The hit is left to the pole, and the returned delay is stored.
            delay = mGamePole.getHittedAGameObjectByVectorDelayed(landedPosition, BonusType.BALL_DEFAULT);
        }
    }


}
