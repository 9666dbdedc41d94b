/*
 * Scene2d group forming the button row of a game window: it lays out shield buttons chosen by the
 * BUTTONS values it is given, over two stacked wood-background sprites and under a shadow sprite.
 * The button list must be set, by a constructor or setButtonsArray, before setPosition, because
 * setPosition is what builds the buttons and the woods; act then keeps the shadow and woods
 * aligned with the group each frame. One shared click listener tells the buttons apart by
 * identity, forwards each click to the owning window's screen and plays a click sound every time.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.actors.game.ShieldButtonActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;

public class WindowButtonsController extends Group {


    /* ============================
     * PRIVATE & PROTECTED VARIABLES
     * ============================
     */
	private static final String TAG = "WindowButtonsController";
	private Sprite mShadowSprite;
	private Array<Sprite> mBgWoodsArray;
	private Array<ShieldButtonActor> mShieldButtonActors;
	private TextureAtlas windowAtlas;
	/**
	 * Button types in display order; while null, setPosition adds no buttons.
	 */
	private BUTTONS[] _BUTTONS;
	private AbstractScreen screen;
	private boolean isInited = false;
	private GameWindowController mWindowGroup;

	/**
	 * Each of these fields holds the button last created for its type, so the click listener can
	 * compare the clicked actor against it.
	 */
	private ShieldButtonActor mBackBtn;
	private ShieldButtonActor mPlayBtn;
	private ShieldButtonActor mRepeatBtn;
	private ShieldButtonActor mNextBtn;
	private ShieldButtonActor mBreakedBtn;

	/* ============================
	 * CONSTRUCTORS
	 * ============================
	 */
	WindowButtonsController(AbstractScreen screen, GameWindowController windowGroup) {
		init(screen, windowGroup);
	}

	WindowButtonsController(AbstractScreen screen, GameWindowController windowGroup, BUTTONS... BUTTONses) {
		init(screen, windowGroup);
		setButtonsArray(BUTTONses);
	}

	private void init(AbstractScreen screen, GameWindowController windowGroup) {
		this.screen = screen;
		windowAtlas = Assets.gameWindowAtlas;
		mWindowGroup = windowGroup;

		// shadow for buttons
		TextureAtlas.AtlasRegion mShadowAtlasRegion = windowAtlas.findRegion("ButtonShadow");
		mShadowSprite = new Sprite(mShadowAtlasRegion);
	}

	/**
	 * Only stores the array; the buttons appear at the next setPosition call.
	 */
	public void setButtonsArray(BUTTONS[] BUTTONSArray) {
		_BUTTONS = BUTTONSArray;
	}

	@Override
	public void setPosition(float x, float y) {
		// Every call recreates the buttons and wood sprites, replacing the buttons added by
		// the previous call.
		super.setPosition(x, y);
		// Width follows the owning window so the row can be centred inside it.
		setWidth(mWindowGroup.getWidth());
		// getRegionWidth returns an int, so the division truncates: a 301-pixel shadow gives a
		// step of 100.
		float _step = mShadowSprite.getRegionWidth() / 3;
		// The row starts where the shadow would be centred: a window 600 wide and a shadow 450
		// wide give a step of 150 and buttons at x 75, 225 and 375.
		float _currentX = (getWidth() - mShadowSprite.getRegionWidth()) / 2f;
		if (mShieldButtonActors != null) {
			// Removing the previous buttons keeps repeated calls from stacking duplicates in the
			// group.
			for (ShieldButtonActor oldButton : mShieldButtonActors) {
				oldButton.remove();
			}
		}
		mShieldButtonActors = new Array<ShieldButtonActor>(3);
		if (_BUTTONS!=null) {
			for (BUTTONS button : _BUTTONS) {
				ShieldButtonActor _addedButton = initButtons(mWindowGroup, button);
                _addedButton.setPosition(_currentX, 0);
                // The group's height ends up as the height of the last button added.
                setHeight(_addedButton.getHeight());
                _currentX += _step;
				addActor(_addedButton);
				mShieldButtonActors.add(_addedButton);
			}
		}

		// do position for wood sprites
		mBgWoodsArray = initWoodSprites();
	}

    /**
     * ShieldButtonActor by type
     *
     * @param windowGroup
     *            - User interface root windowAchievementGroup
     * @param BUTTON
     *            - ShieldButtonActor type
     */
    private ShieldButtonActor initButtons(GameWindowController windowGroup, BUTTONS BUTTON) {
   	 ShieldButtonActor createdActor = null;
        switch (BUTTON) {
            case REPEAT:
                mRepeatBtn = new ShieldButtonActor(windowGroup.mScreenTest, new Sprite(
                        windowAtlas.findRegion(BUTTON.atlasName)), false);
                mRepeatBtn.addListener(clickListener);
	            createdActor = mRepeatBtn;
	            break;
            case LEVELS:
                mBackBtn = new ShieldButtonActor(windowGroup.mScreenTest, new Sprite(
                        windowAtlas.findRegion(BUTTON.atlasName)), false);
                mBackBtn.addListener(clickListener);
	            createdActor = mBackBtn;
	            break;
           case PLAY:
                mPlayBtn = new ShieldButtonActor(windowGroup.mScreenTest, new Sprite(
                        windowAtlas.findRegion(BUTTON.atlasName)), false);
                mPlayBtn.addListener(clickListener);
	            createdActor = mPlayBtn;
	            break;
            case NEXT:
                mNextBtn = new ShieldButtonActor(windowGroup.mScreenTest, new Sprite(
                        windowAtlas.findRegion(BUTTON.atlasName)), false);
                mNextBtn.addListener(clickListener);
	            createdActor = mNextBtn;
	            break;
            default:
	            break;

        }

	    // Every BUTTONS value has a case above, so createdActor is set by the time it is scaled
	    // here.
	    createdActor.setScaleFactorX(0.9f);
	    createdActor.setScaleFactorY(0.9f);
	    return createdActor;
    }


    public void setNexBtnBrecked(boolean isBrecked) {
      // Does nothing until setPosition has created a NEXT button.
      if (mNextBtn!=null) {
	      mNextBtn.setBreaked(isBrecked);
      }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The shadow is centred horizontally on the group and sits at its bottom edge, recomputed
        // each frame so it follows any move.
        _shadowX = getX() + (getWidth() - mShadowSprite.getRegionWidth()) / 2f;
        mShadowSprite.setPosition(_shadowX, getY());

        // move wood sprites
        float d = 0;
        // Woods are restacked upward from the group's corner, each one a sprite height above the
        // previous.
        if (mBgWoodsArray!=null) {
           for (Sprite woodSprite : mBgWoodsArray) {
	           woodSprite.setPosition(getX(), getY() + d);
	           d += woodSprite.getHeight();
           }
        }
    }

	@Override
    public void draw(Batch batch, float parentAlpha) {
	    // Woods are drawn first as the background, then the child buttons, and the shadow last on
	    // top of them.
	    if (mBgWoodsArray!=null && mBgWoodsArray.size > 0) {
		    for (Sprite sprite: mBgWoodsArray) {
			    sprite.draw(batch, parentAlpha);
		    }
	    }
	    super.draw(batch, parentAlpha);
        if (mShadowSprite!=null) {
	        mShadowSprite.draw(batch, parentAlpha);
        }
    }



	/**
	 * Shadow x as last computed in act.
	 */
	float _shadowX = 0f;

    /**
     * atlasName is the atlas region for that button's sprite; PLAY uses the resume image.
     */
    public enum BUTTONS {

		REPEAT("ButtonRepeat"),
		LEVELS("ButtonLevel"),
		PLAY("ButtonResume"),
		NEXT("ButtonNext");

		BUTTONS(String atlasName) {
			this.atlasName = atlasName;
		}

		String atlasName;
    }


	private ClickListener clickListener = new ClickListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			// getListenerActor is the button this listener was added to, so the identity checks
			// below pick the action.
			Actor clickedActor = event.getListenerActor();
			if (clickedActor == mBackBtn) {
                mWindowGroup.mScreenTest.doBackLvlClickPaused();
			} else if (clickedActor == mPlayBtn) {
                mWindowGroup.mScreenTest.getGameGUIStage().hidePauseWindow();
			} else if (clickedActor == mRepeatBtn) {
                mWindowGroup.mScreenTest.doRestartGame();
			} else if (clickedActor == mNextBtn) {
				// A broken next button only logs and plays the sound.
				if (!mNextBtn.isBreaked()) {
					mWindowGroup.mScreenTest.mGameEndStage.hideGroup();
					// The end stage is hidden first and the level change runs 0.1 s later; the
					// delay is an action on this group, so it runs only while the group keeps
					// receiving act calls.
					addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
						@Override
						public void run() {
							mWindowGroup.mScreenTest.changeLevelDataPlaying();
						}
					})));
				}
				Utils.write(TAG, "NextBtn click " + mNextBtn.isBreaked());
			}
			// Plays for every click, including one on a broken next button.
			mWindowGroup.mGame.getSoundManager().play(SoundManager.SoundType.LEVEL_BACK_CLICK);
		}
	};

	private Array<Sprite> initWoodSprites() {
		// Builds two centre-wood sprites stacked upward; act repositions them the same way each
		// frame.
		Array<Sprite> sprites = new Array<Sprite>(2);
		Sprite woodSprite;
		float delta = 0.0f;
		for (int i=0; i<2; i++) {
		   woodSprite = new Sprite(Assets.gameWindowAtlas.findRegion("WidowCentre"));
			woodSprite.setPosition(getX(), getY() + delta);
			delta += woodSprite.getHeight();
			sprites.add(woodSprite);
		}
		return sprites;
	}
}
