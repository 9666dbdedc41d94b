/*
 * Draws a button sprite whose alpha follows an endless blink action, plus a lightning animation
 * started by makeStrike and a green icon drawn only while isStartGreen is set. The owner must call
 * update each frame with the game state: only in Running does it advance actions and lightning
 * frames, and touches change the pressed flag only in Running. While pressed, the button sprite is
 * not drawn.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

public class BowlerButtonActor extends Actor {

	// region Fields
	private static final String TAG = "BowlerButtonActor";

	/**
	 * Seconds for the green icon's whole trip up and back, spent half in each direction.
	 */
	private static float GREEN_LIMIT_TIME = 1f;
	private static float GREEN_PAUSE_TIME = 3f;
	/**
	 * Pixels the green icon rises above the button center; also the divisor that turns its height
	 * into alpha.
	 */
	private static float GREEN_FLY_DIST = 50;

	private Sprite mSprite;
	private TextureRegion mLightingRegion;
	private Animation<TextureRegion> mAnimationLighting;

	private float elapsedTime = 0;

	private Sprite mGreenLightSprite;
	private GameScreenTest.GameState state;
	private boolean isStartGreen = false;
	private boolean isStartLighting = false;
	private boolean isSelected = false;
	private boolean isChangeGreenAlpha = false;

	private TextureRegion mTexture;

	private AbstractScreen parentScreen;
	// endregion

	public BowlerButtonActor(AbstractScreen screen) {
		parentScreen = screen;

		mTexture = Assets.gameElementsAtlas.findRegion("BgGameKotel");

		setWidth(mTexture.getRegionWidth());
		setHeight(mTexture.getRegionHeight());
		// Each blink pauses 0.1 s, fades the actor to full alpha over 0.6 s, then to 0.3 over 0.6
		// s; drawBoiledAnimated copies this alpha onto the sprite.
		AlphaAction secondAlpha = Actions.alpha(0.3f, 0.6f);
		SequenceAction blinking = Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.6f), secondAlpha);

		mSprite = new Sprite(mTexture);
		mGreenLightSprite = new Sprite(Assets.gameElementsAtlas.findRegion("IcoLightning"));

		addAction(Actions.forever(blinking));

		initChangingLighting();

		addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A press made in Running but released in another state leaves isSelected true, so
				// the button stays hidden until a touch up arrives in Running.
				if (state == GameScreenTest.GameState.Running) {
					isSelected = true;
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (state == GameScreenTest.GameState.Running) {
					isSelected = false;
				}
				super.touchUp(event, x, y, pointer, button);
			}

		});
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		mSprite.setPosition(x, y);
		mGreenLightSprite.setPosition(getBowlerCenterX() - mGreenLightSprite.getWidth() / 2, getBowlerCenterY());
		setBounds(x, y, getWidth(), getHeight());
	}

	public void initChangingLighting() {
		// Nine frames, ChangeBonus1 to ChangeBonus9, at 0.05 s each, so one pass lasts 0.45 s.
		TextureAtlas.AtlasRegion[] atlasRegions = new TextureAtlas.AtlasRegion[9];
		for (int i = 1; i < 10; i++) {
			atlasRegions[i - 1] = Assets.bombChangeAtlas.findRegion("ChangeBonus" + i);
		}
		mAnimationLighting = new Animation(0.05f, atlasRegions);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawBoiledAnimated(batch);
		drawGreenIco(batch);
		if (mLightingRegion != null) {
			// The lightning frame is centered horizontally and drawn a sixth of the height above
			// the bottom.
			batch.draw(mLightingRegion, getX() + (getWidth() - mLightingRegion.getRegionWidth()) / 2, getY() + getHeight() / 6);
		}
	}

	private void controllLighting(float delta) {
		if (mAnimationLighting != null) {
			if (isStartLighting) {
				if (elapsedTime == 0) {
				}
				elapsedTime += delta;
				// The lookup loops, but isAnimationFinished ends the run once elapsedTime reaches
				// 0.45 s, so one strike plays a single pass; the next update then clears the
				// region.
				mLightingRegion = mAnimationLighting.getKeyFrame(elapsedTime, /* looping */
						true);
				if (mAnimationLighting.isAnimationFinished(elapsedTime)) {
					isStartLighting = false;
				}
			} else {
				elapsedTime = 0;
				mLightingRegion = null;
			}
		}
	}

	public void makeStrike() {
		isStartLighting = true;
	}

	private void drawBoiledAnimated(Batch batch) {
		// Skipped while pressed and while the batch is fully transparent.
		if (!isSelected && (batch.getColor().a > 0)) {
			mSprite.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
			mSprite.draw(batch);
		}
	}

	protected void drawGreenIco(Batch batch) {
		if (isStartGreen) {
			mGreenLightSprite.setColor(getColor().r, getColor().g, getColor().b, getGreenAlphaByY());
			mGreenLightSprite.draw(batch);
		}
		// Leaves the batch at this actor's color with alpha 1 for whatever draws next.
		batch.setColor(getColor().r, getColor().g, getColor().b, 1f);
	}

	public void update(GameScreenTest.GameState state, float delta) {
		
		this.state = state;
		if (state == GameScreenTest.GameState.Running) {
			super.act(delta);

			controllLighting(delta);

			if (mGreenLightSprite != null) {
				mGreenLightSprite.setPosition(getBowlerCenterX() - mGreenLightSprite.getWidth() / 2, getY());
			}
		}
	}

	private float getGreenAlphaByY() {
		float alpha = 1;
		if (isChangeGreenAlpha) {
			float currentGreenY = mGreenLightSprite.getY();
			float startGreenY = getBowlerCenterY();
			float delta = currentGreenY - startGreenY;
			// Example: an icon 25 px above the center gives 25 / 50 = 0.5; at the center alpha is
			// 0.
			alpha = delta / GREEN_FLY_DIST;
		}
		return alpha;
	}

	private void startGreenAnimation() {
		addAction(Actions.sequence(Actions.moveTo(getBowlerCenterX() - mGreenLightSprite.getWidth() / 2, getBowlerCenterY() + GREEN_FLY_DIST,
				GREEN_LIMIT_TIME / 2, Interpolation.bounceOut), Actions.run(new Runnable() {
			@Override
			public void run() {
				isChangeGreenAlpha = false;
			}
		}), Actions.run(new Runnable() {
			@Override
			public void run() {
				isChangeGreenAlpha = true;
			}
		}), Actions.moveTo(getBowlerCenterX() - mGreenLightSprite.getWidth() / 2, getBowlerCenterY(), GREEN_LIMIT_TIME / 2), Actions.run(new Runnable() {
			@Override
			public void run() {
				isStartGreen = false;
			}
		})));
	}

	private float getBowlerCenterY() {
		return mSprite.getY() + mSprite.getHeight() / 2;
	}

	private float getBowlerCenterX() {
		return mSprite.getX() + mSprite.getWidth() / 2;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return super.hit(x, y, touchable);
	}

	boolean isActorHit(float x, float y, float width, float height) {
		// Strict bounds, so points on an edge count as misses.
		return (x > 0 && x < width && y > 0 && y < height);
	}

	/**
	 * Clears lighting and press state; the blink action and the green flags are left as they are.
	 */
	public void restart() {
		isStartLighting = false;
		isSelected = false;
		elapsedTime = 0;
	}
}
