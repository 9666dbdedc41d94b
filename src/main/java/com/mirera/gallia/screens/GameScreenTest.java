/*
 * Runs one level of play as a screen. The constructor picks a viewport by display density and
 * sizes it, then init builds the world, GUI and end-of-round stages, which share that viewport,
 * batch, screen and level. A GameState field drives the flow: render hands it to each stage every
 * frame, and the back key, the pause button, the lifecycle pause and the public do* methods move
 * it between Running, Paused, Started and Ended. Input runs through one multiplexer, which show
 * installs and which is refilled whenever the stages are replaced. Rune data is rebuilt for each
 * level and opened one rune at a time, and the panels are refreshed on each change.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.game.GameHandActor;
import com.mirera.gallia.actors.map.ScoreActor;
import com.mirera.gallia.actors.scroll.ScrollGroup;
import com.mirera.gallia.actors.scroll.shop.ShopCoinsVideo;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.GameInventoryGroup;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.engine.model.stages.GameEndStage;
import com.mirera.gallia.engine.model.stages.GameGUIStage;
import com.mirera.gallia.engine.model.stages.WorldStage;
import com.mirera.gallia.engine.model.window.FireWorksParticleController;
import com.mirera.gallia.engine.model.window.RuneData;
import com.mirera.gallia.engine.model.window.RuneWindowActor;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.CorePreferencesHelper;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.MusicManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.utils.ConstantsGame;

public class GameScreenTest extends AbstractScreen {
	private static final String TAG = "GameScreenTest";
	MyGdxGame mGame;
	public GameGUIStage gameGUIStage;
	public WorldStage mWorldStage;
	public GameEndStage mGameEndStage;
	private Array<GameHandActor> mHandsOnGreenIndicatorArray;
	private TextButton mTBPause;
	public CoreLevel mLevelData;
	private FireWorksParticleController mFireWorksParticleController;
	private Array<RuneData> mRuneData;
	private boolean isRuneDataDirty = false;
	public int _fillViewPortHorGutter = 0;

	/**
	 * Back-key handler placed in the multiplexer between the world stage and the GUI stages. It
	 * acts only on keyUp of BACK.
	 */
	private InputProcessor backInputProcessor = new InputAdapter() {
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			return super.touchDown(screenX, screenY, pointer, button);
		}

		@Override
		public boolean keyUp(int keycode) {
			if (keycode == Keys.BACK) {
				// An open shop takes priority over any state change. Otherwise the current state
				// picks the action: Running pauses, Paused closes the pause window, Ended leaves
				// for the level screen, and Started resumes. Win has no branch, so back does
				// nothing in that state.
				if (mWorldStage.isShopOpened()) {
					mWorldStage.decideToCloseShop();
				} else {
					if (state == GameState.Running) {
						setStateGamePaused();
					} else if (state == GameState.Paused) {
						gameGUIStage.hidePauseWindow();
					} else if (state == GameState.Ended) {
						goLevelScreen();
					} else if (state == GameState.Started) {
						doResumeGame();
					}
				}
			}
			// Always returns false, so the GUI and end stages after this processor in the
			// multiplexer still receive the key.
			return false;
		}
	};

	private InputMultiplexer inputMultiplexer;

	private ClickListener clickListener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor clickActor = event.getListenerActor();
			if (clickActor == null) {
				return;
			}
			// Only the pause button is handled. Clicks from any other actor sharing this listener
			// are ignored.
			if (clickActor == mTBPause) {
				doPauseClick();
			}
		}
	};

	public enum GameState {
		Running, Paused, Started, Ended, Win
	}

	private GameState state;

	/**
	 * TIME_START is reset in init and resume, and TIME_STOPED is stamped in countDeltaTimeAndSave.
	 * Their difference is the play time saved on each pause.
	 */
	private long TIME_START;
	private long TIME_STOPED;

	private Viewport viewport;

	public GameScreenTest(MyGdxGame game, int parent, CoreLevel levelData) {
		super(game, ConstantsGame.ScreenId.GameScreen);
		// ScreenViewport maps one world unit to one pixel, so the th-high design band is centred
		// vertically. For example, windowHeight 1920 and th 1280 give an offset of 320. On
		// low-density displays a FillViewport scales tw by th to fill the screen instead, with the
		// camera centred on its own viewport so the world origin sits bottom-left, and both pixel
		// offsets are zero.
		if (!CoreDisplayManager.isLowDens) {
			viewport = new ScreenViewport();
			pixDifferenceY = (windowHeight - th) / 2f;
		} else {
			camera = new OrthographicCamera(windowWidth, windowHeight);
			camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
			viewport = new FillViewport(tw, th, camera);
			pixDifferenceY = 0;
			pixDifferenceX = 0;
		}
		// Converts the FillViewport's top gutter from screen pixels to world units and negates it,
		// so callers can shift content up past the cropped band. With ScreenViewport the gutter is
		// 0, so the offset is 0. resize sizes the viewport first and works out the offset.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		mLevelData = levelData;
		init();
	}

	public Viewport getViewport() {
		return viewport;
	}

	/**
	 * Moves on to the level at the current progress index. The old stages are disposed first, then
	 * init builds new ones and updateInputProcessor swaps them into the installed multiplexer.
	 */
	public void changeLevelDataPlaying() {
		mWorldStage.dispose();
		mGameEndStage.dispose();
		gameGUIStage.dispose();
		// The next level loads only while both the current level number and the progress index are
		// at most 75. Past that, the player goes back to the level screen.
		if (mLevelData.getNum() <= 75 && LevelsManager.getInstance().currentProgressIndex <= 75) {
			int current = LevelsManager.getInstance().getCurrentProgressIndex();
			mLevelData = LevelsManager.getInstance().getCity(current);
			checkForAdvertising();
			init();
			updateInputProcessor();
		} else {
			goLevelScreen();
		}
	}

	public ShopCoinsVideo getShopCoinsVideo() {
		return mWorldStage != null ? mWorldStage.getShopCoinsScroll() : null;
	}

	@Override
	public void resize(int width, int height) {
		if (viewport != null) {
			viewport.update(width, height);
			// For example, a world height of 800 over a screen height of 1600 with a 100-pixel top
			// gutter gives -(0.5 × 100) = -50.
			_fillViewPortHorGutter = -(int) ((viewport.getWorldHeight() / viewport.getScreenHeight()) * viewport.getTopGutterHeight());
		}
	}

	/**
	 * Reuses the same multiplexer object once it exists. Because show hands that object to
	 * Gdx.input, clearing and refilling it takes effect without installing it again.
	 */
	protected void updateInputProcessor() {
		if (inputMultiplexer != null) {
			inputMultiplexer.clear();
		} else {
			inputMultiplexer = new InputMultiplexer();
		}
		// The order sets priority: the world stage sees events first, then the back handler, then
		// the GUI stage, then the end stage. Each later processor is reached only if the earlier
		// ones return false.
		inputMultiplexer.addProcessor(mWorldStage);
		inputMultiplexer.addProcessor(backInputProcessor);
		inputMultiplexer.addProcessor(gameGUIStage);
		inputMultiplexer.addProcessor(mGameEndStage);
	}

	/**
	 * Used both on first construction and on level change. It resets the state to Running and
	 * rebuilds the rune data before the three stages are constructed with this screen.
	 */
	protected void init() {
		mGame = game;
		state = GameState.Running;
		doParseRuneData();
		mWorldStage = new WorldStage(viewport, game, batch, this, mLevelData);
		gameGUIStage = new GameGUIStage(viewport, game, batch, this, mLevelData);
		mGameEndStage = new GameEndStage(viewport, game, batch, this, mLevelData);
		mWorldStage.initActorsPosition();
		gameGUIStage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Utils.write(TAG, "gameGUIStage");
				// A touch anywhere except the bonus button closes the inventory. In Started state
				// the touch also dismisses the start window.
				if (event.getTarget() != gameGUIStage.getBonusButton()) {
					closeInventoryIfOpen();
				}
				if (state == GameState.Started) {
					gameGUIStage.getStartGroup().hide();
				}
				// The help hand is removed only while the game is Running and no pre-generated
				// warriors are running.
				if (mWorldStage != null && !mWorldStage.getWorldActor().mGamePole.isPreGeneratedWarriorsRunning) {
					if (state == GameState.Running) {
						mWorldStage.getWorldActor().removeHandActorIfExist();
					}
				}
				// InputListener's default touchDown returns false, so this listener only observes
				// touches and never claims them.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		mGameEndStage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Utils.write(TAG, "mGameLostStage");
				closeInventoryIfOpen();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// Runs on every init, so each level loaded through changeLevelDataPlaying is counted as
		// another game.
		startGameEventSave();
		TIME_START = System.currentTimeMillis();
	}

	private void checkForAdvertising() {
		// The playing index is zero-based, hence the +1. For example, index 3 gives level 4, which
		// is above 3 and even, so the banner shows. Index 4 gives level 5, which is odd, so it
		// does not.
		int curNumLevel = LevelsManager.getInstance().getPlayerCurrentPlayingIndex() + 1;
		boolean isEvennedLevel = curNumLevel % 2 == 0;
		if (curNumLevel > 3 && isEvennedLevel) {
			game.showADSBanner();
		}
	}

	/**
	 * Each call allocates a new array, so runes opened earlier are dropped and every new rune
	 * starts closed. A null level leaves the previous array in place, and zero runes give an empty
	 * array.
	 */
	private void doParseRuneData() {
		if (mLevelData != null) {
			int runesCount = mLevelData.getTotalRunes();
			mRuneData = new Array<RuneData>(mLevelData.getTotalRunes());
			if (runesCount > 0) {
				Array<Integer> ids = new Array<Integer>(5);
				for (int i = 1; i <= 5; i++) {
					ids.add(i);
				}
				ids.shuffle();
				if (runesCount > 0) {
					for (int i = 0; i < runesCount; i++) {
						RuneData runeData = new RuneData();
						runeData.isOpened(false);
						// The i-th rune gets the i-th RUNE_TYPE constant, so runesCount must not
						// exceed the number of those constants, or the index throws.
						runeData.setType(RuneWindowActor.RUNE_TYPE.values()[i]);
						mRuneData.add(runeData);
					}
				}
			}
		}
	}

	public Array<RuneData> getRuneData() {
		return mRuneData;
	}

	/**
	 * getWorldStage() must already be set, because it is dereferenced before the null check on the
	 * actor. While the shop is open the inventory is left as it is.
	 */
	protected void closeInventoryIfOpen() {
		WorldActor worldActor = getWorldStage().getWorldActor();
		if (worldActor != null && !getWorldStage().isShopOpened()) {
			worldActor.getGameInventoryGroup().hide();
		}
	}

	protected Pixmap mBlackAlphedPixmap(MyGdxGame game) {
		return new Pixmap(game.SCREEN_WIDTH, game.SCREEN_HEIGHT, Pixmap.Format.RGBA4444);
	}

	public CoreLevel getCurrentLevelData() {
		return mLevelData;
	}

	/**
	 * Opens one random closed rune per call. For example, with three runes where only index 0 is
	 * open, the candidates are [1, 2] and one of them is opened. Once all runes are open, the call
	 * does nothing.
	 */
	public void updateRuneData() {
		if (mRuneData != null) {
			int size = mRuneData.size;
			if (size > 0) {
				Array<Integer> hidedArray = new Array<Integer>();
				for (int i = 0; i < size; i++) {
					RuneData runeData = mRuneData.get(i);
					if (!runeData.isOpened()) {
						hidedArray.add(i);
					}
				}
				if (hidedArray.size > 0) {
					int random = Utils.getRandomIntFromArray(hidedArray);
					RuneData runeData = mRuneData.get(random);
					runeData.isOpened(true);
					// Passes the opened rune so the GUI and end stages update it and the world
					// extra panel shows it with animation.
					updateAllExtraPanels(runeData);
				}
			}
		}
	}

	private void updateAllExtraPanels() {
		gameGUIStage.updateRunes();
		mGameEndStage.updateRunes();
	}

	private void updateAllExtraPanels(RuneData runeData) {
		gameGUIStage.updateRunes(runeData);
		mGameEndStage.updateRunes(runeData);
		mWorldStage.getExtraPanel().showAndHideAnimated(runeData);
	}

	/**
	 * Used on restart after doParseRuneData has rebuilt closed runes, so the start, pause, end and
	 * world panels drop any opened-rune display.
	 */
	private void resetAllExtraPanels() {
		gameGUIStage.getStartGroup().resetRunesState();
		gameGUIStage.getPauseGroup().resetRunesState();
		mGameEndStage.updateRunes();
		mWorldStage.getExtraPanel().resetRunesState();
	}

	public void showExtraPanel() {
	}

	public boolean isRuneDataDirty() {
		return isRuneDataDirty;
	}

	public void isRuneDataDirty(boolean isRuneDataDirty) {
		this.isRuneDataDirty = isRuneDataDirty;
	}

	@Override
	public void show() {
		super.show();
		// Music is turned down to 0.03 while the level is on screen. hide restores
		// MusicManager.DEFAULT_VOLUME.
		if (game.getMusicManager().enabled) {
			game.getMusicManager().setVolume(0.03f);
		}
		game.getSoundManager().playInterGameLoop();
		initParticles();
		updateInputProcessor();
		// setCatchBackKey keeps the system from handling BACK, so the key reaches
		// backInputProcessor.keyUp.
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
		levelEventSend();
	}

	protected void initParticles() {
		if (mFireWorksParticleController == null) {
			mFireWorksParticleController = new FireWorksParticleController(game, this);
		}
	}

	@Override
	public void hide() {
		super.hide();
		stopInterSound();
		game.getMusicManager().setVolume(MusicManager.DEFAULT_VOLUME);
	}

	private void stopInterSound() {
		game.getSoundManager().stopInterSound();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// Every stage gets the same state each frame. Particles are drawn last, on top of the
		// stages.
		mWorldStage.update(state, delta);
		gameGUIStage.update(state, delta);
		mGameEndStage.update(state, delta);
		if (mFireWorksParticleController != null) {
			mFireWorksParticleController.controll(batch, delta);
		}
	}

	public void showFireWork(Vector2 pos, int count) {
		if (mFireWorksParticleController != null) {
			mFireWorksParticleController.showElementAt(pos, count);
		}
	}

	public FireWorksParticleController getFireWorksParticleController() {
		return mFireWorksParticleController;
	}

	@Override
	public void pause() {
		// Time played is saved on every lifecycle pause. The game switches to Paused only if it
		// was Running and the shop is closed.
		super.pause();
		if (mWorldStage != null) {
			mWorldStage.hideScrollShopIfRequired();
		}
		countDeltaTimeAndSave();
		// mWorldStage is dereferenced here without the null guard used above.
		if (state == GameState.Running && !mWorldStage.isShopOpened()) {
			setStateGamePaused();
		}
	}

	public void notifyGuiForDruidStrike() {
		strikeIntoDruidShop();
		game.getSoundManager().play(SoundManager.SoundType.GAME_BALL_CHANGING, 0.2f);
		blinkInventory();
	}

	public void clearGreenIndicatorsHands() {
		if (mHandsOnGreenIndicatorArray != null && mHandsOnGreenIndicatorArray.size > 0) {
			for (GameHandActor actor : mHandsOnGreenIndicatorArray) {
				actor.remove();
			}
			mHandsOnGreenIndicatorArray.clear();
		}
	}

	public void notifyGuiForGreenIndicator(Array<Sprite> greenIndicatorArray) {
		// Tutorial hands appear only for level numbers up to 3. The array is sized on the first
		// call and reused by later calls.
		if (mLevelData.getNum() > 3 || greenIndicatorArray == null) {
			return;
		}
		if (mHandsOnGreenIndicatorArray == null) {
			mHandsOnGreenIndicatorArray = new Array<GameHandActor>(greenIndicatorArray.size);
		}
		for (Sprite sprite : greenIndicatorArray) {
			GameHandActor actor = new GameHandActor(game);
			if (sprite != null) {
				// Centres the hand horizontally on the sprite. For example, a sprite at x 100 with
				// width 40 and a hand of width 80 gives 100 - (80 - 40) / 2 = 80, so both centres
				// are at 120. The hand moves from half a sprite height below the sprite down to
				// the game pole's y.
				actor.helpWithIndicatorsGame(new Vector2(sprite.getX() - (actor.getWidth() - sprite.getWidth()) / 2, sprite.getY() - sprite.getHeight() / 2), new Vector2(sprite.getX() - (actor.getWidth() - sprite.getWidth()) / 2, mWorldStage.getWorldActor().mGamePole.getY()), 3);
				mWorldStage.getWorldActor().addActor(actor);
				mHandsOnGreenIndicatorArray.add(actor);
			}
		}
	}

	public void hideAllHelpers() {
		clearGreenIndicatorsHands();
		if (gameGUIStage != null) {
			gameGUIStage.hideBubbleHelpIfExist();
		}
	}

	protected void blinkInventory() {
		if (mWorldStage != null) {
			WorldActor worldActor = mWorldStage.getWorldActor();
			if (worldActor != null) {
				GameInventoryGroup inventoryGroup = worldActor.getGameInventoryGroup();
				if (inventoryGroup != null) {
					inventoryGroup.blink();
				}
			}
		}
	}

	public GameGUIStage getGameGUIStage() {
		return gameGUIStage;
	}

	public void strikeIntoDruidShop() {
		if (gameGUIStage != null && gameGUIStage.getBonusButton() != null) {
			gameGUIStage.getBonusButton().makeStrike();
			gameGUIStage.makeHandHelpWithDruid();
		}
	}

	@Override
	public void resume() {
		super.resume();
		// Restarting the clock on resume keeps the time spent in the background out of the next
		// saved delta.
		TIME_START = System.currentTimeMillis();
	}

	private boolean isScrollVisible(ScrollGroup scroll) {
		return scroll != null && scroll.isShowing();
	}

	public void addCoinsToScoreActor(int score) {
		if (mWorldStage != null) {
			ScoreActor scoreActor = mWorldStage.getScoreActor();
			if (scoreActor != null) {
				scoreActor.addScore(score);
				Utils.write(TAG, "saved score=" + scoreActor.getFinishScore());
				LevelsManager.getInstance().saveScorePrefs(scoreActor.getFinishScore());
			}
		}
	}

	public void roundHasFinished() {
		blockAllActorsTouchingUntilAnimationFinished();
	}

	public void roundHasStarted() {
		unblockAllActorsTouchingUntilAnimationFinished();
	}

	public void blockAllActorsTouchingUntilAnimationFinished() {
		mWorldStage.blockActing();
		gameGUIStage.blockActing();
	}

	public void unblockAllActorsTouchingUntilAnimationFinished() {
		mWorldStage.unblockActing();
		gameGUIStage.unblockActing();
	}

	public void doPauseClick() {
		if (state == GameState.Running) {
			setStateGamePaused();
		} else {
			gameGUIStage.hidePauseWindow();
		}
	}

	public void dropBallAimingIfNeeded() {
		if (mWorldStage != null) {
			mWorldStage.getWorldActor().dropAiming();
		}
	}

	private void setStateGameRunning() {
		state = GameState.Running;
	}

	public void setStateGameEnded(boolean isWin) {
		// Guards against repeat calls, so the end result and the win or lose music are set only
		// once per ending.
		if (state != GameState.Ended) {
			mGameEndStage.setRoundFinishResult(isWin ? true : false);
			game.getSoundManager().playWinRoundMusic(isWin ? true : false);
			state = GameState.Ended;
		}
	}

	public boolean isPaused() {
		return state == GameState.Paused;
	}

	public GameState getGameState() {
		return state;
	}

	public void doResumeGame() {
		// Started and Paused both go to Running. Calls from Running or Ended leave the state
		// unchanged.
		if (state == GameState.Paused || state == GameState.Started) {
			setStateGameRunning();
		}
	}

	public void doRestartGame() {
		// Allowed only from Ended or Paused. It resets runes, world, GUI data, win music and
		// helpers, but it does not change the state itself.
		if (state == GameState.Ended || state == GameState.Paused) {
			doParseRuneData();
			resetAllExtraPanels();
			mWorldStage.getWorldActor().restartGame();
			gameGUIStage.prepareData();
			game.getSoundManager().resetWinMusic();
			hideAllHelpers();
			gameGUIStage.removeDruidHelpHandIfExist();
		}
	}

	public void doStartGame() {
		state = GameState.Started;
		gameGUIStage.showStartWindow();
	}

	private void setStateGamePaused() {
		state = GameState.Paused;
		gameGUIStage.showPauseWindow();
	}

	private void doBackClick() {
		if (state == GameState.Paused) {
			game.showShopFromGame();
		} else if (state == GameState.Ended) {
			setStateGameRunning();
		}
	}

	public void doBackLvlClickPaused() {
		if (state == GameState.Paused || state == GameState.Ended) {
			goLevelScreen();
		}
	}

	public void doBackLvlClickEnded() {
		if (state == GameState.Ended) {
			goLevelScreen();
		}
	}

	private void goLevelScreen() {
		game.showLevelsScreen(true);
	}

	private void levelEventSend() {
		if (game != null) {
			int lvl = CorePreferencesHelper.getCurrentLevel();
			game.saveLevel(lvl);
		}
	}

	public void doShopClickPaused() {
		if (state == GameState.Paused) {
			game.showShopFromGame();
		}
	}

	private long countDeltaTimeAndSave() {
		TIME_STOPED = System.currentTimeMillis();
		// For example, a start at 10000 ms and a pause at 70000 ms saves 60000 ms.
		long timeDelta = TIME_STOPED - TIME_START;
		saveGameTime(timeDelta);
		return timeDelta;
	}

	private void startGameEventSave() {
		if (game != null) {
			game.saveGameCount();
		}
	}

	private void saveGameTime(long delta) {
		game.saveGameTime(delta);
	}

	/**
	 * Passes only how many objects are in toRemove. A null list leaves the counter untouched.
	 */
	public void changeRomanCounter(Array<AGameObject> toRemove) {
		if (toRemove != null) {
			gameGUIStage.updateRomanCounter(toRemove.size);
		}
	}

	public void changeCommanderCounter(Array<AGameObject> toRemove) {
		if (toRemove != null) {
			gameGUIStage.updateCommanderCounter(toRemove.size);
		}
	}

	public void changeRomanCounter(int val) {
		gameGUIStage.updateRomanCounter(val);
	}

	public void changeCommanderCounter(int val) {
		gameGUIStage.updateCommanderCounter(val);
	}

	public int getRomanCounter() {
		return gameGUIStage.getCurrentRomanCounter();
	}

	public int getCommanderCounter() {
		return gameGUIStage.getCurrentCommnaderCounter();
	}

	public WorldStage getWorldStage() {
		return mWorldStage;
	}

	public void changeBallType(AbstractBall ball) {
		if (ball != null) {
			mWorldStage.getWorldActor().changeBall(ball, true);
		}
	}

	@Override
	public void dispose() {
		// Disposes all three stages, which must exist, as they do after the constructor's init.
		super.dispose();
		mWorldStage.dispose();
		mGameEndStage.dispose();
		gameGUIStage.dispose();
	}

}
