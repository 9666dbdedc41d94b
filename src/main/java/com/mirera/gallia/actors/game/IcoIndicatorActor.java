/*
 * Shows one icon sprite that follows the actor's position, scale and color. Its actions advance
 * only through update while the game state is Running, and the optional pop-up loop fades the icon
 * in, rises, bounces near the top and falls back while fading out.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.interfaces.IActionListener;
import com.mirera.gallia.screens.GameScreenTest;

public class IcoIndicatorActor extends Actor {
	private static final String TAG = "IcoIndicatorActor";

	private static float GREEN_LIMIT_TIME = 1f;
	private static float GREEN_PAUSE_TIME = 3f;

	private static float GREEN_FLY_DIST= 50;

	private Sprite mSprite;
	private Action mAction;
	private MyGdxGame mGame;
	private GameScreenTest.GameState state;


	public IcoIndicatorActor(MyGdxGame game, Sprite sprite) {
		mGame = game;
		mSprite = sprite;

		setWidth(mSprite.getWidth());
		setHeight(mSprite.getHeight());
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		if (mSprite!= null){
			mSprite.setPosition(x,y);
		}
	}

	private IActionListener mIActionListener;
	public void setActionListener(IActionListener actionListener){
		mIActionListener = actionListener;
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Copying the actor's color each frame is what makes fade actions visible on the sprite.
		mSprite.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
		mSprite.draw(batch);
	}

	public void setAction(Action action) {
		mAction = action;
	}

	/**
	 * Starts invisible so the first fade-in begins from transparent.
	 */
	public void setPopUpAnimationRepeatable(float dist, float duration , float delay){
			getColor().a = 0;
			addAction(Actions.forever(getPopupAnimation(dist, duration, delay)));
	}

	public void setChangableAnimation() {

	}


	/**
	 * The target positions are taken from the actor's position at build time; with duration 0.9
	 * the rise and the fall each take 0.6 seconds and each of the four bounces takes 0.36 seconds.
	 */
	private Action getPopupAnimation(float dist, float duration, float delay) {
		MoveToAction topMove = Actions.moveTo(getX(), getY() + dist, duration * 2 / 3);
		MoveToAction botMove = Actions.moveTo(getX(), getY(), duration * 2/3);
		ParallelAction inParal = Actions.parallel(Actions.fadeIn(duration * 2 / 3),topMove );
		ParallelAction outParal = Actions.parallel(Actions.fadeOut(duration * 2 / 3), botMove );
		MoveToAction firstBounce = Actions.moveTo(getX(), getY() + dist * 2/3, duration/2.5f);
		MoveToAction secondBounce = Actions.moveTo(getX(), getY() + dist, duration/2.5f);
		MoveToAction thirdBounce = Actions.moveTo(getX(), getY() + dist * 2/3, duration/2.5f);
		MoveToAction fourBounce = Actions.moveTo(getX(), getY() + dist, duration/2.5f);
		return Actions.sequence(Actions.delay(delay), inParal, firstBounce, secondBounce,thirdBounce, fourBounce, outParal);
	}

	private float elapsedTime = 0;
	/**
	 * Actions run only while the game is running; afterwards the sprite is synced to the actor's
	 * position and scale.
	 */
	public void update(GameScreenTest.GameState state, float delta) {
		this.state = state;
		if (state == GameScreenTest.GameState.Running) {
			super.act(delta);


			mSprite.setPosition(getX(), getY());
			mSprite.setScale(getScaleX(), getScaleY());
		}
	}
}
