/*
 * Runs a play session with three UI states, Running, Paused and Ended, each with its own stage of
 * buttons. render clears to a solid colour without calling the base render, draws only the stage
 * for the current state, and also draws the bob actor while running. All nine buttons share one
 * click listener that dispatches by button identity to handlers, and each handler acts only when
 * the state matches. Every state change builds a new input multiplexer holding just the active
 * stage and the back-key handler. A started game is counted on construction, play time since
 * TIME_START is saved on pause and dispose, and resume resets TIME_START.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.BobActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.utils.ConstantsGame;

public class GameScreen extends AbstractScreen {

    private static final String TAG = "Screen :: GameScreen";
    float counter = 0;
    private final Group group = new Group();
    private long TIME_STOPED;
    private MyGdxGame game;
    private BobActor bobActor;
    private TextureAtlas bobAtlas;
    private Texture jetTexture;
    /**
     * This shadows the inherited batch; it is the one given to the pause stage and the one
     * disposed in dispose.
     */
    private SpriteBatch batch;
    private final Texture texture;
    private final Actor jet;
    private Stage mStageRunning;
    private Stage mStagePause;
    private Stage mStageEnd;
    private TextButton mTBPause;
    private TextButton mTBBack;
    private TextButton mTBResume;
    private TextButton mTBShopPaused;
    private TextButton mTBShopRunning;
    private TextButton mTBEnd;
    private TextButton mTBRate;
    private TextButton mTBBackLvl;
    private TextButton mTBBackLvlPaused;
    private InputMultiplexer inputMultiplexer;
    private GameState state;
    private long TIME_START;

    public GameScreen(final MyGdxGame game) {
        super(game, ConstantsGame.ScreenId.GameScreen);
        this.game = game;
        bobAtlas = new TextureAtlas(Gdx.files.internal("data/bob2.atlas"));
        bobActor = new BobActor(bobAtlas, 0, 0);
        batch = new SpriteBatch();
        jetTexture = new Texture("data/timeBackground.png");
        // The anonymous actor below captures this local, so it must stay effectively final.
        TextureRegion backGroundTexture = new TextureRegion(jetTexture);
        texture = new Texture(Gdx.files.internal("data/timeBackground.png"));
        jet = new Actor() {
            @Override
            public void draw(Batch batch, float alpha) {
                // Passing origin, scale and rotation means any transform set on jet applies to the
                // drawn region.
                batch.draw(backGroundTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            }
        };
        // This keeps the actor's current position and sizes it to the region's pixel size.
        jet.setBounds(jet.getX(), jet.getY(), backGroundTexture.getRegionWidth(), backGroundTexture.getRegionHeight());
        mStageRunning = new Stage(new ScreenViewport());
        // A Stage given an external batch does not dispose it, which is why dispose frees this
        // batch separately.
        mStagePause = new Stage(new ScreenViewport(), this.batch);
        mStageEnd = new Stage(new ScreenViewport());

        mTBPause = new TextButton(game.langStr.get("Pause"), Assets.mTBStyleMenu);
        mTBBack = new TextButton(game.langStr.get("Back"), Assets.mTBStyleMenu);
        mTBResume = new TextButton(game.langStr.get("Resume"), Assets.mTBStyleMenu);
        mTBShopPaused = new TextButton(game.langStr.get("To_Shop"), Assets.mTBStyleMenu);
        mTBShopRunning = new TextButton(game.langStr.get("To_Shop"), Assets.mTBStyleMenu);
        mTBEnd = new TextButton(game.langStr.get("End"), Assets.mTBStyleMenu);
        mTBRate = new TextButton(game.langStr.get("To_Rate"), Assets.mTBStyleMenu);
        mTBBackLvl = new TextButton(game.langStr.get("Back_Lelevs"), Assets.mTBStyleMenu);
        mTBBackLvlPaused = new TextButton(game.langStr.get("Back_Lelevs"), Assets.mTBStyleMenu);

        // All buttons share clickListener, which tells them apart by comparing the listener actor
        // with each field.
        mTBBack.addListener(clickListener);
        mTBPause.addListener(clickListener);
        mTBResume.addListener(clickListener);
        mTBShopPaused.addListener(clickListener);
        mTBShopRunning.addListener(clickListener);
        mTBRate.addListener(clickListener);
        mTBEnd.addListener(clickListener);
        mTBBackLvl.addListener(clickListener);
        mTBBackLvlPaused.addListener(clickListener);

        Table mTableRunning = new Table();
        mTableRunning.add(mTBShopRunning).row();
        mTableRunning.add(mTBPause).row();
        mTableRunning.add(mTBEnd).row();
        mTableRunning.setFillParent(true);
        mStageRunning.addActor(mTableRunning);

        // A 200x200 black pixmap at half alpha is wrapped as the pause table's background and
        // stretched to fill the stage.
        Pixmap pm1 = new Pixmap(200, 200, Pixmap.Format.RGBA4444);
        pm1.setColor(0, 0, 0, 0.5f);
        pm1.fill();
        Table mTablePause = new Table();
        mTablePause.setFillParent(true);
        mTablePause.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pm1))));
        mTablePause.add(mTBResume).row();
        mTablePause.add(mTBShopPaused).row();
        mTablePause.add(mTBBackLvlPaused).row();
        mStagePause.addActor(mTablePause);


        Pixmap pm2 = new Pixmap(200, 200, Pixmap.Format.RGBA4444);
        pm2.setColor(1 / 255.0f, 1 / 255.0f, 1 / 255.0f, 0.5f);
        pm2.fill();
        Table mTableEnd = new Table();
        mTableEnd.setFillParent(true);
        mTableEnd.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pm2))));
        mTableEnd.add(mTBRate).row();
        mTableEnd.add(mTBBack).row();
        mTableEnd.add(mTBBackLvl).row();
        mStageEnd.addActor(mTableEnd);


        // This first multiplexer holds all three stages, but only the running stage is drawn at
        // start; the first state change replaces it with one holding only the active stage.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(backInputProcessor);
        inputMultiplexer.addProcessor(mStageRunning);
        inputMultiplexer.addProcessor(mStagePause);
        inputMultiplexer.addProcessor(mStageEnd);

        state = GameState.Running;

        // A game is counted once per GameScreen construction, and then the play-time clock starts.
        startGameEventSave();
        TIME_START = System.currentTimeMillis();
    }

    private void levelEventSend() {
        if (game != null) {
        }
    }

    private void startGameEventSave() {
        if (game != null) {
            game.saveGameCount();
        }
    }

    ;

    private void saveGameTime(long delta) {
        if (game != null) {
            game.saveGameTime(delta);
        }
    }

    ;

    /**
     * Each click handler checks the state first, so a click that reaches a stage not on screen has
     * no effect.
     */
    private void doBackLvlClickPaused() {
        if (state == GameState.Paused) {
            goLevelScreen();
        }
    }

    ;

    private void goLevelScreen() {
        if (game != null) {
            game.setScreen(new LevelScreen(game));
        }
    }

    ;

    private void doBackLvlClick() {
        if (state == GameState.Ended) {
            goLevelScreen();
        }
    }


    ;

    private void doEndClick() {
        if (state == GameState.Running) {
            setStateGameEnd();
        }
    }

    ;

    private void doRateClick() {
        if (state == GameState.Ended) {
            game.releaseGameAndShopScreens();
            game.setScreen(new RateScreen(game));
        }
    }

    ;

    private void doShopClickRunning() {
        if (state == GameState.Running) {
            game.showShopFromGame();
        }
    }

    ;

    private void doShopClickPaused() {
        if (state == GameState.Paused) {
            game.showShopFromGame();
        }
    }


    ;

    private void doResumeClick() {
        if (state == GameState.Paused) {
            setStateGameRuning();
        }
    }


    ;

    private void doPauseClick() {
        if (state == GameState.Running) {
            setStateGamePaused();
        }
    }


    ;

    /**
     * While Paused this opens the shop, and while Ended it sets the state back to Running; in
     * Running it does nothing.
     */
    private void doBackClick() {
        if (state == GameState.Paused) {
            game.showShopFromGame();
        } else if (state == GameState.Ended) {
            setStateGameRuning();
        }
    }

    @Override
    public void show() {
        Utils.write(TAG, "show " + state);
        // This installs whichever multiplexer the state last built, so input matches the stage
        // being drawn.
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);

        levelEventSend();
    }

    @Override
    public void render(float delta) {
        // The clear colour is RGB given as 0-255 components divided by 255, and because
        // super.render is not called the inherited background is not drawn.
        Gdx.gl.glClearColor((float) (214.0 / 255.0), 164.0f / 255.0f, 96.0f / 255.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        switch (state) {
            case Running: {
                showRunningScreen(delta);
                // counter only ever holds the latest frame's delta, never a running sum.
                counter = delta;
                break;
            }
            case Paused: {
                showPauseScreen();
                break;
            }
            case Ended: {
                showEndScreen();
                break;
            }
        }
    }

    private void showPauseScreen() {
        // While paused, bobActor.pause() is called on every frame, and the running stage is acted
        // but only the pause stage is drawn.
        bobActor.pause();
        mStageRunning.act();
        mStagePause.draw();
    }

    private void showRunningScreen(float delta) {
        mStageRunning.act();
        mStageRunning.draw();
        // bob is drawn after the running stage, so it appears over the buttons.
        bobActor.draw(delta);
    }

    private void showEndScreen() {
        bobActor.pause();
        mStageEnd.act();
        mStageEnd.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        // The state is set to Paused before the time is saved, and resume does not change it, so
        // after an app pause the game comes back on the pause menu.
        setStateGamePaused();
        showPauseScreen();
        long timeDelta = countDeltaTimeAndSave();
        Utils.write("Screen :: GameScreen", "pause played = " + (timeDelta / 1000) + " sec");
    }

    // stores the time played since the last start or resume
    private long countDeltaTimeAndSave() {
        // This saves the span since TIME_START: a start at 10000 ms and a pause at 70000 ms saves
        // 60000 ms, logged as 60 sec.
        TIME_STOPED = System.currentTimeMillis();
        long timeDelta = TIME_STOPED - TIME_START;
        saveGameTime(timeDelta);
        return timeDelta;
    }

    @Override
    public void resume() {
        Utils.write("Screen :: GameScreen", "resume");
        // Only the clock restarts here, so the next save counts just the time after resume.
        TIME_START = System.currentTimeMillis();
    }

    @Override
    public void hide() {
        Utils.write("Screen :: GameScreen", "hide");
    }

    @Override
    public void dispose() {
        // The last play span is saved before the stages, batch, atlas and textures are released.
        long timeDelta = countDeltaTimeAndSave();
        Utils.write("Screen :: GameScreen", "dispose played = " + (timeDelta / 1000) + " sec");
        mStageRunning.dispose();
        mStagePause.dispose();
        mStageEnd.dispose();
        batch.dispose();
        bobAtlas.dispose();
        jetTexture.dispose();
        texture.dispose();
    }

    private void setStateGamePaused() {
        state = GameState.Paused;
        // The new multiplexer replaces the old one, so buttons on the running and end stages stop
        // getting input; the stage comes before the back handler.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(mStagePause);
        inputMultiplexer.addProcessor(backInputProcessor);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    private void setStateGameRuning() {
        state = GameState.Running;
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(mStageRunning);
        inputMultiplexer.addProcessor(backInputProcessor);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    private void setStateGameEnd() {
        state = GameState.Ended;
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(mStageEnd);
        inputMultiplexer.addProcessor(backInputProcessor);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * getListenerActor returns the button this listener is attached to, so the identity checks
     * below pick exactly one handler.
     */
    private ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor clickActor = event.getListenerActor();
            if (clickActor != null) {
                if (clickActor == mTBBack) {
                    doBackClick();
                } else if (clickActor == mTBPause) {
                    doPauseClick();
                } else if (clickActor == mTBResume) {
                    doResumeClick();
                } else if (clickActor == mTBShopPaused) {
                    doShopClickPaused();
                } else if (clickActor == mTBShopRunning) {
                    doShopClickRunning();
                } else if (clickActor == mTBRate) {
                    doRateClick();
                } else if (clickActor == mTBEnd) {
                    doEndClick();
                } else if (clickActor == mTBBackLvl) {
                    doBackLvlClick();
                } else if (clickActor == mTBBackLvlPaused) {
                    doBackLvlClickPaused();
                }
            }
        }
    };

    private InputProcessor backInputProcessor = new InputAdapter() {
        @Override
        public boolean keyUp(int keycode) {
            // Back pauses a running game and leaves a paused one for the level screen; in Ended it
            // also goes to the level screen through doBackLvlClick.
            if (keycode == Input.Keys.BACK) {
                if (state == GameState.Paused) {
                    goLevelScreen();
                } else if (state == GameState.Running) {
                    setStateGamePaused();
                } else {
                    doBackLvlClick();
                }
            }
            return false;
        }
    };

    /**
     * These three states drive both what render draws and which stage gets input; construction
     * starts in Running.
     */
    public enum GameState {
        Running, Paused, Ended
    }
}
