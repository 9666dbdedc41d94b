/*
 * Scene2d actor that draws the top of a game window: a stack of wood sprites, a title background
 * sprite and a title label, chosen by a HEADER type. PAUSE and START show a single top sprite with
 * one title; END builds both a failed and a win title and draws the win pair only after
 * setRoundState(true). setPosition lays out every sprite and label from the actor's corner, and
 * act re-runs it each frame, so draw always uses the current position.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.utils.CoreColorUtils;

public class WindowHeaderController extends Actor {

	/* ============================
	 * PRIVATE & PROTECTED VARIABLES
	 * ============================
	 */

	private static final String TAG = "WindowHeaderController";
	private TextureAtlas.AtlasRegion mWoodRegion;
	private Label mLabelDefault;
	private Label mLabelOptional;
	private float _labelX;
	private float _labelY;
	/**
	 * True for PAUSE and START only; isLabelTop sets it from mHeaderType, so mHeaderType must be
	 * assigned first.
	 */
	private boolean isLabelOnTop = false;
	private HEADER mHeaderType;
	private Sprite mTopSprite;
	private Sprite mTitleBgSpriteDefault;
	private Sprite mTitleBgSpriteOptional;
	private boolean isWinRound = false;
	private Array<Sprite> mWoodsSpriteArray;

	/* ============================
	 * CONSTRUCTORS
	 * ============================
	 */
	WindowHeaderController(GameWindowController windowGroup, HEADER startHeader) {
		mHeaderType = startHeader;
		// Must run before the wood list is built below, because that step branches on this flag.
		isLabelTop();

		// wood sprites
		TextureAtlas mTextureAtlas = Assets.gameWindowAtlas;
		mWoodRegion = mTextureAtlas.findRegion("WidowCentre");
		mTopSprite = new Sprite(mTextureAtlas.findRegion("WidowTop"));


		// END does not use its enum strings and reads its two titles from fixed bundle keys
		// instead.
		if (startHeader == HEADER.END) {
			// two title types: failed and win
			mTitleBgSpriteDefault = new Sprite(mTextureAtlas.findRegion("Fail"));
			mTitleBgSpriteOptional = new Sprite(mTextureAtlas.findRegion("Win"));
			// labels
			mLabelDefault = new Label(windowGroup.mGame.getStringCurrentBundle("title_mission_failed"), getLabelStyle());
			mLabelOptional = new Label(windowGroup.mGame.getStringCurrentBundle("title_level_victory"), getLabelStyle());
			// set size of header
			setHeight(mTopSprite.getHeight() * 3);
		} else {
			mTitleBgSpriteDefault = new Sprite(mTextureAtlas.findRegion(startHeader.headerSpriteName));
			mLabelDefault = new Label(windowGroup.mGame.getStringCurrentBundle(startHeader.bundleKey), getLabelStyle());
			setHeight(mTopSprite.getHeight());
		}
		setWidth(mTopSprite.getWidth());

		// wood sprites
		mWoodsSpriteArray = new Array<Sprite>();
		if (isLabelOnTop) {
			// PAUSE and START stack only the top sprite itself.
			mWoodsSpriteArray.add(mTopSprite);
		} else {
			// The other headers stack two centre woods with a copy of the top sprite above them,
			// since doPositionningOfWoods stacks in list order from the bottom.
			mWoodsSpriteArray.add(new Sprite(mWoodRegion));
			mWoodsSpriteArray.add(new Sprite(mWoodRegion));
			mWoodsSpriteArray.add(new Sprite(mTopSprite));
		}
	}

	private void isLabelTop() {
		if (mHeaderType == HEADER.PAUSE || mHeaderType == HEADER.START) {
			isLabelOnTop = true;
		}
	}

	@Override
	public void setPosition(float positionX, float positionY) {
		// Stores the actor's own position, then moves the sprites and labels.
		super.setPosition(positionX, positionY);
		doPositionningOfWoods(positionX, positionY);
		mTitleBgSpriteDefault.setPosition(positionX + getWidth() / 2 - mTitleBgSpriteDefault.getWidth() / 2, positionY);
		if (mTitleBgSpriteOptional != null) {
			mTitleBgSpriteOptional.setPosition(mTitleBgSpriteDefault.getX(), mTitleBgSpriteDefault.getY());
		}
		// set label xy
		_labelX = mTitleBgSpriteDefault.getX() + mTitleBgSpriteDefault.getWidth() / 2 - mLabelDefault.getWidth() / 2;
		// The label is centred horizontally on the title sprite and vertically on half a
		// wood-region height above the bottom edge; for example, a title at x 100 and 200 wide
		// with a label 80 wide puts the label at x 160.
		_labelY = positionY + mWoodRegion.getRegionHeight() / 2
				- mLabelDefault.getHeight() / 2;
		mLabelDefault.setPosition(_labelX, _labelY);
		if (mLabelOptional != null) {
			// The victory label is centred the same way, using its own size.
			mLabelOptional.setPosition(mTitleBgSpriteDefault.getX() + mTitleBgSpriteDefault.getWidth() / 2 - mLabelOptional.getWidth() / 2,
					positionY + mWoodRegion.getRegionHeight() / 2
							- mLabelOptional.getHeight() / 2);
		}

	}

	private void doPositionningOfWoods(float x, float y) {
		// Each sprite sits on the one before it: heights 40, 40 and 60 place them at y, y+40 and
		// y+80.
		float delta = 0.0f;
		if (mWoodsSpriteArray!=null && mWoodsSpriteArray.size > 0) {
			for (Sprite sprite: mWoodsSpriteArray) {
				sprite.setPosition(x, y + delta);
				delta += sprite.getHeight();
			}
		}
	}

	private void doDrawWoods(Batch batch, float alpha) {
		if (mWoodsSpriteArray!=null && mWoodsSpriteArray.size > 0) {
			for (Sprite sprite: mWoodsSpriteArray) {
				sprite.draw(batch, alpha);
			}
		}
	}

	private Label.LabelStyle getLabelStyle() {
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.fontColor = CoreColorUtils.SCROLL_LABEL;
		labelStyle.font = Assets.fontAbout;
		return labelStyle;
	}

	public void setRoundState(boolean isWinRound) {
		this.isWinRound = isWinRound;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Re-laying out every frame keeps the sprites and labels at the actor's current x and y.
		setPosition(getX(), getY());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// super.draw is not called, so only these three layers appear: woods, then the title
		// sprite, then the label over it.
		doDrawWoods(batch, parentAlpha);
		drawHeaderSprite(batch, parentAlpha);
		drawLabelTyped(batch, parentAlpha);
	}

	/**
	 * FOR CHANGING states, defoult or optional
	 *
	 * @param batch
	 * @param parentAlpha
	 */
	protected void drawLabelTyped(Batch batch, float parentAlpha) {
		// PAUSE and START always show the default label; END shows the victory label only while
		// isWinRound is set.
		if (isLabelOnTop) {
			drawLabel(mLabelDefault, batch, parentAlpha);
		} else if (isWinRound) {
			drawLabel(mLabelOptional, batch, parentAlpha);
		} else {
			drawLabel(mLabelDefault, batch, parentAlpha);
		}
	}

	private void drawLabel(Label label, Batch batch, float parentAlpha) {
		if (label != null) {
			label.draw(batch, parentAlpha);
		}
	}

	/**
	 * FOR CHANGING states
	 *
	 * @param batch
	 * @param parentAlpha
	 */
	private void drawHeaderSprite(Batch batch, float parentAlpha) {
		// Same branching as drawLabelTyped, so the title sprite and its label always switch
		// together.
		if (isLabelOnTop) {
			drawSprite(mTitleBgSpriteDefault, batch, parentAlpha);
		} else if (isWinRound) {
			drawSprite(mTitleBgSpriteOptional, batch, parentAlpha);
		} else {
			drawSprite(mTitleBgSpriteDefault, batch, parentAlpha);
		}
	}

	private void drawSprite(Sprite sprite, Batch batch, float alpha) {
		if (sprite != null) {
			sprite.draw(batch, alpha);
		}
	}

	/* ============================
	 * PUBLIC ENUM
	 * ============================
	 */
	public enum HEADER {
		END("", ""),
		PAUSE("title_pause", "WidowTitle"),
		START("title_mission_goals", "WidowTitle");

		/**
		 * bundleKey names the localized title text and headerSpriteName names the title atlas
		 * region; END does not use either.
		 */
		HEADER(String text, String headerSpriteName) {
			bundleKey = text;
			this.headerSpriteName = headerSpriteName;
		}

		String headerSpriteName;
		String bundleKey;
	}


}
