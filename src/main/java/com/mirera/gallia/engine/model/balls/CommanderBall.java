/*
 * A COMMANDER ball that shows a static sprite while idle, loops a four-frame flight animation
 * while flying and builds its own launch action. The launch action moves the actor to the target
 * while scaling it up and back down. When the scaling ends, it computes the blow point, calls
 * doLand and switches the state context to the blow state. Landing plays a steel sound and queries
 * hits with the BOMB type, and blowing asks the pole for a BALL_DEFAULT blow.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;

public class CommanderBall extends AbstractBall {
	private static final String TAG = "CommanderBall";

	/**
	 * Played in act only while the context is in the fly state, driven by elapsedTime, which adds
	 * up delta across frames.
	 */
	private Animation<TextureRegion> mFlyingAnimation;
	private boolean isStartFlying = false;
	private float elapsedTime = 0;

	public CommanderBall(MyGdxGame game, GamePole gamePole) {
		super(game, gamePole, BonusActor.BonusType.COMMANDER);
		mGamePole = gamePole;
		isDefaultAnimated = false;
		// Reads regions from Assets.bombCommanderAtlas at once, so that atlas must already be
		// loaded when the ball is built.
		initFlyingCustomAnimation();
	}

	protected void initFlyingCustomAnimation() {
		TextureRegion[] regions = new TextureRegion[4];
		for (int i = 1; i < 5; i++) {
			regions[i - 1] = getAssetsTextureAtlas().findRegion("CommanderFlight" + i);
		}
		// Four frames at 0.05 s each make a 0.2 s loop.
		mFlyingAnimation = new Animation(0.05f, regions);
	}

	@Override
	public String getMovingSpriteName() {
		return "CommanderMeshok";
	}

	@Override
	public String getBlowSpriteName() {
		return "CommanderBoom";
	}

	@Override
	public TextureAtlas getAssetsTextureAtlas() {
		return Assets.bombCommanderAtlas;
	}

	@Override
	protected void initMoveAnimation(TextureAtlas allAtlas) {
		AtlasRegion region = allAtlas.findRegion(getMovingSpriteName());
		// A one-frame animation: with isDefaultAnimated false, the idle sprite does not change.
		mAnimationMove = new Animation(1f, region);
		saveDefaultBounds(region);
	}

	@Override
	protected DefaultState getStateDefault() {
		// Each request for the default state resets currentFrame to the static sprite; the state
		// object is created once and then reused.
		currentFrame = getAssetsTextureAtlas().findRegion(getMovingSpriteName());
		if (mStateDefault == null) {
			mStateDefault = new DefaultState();
		}
		return (DefaultState) mStateDefault;
	}

	@Override
	protected void initBlowAnimation(TextureAtlas allAtlas) {
		TextureRegion[] regions = new TextureRegion[14];
		// Regions 1 to 10 fill indices 0 to 9, and the lines below repeat region 10 in indices 10
		// to 13.
		for (int i = 1; i < 11; i++) {
			AtlasRegion region = getAssetsTextureAtlas().findRegion(getBlowSpriteName() + i);
			regions[i - 1] = region;
			saveBlowBounds(region);
		}
		// hold the last frame a little longer
		regions[10] = getAssetsTextureAtlas().findRegion(getBlowSpriteName() + 10);
		regions[11] = getAssetsTextureAtlas().findRegion(getBlowSpriteName() + 10);
		regions[12] = getAssetsTextureAtlas().findRegion(getBlowSpriteName() + 10);
		regions[13] = getAssetsTextureAtlas().findRegion(getBlowSpriteName() + 10);
		// Fourteen frames at about 0.0545 s each last about 0.76 s, and the repeated last frame
		// takes about 0.22 s of that.
		mAnimationBlow = new Animation(0.0545454545f, regions);
	}

	@Override
	public void doBlow(Vector2 blowPostion) {
		if (mGamePole != null) {
			mGamePole.makeBlow(blowPostion, BonusActor.BonusType.BALL_DEFAULT);
		}
	}

	@Override
	public void doLand(Vector2 landedPosition) {
		game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_BALL_STEEL, 0.4f / 1.5f);
		if (mGamePole != null) {
			mGamePole.getHittedAGameObjectByVector(landedPosition, BonusActor.BonusType.BOMB);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// This runs after super.act, so the flight frame replaces whatever frame the base class
		// chose this tick.
		if (mContext.getState() == mStateFly) {
			elapsedTime += delta;
			currentFrame = mFlyingAnimation.getKeyFrame(elapsedTime, true);
		}
	}

	@Override
	protected Action getShootingAction(final float targetX, final float targetY) {
		game.getSoundManager().play(SoundManager.SoundType.GAME_LAUNCH_COMMANDER, 0.3f / 1.5f);
		// flyTime = exp(distance / 2000) / 2, where distance runs from the ball's centre to the
		// target: 0 px gives 0.5 s and 1000 px gives exp(0.5) / 2 ≈ 0.82 s.
		float flyTime = (float) (Math.exp(Math.sqrt(Math.pow(targetY - getBallCenterCoordinateY(), 2) + Math.pow(targetX - getBallCenterCoordinateX(), 2)) / 2000f) / 2);
		Vector2 startPoint = new Vector2(getX(), getY());
		Vector2 firstStop = new Vector2(startPoint.x + (targetX - startPoint.x) / 3, startPoint.y + (targetY - startPoint.y) / 3);
		Vector2 secondStop = new Vector2(startPoint.x + (2 * (targetX - startPoint.x) / 3), startPoint.y + (2 * (targetY - startPoint.y) / 3));
		Vector2 thirdStop = new Vector2(targetX, targetY);
		MoveToAction firstHalf = Actions.moveTo(firstStop.x, firstStop.y, flyTime / 3, Interpolation.pow2Out);
		MoveToAction middle = Actions.moveTo(secondStop.x, secondStop.y, flyTime / 3);
		MoveToAction secondHalf = Actions.moveTo(thirdStop.x, thirdStop.y, flyTime / 3, Interpolation.pow2In);
		Actions.sequence(firstHalf, middle, secondHalf);

		// The straight move and the two scale halves each total flyTime, so the final run step
		// fires as the ball reaches the target.
		MoveToAction defMoveAction = Actions.moveTo(targetX, targetY, flyTime);
		// The ball grows to 3.5x over the first half, mostly early because of pow4Out, then
		// shrinks back to 1x with pow2In.
		ScaleToAction firstScaleTo = Actions.scaleTo(3.5f, 3.5f, flyTime * 1 / 2, Interpolation.pow4Out);
		ScaleToAction secondScaleTo = Actions.scaleTo(1f, 1f, flyTime * 1 / 2, Interpolation.pow2In);
		ParallelAction parallelFly = Actions.parallel(defMoveAction, Actions.sequence(firstScaleTo, secondScaleTo, Actions.run(new Runnable() {

			@Override
			public void run() {
				Utils.write(TAG, "NeedBlow");

				BlowState blowState = getStateBlow();
				// The target is the actor's lower-left position, so adding half its size puts the
				// blow at the ball's centre.
				blowState.blowPosition = new Vector2(targetX + getWidth() / 2, targetY + getHeight() / 2);
				// doLand runs before the state change, so the pole's hit query happens before the
				// blow state starts.
				doLand(blowState.blowPosition);
				mContext.setState(blowState);
			}
		})));

		return parallelFly;
	}

}
