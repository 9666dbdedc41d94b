/*
 * A map marker for one level that shows one of four looks: Rome, Gallia, Lost or Gold. The look is
 * chosen from the level's city type and kept in a small Context holder. Each state object is
 * created lazily and then reused. Every frame, act pulls the current image from that state: a
 * fixed Texture for Rome and Gallia, or an animation frame for Gold and Lost. draw then centres
 * that image over the city-point bounds, adds a blinking glow for a targeted Rome city, and draws
 * any digit sprites built by parseInteger. The Gold state switches the marker to Gallia itself
 * once its selected animation has played out.
 */
package com.mirera.gallia.actors.map;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;

public class CityActor extends Actor {

	private static final String TAG = "CityStoneActor";

	public static final int ROME = 0;
	public static final int GALLIA = 1;
	public static final int LOST = 2;
	public static final int GOLD = 3;

	private Array<Sprite> mSpritesArray;
	private GalliaState stateGallia;
	private RomeState stateRome;
	private LostState stateLost;
	private GoldState stateGold;
	private int num = 0;
	/**
	 * Alpha for the city image, separate from the actor's colour. The glow actions change the
	 * actor's colour, but draw uses this value for the city texture.
	 */
	private float currentAlpha = 0.4f;
	private boolean isNextLevel = false;
	private CoreLevel mDataDesc;
	private Context mContext;
	private ShapeRenderer shapeRenderer;
	/**
	 * Copy of the bounds set in the constructor. Nothing here updates it if the actor moves later.
	 */
	public Rectangle bounds = new Rectangle();
	Texture mTexturePoint;
	private static final float GLOW_TIME=0.3f;
	private TextureRegion currentTexture;
	/**
	 * Size of the last frame chosen by act, cached for draw's centring.
	 */
	int currentTextureWidth = 0;
	int currentTextureHeight = 0;

	public CityActor(CoreLevel level) {

		mDataDesc = level;
		shapeRenderer = new ShapeRenderer();
		mTexturePoint = Assets.cityPointTexture;
		if (mDataDesc != null) {
			// Level map coordinates are treated as the centre of the point. For example, mapX 200
			// with a point texture 40 wide gives bounds running from 180 to 220.
			setPosition(mDataDesc.getMapX(), mDataDesc.getMapY());
		}
		setBounds(getX() - mTexturePoint.getWidth() / 2, getY() - mTexturePoint.getHeight() / 2,
				mTexturePoint.getWidth(), mTexturePoint.getHeight());
		bounds.set(getX() - mTexturePoint.getWidth() / 2, getY() - mTexturePoint.getHeight() / 2,
				mTexturePoint.getWidth(), mTexturePoint.getHeight());
		setOrigin(Align.center);
		// The Context must exist before setCityType runs, because setCityType stores the state in
		// it.
		mContext = new Context();
		num = mDataDesc.getNum();
		setCityType();
		// The clickListener field initializer has already run before the constructor body starts,
		// so this adds a non-null listener.
		addListener(clickListener);
	}

	/**
	 * Builds one sprite per decimal digit, taking the atlas region named after that digit, laid
	 * out left to right from the actor's current position. For example, 25 places "2" at x and "5"
	 * at x plus the width of "2". The positions are fixed at call time.
	 */
	public void parseInteger(int num) {
		mSpritesArray = new Array<Sprite>();
		float delta = 0;
		String number = String.valueOf(num);
		for (int i = 0; i < number.length(); i++) {
			int j = Character.digit(number.charAt(i), 10);
			Sprite sprite = new Sprite(Assets.digitsAtlas.findRegion("" + j));
			sprite.setPosition(getX() + delta, getY());
			delta = delta + sprite.getWidth();
			mSpritesArray.add(sprite);
		}
	}

	public void makeCityAsTarget() {
		isNextLevel = true;
		// The Rome glow blink is only started or stopped the next time getStateRome runs, for
		// example through setCityType or changeState.
		setAlpha(1);
	}

	public void makeCityAsUnTarget() {
		isNextLevel = false;
		setAlpha(0.4f);
	}

	public boolean isTargetedCity() {
		return isNextLevel;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Returns the height of the current state's texture, falling back to the actor's height. Lost
	 * returns no texture, so it always uses the fallback. For Gold, the texture is the one behind
	 * its sprite's frame.
	 */
	public int getHeightMax() {
		int maxHeight = 0;
		if (mContext != null) {
			CityState state = mContext.getState();
			if (state != null) {
				Texture texture = state.getTexture();
				if (texture != null) {
					maxHeight = texture.getHeight();
				}
			}
		}
		if (maxHeight > 0) {
			return maxHeight;
		}
		else {
			return (int) (getHeight());
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		CityState state = mContext.getState();
		if (state != null) {
			// Rome and Gallia expose a fixed texture, which is wrapped in a new region every
			// frame. Gold and Lost advance their own clocks inside getTextureRegion. The states'
			// own act methods are only called for Rome and Gallia.
			if (state != stateGold && state != stateLost) {
				state.act(delta);
				currentTexture = new TextureRegion(state.getTexture());
			}
			else {
				currentTexture = state.getTextureRegion(delta);
			}
		}
		if (currentTexture != null) {
			currentTextureWidth = currentTexture.getRegionWidth();
			currentTextureHeight = currentTexture.getRegionHeight();
		}
	}

	public void setAlpha(float alpha) {
		currentAlpha = alpha ;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (currentTexture != null) {
			batch.setColor(getColor().r,getColor().g,getColor().b,currentAlpha);
			//Draw centered by previous point image ranges:
			batch.draw(currentTexture,
					getX() - (currentTextureWidth - getWidth()) / 2, getY() - (currentTextureHeight - getHeight()) / 2,
					currentTextureWidth, currentTextureHeight);
			if (mContext.getState() == stateRome) {
				// The glow is centred in the same way as the city image, and is moved only when
				// the computed spot changes.
				stateRome.setPositionOfGlow(getX() - (stateRome.glowSprite.getWidth() - getWidth()) / 2,
						getY() - (stateRome.glowSprite.getHeight() - getHeight()) / 2);

				stateRome.draw(batch,parentAlpha);
			}
		}
		if (mSpritesArray != null && mSpritesArray.size > 0) {
			for (Sprite sprite : mSpritesArray) {
				sprite.draw(batch, parentAlpha);
			}
		}
	}

	public Vector2 getCenterPoint(){
			return new Vector2(getX(),getY());
	}

	public void setCityType() {
		currentAlpha = 1;
		// Alpha is reset to 1 first. Only a Rome city that is not the next level is dimmed to 0.4.
		// Unknown types fall back to the Gallia look.
		switch (mDataDesc.getCityType()) {
		case ROME:
			if (!isNextLevel) {
				currentAlpha = 0.4f;
			}
			mContext.setState(getStateRome());
			break;
		case GALLIA:
			mContext.setState(getStateGallia());
			break;
		case LOST:
			mContext.setState(getStateLost());
			break;
		case GOLD:
			mContext.setState(getStateGold());
			break;
		default:
			mContext.setState(getStateGallia());
			break;
		}
	}

	/**
	 * Gold is kept as it is. Rome is re-fetched, which refreshes the blink, and this level number
	 * is saved as the current level. Lost becomes Rome and the lost flag is cleared. Gallia is
	 * left unchanged.
	 */
	public void changeState() {
		if (mContext.getState() == stateGold) {
			mContext.setState(getStateGold());
		} else if (mContext.getState() == stateRome) {
			mContext.setState(getStateRome());
			LevelsManager.getInstance().saveCurrentLevel(num);
		} else if (mContext.getState() == stateLost) {
			mContext.setState(getStateRome());
			LevelsManager.getInstance().removeLostFlag();
		}

	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Hit testing uses local coordinates with strict edges, so points on the border miss.
		return isActorHitted(x, y) ? this : null;
	}

	private boolean isActorHitted(float x, float y) {
		return x > 0 && x < getWidth() && y > 0 && y < getHeight();
	}

	private boolean isTouchedSprite(float x, float y, Sprite sprite) {
		// Converts a local touch point by adding the actor's position, then tests it against the
		// sprite's rectangle.
		return getX() + x > sprite.getX() && getX() + x < sprite.getX() + sprite.getWidth()
				&& getY() + y > sprite.getY() && getY() + y < sprite.getY() + sprite.getHeight();
	}

	ClickListener clickListener = new ClickListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
		}

	};


	public void touchDown() {
		CityState state = mContext.getState();
		// Calling getStateRome has a side effect: for a targeted city it clears all actions on the
		// actor and restarts the glow.
		if (state == getStateRome()) {
			if (isNextLevel) {
			}
		} else if (state == getStateGallia()) {
			getStateGallia().isSelected = true;
		}
	}

	public void touchUp() {
		CityState state = mContext.getState();
		if (state == getStateRome()) {
			if (isNextLevel) {
				getStateRome().isSelected = false;
			}
		} else if (state == getStateGallia()) {
			getStateGallia().isSelected = false;
		}
	}

	public void unfocuse() {
		// Assumes a state has been set, which the constructor always does. A Gold city that is
		// mid-selection returns to the Gallia look here.
		if (mContext.getState().getType() == GOLD && getStateGold().isSelected) {
			getStateGold().isSelected = false;

			mContext.setState(getStateGallia());
		}
	}


	private GalliaState getStateGallia() {
		if (stateGallia == null) {
			stateGallia = new GalliaState();
		}
		return stateGallia;
	}

	private RomeState getStateRome() {
		if (stateRome == null) {
			stateRome = new RomeState();
		}
		if (num == 11) {
			Utils.write(TAG, "");
		}
		// Runs on every fetch, so every getStateRome call restarts or removes the blink according
		// to isNextLevel.
		stateRome.decideAboutBlink();
		return stateRome;
	}

	public boolean isLostState() {
		// Comparing against getStateLost creates the Lost state and loads its fire frames if it
		// does not exist yet.
		return mContext.getState() == getStateLost();
	}

	private LostState getStateLost() {
		if (stateLost == null) {
			stateLost = new LostState();
		}
		return stateLost;
	}

	public GoldState getStateGold() {
		if (stateGold == null) {
			stateGold = new GoldState();
		}
		return stateGold;
	}

	public void startGoldAnimation() {
		if (mContext.getState() == stateGold) {
			// Restarts the selected-coin animation from its first frame.
			stateGold.elapsedTime = 0;
			stateGold.isSelected = true;
		}
	}

	/**
	 * Rome and Gallia supply images through getTexture, and Gold and Lost through
	 * getTextureRegion. CityActor.act picks which method to call by checking the state's identity.
	 */
	public interface CityState {
		int getType();
		Texture getTexture();
		TextureRegion getTextureRegion(float delta);
		void act(float delta);
	}

	private class GalliaState implements CityState {
		private Texture mTextureGallia;
		private Texture mSelectedTextureGallia;
		private boolean isSelected = false;

		public GalliaState() {
			mTextureGallia = Assets.cityGalliaTexture;
			mSelectedTextureGallia = Assets.cityGalliaPressedTexture;
		}

		@Override
		public int getType() {
			return GALLIA;
		}

		@Override
		public String toString() {
			return "GalliaState";
		}

		@Override
		public Texture getTexture() {
			return isSelected ? mSelectedTextureGallia : mTextureGallia;
		}

		@Override
		public TextureRegion getTextureRegion(float delta) {
			return null;
		}

		@Override
		public void act(float delta) {

		}
	}

	private class RomeState implements CityState {
		private Texture mTextureRome;
		private Texture mSelectedTextureRome;
		private boolean isSelected = false;
		private Texture mGlowTexture;
		private Sprite glowSprite;
		private RepeatAction glowAction;

		public RomeState() {
			mTextureRome = Assets.cityRomeTexture;
			mSelectedTextureRome = Assets.cityRomePressedTexture;
			mGlowTexture = Assets.cityRomeGlowTexture;
			glowSprite = new Sprite(mGlowTexture);
			// At construction the cached frame size is still 0. draw repositions the glow before
			// each use, so this first position is only a starting value.
			glowSprite.setPosition(getX() - (currentTextureWidth - getWidth()) / 2,
					getY() - (currentTextureHeight - getHeight()) / 2);
		}

		private void initGlowAction() {
			AlphaAction secondAlpha = Actions.alpha(0.3F, GLOW_TIME);
			// Each cycle waits 0.1 s, fades in to full alpha over 0.3 s, then fades to 0.3 over
			// 0.3 s, which is 0.7 s per loop. The actions act on the CityActor's colour, not on
			// the glow sprite directly.
			SequenceAction blinking = Actions.sequence(Actions.delay(GLOW_TIME / 3), Actions.fadeIn(0.3F), secondAlpha);
			glowAction =
					Actions.forever(blinking);

		}

		public void decideAboutBlink(){
			if (isNextLevel) {
				// clearActions removes every action on the actor, not only an earlier glow.
				clearActions();
				initGlowAction();
				addAction(glowAction);
			}
			else{
				removeAction(glowAction);
			}
		}

		public void removeBlink(){
			removeAction(glowAction);
		}


		@Override
		public int getType() {
			return ROME;
		}

		@Override
		public String toString() {
			return "RomeState";
		}

		@Override
		public Texture getTexture() {
			return isSelected ? mSelectedTextureRome : mTextureRome;
		}

		@Override
		public TextureRegion getTextureRegion(float delta) {
			return null;
		}

		@Override
		public void act(float delta) {
			// Copies the actor's colour, animated by the glow actions, into the glow sprite, which
			// is how the blink reaches the sprite.
			glowSprite.setColor(getColor().r,getColor().g,getColor().b,getColor().a);
		}

		public void setPositionOfGlow(float x,float y){
			if(glowSprite.getX() != x || glowSprite.getY() != y) {
				glowSprite.setPosition(x, y);
			}
		}

		public void draw(Batch batch, float parentAlpha){
			if(isNextLevel) {
				// Draws with the sprite's own colour and ignores parentAlpha.
				glowSprite.draw(batch);
			}
		}
	}

	public class GoldState implements CityState {


		private Texture mTexture;
		private Animation<TextureRegion> coinsNormalAnimation;
		private Animation<TextureRegion> coinsSelectedAnimation;
		Sprite mSprite;
		public boolean isSelected = false;
		private float elapsedTime = 0f;
		boolean isScoreAnimEnded = false;
		private TextureRegion[] coinsNormalRegions;
		private TextureRegion[] coinsSelectedRegions;

		public GoldState() {
			initCoinsAnimation();
		}

		@Override
		public int getType() {
			return GOLD;
		}

		@Override
		public String toString() {
			return "GoldState";
		}

		@Override
		public Texture getTexture() {
			if (mSprite != null) {
				mTexture = mSprite.getTexture();
			}
			return mTexture;
		}

		@Override
		public TextureRegion getTextureRegion(float delta){
			TextureRegion keyFrame;
			// Each call moves the clock forward by delta. The normal animation loops 16 frames in
			// 1 s. The selected animation counts as finished once elapsedTime reaches 13 × 1/13 =
			// 1 s.
			elapsedTime += delta;
			if(!isSelected){
				isScoreAnimEnded = false;
				keyFrame = coinsNormalAnimation.getKeyFrame(elapsedTime, true);
			}
			else {
				isScoreAnimEnded = coinsSelectedAnimation.isAnimationFinished(elapsedTime);

				if (isScoreAnimEnded) {
					// Switches the marker to Gallia, but a looped frame is still returned for this
					// call.
					mContext.setState(getStateGallia());
					isSelected = false;
				}
				keyFrame = coinsSelectedAnimation.getKeyFrame(elapsedTime, true);
			}
			return keyFrame;
		}

		public void finishAnimation() {
			if(isSelected) {
				isScoreAnimEnded = true;
				// Switches to Gallia right away while isSelected stays true on this Gold object.
				mContext.setState(getStateGallia());
				isSelected = true;
			}
		}

		/**
		 * CityActor.act does not call this for Gold. It builds mSprite, and getTexture reads from
		 * mSprite.
		 */
		@Override
		public void act(float delta) {
			elapsedTime += delta;
			if(!isSelected) {
				mSprite = new Sprite(coinsNormalAnimation
						.getKeyFrame(elapsedTime, true));
			}
			else {
				mSprite = new Sprite(coinsSelectedAnimation
						.getKeyFrame(elapsedTime, true));
			}
		}


		private void initCoinsAnimation() {
			coinsNormalRegions = new TextureRegion[16];
			for(int i = 0; i < 16; i++){
				coinsNormalRegions[i] = Assets.coinsTextureAtlas.findRegion("CheckPointCoin" +
						(i + 1));
			}
			coinsNormalAnimation = new Animation(1f/16, coinsNormalRegions);

			coinsSelectedRegions = new TextureRegion[13];
			for(int i = 0; i < 13; i++){
				coinsSelectedRegions[i] = Assets.coinsTextureAtlas.findRegion("CheckPointCoinSelected" +
						(i + 1));
			}
			coinsSelectedAnimation = new Animation(1f/13, coinsSelectedRegions);
		}

	}
	public interface GoldStateAnimListener {
		void animComplete();
	}

	private class LostState implements CityState {

		private Animation<TextureRegion> fireAnimation;
		private TextureRegion[] fireRegions;
		private Sprite mSprite;
		private float elapsedTime = 0f;

		LostState() {
			initFireAnimation();
		}

		private void initFireAnimation() {
			fireRegions = new TextureRegion[8];
			for(int i = 0; i < 8; i++){
				fireRegions[i] = Assets.fireTextureAtlas.findRegion("CheckPointFire" + (i + 1));
			}
			// Eight frames at 1/16 s each form a fire loop of 0.5 s.
			fireAnimation = new Animation(1f/16, fireRegions);
		}

		@Override
		public int getType() {
			return LOST;
		}

		@Override
		public String toString() {
			return "LostState";
		}

		@Override
		public Texture getTexture() {
			return null;
		}

		@Override
		public TextureRegion getTextureRegion(float delta){
			elapsedTime += delta;
			return fireAnimation.getKeyFrame(elapsedTime, true);
		}

		@Override
		public void act(float delta) {
			elapsedTime += delta;
			mSprite = new Sprite(fireAnimation
					.getKeyFrame(elapsedTime, true));
		}

	}

	private class Context {
		/**
		 * Null until setCityType stores the first state.
		 */
		public CityState state = null;

		public Context() {
		}

		public void setState(CityState state) {
			this.state = state;
		}

		public CityState getState() {
			return state;
		}
	}

	public int getRelatedScore() {
		// The score shown is the coin count of the related level.
		return mDataDesc.getCoins();
	}

	public CoreLevel getRelatedData() {
		return mDataDesc;
	}

	public CityState getState() {
		return mContext.getState();
	}

	@Override
	public String toString() {
		return "id= " + num;
	}

	@Override
	public boolean remove() {
		return super.remove();
	}

}
