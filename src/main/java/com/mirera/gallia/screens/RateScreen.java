/*
 * Shows a table with a large "Rate" title and a Back button. Both the button and the device back
 * key return to the main screen through game.backToMainScreen. Input goes first to a back-key
 * processor and then to the stage.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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

public class RateScreen extends AbstractScreen {
    private MyGdxGame game;
    private Stage mStage;
    private TextButton mTBBack;

    private Table mTable = new Table();
    /**
     * Built during field initialisation from Assets.mSkinDefault, so that skin must be loaded
     * before this screen is constructed.
     */
    private Label mTitle = new Label("Rate", Assets.mSkinDefault);
    private InputProcessor backInputProcessor = new InputAdapter() {
        @Override
        public boolean keyUp(int keycode) {
            if (keycode == Keys.BACK) {
                Gdx.app.log("Score", "Back");

                game.backToMainScreen();

            }
            // Returns false so the stage, next in the multiplexer, still receives the key event.
            return false;

        }
    };

    public RateScreen(MyGdxGame game) {
        super(game, ConstantsGame.ScreenId.RateScreen);
        this.game = game;
        mStage = new Stage(new ScreenViewport());
        mTBBack = new TextButton(game.langStr.get("Back"), Assets.mTBStyleMenu);


    }//end constructor

    @Override
    public void show() {

        // The listener, table and input are set up here rather than in the constructor. Since hide
        // disposes the stage, each instance serves a single show.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(backInputProcessor);
        inputMultiplexer.addProcessor(mStage);


        mTBBack.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.backToMainScreen();
                return true;
            }
        });

        mTitle.setFontScale(3.0f);
        mTitle.setSize(100, 200);
        mTable.add(mTitle).padBottom(40).row();
        mTable.add(mTBBack).row();
        mTable.setFillParent(true);
        mStage.addActor(mTable);

        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);

    }//end show

    @Override
    public void render(float delta) {
        super.render(delta);

        // act() without an argument takes its delta from Gdx.graphics itself.
        mStage.act();
        mStage.draw();

    }//end render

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
        // Disposing on hide means the stage is gone once another screen replaces this one.
        dispose();

    }

    @Override
    public void dispose() {
        mStage.dispose();

    }

}
