/*
 * Builds and drives the in-game overlay stage that sits over the world: the pause and bonus
 * buttons, the bowler indicator, a pause window and a start window, plus a unit counter, commander
 * counter and timer that exist only when the level data asks for them, and tutorial hand and
 * bubble helpers on early levels. One shared click listener routes taps by comparing the clicked
 * actor by identity. update() advances the actors each frame and always draws. The counters'
 * callbacks can mark the player as winner, and the timer callback marks the player as lost. The
 * isTouckBlock flag gates both touch input and most per-frame updates.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.game.BowlerButtonActor;
import com.mirera.gallia.actors.game.BowlerIndicatorActor;
import com.mirera.gallia.actors.game.GameCounterActor;
import com.mirera.gallia.actors.game.GameHandActor;
import com.mirera.gallia.actors.game.GameTimeActor;
import com.mirera.gallia.actors.game.ShieldButtonActor;
import com.mirera.gallia.engine.model.BubbleActor;
import com.mirera.gallia.engine.model.GameInventoryGroup;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.engine.model.window.GameWindowController;
import com.mirera.gallia.engine.model.window.RuneData;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.GameScreenTest;

public class GameGUIStage extends GameWorldStageParent {


	private final static String TAG = GameGUIStage.class.getSimpleName();
	private SpriteBatch batch;


	// ACTORs
	private GamePauseGroup mPauseGroup;
	private BowlerButtonActor mBonusButton;
	private ShieldButtonActor mPauseButton;
	private BowlerIndicatorActor mBowlerIndicatorActor;

	private GameCounterActor mRomansCounterActor;
	private GameCounterActor mCommanderCounterActor;
	private GameTimeActor mTimeActor;
	private BubbleActor mBubbleActor;
	private GameHandActor mHandActor;
	private GameStartGroup mStartGroup;
	private GameWindowController mGameWindowGroup;

	private boolean isStartTime = true;

	private TextButton mTBPause;
	private Sprite mCommanderSprite;


	/**
	 * Attached to the pause group, the text button, the bonus button and the pause button.
	 * clicked() tells them apart by reference equality with the fields.
	 */
	private ClickListener clickListener = new ClickListener(){
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			final Actor clickActor = event.getListenerActor();
			// touches are swallowed while acting is blocked
			return !isTouckBlock ? super.touchDown(event, x, y, pointer, button) : false;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			final Actor clickActor = event.getListenerActor();
			if (clickActor != null) {
				// While running with the shop open, a click does nothing. When not running, the
				// click falls through to the default ClickListener handling.
				if (gameStateRunning() && !anyScrollShopShowed()) {
					if (clickActor == mPauseButton) {
						game.getSoundManager().play(SoundManager.SoundType.LEVEL_BACK_CLICK);
						doPauseClick();
					} else if (clickActor == mBonusButton) {
						removeDruidHelpHandIfExist();
						WorldActor worldActor = mScreen.getWorldStage().getWorldActor();
						if (worldActor != null) {
							GameInventoryGroup inventoryGroup = worldActor.getGameInventoryGroup();
							// The bonus button toggles the inventory, so a second tap hides what
							// the first one showed.
							if (inventoryGroup.isVisible()) {
								worldActor.hideInventory();
							} else {
								worldActor.showInventory();
							}
						}
					}
					// Runs after any click handled in the running state, including clicks on the
					// pause group that match neither button.
					mScreen.dropBallAimingIfNeeded();
				} else if (!gameStateRunning()) {
					super.clicked(event, x, y);
				}
			} else {
				super.clicked(event, x, y);
			}


	    }
	};

	/**
	 * Set and cleared only through blockActing/unblockActing. It is read by the touch listener and
	 * by update(), and it is passed to the timer.
	 */
	boolean isTouckBlock = false;
	
	/**
	 * Both constructors let the parent store the shared game, screen and level fields before
	 * initUi reads them.
	 */
	public GameGUIStage(Viewport viewport, final MyGdxGame game, SpriteBatch batch, final GameScreenTest parentScreen, final CoreLevel mLevelData) {
		super(viewport, game, batch, parentScreen, mLevelData);
		initUi(game, parentScreen, mLevelData);

	}



	public GameGUIStage(final MyGdxGame game, SpriteBatch batch, final GameScreenTest parentScreen, final CoreLevel mLevelData) {
		super(game, batch, parentScreen, mLevelData);
		initUi(game, parentScreen, mLevelData);


	}

	/**
	 * Order matters here. The pause and bonus buttons must exist before initBowlerIndicator and
	 * initBubbleActor, because both read mBonusButton's geometry. Actors added later draw on top,
	 * so the pause and start windows are added last and cover the buttons and counters.
	 */
	protected void initUi(final MyGdxGame game, final GameScreenTest parentScreen, final CoreLevel mLevelData) {
		this.mPauseGroup = new GamePauseGroup(game, parentScreen);
		mPauseGroup.addListener(clickListener);
		// This position is overwritten further down, which centres the group on the camera's y
		// rather than half the viewport height.
		this.mPauseGroup.setPosition(parentScreen.camera.position.x - this.mPauseGroup.getWidth() / 2, parentScreen.camera.viewportHeight / 2 - this.mPauseGroup.getHeight() /2);
		this.mStartGroup = new GameStartGroup(game, parentScreen);
		this.mStartGroup.setPosition(parentScreen.camera.position.x - this.mStartGroup.getWidth() / 2, parentScreen.camera.viewportHeight / 2 - this.mStartGroup.getHeight() /2);


		mTBPause = new TextButton(game.getStringCurrentBundle("Pause"), Assets.mTBStyleMenu);
		mTBPause.addListener(clickListener);
		// The button gets the shared listener and a bottom-centre position, but initUi never adds
		// it to the stage.
		mTBPause.setPosition(parentScreen.camera.position.x - mTBPause.getWidth() / 2, 0);
		mPauseGroup.setPosition(parentScreen.camera.position.x - mPauseGroup.getWidth() / 2, parentScreen.camera.position.y - mPauseGroup.getHeight() /2);

		initPauseButton(parentScreen);
		initBonusButton(parentScreen);
		initBowlerIndicator(game);
		initHandHelper(game);

		int commanderCount = mLevelData.getTotalRedCommanders();
		// A counter is created only when its level total is positive. Otherwise its field stays
		// null, and every method that reads it checks for null.
		if (commanderCount > 0) {
			initCommanderCounter(parentScreen, mLevelData);
			addActor(mCommanderCounterActor);
		}

		int romansCounter = mLevelData.getTotalUnits();
		if (romansCounter > 0) {
			initRomansCounter(parentScreen, mLevelData);
			addActor(mRomansCounterActor);
		}

		int levelTime = mLevelData.getGameTime();
		if (levelTime > 0) {
			initTimerActor(parentScreen, levelTime);
			addActor(mTimeActor);
		}
		initBubbleActor(parentScreen);
		addActor(mPauseButton);
		addActor(mBonusButton);
		addActor(mBowlerIndicatorActor);
		addActor(mPauseGroup);
		addActor(mStartGroup);
	}

	protected void initHandHelper(MyGdxGame game) {
		// The hand helper exists only for level numbers up to 5. Above that, mHandActor stays null
		// and makeHandHelpWithDruid and removeDruidHelpHandIfExist do nothing.
		if (mLevelData.getNum() <= 5) {
			this.mHandActor = new GameHandActor(game);
			addActor(mHandActor);
		}
	}

	private void initBubbleActor(GameScreenTest parentScreen) {
		// The bubble exists only up to level 3, so showBubbleHelpBonus's own "up to 5" check can
		// only succeed on levels 1 to 3. The bubble's y is taken from the bowler indicator, so
		// that indicator must already be built.
		if (mLevelData.getNum() <= 3) {
			this.mBubbleActor = new BubbleActor(game);
			mBubbleActor.setDelayShow(0.0f);
			mBubbleActor.setType(BubbleActor.BUBBLE_TYPE.TOP_LEFT);
			mBubbleActor.setPosition(getBubbleActorDeltaX() + parentScreen.pixDifferenceX, mBowlerIndicatorActor.getFireWorkPosY());
			mBubbleActor.setMessage("Test Text!");
			addActor(mBubbleActor);
		}
	}

	private float getBubbleActorDeltaX() {
		// On low-density screens the offset is a quarter of the bonus button width; for example, a
		// 120-wide button gives 30. Otherwise the display manager supplies the offset.
		return  CoreDisplayManager.isLowDens ?  mBonusButton.getWidth() / 4 : CoreDisplayManager.getInstance().getBubbleGameDruidLeftDeltaX();
	}

	public void showBubbleHelpBonus(final String whatToSay) {
		if (mBubbleActor != null && mLevelData.getNum() <= 5) {
			mBubbleActor.showSetupable(whatToSay, 0.9f, 0.12f, 0.0f, true);
		}
	}

	public void hideBubbleHelpIfExist() {
		// Hiding is requested only while the bubble is showing, so repeated calls do nothing.
		if (mBubbleActor != null && mBubbleActor.isShowing) {
			mBubbleActor.hide();
		}
	}
	public void makeHandHelpWithDruid() {
		if (mHandActor != null) {
			float x = mBonusButton.getX();
			// Places the hand below the bonus button. For example, button y 600, hand height 80
			// and button height 120 give 600 - 40 - 40 = 520.
			float y = mBonusButton.getY() - mHandActor.getHeight() / 2 - mBonusButton.getHeight() / 3;
			mHandActor.helpWithDruidOnGame(new Vector2(x, y), 2.0f);
		}
	}

	protected void initTimerActor(final GameScreenTest parentScreen, int time) {
		mTimeActor = new GameTimeActor(parentScreen);
		mTimeActor.setTime(time);
		// Visibility comes from isTypeTyped(), and updateTimer ticks the timer only while it is
		// visible, so a hidden timer never runs out.
		mTimeActor.setVisible(mTimeActor.isTypeTyped());
		mTimeActor.setTimeRListener(new GameTimeActor.ITimerListener() {
			@Override
			public void timeIsUp() {
				// On timeout the player is flagged as lost before the game pole checks for
				// completion, so that check sees the loss.
				mScreen.getWorldStage().getWorldActor().mGamePoleFillingControllerActor.setPlayerLost(true);
				mScreen.getWorldStage().getWorldActor().mGamePole.checkIfGameComplete();
			}
		});
	}

	protected void initBowlerIndicator(MyGdxGame game) {
		this.mBowlerIndicatorActor = new BowlerIndicatorActor(game);
		this.mBowlerIndicatorActor.setGameScreen(mScreen);
		// Aligns the indicator's top-right corner with the bonus button's top-right corner. For
		// example, button x 10 and width 100 with indicator width 30 put it at x 80. The firework
		// point is the top centre of the button.
		this.mBowlerIndicatorActor.setPosition(mBonusButton.getX() + mBonusButton.getWidth() - mBowlerIndicatorActor.getWidth(), mBonusButton.getY()  + mBonusButton.getHeight() - mBowlerIndicatorActor.getHeight());
		this.mBowlerIndicatorActor.setPositionForFireWork(mBonusButton.getX() + mBonusButton.getWidth() / 2, mBonusButton.getY() + mBonusButton.getHeight() );
	}

	public int getCurrentRomanCounter() {
		// Returns 0 when the level has no units, because the counter is then never created.
		return mRomansCounterActor != null ? mRomansCounterActor.currentScore : 0;
	}

	public GameCounterActor getRomansCounterActor() {
		return mRomansCounterActor;
	}

	public GameCounterActor getCommanderCounterActor() {
		return mCommanderCounterActor;
	}

	public GameTimeActor getTimeActor() {
		return mTimeActor;
	}

	public int getCurrentCommnaderCounter() {
		return mCommanderCounterActor != null ? mCommanderCounterActor.currentScore : 0;
	}

	public BowlerButtonActor getBonusButton() {
		return mBonusButton;
	}

	/**
	 * Restores the level's starting values for a replay. Each reset skips its actor when that
	 * actor was not created for this level.
	 */
	public void prepareData() {
		resetTimer();
		resetRomans();
		resetCommanders();
		resetBonusButton();
		removeDruidHelpHandIfExist();
	}
	protected void  resetBonusButton() {
		if (mBonusButton != null) {
			mBonusButton.restart();
		}
	}

	protected void resetTimer() {
		if (mTimeActor != null) {
			// The time is reloaded from the level data before reset(), so the timer restarts from
			// the full level time.
			mTimeActor.setTime(mLevelData.getGameTime());
			mTimeActor.reset();
		}
	}
	protected void resetCommanders() {
		if (mCommanderCounterActor != null) {
			// The counter is reset before the level total is parsed back in.
			mCommanderCounterActor.reset();
			mCommanderCounterActor.parseInteger(mLevelData.getTotalRedCommanders(), true);
			mCommanderCounterActor.decreaseScore(0);
		}
	}

	protected void resetRomans() {
		if (mRomansCounterActor != null) {
			mRomansCounterActor.reset();
			mRomansCounterActor.parseInteger(mLevelData.getTotalUnits(),true);
			mRomansCounterActor.decreaseScore(0);
		}
	}


	private void initRomansCounter(final GameScreenTest screenTest , final CoreLevel mLevelData) {
		mRomansCounterActor = new GameCounterActor(screenTest);
		// The position is the display manager's label centre shifted by the screen's pixel
		// differences. The finish position sits half the finish sprite's height lower.
		float _romansCounterX = screenTest.pixDifferenceX + CoreDisplayManager.getInstance().getGameRomanLabelPositionCenter().x;
		float _romansCounterY = screenTest.pixDifferenceY + CoreDisplayManager.getInstance().getGameRomanLabelPositionCenter().y;
		mRomansCounterActor.setPosition(_romansCounterX, _romansCounterY);
		mRomansCounterActor.setFinishPosition(_romansCounterX, _romansCounterY - mRomansCounterActor.getFinishSpriteHeight() / 2);
		mRomansCounterActor.parseInteger(mLevelData.getTotalUnits(), true);
		mRomansCounterActor.setCallBack(new GameCounterActor.IRomanCounterListener() {
			@Override
			public void allRomansKilled() {
				// The callback captures these coordinates, so the firework appears at the
				// counter's own position.
				checkWinBecauseWarrior(screenTest);
				showFireWork(_romansCounterX, _romansCounterY);
			}

			@Override
			public void countingFinished() {

			}
		});
	}


	protected void showFireWork(float _romansCounterX, float _romansCounterY) {
		mScreen.showFireWork(new Vector2(_romansCounterX, _romansCounterY), 2);
	}

	private void initCommanderCounter(final GameScreenTest screenTest , final CoreLevel mLevelData) {
		mCommanderCounterActor = new GameCounterActor(screenTest,
			   Assets.gameElementsAtlas.findRegion("BgGameCommander"));

		Vector2 textureVector = CoreDisplayManager.getInstance().getGameTimerClockPosition();
		// The counter sprite sits against the right edge, inset by pixDifferenceX, at the timer
		// clock's y. The actor and its finish point use the timer label's centre instead.
		float _romansCounterX = screenTest.camera.viewportWidth - mCommanderCounterActor.getTopSpriteWidth() - screenTest.pixDifferenceX;
		float _romansCounterY = screenTest.pixDifferenceY + textureVector.y;
		float _finishX = screenTest.pixDifferenceX + CoreDisplayManager.getInstance().getGameTimerLabelPositionCenter().x;
		float _finishY =  screenTest.pixDifferenceY + CoreDisplayManager.getInstance().getGameTimerLabelPositionCenter().y;


		mCommanderCounterActor.setSpritePosition(_romansCounterX, _romansCounterY);
		mCommanderCounterActor.setPosition(_finishX, _finishY);
		mCommanderCounterActor.setFinishPosition(_finishX, _finishY - mCommanderCounterActor.getFinishSpriteHeight() / 2);
		mCommanderCounterActor.parseInteger(mLevelData.getTotalRedCommanders(), true);
		mCommanderCounterActor.setCallBack(new GameCounterActor.IRomanCounterListener() {
			@Override
			public void allRomansKilled() {
				checkWinBecauseWarrior(screenTest);
				showFireWork(_finishX, _finishY);
			}

			@Override
			public void countingFinished() {

			}
		});
	}

	/**
	 * A category counts as complete when its counter is absent or its level total is zero;
	 * otherwise it uses the counter's isFinished. For example, with 4 units and 0 commanders, no
	 * commander counter exists, so the win depends on the unit counter alone. Win is set only
	 * once, when both categories are complete and the player has not already won.
	 */
	protected void checkWinBecauseWarrior(final GameScreenTest screenTest) {
		boolean isRomansAll, isCommanderAll;
		if (mRomansCounterActor != null) {
			if (mLevelData.getTotalUnits() > 0) {
				isRomansAll = mRomansCounterActor.isFinished;
			} else {
				isRomansAll = true;
			}
		} else {
			isRomansAll = true;
		}


		if (mCommanderCounterActor != null) {
			if (mLevelData.getTotalRedCommanders() > 0) {
				isCommanderAll = mCommanderCounterActor.isFinished;
			} else {
				isCommanderAll = true;
			}
		} else {
			isCommanderAll = true;
		}

		if (isCommanderAll && isRomansAll && !screenTest.getWorldStage().getWorldActor().mGamePoleFillingControllerActor.isPlayerWin()) {
			screenTest.getWorldStage().getWorldActor().mGamePoleFillingControllerActor.setPlayerWin(true);
		}
	}

	/**
	 * Called with the number removed. Does nothing on levels without units.
	 */
	public void updateRomanCounter(int decreaseValue) {
		if (mRomansCounterActor != null) {
			mRomansCounterActor.decreaseScore(decreaseValue);
		}
	}

	public void updateCommanderCounter(int decreaseValue) {
		if (mCommanderCounterActor != null) {
			mCommanderCounterActor.decreaseScore(decreaseValue);
		}
	}

	private void initBonusButton(final GameScreenTest screenTest) {

		mBonusButton = new BowlerButtonActor(screenTest);

		Vector2 bowlerPosition = CoreDisplayManager.getInstance().getGameDruidBowlerSmallPostion();
		// The display manager position is shifted by the screen's pixel differences. The pause
		// button below gets the same offset.
		mBonusButton.setPosition(
				screenTest.pixDifferenceX +  bowlerPosition.x,
				screenTest.pixDifferenceY +  bowlerPosition.y
		);

		mBonusButton.addListener(clickListener);

	}


	private void initPauseButton(final GameScreenTest screenTest) {

		mPauseButton = new ShieldButtonActor(screenTest, Assets.gamePauseBtnTexture, false);
		Vector2 pauseButtonPosition = CoreDisplayManager.getInstance().getGamePauseButtonPosition();
		mPauseButton.setPosition(
				pauseButtonPosition.x + screenTest.pixDifferenceX,
				pauseButtonPosition.y + screenTest.pixDifferenceY
		);

		mPauseButton.addListener(clickListener);
	}

	@Override
	public Actor hit(float stageX, float stageY, boolean touchable) {
		return super.hit(stageX, stageY, touchable);
	}

	/**
	 * While the shop is open, nothing advances but the stage still draws. While acting is blocked,
	 * only the pause and start windows and the timer advance; the timer also receives the block
	 * flag.
	 */
	public void update(GameScreenTest.GameState state, float dt) {

		if (! mScreen.getWorldStage().isShopOpened()) {
			mPauseGroup.update(state, dt);
			mStartGroup.update(state, dt);
			
			if (!isTouckBlock) {

				mBonusButton.update(state, dt);
				mPauseButton.update(state, dt);
				mBowlerIndicatorActor.update(state, dt);
				updateRomans(state, dt);
				updateCommander(state, dt);
				updateHandHadler(state, dt);
				updateBubble(state, dt);
			}
			updateTimer(state, dt);


		}
	
		draw();
	}

	protected void updateHandHadler(final GameScreenTest.GameState state, float dt) {
		if (mHandActor != null) {
			mHandActor.update(state, dt);
		}
	}

	protected void updateBubble(final GameScreenTest.GameState state, float dt) {
		if (mBubbleActor != null) {
			mBubbleActor.update(state, dt);
		}
	}

	protected void updateTimer(final GameScreenTest.GameState state, float dt) {
		// A hidden timer is not updated, which matches the visibility chosen in initTimerActor.
		if (mTimeActor != null && mTimeActor.isVisible()) {
			mTimeActor.update(state, dt, isTouckBlock);
		}
	}

	protected void updateCommander(final GameScreenTest.GameState state, float dt) {
		// The counters update only while visible, and only when the level created them.
		if (mCommanderCounterActor != null && mCommanderCounterActor.isVisible()) {
			mCommanderCounterActor.update(state, dt);
		}
	}

	protected void updateRomans(final GameScreenTest.GameState state, float dt) {
		if (mRomansCounterActor != null && mRomansCounterActor.isVisible()) {
			mRomansCounterActor.update(state, dt);
		}
	}

	/**
	 * The overload without arguments refreshes the pause window's rune data. The overload with a
	 * RuneData adds one opened rune, and a null argument is ignored.
	 */
	public void updateRunes() {
		if (this.mPauseGroup != null) {
			this.mPauseGroup.updateRuneData();
		}
	}

	public void updateRunes(RuneData runeData) {
		if (mPauseGroup != null && runeData != null) {
			this.mPauseGroup.addOpenedRune(runeData);
		}
	}

	public GamePauseGroup getPauseGroup() {
		return this.mPauseGroup;
	}

	public GameStartGroup getStartGroup() {
		return this.mStartGroup;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The pause and start windows are disposed after the stage itself. Both are always created
		// in initUi, so neither field is null here.
		mPauseGroup.dispose();
		mStartGroup.dispose();
	}

	public void showStartWindow() {
		this.mStartGroup.show();
	}

	public void showPauseWindow() {
		if (mPauseGroup != null) {
			mPauseGroup.show();
		}
	}
	public void hidePauseWindow() {
		// The hide is skipped while a hide is already in progress, so repeated calls do not
		// restart it.
		if (mPauseGroup != null && !mPauseGroup.isHiding) {
			mPauseGroup.hide();
		}
	}

	public void removeDruidHelpHandIfExist() {
		// The hand is reset only while visible. It is called on bonus clicks and in prepareData.
		if (mHandActor != null && mHandActor.isVisible()) {
			mHandActor.reset();
		}
	}


	protected boolean gameStateRunning() {
		return mScreen.getGameState() == GameScreenTest.GameState.Running;
	}

	protected boolean anyScrollShopShowed() {
		// This is the same shop check that stops update() from advancing actors.
		return mScreen.getWorldStage().isShopOpened();
	}

	private void doPauseClick() {

		if (mScreen != null) {
			mScreen.doPauseClick();
		}
	}

	/**
	 * Blocks touch on this stage's listener and freezes most per-frame updates until unblockActing
	 * is called.
	 */
	public void blockActing() {
		this.isTouckBlock = true;
	}

	public void unblockActing() {
		this.isTouckBlock = false;
	}
}
