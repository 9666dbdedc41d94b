/*
 * A BOMB-type ball that gives AbstractBall its sprite names, its bomb atlas and a ten-frame blow
 * animation, and forwards landing and blow events to GamePole with the BOMB bonus type. Landing
 * plays the bomb sound and then runs the pole's hit query at the landed point. Blowing asks the
 * pole to make a BOMB blow at the given position. All pole work is skipped when the class was
 * built without a GamePole.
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
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;

public class BombBallActor extends AbstractBall {
	private static final String TAG = "BombBallActor";

	/**
	 * This field hides the inherited one of the same name, so every pole call in this class reads
	 * the copy the constructor sets here.
	 */
	private GamePole mGamePole;

	public BombBallActor(MyGdxGame game, GamePole gamePole) {
		super(game, gamePole, BonusActor.BonusType.BOMB);
		mGamePole = gamePole;
		isDefaultAnimated = true;
	}

	@Override
	public String getMovingSpriteName() {
		return "Bomb";
	}

	@Override
	public String getBlowSpriteName() {
		return "BombBoom";
	}

	@Override
	public TextureAtlas getAssetsTextureAtlas() {
		return Assets.bombBombAtlas;
	}

	@Override
	protected void initBlowAnimation(TextureAtlas allAtlas) {
		// Frames "BombBoom1" to "BombBoom10" fill indices 0 to 9.
		TextureRegion[] regions = new TextureRegion[10];
		for (int i = 1; i < 11; i++) {
			AtlasRegion region = allAtlas.findRegion(getBlowSpriteName() + i);
			regions[i - 1] = region;
			saveBlowBounds(region);
		}
		// Ten frames at 0.06 s each give a 0.6 s blow.
		mAnimationBlow = new Animation(0.060f, regions);
	}

	@Override
	public void doBlow(Vector2 blowPostion) {
		if (mGamePole != null) {
			// BOMB is the same type the constructor passes to the base class.
			mGamePole.makeBlow(blowPostion, BonusActor.BonusType.BOMB);
		}
	}

	@Override
	public void doLand(Vector2 landedPosition) {
		// A volume of 0.4 / 1.5 is about 0.27.
		game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_BOMB, 0.4f / 1.5f);
		if (mGamePole != null) {
			// Only the call's effect on the pole is used; its returned array is not kept.
			mGamePole.getHittedAGameObjectByVector(landedPosition, BonusActor.BonusType.BOMB);
		}
	}

	private Array<AGameObject> getNeighbors(AGameObject center) {
		Array<AGameObject> n = new Array<AGameObject>();
		for (int dr = -1; dr <= 1; dr++) {
			for (int dc = -1; dc <= 1; dc++) {
				int r = center.getSquare().getRowNum() + dr;
				int c = center.getSquare().getColNum() + dc;
				if (r < 0 || r >= GamePole.ROWS || c < 0 || c >= GamePole.COLUMS) {
					continue;
				}
				if (dr == 0 && dc == 0) {
					continue;
				}
				PoleSquare square = mGamePole.getPoleSquares().get(r * 7 + c);
				if (square != null) {
					AGameObject aGameObject = mGamePole.getAGameObjectByPolesquare(square);
					if (aGameObject != null) {
						n.add(aGameObject);
					}
				}
			}
		}
		Utils.write(TAG, "Neigors = " + n.toString());
		return n;
	}
}
