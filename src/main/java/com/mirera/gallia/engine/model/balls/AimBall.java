/*
 * A throwable ball for the ABSOLUTE_AIM bonus that gives AbstractBall its sprite names and atlas,
 * builds an eight-frame blow animation and handles the base class's landing and blow callbacks. On
 * landing it plays a sound, asks GamePole which objects are hit for this bonus type, then queues a
 * delayed highlight on each movable actor on the pole and stores that delay in the inherited
 * field. On blow it passes the position and its bonus type to GamePole.makeBlow.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class AimBall extends AbstractBall {
	private static final String TAG = "AimBall";

	public AimBall(MyGdxGame game, GamePole gamePole) {
		super(game, gamePole, BonusActor.BonusType.ABSOLUTE_AIM);
		isDefaultAnimated = true;
	}

	@Override
	public String getMovingSpriteName() {
		return "Light";
	}

	@Override
	public String getBlowSpriteName() {
		return "LightBoom";
	}

	@Override
	public TextureAtlas getAssetsTextureAtlas() {
		return Assets.bombLightAtlas;
	}

	@Override
	protected void initBlowAnimation(TextureAtlas allAtlas) {
		// Frames are looked up as "LightBoom1" to "LightBoom8" and stored at index i - 1, and each
		// one is also passed to saveBlowBounds.
		TextureRegion[] regions = new TextureRegion[8];
		for (int i = 1; i < 9; i++) {
			AtlasRegion region = allAtlas.findRegion(getBlowSpriteName() + i);
			regions[i - 1] = region;
			saveBlowBounds(region);
		}
		// Eight frames at 0.075 s each give a 0.6 s blow.
		mAnimationBlow = new Animation(0.075f, regions);
	}

	@Override
	public void doBlow(Vector2 blowPostion) {
		// Both callbacks skip the pole work when no GamePole was supplied.
		if (mGamePole != null) {
			mGamePole.makeBlow(blowPostion, bonusType);
		}

	}

	@Override
	public void doLand(Vector2 landedPosition) {
		// A volume of 0.4 / 1.5 is about 0.27.
		game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_BOMB, 0.4f / 1.5f);
		if (mGamePole != null) {
			Array<AGameObject> same = mGamePole.getHittedAGameObjectByVector(landedPosition, BonusActor.BonusType.ABSOLUTE_AIM);
			// The returned delay, 1.0 here, replaces the inherited delay field.
			delay = makeAllWarriorsHightLigthing(same);
		}
	}

	public float makeAllWarriorsHightLigthing(Array<AGameObject> same) {
		float delay = 1.0f;
		// Null entries and non-movable actors are skipped; every movable actor the pole returns
		// must be a WarriorActor for the cast to succeed, and each gets the same 1.0 s delay.
		for (AGameObject aGameObject : mGamePole.getAllMovableActorsOnPole()) {
			if (aGameObject != null && aGameObject.isMovable()) {
				((WarriorActor) aGameObject).makeHightlightiedDelayed(delay, null);
			}
		}
		return delay;

	}

}
