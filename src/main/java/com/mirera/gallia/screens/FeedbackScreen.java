/*
 * Feedback screen that puts a scaled title label and a Back button in a full-screen table on a
 * scene2d stage, drawn over the inherited background. show lays out the table and installs a
 * multiplexer in which the back-key handler comes before the stage. Both the Back button and the
 * device back key leave for the main menu, the button by creating a new MainMenuScreen and the key
 * through the game. hide calls dispose, which disposes the stage.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.utils.ConstantsGame;

public class FeedbackScreen extends AbstractScreen {

    /**
     * This shadows the inherited final game field; the constructor sets both to the same object.
     */
    private MyGdxGame game;
    private Table mTable = new Table();
    private Stage mStage;
    private Label mTitle;
    private TextButton mTBBack;


    public FeedbackScreen(final MyGdxGame game) {
        super(game, ConstantsGame.ScreenId.FeedBackScreen);
        this.game = game;


        mTitle = new Label("FeedBack", Assets.mSkinDefault);
        mStage = new Stage(new ScreenViewport());
        mTBBack = new TextButton(game.langStr.get("Back"), Assets.mTBStyleMenu);

    }

    @Override
    public void show() {

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // This processor is added first, so it sees keys before the stage, and because it returns
        // false the stage still receives them.
        inputMultiplexer.addProcessor(backInputProcessor);
        inputMultiplexer.addProcessor(mStage);

        // It acts on touchDown, so the switch to the main menu happens when the finger goes down
        // rather than on release, and returning true claims the touch.
        mTBBack.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.setScreen(new MainMenuScreen(game));
                return true;
            }
        });

        mTitle.setFontScale(3);
        mTitle.setSize(100, 200);

        mTable.add(mTitle).padBottom(40).row();
        mTable.add(mTBBack).row();

        // Fill-parent stretches the table over the whole stage, so its two rows sit centred on
        // screen.
        mTable.setFillParent(true);

        mStage.addActor(mTable);

        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching the back key lets backInputProcessor handle the device back button instead of
        // the system.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        // The base render clears the screen and draws the background first, so the stage draws on
        // top of it.
        super.render(delta);
        mStage.act();
        mStage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        mStage.dispose();
    }

    private InputProcessor backInputProcessor = new InputAdapter() {
        @Override
        public boolean keyUp(int keycode) {
            // Only the back key is handled, and false is returned for every key, so later
            // processors still get it.
            if (keycode == Input.Keys.BACK) {
                Gdx.app.log("Score", "Back");
                game.backToMainScreen();
            }
            return false;
        }
    };
}
