/*
 * Scene2d actor for a chest that shows either a closed or an opened box sprite and carries a gold
 * amount. It starts fully transparent and at zero scale, so it stays invisible until showAnimated
 * fades and bounces it in. act copies position, scale and alpha onto the sprite for the current
 * state, and draw renders only that sprite.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;

public class WindowChestActor extends Actor {

	/* ============================
	 * PRIVATE & PROTECTED VARIABLES
	 * ============================
	 */

	private static final String TAG = "WindowChectActor";
	private TextureAtlas mTextureAtlas;
	private boolean isOpened = false;
	private int _gold = 0;
	private Sprite mSpriteClosed;
	private Sprite mSpriteOpened;
	private MyGdxGame mGame;
	/**
	 * When true, act fixes the drawn sprite's scale at 0.95 on both axes, overriding the actor's
	 * own scale.
	 */
	public boolean isSelected = false;

	/* ============================
	 * CONSTRUCTORS
	 * ============================
	 */
	public WindowChestActor(MyGdxGame game) {
		mGame = game;
		mTextureAtlas = Assets.gameWindowAtlas;
		mSpriteClosed = new Sprite(mTextureAtlas.findRegion("Box1"));
		mSpriteOpened = new Sprite(mTextureAtlas.findRegion("Box2"));
		// Both states use the opened sprite's size as the actor's size.
		setWidth(mSpriteOpened.getWidth());
		setHeight(mSpriteOpened.getHeight());
		// Centred origins make scaling grow and shrink each box around its middle.
		mSpriteClosed.setOriginCenter();
		mSpriteOpened.setOriginCenter();
		isOpened = false;
		getColor().a = 0f;
		setScale(0f);
	}

	public void setGold(int gold) {
		_gold = gold;
	}

	public int getGold() {
		return _gold;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Only the sprite for the current state is updated; after setOpened or setClosed, the
		// other sprite catches up at the next act.
		if (isOpened) {
			mSpriteOpened.setPosition(getX(), getY());
			mSpriteOpened.setScale(isSelected ? 0.95f : getScaleX(), !isSelected ? getScaleY() : 0.95f);
			mSpriteOpened.setAlpha(getColor().a);
		} else {
			mSpriteClosed.setPosition(getX(), getY());
			mSpriteClosed.setScale(isSelected ? 0.95f : getScaleX(), !isSelected ? getScaleY() : 0.95f);
			mSpriteClosed.setAlpha(getColor().a);
		}
	}

	public void showAnimated(float delay) {
		// After the delay, the fade-in takes 0.1 s while the scale overshoots to 1.1, dips to
		// 0.95, rises to 1.03 and settles at 1, taking 0.29 s in all.
		ParallelAction parallelAction = Actions.parallel(Actions.fadeIn(0.1f), Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.16f),
				Actions.scaleTo(0.95f, 0.95f, 0.08f),
				Actions.scaleTo(1.03f, 1.03f, 0.04f),
				Actions.scaleTo(1f, 1f, 0.01f)));
		addAction(Actions.sequence(Actions.delay(delay), parallelAction));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (isOpened) {
			mSpriteOpened.draw(batch, parentAlpha);
		} else {
			mSpriteClosed.draw(batch, parentAlpha);
		}
	}

	public float getCenterX() {
		return getX() + getWidth() / 2.0f;
	}

	public float getCenterY() {
		return getY() + getHeight() / 2.0f;
	}

	public void setOpened() {
		isOpened = true;
	}

	public void setClosed() {
		isOpened = false;
	}

	public boolean isOpened() {
		return isOpened;
	}

}
