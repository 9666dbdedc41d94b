/*
 * Lightning strike on one pole square. A target is chosen by square id or at random. blow and
 * blowAtPosition enter the blow state at once, while blowWithDelay enters it without landing and
 * schedules doLand 0.4 s later. doBlow first tells the stored listener which square id was struck
 * and then asks the pole to make the blow, while doLand plays the sound and hits the object at the
 * position. During the blow state drawBlow draws the current frame over the target square, and the
 * default state shows a blank texture the size of a square.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;

public class ZeusLighting extends AbstractBall {

    private static final String TAG = "ZeusLighting";
    private Vector2 blowPosition;
    private PoleSquare targetPoleSquare;

    /**
     * compete receives targetSquareId from doBlow, which is -1 when no target was set.
     */
    public interface IZeusLightingComplete {
        void compete(int squareId);
    }

    /**
     * Слушатель, который вызывается после удара молнии.
     */
    private IZeusLightingComplete iZeusLightinComplete;

    private int targetSquareId = -1;

    public ZeusLighting(MyGdxGame game, GamePole gamePole) {
        super(game, gamePole, BonusType.ZEUS_LIGTHING);
        isDefaultAnimated = false;
    }

    public void setZeusLightingComplete(IZeusLightingComplete completeListener) {
        this.iZeusLightinComplete = completeListener;
    }

    public void setTarget(int idPoleSquare) {
        this.targetSquareId = idPoleSquare;
        // The id is used as an index into the pole's square list, so it must lie within that list.
        this.targetPoleSquare = mGamePole.getPoleSquares().get(targetSquareId);
    }

    public int getTargetSquareId() {
        return targetSquareId;
    }

    public PoleSquare getTargetPoleSquare() {
        return targetPoleSquare;
    }

    public void setRandomTarget(int min, int max) {
        // ограничиваем диапазон номеров клеток
        if (min < 0) min = 0;

        // Example: setRandomTarget(-5, 60) asks randInt for a number between 0 and 41.
        if (max > 41) max = 41;

        int rand = Utils.randInt(min, max);
        setTarget(rand);
    }

    /**
     * Удар молнии по выбранной клетке.
     *
     * @param lightingComplete
     */
    public void blow(IZeusLightingComplete lightingComplete) {
        setZeusLightingComplete(lightingComplete);

        // With no target set nothing is struck, though the listener is still replaced.
        if (targetPoleSquare != null) {
            setBlowState(targetPoleSquare.getPosition().x, targetPoleSquare.getPosition().y);
        }
    }

    public void blowAtPosition(Vector2 blowPosition, IZeusLightingComplete complete) {
        setZeusLightingComplete(complete);
        // No target square is needed to strike here. doBlow still reports targetSquareId, which
        // may be -1, and drawBlow draws nothing without a target square.
        setBlowState(blowPosition.x, blowPosition.y);

    }

    public void blowWithDelay(IZeusLightingComplete lightingComplete) {
        setZeusLightingComplete(lightingComplete);

        if (targetPoleSquare != null) {
            setBlowStateOnly(targetPoleSquare.getPosition().x, targetPoleSquare.getPosition().y);
            blowPosition = getStateBlow().getBlowPosition();

            // The landing hit comes 0.4 s after the blow state starts. blowPosition is this
            // class's field, set above to the blow state's position, as setBlowState lands.
            addAction(Actions.delay(0.4f , Actions.run(new Runnable() {
                @Override
                public void run() {
                    doLand(blowPosition);
                }
            })));
        }

    }

    @Override
    public String getMovingSpriteName() {
        return "Crystal";
    }

    @Override
    public String getBlowSpriteName() {
        return "ChangeBonus";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombChangeAtlas;
    }

    /**
     * Without animation overide
     */
    @Override
    protected void initMoveAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion region = allAtlas.findRegion(getMovingSpriteName());
        // One region at 1 s per frame, so the move animation is a still image.
        mAnimationMove = new Animation(1f, region);
        saveDefaultBounds(region);
    }

    @Override
    protected DefaultState getStateDefault() {
        // Each call allocates a new texture, PoleSquare.SIZE on each side, with nothing drawn into
        // it, and makes it the current frame.
        Texture texture = new Texture((int) PoleSquare.SIZE, (int) PoleSquare.SIZE, Pixmap.Format.RGBA4444);
        currentFrame = new TextureRegion(texture);
        if (mStateDefault == null) {
            mStateDefault = new DefaultState();
        }
        return (DefaultState) mStateDefault;
    }


    @Override
    public void doBlow(Vector2 blowPostion) {
        Utils.write(TAG, "doBlow = " + targetSquareId);
        // The listener hears of the strike before the pole makes the blow.
        if (iZeusLightinComplete != null) iZeusLightinComplete.compete(targetSquareId);
        if (mGamePole != null) {
            mGamePole.makeBlow(blowPostion, BonusType.ZEUS_LIGTHING);
        }
    }

    @Override
    public void doLand(Vector2 landedPosition) {
        Utils.write(TAG, "doLand = " + targetSquareId);
        game.getSoundManager().play(SoundManager.SoundType.GAME_BALL_CHANGING, 0.3f / 1.5f);
        if (mGamePole != null) {
            mGamePole.getHittedAGameObjectByVector(landedPosition, BonusType.ZEUS_LIGTHING);
        }
    }

    public PoleSquare getPoleSquare() {
        // Falls back to square 10 when no target has been set.
        return mGamePole.getPoleSquares().get(targetSquareId == -1 ? 10 : targetSquareId);
    }

    @Override
    protected void drawBlow(Batch batch) {
        // Draws only while the blow state is active and a target square exists.
        if (batch != null && targetPoleSquare != null && mContext.getState() == mStateBlow) {

            // x centers the frame by its region width on the square's stage-local x, and y is the
            // square's position without centering. The frame is drawn at the actor's width and
            // height.
            if (currentFrame != null)
                batch.draw(currentFrame,
                        (targetPoleSquare.getStageLocalPosition().x) + (getWidth() - currentFrame.getRegionWidth()) / 2f,
                        targetPoleSquare.getPosition().y,
                        getOriginX(),
                        getOriginY(),
                        getWidth(),
                        getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }
}
