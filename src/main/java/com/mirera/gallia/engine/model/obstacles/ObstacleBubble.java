/*
 * Bubble state that holds a bonus or rune ball whose digits count down from seven, one step per
 * second of getTexture time, and then plays an eight-frame burst. A hit through changeHitCount
 * starts the burst early. When the burst ends, the listener, if one is set, is told, and the
 * obstacle actor is removed.
 */
package com.mirera.gallia.engine.model.obstacles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.interfaces.ISpriteAnimListener;
import com.mirera.gallia.managers.Assets;

public class ObstacleBubble implements IObstacleState {
	private static final String TAG = ObstacleBubble.class.getSimpleName();
	private float elapsedTime = 0;
	private float countdowndElapsed = 0;
	private static final int COUNT_DOWN_LIMIT = 7;
	private Animation<TextureRegion> mBlowAnimation;
	private TextureRegion mFirstRegion;
	private ObstacleActor mObstacleActor;
	private ISpriteAnimListener<ObstacleActor> listener;
	public AbstractBall mCurrentBall;
	public boolean isStartBlow = false;

	/**
	 * The ball shows its counter in big digits at the bottom right without its bag texture,
	 * starting at COUNT_DOWN_LIMIT. The burst frames BubbleBoom1 to BubbleBoom8 last 0.075 seconds
	 * each, 0.6 seconds in all.
	 */
	public ObstacleBubble(ObstacleActor obstacleActor, AbstractBall generateRandomBonusBall) {
		mCurrentBall = generateRandomBonusBall;
		mObstacleActor = obstacleActor;
		mCurrentBall.setDigitSizeEnum(ScoreDigitsActor.SIZE.BIG);
		mCurrentBall.setDigitAlignEnum(AbstractBall.DigitsAlingEnum.BOTRIGHT);
		mCurrentBall.setBagTextureVisible(false);
		mCurrentBall.parseInteger(COUNT_DOWN_LIMIT);
		mCurrentBall.isInInventoryNow = true;
		mFirstRegion = Assets.bubbleAtlas.findRegion("Bubble");
		TextureAtlas.AtlasRegion region;
		TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[8];
		for (int i = 1; i < 9; i++) {
			region = Assets.bubbleAtlas.findRegion("BubbleBoom" + i);
			regions[i - 1] = region;
		}
		mBlowAnimation = new Animation(0.075f, regions);
	}

	public void setAnimListener(ISpriteAnimListener<ObstacleActor> animListener) {
		listener = animListener;
	}

	public AbstractBall getCurrentBall() {
		return mCurrentBall;
	}

	/**
	 * The check uses the value before the decrement: with an amount of 2 the display becomes 1. On
	 * the next call 1 passes the check, the amount drops to 0 and the burst starts without
	 * redrawing the digits.
	 */
	public void decreaseCounter() {
		if (mCurrentBall._currentAmount-- <= 1) {
			isStartBlow = true;
		} else {
			mCurrentBall.parseInteger(mCurrentBall._currentAmount);
		}
	}

	@Override
	public TextureRegion getTexture(float _dt) {
		if (isStartBlow) {
			elapsedTime += _dt;
			// getKeyFrame loops, so it is isAnimationFinished that ends the burst once the elapsed
			// time passes 0.6 seconds.
			mFirstRegion = mBlowAnimation.getKeyFrame(elapsedTime, true);
			if (mBlowAnimation.isAnimationFinished(elapsedTime)) {
				if (listener != null) listener.end(mObstacleActor);
				mObstacleActor.remove();
			}
		} else {
			elapsedTime = 0;
			countdowndElapsed += _dt;

			// count down once per second
			if (countdowndElapsed >= 1) {
				decreaseCounter();
				countdowndElapsed = 0;
			}

		}
		return mFirstRegion;
	}

	@Override
	public ObstacleTypeEnum getType() {
		return ObstacleTypeEnum.BUBBLE;
	}

	@Override public void changeHitCount(int count) {
		isStartBlow = true;
	}

	@Override public TextureAtlas getWarriorAtlas() {
		return null;
	}

}
