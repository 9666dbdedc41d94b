/*
 * Holds two overlay actors, one per ChantsType, each drawing a language-specific atlas region with
 * a shake offset and an alpha that follows the actor's color. The constructor reaches the language
 * manager through the world actor's screen, picks the region names for the current language, and
 * only then builds the two actors, because each one reads its region when created.
 * showChantAnimated runs a short fade in, hold and fade out on one actor, while hide and hideAll
 * zero its alpha at once. setPosition treats the given x as the horizontal center.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.I18NBundle;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.engine.model.balls.ShakerAction;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreLanguageManager;
import com.mirera.gallia.screens.AbstractScreen;

public class GameChantsController extends Group {

	// region Fields
	private final static String TAG = "GameChantsController";
	private float _worldWidth = 0;
	private TextureAtlas mAtlas;
	private ChartActor mGoodActor;
	private ChartActor mExellentActor;
	private CoreLanguageManager mLanguageManager;
	private I18NBundle mCurrentBundle;

	private TextureRegion mCurrentRegion;
	private TextureRegion mGoodRegion;
	private TextureRegion mExellenteRegion;
	private ChantsType _chantsType;

	// endregion

	public enum ChantsType {
		GOOD, EXCELLENT
	}

	public GameChantsController(WorldActor worldActor) {
		mAtlas = Assets.gameChantsAtlas;

		// Must run before the actors below are built: it fills mGoodRegion and mExellenteRegion,
		// which the ChartActor constructor reads.
		getLanguageManager(worldActor);

		mGoodActor = new ChartActor(ChantsType.GOOD);
		addActor(mGoodActor);
		mGoodActor.getColor().a = 0;

		mExellentActor = new ChartActor(ChantsType.EXCELLENT);
		_worldWidth = worldActor.getWidth();
		addActor(mExellentActor);
		mExellentActor.getColor().a = 0;

	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Sizes the group to the GOOD region and shifts it left by half that width. Example: x =
		// 400 with a 200 px region gives a left edge of 300; y stays as given.
		setWidth(mGoodRegion.getRegionWidth());
		setHeight(mGoodRegion.getRegionHeight());
		setX(getX() - getWidth() / 2);
	}

	protected void getLanguageManager(WorldActor worldActor) {
		if (worldActor != null) {
			AbstractScreen screen = worldActor.getScreen();
			if (screen != null) {
				MyGdxGame game = screen.game;
				mLanguageManager = game.getLanguageManager();
				if (mLanguageManager != null) {
					mCurrentBundle = mLanguageManager.getCurrentBundle();
					initChantsByLocale();
				}
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public void removeChants() {
		// Detaches both actors and drops the group's own actions; the fields still point at the
		// actors, so later shows act on actors the group no longer draws.
		getChildren().clear();
		getActions().clear();
	}

	public void hide(ChantsType type) {
		switch (type) {
			case GOOD:
				if (mGoodActor != null) {
					// Only the alpha is zeroed; a fade sequence already running on the actor keeps
					// going and can raise it again.
					mGoodActor.getColor().a = 0;
				}
				break;
			case EXCELLENT:
				if (mExellentActor != null) {
					mExellentActor.getColor().a = 0;
				}
				break;

			default:
				break;
		}
	}

	public void hideAll() {
		hide(ChantsType.GOOD);
		hide(ChantsType.EXCELLENT);
	}

	public void showChantAnimated(ChantsType type) {
		switch (type) {
			case GOOD:
				// 0.1 s fade in, 0.5 s hold and 0.2 s fade out, 0.8 s in all; each call adds
				// another sequence alongside any still running.
				mGoodActor.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(0.5f), Actions.fadeOut(0.2f), Actions.run(new Runnable() {
					@Override
					public void run() {
					}
				})));
				break;
			case EXCELLENT:
				mExellentActor.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(0.5f), Actions.fadeOut(0.2f), Actions.run(new Runnable() {
					@Override
					public void run() {
					}
				})));
				break;

			default:
				break;
		}
	}

	private class ChartActor extends Actor {
		private Sprite currentSprite;
		private TextureRegion currentRegion;
		private ShakerAction mShakerAction;

		ChartActor(ChantsType type) {
			getColor().a = 0;
			mShakerAction = new ShakerAction(1 / 15f);

			switch (type) {
				case GOOD:
					currentRegion = mGoodRegion;
					break;
				case EXCELLENT:
					currentRegion = mExellenteRegion;
					break;

				default:
					break;
			}

			currentSprite = new Sprite(currentRegion);
			currentSprite.setAlpha(getColor().a);
			// The actor takes the size of its region.
			setBounds(getX(), getY(), currentRegion.getRegionWidth(), currentRegion.getRegionHeight());

			setColor(getColor().r, getColor().g, getColor().b, 0);
		}

		@Override
		public void act(float delta) {
			if (mShakerAction != null) {
				// The shake is advanced by hand, and its offset is added to the sprite position
				// after the actor's own actions have run, so fades also reach the sprite alpha.
				mShakerAction.act(delta);
			}
			super.act(delta);
			if (currentSprite != null) {
				currentSprite.setAlpha(getColor().a);
				currentSprite.setPosition(getX() + mShakerAction.getPosition(true).x, getY() + mShakerAction.getPosition(true).y);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			if (currentSprite != null) {
				currentSprite.draw(batch, parentAlpha);
			}
		}
	}

	public void initChantsByLocale() {
		// These defaults are used only when the language matches none of the cases below; with no
		// language manager, neither region is set.
		String _good = "Good";
		String _excellent = "Excellent";

		if (mLanguageManager != null) {

			String lang = mLanguageManager.getCurrentLanguage();

			// Each comparison ignores case and is made against the enum constant's string form.
			if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.ENGLISH.toString())) {
				_good = "Good_";
				_excellent = "Excellent_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.RUSSIAN.toString())) {
				_good = "Otlichno_";
				_excellent = "Kruto_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.ESPANIAN.toString())) {
				_good = "Bueno_";
				_excellent = "Excelente_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.JAPAN.toString())) {
				_good = "Jap2_";
				_excellent = "Jap1_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.CHINESE.toString())) {
				_good = "China2_";
				_excellent = "China1_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.FRANCE.toString())) {
				_good = "Bon_";
				_excellent = "Excellente_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.GERMAN.toString())) {
				_good = "Gut_";
				_excellent = "Ausgezeichne_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.PORTUGAL.toString())) {
				_good = "Bom_";
				_excellent = "Excelente_";
			} else if (lang.equalsIgnoreCase(CoreLanguageManager.LANG.KOREAN.toString())) {
				_good = "Kor2_";
				_excellent = "Kor1_";
			}

			// findRegion returns null when the atlas has no region of that name.
			mGoodRegion = mAtlas.findRegion(_good);
			mExellenteRegion = mAtlas.findRegion(_excellent);
		}
	}
}
