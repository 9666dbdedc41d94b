/*
 * Scene2d actor for one rune slot in a game window: it draws a shadow sprite while the rune is
 * closed and the rune's own sprite once it is opened. Scale and alpha set on the actor, directly
 * or through the actions that openAnimated and hideAnimated start, are copied onto the sprites in
 * act, so act must run before draw for an animation to show. A RuneData can supply the type and
 * the opened flag; the other constructors create an opened rune.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.GameScreenTest;

public class RuneWindowActor extends Actor {


	/* ============================
	* PRIVATE & PROTECTED VARIABLES
	* ============================
	*/
	private static final String TAG = "RuneActor";
	private TextureAtlas mTextureAtlas;
	private Sprite mRuneSprite;
	private Sprite mStubSprite;
	private boolean isOpened = false;
    private RUNE_TYPE mType;
    private GameScreenTest.GameState mGameState;
	private MyGdxGame mGame;
	public Group mParentGroup;


	/**
	 * Vertical position that act gives both sprites; the sprites follow the actor's x but not
	 * getY().
	 */
	float _posY = 0 ;


	/* ============================
	  * CONSTRUCTORS
	  * ============================
	  */
	public RuneWindowActor(MyGdxGame game) {
		init(game, RUNE_TYPE.RUNE1, true);
	}

	public RuneWindowActor(MyGdxGame game, RuneData runeData) {
	 init(game, runeData.getType(), runeData.isOpened());
	}

    public RuneWindowActor(MyGdxGame game, RUNE_TYPE type) {
        init(game, type, true);
    }

	/**
	 * Both sprites come from the shared window atlas, so Assets.gameWindowAtlas must be loaded
	 * before any constructor runs; mType.spriteName picks the rune region.
	 */
	private void init(MyGdxGame game, RUNE_TYPE type, boolean isOpened) {
        mGame = game;
        mType = type;
		this.isOpened = isOpened;
        mTextureAtlas = Assets.gameWindowAtlas;
        mStubSprite = new Sprite(mTextureAtlas.findRegion("RunesShadow"));
        mRuneSprite = new Sprite(mTextureAtlas.findRegion(mType.spriteName));
        // Width is taken from the shadow sprite and height from the rune sprite.
        setWidth(mStubSprite.getWidth());
		setHeight(mRuneSprite.getHeight());
    }

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
        mStubSprite.setPosition(getX(), 0);
        mRuneSprite.setPosition(getX(), 0);
	}


	public float getCenterX() {
		return getX() + getWidth() / 2.0f;
	}

	public float getCenterY() {
		return getY() + getHeight() / 2.0f;
	}

    public void update(GameScreenTest.GameState state, float delta) {
        // Advances actions through Actor.act, not through the override below, so the sprites are
        // not resynced here; the game state is only stored.
        super.act(delta);
        mGameState = state;
    }

    public RUNE_TYPE getType() {
        return mType;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        mStubSprite.setPosition(getX(), _posY);
        mStubSprite.setAlpha(getColor().a);

        mRuneSprite.setPosition(getX(), _posY);
        // Only the rune sprite takes the actor's scale; the shadow keeps its own size.
        mRuneSprite.setScale(getScaleX(), getScaleY());
        mRuneSprite.setAlpha(getColor().a);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        drawStub(batch, parentAlpha);
        drawRune(batch, parentAlpha);
    }

	protected void drawRune(Batch batch, float parentAlpha) {
		if (mRuneSprite!=null && isOpened) {
			mRuneSprite.draw(batch, parentAlpha);
		}
	}

	protected void drawStub(Batch batch, float parentAlpha) {
		if (mStubSprite!=null && !isOpened) {
			mStubSprite.draw(batch, parentAlpha);
		}
	}

	/**
	 * Marks the rune opened and grows it from 10% to full size over 0.1 s; the scale reaches the
	 * sprite through act.
	 */
	public void openAnimated() {
		isOpened = true;
		setScale(0.1f,0.1f);
		addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.1f)));
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void hideAnimated() {
		hideAnimated(0.f, 0.1f);
	}

	/**
	 * Fades the actor's alpha to toAlpha over time seconds, and act copies that alpha to both
	 * sprites; the no-argument form fades to 0 in 0.1 s.
	 */
	public void hideAnimated(float toAlpha, float time) {
		addAction(Actions.sequence(Actions.alpha(toAlpha, time)));
	}

	public void resetOpenState() {
		isOpened = false;
	}


	/* ============================
	 * PUBLIC ENUM
	 * ============================
	 */
	public enum RUNE_TYPE {
		RUNE1("Runes1"),
		RUNE2("Runes2"),
		RUNE3("Runes3"),
		RUNE4("Runes4"),
		RUNE5("Runes5");

		public String spriteName;
		/**
		 * spriteName is the atlas region name that init looks up for the rune sprite.
		 */
		RUNE_TYPE(String name) {
            spriteName = name;
        }
	}


}
