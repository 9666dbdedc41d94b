/*
 * Shows a clock background sprite and, once a nonzero time is set, counts down whole seconds and
 * draws the remaining time as a centred row of digit sprites in the form MM:SS. setTime fills the
 * sprite row and starts a repeating one-second Timer task whose tick subtracts a second only while
 * the latest update call reported a running, unblocked game with the bonus shop closed and the
 * outcome undecided. A forever action toggles the colon's alpha and, in the last ten seconds,
 * enlarges the digits with a sound every half second. While a countdown is on, act notifies the
 * listener whenever the time has reached zero.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.utils.Blinker;

public class GameTimeActor extends Actor {
	public enum Type {
		COMMANDER , TIME
	}

	private static final String TAG = "GameTimeActor";
	protected AbstractScreen screen;
	protected Sprite mTimeSprite;
	protected TextureAtlas mTextureAtlas;
	protected boolean isTypeTyped = false;
	protected Array<Sprite> mSpritesArray = new Array<Sprite>();
	protected ScoreDigitsActor.SIZE mSize;

	protected float _scallingFactor = 1;

	protected float _plusSpriteHeight;
	protected float _plusSpriteWidth;

	private Label mLabel;




	protected int _time = 0;
	private Type mGameType;

	protected Sprite mSpriteColon;
	protected float _textureX;
	protected float _textureY;
	protected float _timeCenterX;
	protected float _timeCenterY;


	protected float _digitsWidth = 0;



	private float _clockY;
	protected long startTime = 0;

	/**
	 * Scheduled once a second by startCountDown; tick decides whether that second is really
	 * subtracted.
	 */
	private Timer.Task mCountDownTask = new Timer.Task() {
		public void run() {
			tick();
		}
	};

	public interface ITimerListener {
		void timeIsUp();
	}

	public ITimerListener iTimerListener;

	public void setTimeRListener(ITimerListener timerListener){
		iTimerListener = timerListener;
	}


	public GameTimeActor(AbstractScreen screen) {
		// Uses the clock background region from the game elements atlas and small digits.
		init(screen, Assets.gameElementsAtlas.findRegion("BgGameClock"), ScoreDigitsActor.SIZE.SMALL);
	}

	public GameTimeActor(AbstractScreen screen, TextureAtlas.AtlasRegion topRegion) {
		init(screen, topRegion, ScoreDigitsActor.SIZE.SMALL);
	}

	public GameTimeActor(AbstractScreen screen, TextureAtlas.AtlasRegion topRegion, ScoreDigitsActor.SIZE size) {
		init(screen, topRegion, size);
	}


	public Type getmGameType() {
		return mGameType;
	}

	public void setmGameType(Type mGameType) {
		this.mGameType = mGameType;
	}

	/**
	 * Order matters: the background sprite must exist before setTexturePosition positions it, and
	 * the digits atlas must be set before the region lookups below.
	 */
	protected void init(AbstractScreen screen, TextureAtlas.AtlasRegion topRegion, ScoreDigitsActor.SIZE size) {
		this.screen = screen;

		mTimeSprite = new Sprite(topRegion);
		mSize = size;
		// Right-aligns the background: screen width minus the region width minus the horizontal
		// pixel offset.
		setTexturePosition(screen.game.SCREEN_WIDTH - mTimeSprite.getRegionWidth() - screen.pixDifferenceX, 0);

		mTextureAtlas = Assets.digitsAtlas;
		// The "0" region's size serves as the cell size for every digit in drawNumbers and as the
		// height reported by getDigitsHeight.
		_plusSpriteHeight = mTextureAtlas.findRegion("0" + size.pref).getRegionHeight();
		_plusSpriteWidth = mTextureAtlas.findRegion("0" + size.pref).getRegionWidth();



		mSpriteColon = new Sprite(mTextureAtlas.findRegion(".." + size.pref));
		setPosition(_textureX, _textureY);
		startTime = TimeUtils.nanoTime();
		blinker = new Blinker();
		blinker.setBlinking(true);

		// Only a GameScreenTest supplies a world actor; otherwise it stays null, and the gating
		// checks then treat the shop as closed and the game as not ended.
		if (screen instanceof GameScreenTest){
			mWorldActor = ((GameScreenTest)screen).getWorldStage().getWorldActor();
		}
	}

	/**
	 * The X passed in places only the background; the digit centre and both Y values come from
	 * CoreDisplayManager, shifted by the screen's pixel offsets.
	 */
	public void setTexturePosition(float texturePositionX, float texturePositionY) {
		Vector2 textoreVector = CoreDisplayManager.getInstance().getGameTimerClockPosition();
		Vector2 timeVector = CoreDisplayManager.getInstance().getGameTimerLabelPositionCenter();
		_timeCenterX = timeVector.x + screen.pixDifferenceX;
		_timeCenterY = timeVector.y;

		_textureX = texturePositionX;
		_textureY = textoreVector.y + screen.pixDifferenceY;
		mTimeSprite.setPosition(_textureX, _textureY);

	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	private GameScreenTest.GameState mGameState;
	private boolean isWorldUiBlocked = false;

	protected WorldActor mWorldActor;
	public void isTimeTypedMode(boolean isTypeTyped) {
		this.isTypeTyped = isTypeTyped;
	}

	public boolean isTypeTyped() {
		return isTypeTyped;
	}

	/**
	 * Meant to be called every frame: the stored state and blocking flag are what tick reads, so
	 * the countdown halts as soon as an update reports a non-running or blocked game.
	 */
	public void update(GameScreenTest.GameState state, float delta, boolean isTouchBlocked) {

		mGameState = state;
		isWorldUiBlocked = isTouchBlocked;
		if (state == GameScreenTest.GameState.Running) {
			if (!isTouchBlocked && !isGameEnded()) {
				act(delta);
				if (mWorldActor != null && !mWorldActor.getGameInventoryGroup().isVisible()) {
					if (_colonDelay > 0) {
						_colonDelay-=delta;
					}
				}
			}
		}
	}


	@Override
	public void act(float delta) {
		super.act(delta);
		// Nothing marks the event as fired, so while the time stays at zero or below the listener
		// is called on every frame that act runs.
		if (isTypeTyped) {
			if (_time <= 0) {
				if (iTimerListener != null){
					iTimerListener.timeIsUp();
				}
			}
		}
	}


	/**
	 * A time of zero turns countdown mode and digit drawing off; any other value turns it on,
	 * restarts the schedule and rebuilds the digit sprites.
	 */
	public void setTime(int time) {
		_time = time;
		isTypeTyped = _time != 0;
		startCountDown();
		secondsToString(time);

		// The blink loop is added only when the actor has no actions, so repeated setTime calls do
		// not stack loops.
		if (this.getActions().size <= 0) {
			this.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
				@Override
				public void run() {
					changeColonAlpha(1);
					changeTimeScallingFactor(1.2f);
				}
			}), Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					changeColonAlpha(0);
					changeTimeScallingFactor(1);
				}
			}), Actions.delay(0.5f))));
		}
	}

	public boolean withColonBlinking = true;
	private void changeColonAlpha(float alpha) {
		if (withColonBlinking){
			if ( mSpriteColon != null) {
				mSpriteColon.setAlpha(alpha);
			}
		}
	}

	public boolean withScallingOnEnd = true;
	private void changeTimeScallingFactor(float scallingFactor) {

		// Shrinking back to 1 is always allowed; enlarging needs 1 to 10 seconds left, so at 7
		// seconds the digits pulse to 1.2 with a sound, while at 15 seconds they stay at 1.
		if (withScallingOnEnd && (scallingFactor <= 1 || (isTypeTyped && _time > 0 && _time <= 10))){
			if (scallingFactor > 1) {
				playPikSound();
			}
			_scallingFactor = scallingFactor;
		}



	}

	private void playPikSound() {
		if (screen != null
				&& screen.game!= null) {
			screen.game.getSoundManager().playWithoutStoppingCurrent(SoundManager.SoundType.GAME_TIME, 0.1f);
		}
	}



	private void startCountDown() {
		if (isTypeTyped){
			// Cancelling first keeps a second setTime from leaving two schedules that would each
			// subtract a second; the new schedule's first run has no delay.
			if (mCountDownTask != null && mCountDownTask.isScheduled()){
				mCountDownTask.cancel();
			}
			Timer.schedule(mCountDownTask, 0f, 1f);
		}
	}

	protected float _colonDelay = 0.2f;
	/**
	 * For 125 seconds: min = 2 and sec = 5, so the sprites are "0", "2", colon, "0", "5" and the
	 * returned text is "02:05".
	 */
	protected String secondsToString(int pTime){
		mSpritesArray.clear();
		int min = pTime / 60;
		float width = 0;

		width = makeTimeSprited(min, width);
		width += mSpriteColon.getRegionWidth();
		mSpritesArray.add(mSpriteColon);
		int sec = pTime - (min * 60);

		// makeTimeSprited measures only its own sprites, starting from zero, so the total is the
		// minutes part plus the colon plus the seconds part.
		width += makeTimeSprited(sec, width);
		_digitsWidth = width;

		String strMin = placeZeroIfNeede(min);
		String strSec = placeZeroIfNeede(sec);

		return String.format("%s:%s", strMin, strSec);
	}

	public float getDigitsWidth(){
		return _digitsWidth;
	}

	public float getDigitsHeight(){
		return _plusSpriteHeight;
	}

	private float makeTimeSprited(int time, float width){
		width = placeZeroIfNeedeSprite(time);


		width  = parseTime(time, width );
		return width;
	}

	private String placeZeroIfNeede(int number) {
		return (
				number >= 10
				) ? Integer.toString(number): String.format("0%s", Integer.toString(number));
	}






	/**
	 * Adds a leading "0" sprite for values below 10 so each part always shows two digits.
	 */
	private float placeZeroIfNeedeSprite(int number) {
		float width = 0;
		if (number < 10) {
			Sprite sprite = new Sprite(mTextureAtlas.findRegion("0" + mSize.pref));
			mSpritesArray.add(sprite);
			width = sprite.getRegionWidth();
		}
		return width;
	}



	public int getTime() {
		return _time;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (mTimeSprite != null) {
			mTimeSprite.draw(batch, parentAlpha);
		}
		if (isTypeTyped) {
			drawNumbers(batch, parentAlpha);
		}
	}


	/**
	 * Each sprite is counted as one "0"-width cell to centre the row: five cells 20 wide give 100,
	 * so with a centre X of 300 the row starts at 250, and the gaps between sprites are scaled by
	 * the pulse factor.
	 */
	protected void drawNumbers( Batch batch,float alpha){
		float delta = 0;
		float startX = 0;
		if (mSpritesArray.size > 0){
			int length = mSpritesArray.size;
			float _allWidth = _plusSpriteWidth * length;
			startX = _timeCenterX - _allWidth / 2;
			for (int i = 0; i < mSpritesArray.size; i++) {
				Sprite sprite = mSpritesArray.get(i);
				sprite.setPosition(startX + delta * _scallingFactor, getY());
				delta += sprite.getRegionWidth();
				// The colon keeps its own color so the alpha set by the blink loop is not
				// overwritten.
				if (sprite != mSpriteColon){
					sprite.setColor(getColor());
				}
				sprite.setOrigin(getWidth()/2, sprite.getHeight()/2);
				sprite.setScale(_scallingFactor);
				sprite.draw(batch, alpha);
			}
			setBounds(getX(), getY(), _allWidth, _plusSpriteHeight);
		}
	}

	/**
	 * Appends to the current sprite row without clearing it, and sizes the actor to the sum of the
	 * new sprites' widths.
	 */
	public void parseInteger(int num){
		float delta = 0;
		String number = String.valueOf(num);
		Sprite sprite;
		for (int i = 0; i < number.length(); i++) {
			int j = Character.digit(number.charAt(i), 10);
			sprite = new Sprite(mTextureAtlas.findRegion(j + mSize.pref));
			delta += sprite.getWidth();
			mSpritesArray.add(sprite);
		}
		this.setHeight(_plusSpriteHeight);
		this.setWidth(delta);
	}

	public float parseTime(int num, float delta){
		String number = String.valueOf(num);
		Sprite sprite;
		for (int i = 0; i < number.length(); i++) {
			int j = Character.digit(number.charAt(i), 10);
			// Character.digit gives -1 for a non-digit such as a minus sign, so that character
			// gets no sprite.
			if (j >= 0){
				sprite = new Sprite(mTextureAtlas.findRegion(j + mSize.pref));
				delta += sprite.getRegionWidth();
				mSpritesArray.add(sprite);
			}
		}
		return delta;
	}

	/**
	 * Nothing here reschedules the task; the countdown restarts only through setTime.
	 */
	public void pauseTimer() {
		mCountDownTask.cancel();
	}

	/**
	 * At most one second is taken per call; when a condition fails, that second is lost, not
	 * carried over.
	 */
	protected void tick(){
		// Count down only while the game is actually running and not interrupted
		if (_time > 0 && mGameState == GameScreenTest.GameState.Running && !isWorldUiBlocked && isBonusShopClosed() && !isGameEnded()) {
			_time--;
			secondsToString(_time);
		}
	}

	protected boolean isInventorClosed() {
		return !mWorldActor.getGameInventoryGroup().isVisible();
	}

	/**
	 * With no world actor there is no shop, so the shop counts as closed.
	 */
	protected boolean isBonusShopClosed() {
		return (mWorldActor == null ? true: !mWorldActor.getScreen().getWorldStage().isShopOpened());
	}

	protected boolean isGameEnded() {

		return (mWorldActor == null ||mWorldActor.mGamePoleFillingControllerActor == null) ? false:mWorldActor.mGamePoleFillingControllerActor.isPlayerDestinyDecided();
	}

	protected Blinker blinker;
	private void blinkColon() {
		if (_colonDelay <= 0) {
			float alpha = mSpriteColon.getColor().a;
			if (alpha > 0) {
				mSpriteColon.setAlpha(0);
			} else {
				mSpriteColon.setAlpha(1);
			}
		}
	}

	/**
	 * With the state cleared, tick stops counting until an update passes Running again.
	 */
	public void reset() {
		mGameState = null;
		_scallingFactor = 1;
	}
}
