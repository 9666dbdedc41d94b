/*
 * Shows an icon that pops in with a scale bounce, waits three seconds, then swaps between two
 * regions, looping forever. Each swap back to the lightning region asks the game screen's
 * fireworks controller for an effect at a stored point, once both setGameScreen and
 * setPositionForFireWork have been called. The owner's update advances the actions only while the
 * state is Running and copies the actor's scale to the hand-drawn sprite.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.GameScreenTest;

public class BowlerIndicatorActor extends Actor {

	// region Fields
	private MyGdxGame mGame;

	private TextureRegion mTextureLight;
	private TextureRegion mTexturePlus;
	private Sprite mCurrentSprite;
	private boolean isCurrentLightTexture = true;
	private static final String TAG = "BowlerIndicatorActor";
	private GameScreenTest.GameState state;
	private GameScreenTest mGameScreen;
	float _fireWorkPosX = -1;
	float _fireWorkPosY = -1;
	boolean isFireWorkSetted = false;
	// endregion

	public BowlerIndicatorActor(MyGdxGame game) {
		mGame = game;

		mTextureLight = Assets.gameElementsAtlas.findRegion("IcoLightning");
		mTexturePlus = Assets.gameBonusAtlas.findRegion("BgBonus+");
		mCurrentSprite = new Sprite(mTextureLight);

		setHeight(mCurrentSprite.getHeight());
		setWidth(mCurrentSprite.getWidth());

		setAnimation();
	}

	public void setGameScreen(GameScreenTest gameScreen) {
		mGameScreen = gameScreen;
	}

	private void setAnimation() {
		// Pop-in scale bounce while fading in
		ParallelAction incScaleAction = Actions.parallel(Actions.fadeIn(0.1f),
				Actions.sequence(Actions.scaleTo(1.55f, 1.55f, 0.16f), Actions.scaleTo(0.8f, 0.8f, 0.08f),
						Actions.scaleTo(1.18f, 1.18f, 0.04f), Actions.scaleTo(1f, 1f, 0.01f)));

		// One cycle is 0.29 s of scaling (0.16 + 0.08 + 0.04 + 0.01) plus the 3 s delay, about
		// 3.29 s, so the region changes every cycle and fireworks fire every second cycle.
		addAction(Actions.forever(Actions.sequence(incScaleAction, Actions.delay(3), Actions.run(new Runnable() {
			@Override
			public void run() {
				changeTexture();
			}
		}))));
	}

	public void update(GameScreenTest.GameState state, float delta) {
		this.state = state;
		if (state == GameScreenTest.GameState.Running) {
			super.act(delta);

			if (mCurrentSprite != null) {
				// The sprite is drawn by hand, so actor scaling shows only once it is copied here.
				mCurrentSprite.setScale(getScaleX(), getScaleY());
			}
		}
	}

	public void setPositionForFireWork(float x, float y) {
		_fireWorkPosX = x;
		// Only x is taken from the arguments; y comes from this actor's vertical middle at call
		// time, so call this after the actor is positioned.
		_fireWorkPosY = getY() + getHeight() / 2;
		isFireWorkSetted = true;
	}

	public float getFireWorkPosX() {
		return _fireWorkPosX;
	}

	public float getFireWorkPosY() {
		return _fireWorkPosY;
	}

	private void changeTexture() {
		if (isCurrentLightTexture) {
			// setRegion keeps the sprite's size, so both regions draw at the lightning icon's
			// dimensions.
			mCurrentSprite.setRegion(mTexturePlus);
			isCurrentLightTexture = false;
		} else {
			mCurrentSprite.setRegion(mTextureLight);
			isCurrentLightTexture = true;
			showFireWork();
		}
	}

	private void showFireWork() {
		// Until both the position and the screen are set, the swap happens without fireworks.
		if (isFireWorkSetted && (mGameScreen != null)) {
			mGameScreen.getFireWorksParticleController().showElement(new Vector2(_fireWorkPosX, _fireWorkPosY));
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (mCurrentSprite != null) {
			mCurrentSprite.setPosition(getX(), getY());
			mCurrentSprite.draw(batch, parentAlpha);
		}
	}
}
