/*
 * A LIGHTING_CROSS ball that, on landing, plays horizontal and vertical lightning strips through
 * the landing point on top of the usual blow. doLand records the landing point, starts both
 * strips, plays a sound and runs the pole's hit query. Each act tick advances both strip
 * animations after the base update. draw renders any active strip before the ball itself, and each
 * strip clears its own state when its animation ends.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class ElectricalCrossBall extends AbstractBall {
	private static final String TAG = "ElectricalCrossBall";
	/**
	 * This field hides the inherited one of the same name; pole calls and the vertical strip's y
	 * position in this class read this copy.
	 */
	private GamePole mGamePole;

	private Animation<TextureRegion> mLightingAnimationHor;
	private Animation<TextureRegion> mLightingAnimationVert;
	/**
	 * Per-strip timers and flags: a strip is advanced and drawn only while its flag is true, and
	 * its timer restarts from zero when the strip ends.
	 */
	private float elapsedTimeHor = 0;
	private float elapsedTimeVer = 0;
	private float _landedX = 0;
	private float _landedY = 0;
	private boolean isAnimationStartedHor = false;
	private boolean isAnimationStartedVer = false;
	private TextureRegion mLightingCurrentRegionHor;
	private TextureRegion mLightingCurrentRegionVer;

	public ElectricalCrossBall(MyGdxGame game, GamePole gamePole) {
		super(game, gamePole, BonusActor.BonusType.LIGHTING_CROSS);
		mGamePole = gamePole;
		isDefaultAnimated = true;
	}

	@Override
	protected void initBlowAnimation(TextureAtlas allAtlas) {
		TextureRegion[] regions = new TextureRegion[9];
		for (int i = 1; i < 10; i++) {
			AtlasRegion region = allAtlas.findRegion(getBlowSpriteName() + i);
			regions[i - 1] = region;
			saveBlowBounds(region);
		}
		// Nine frames at about 0.0667 s each give a 0.6 s blow.
		mAnimationBlow = new Animation(0.066666666666f, regions);

		TextureRegion[] lightingRegionsHor = new TextureRegion[7];
		for (int i = 1; i < 8; i++) {
			AtlasRegion region = allAtlas.findRegion("LightningHorizont" + i);
			lightingRegionsHor[i - 1] = region;
		}
		// Seven frames at about 0.0857 s each also last 0.6 s, the same as the blow.
		mLightingAnimationHor = new Animation(0.08571429f, lightingRegionsHor);
		TextureRegion[] lightingRegionsVer = new TextureRegion[7];
		for (int i = 1; i < 8; i++) {
			AtlasRegion region2 = allAtlas.findRegion("LightningVertical" + i);
			lightingRegionsVer[i - 1] = region2;
		}
		mLightingAnimationVert = new Animation(0.08571429f, lightingRegionsVer);

	}

	@Override
	public String getMovingSpriteName() {
		return "ElBallX";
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
		if (mGamePole != null) {
			mGamePole.makeBlow(blowPostion, bonusType);
		}
	}

	@Override
	public void doLand(Vector2 landedPosition) {
		// The landed coordinates fix where both strips are drawn until they finish, and the flags
		// below start them from their current timers.
		_landedX = landedPosition.x;
		_landedY = landedPosition.y;
		isAnimationStartedHor = true;
		isAnimationStartedVer = true;
		game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_LIGHTING, 0.3f / 1.5f);
		if (mGamePole != null) {
			mGamePole.getHittedAGameObjectByVector(landedPosition, bonusType);
		}
	}

	private TextureRegion getLightingRegionHor(float delta) {

		// The strip advances only while it is started and its animation exists, and it does not
		// loop.
		if (isAnimationStartedHor && mLightingAnimationHor != null) {
			elapsedTimeHor += delta;
			boolean isEnd = mLightingAnimationHor.isAnimationFinished(elapsedTimeHor);
			mLightingCurrentRegionHor = mLightingAnimationHor.getKeyFrame(elapsedTimeHor, false);
			// On the tick the animation finishes, the timer, flag and region are all cleared, so
			// draw stops showing the strip and the next landing starts again from frame 0.
			if (isEnd) {
				elapsedTimeHor = 0;
				isAnimationStartedHor = false;
				mLightingCurrentRegionHor = null;

			}
		}
		return mLightingCurrentRegionHor;
	}

	private TextureRegion getLightingRegionVer(float delta) {
		if (isAnimationStartedVer && mLightingAnimationVert != null) {
			elapsedTimeVer += delta;
			boolean isEnd = mLightingAnimationVert.isAnimationFinished(elapsedTimeVer);
			mLightingCurrentRegionVer = mLightingAnimationVert.getKeyFrame(elapsedTimeVer, false);
		
			if (isEnd) {
				elapsedTimeVer = 0;
				isAnimationStartedVer = false;
				mLightingCurrentRegionVer = null;
			}
		}
		return mLightingCurrentRegionVer;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Both return values are ignored; these calls are made for their update of the current
		// strip regions each tick.
		getLightingRegionHor(delta);
		getLightingRegionVer(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		if (isAnimationStartedVer && mLightingCurrentRegionVer != null) {
			// The vertical strip is placed half the actor's width left of the landed x and starts
			// at the pole's y.
			batch.draw(mLightingCurrentRegionVer, _landedX - getWidth() / 2, mGamePole.getY(), getOriginX(), getOriginY(), mLightingCurrentRegionVer.getRegionWidth(), mLightingCurrentRegionVer.getRegionHeight(), getScaleX(), getScaleY(),
					getRotation());
		}

		if (isAnimationStartedHor && mLightingCurrentRegionHor != null) {

			// The horizontal strip starts at x = 0 and is placed half the actor's height below the
			// landed y.
			batch.draw(mLightingCurrentRegionHor, 0, _landedY - getHeight() / 2, getOriginX(), getOriginY(), mLightingCurrentRegionHor.getRegionWidth(), mLightingCurrentRegionHor.getRegionHeight(), getScaleX(), getScaleY(),
					getRotation());
		}
		// The ball is drawn last, so it appears over the lightning.
		super.draw(batch, parentAlpha);

	}

}
