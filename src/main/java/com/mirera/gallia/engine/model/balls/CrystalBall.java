/*
 * A CRYSTAL ball that keeps one static sprite while idle or moving, builds a ten-frame blow
 * animation from the crystal atlas, and forwards landing and blow events to GamePole with the
 * CRYSTAL bonus type. Landing plays the crystal sound and runs the pole's hit query at the landed
 * point. Blowing asks the pole for a CRYSTAL blow. Pole calls are skipped when no GamePole was
 * supplied.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class CrystalBall extends AbstractBall {
	private static final String TAG = "CrystalBall";

	public CrystalBall(MyGdxGame game, GamePole gamePole) {
		super(game, gamePole, BonusActor.BonusType.CRYSTAL);
		isDefaultAnimated = false;
	}

	@Override
	protected void initMoveAnimation(TextureAtlas allAtlas) {
		AtlasRegion region = allAtlas.findRegion(getMovingSpriteName());
		// A one-frame animation lasting 1 s, which matches isDefaultAnimated being false.
		mAnimationMove = new Animation(1f, region);
		saveDefaultBounds(region);
	}

	@Override
	protected DefaultState getStateDefault() {
		// Each request for the default state resets currentFrame to the static "Crystal" region;
		// the state object is created once and then reused.
		currentFrame = getAssetsTextureAtlas().findRegion(getMovingSpriteName());
		if (mStateDefault == null) {
			mStateDefault = new DefaultState();
		}
		return (DefaultState) mStateDefault;
	}

	@Override
	public String getMovingSpriteName() {
		return "Crystal";
	}

	@Override
	public String getBlowSpriteName() {
		return "CrystalBoom";
	}

	@Override
	public TextureAtlas getAssetsTextureAtlas() {
		return Assets.bombCrystalAtlas;
	}

	@Override
	protected void initBlowAnimation(TextureAtlas allAtlas) {
		TextureRegion[] regions = new TextureRegion[10];
		// Frames "CrystalBoom1" to "CrystalBoom10" fill indices 0 to 9.
		for (int i = 1; i < 11; i++) {
			AtlasRegion region = allAtlas.findRegion(getBlowSpriteName() + i);
			regions[i - 1] = region;
			saveBlowBounds(region);
		}
		// Ten frames at 0.1 s each give a 1.0 s blow.
		mAnimationBlow = new Animation(0.1f, regions);
	}

	@Override
	public void doBlow(Vector2 blowPostion) {
		if (mGamePole != null) {
			mGamePole.makeBlow(blowPostion, BonusActor.BonusType.CRYSTAL);
		}
	}

	@Override
	public void doLand(Vector2 landedPosition) {
		// A volume of 0.4 / 1.5 is about 0.27.
		game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_CRYSTAL, 0.4f / 1.5f);
		if (mGamePole != null) {
			// Only the call's effect on the pole is used; its returned array is not kept.
			mGamePole.getHittedAGameObjectByVector(landedPosition, BonusActor.BonusType.CRYSTAL);
		}
	}
}
