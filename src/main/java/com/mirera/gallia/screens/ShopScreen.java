/*
 * Builds the shop menu as a scene2d Stage holding a full-screen Table of a title, three purchase
 * buttons and a back button, all labelled through the game's string bundle. Input goes through a
 * multiplexer that offers key events to a back-key handler first and then to the stage. The
 * stage's buttons share one click listener that picks the action by which button was clicked. The
 * canGoGame flag is set at construction or later through canBackGame, and it decides whether
 * leaving returns to the running game or opens a new LevelScreen. Each show hides the skin button
 * once the skin is owned and reports a shop visit to the tracker.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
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

public class ShopScreen extends AbstractScreen {
    private static final String TAG = "ShopScreen";
    private Stage mStage;
    private Table mTable = new Table();
    private MyGdxGame mGame;
    private TextButton mTBBack;
    private TextButton mTBGame;
    private Label mTitle;

    //test
    private TextButton mTBPurchaseTest;
    private TextButton mTBPurchaseSkin;
    private TextButton mTBPurchaseBall;

    private InputMultiplexer inputMultiplexer;
    private boolean canGoGame;
    /**
     * Returns false even for BACK, so the key event still goes on to the stage, which comes after
     * this handler in the multiplexer.
     */
    private InputProcessor backInputProcessor = new InputAdapter() {
        @Override
        public boolean keyUp(int keycode) {
            switch (keycode) {
                case Input.Keys.BACK:
                    //when BACK key is pressed do:
                    Gdx.app.log("Score", "Back");
                    goBack();
                    break;
            }
            return false;
        }
    };

    /**
     * One listener instance serves every button. getListenerActor gives the button the listener is
     * attached to, not an inner label, so comparing it by identity against the fields selects the
     * action.
     */
    private ClickListener clickListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor clickedButton = event.getListenerActor();
            if (clickedButton == mTBBack) {
                //back
                goBack();
            } else if (clickedButton == mTBPurchaseTest) {
                //purchase
                doPurchase("android.test.purchased");
            } else if (clickedButton == mTBPurchaseSkin) {
                //purchase
                doPurchase("test_skin");
            } else if (clickedButton == mTBPurchaseBall) {
                //purchase
                doPurchase("test_extra_ball");
            } else if (clickedButton == mTBGame) {
                goGame();
            }

        }
    };

    public ShopScreen(MyGdxGame game, boolean canGoGame) {
        super(game, ConstantsGame.ScreenId.ShopScreen);
        mGame = game;
        this.canGoGame = canGoGame;
        mStage = new Stage(new ScreenViewport());
        mTBBack = new TextButton(game.getStringCurrentBundle("Back"), Assets.mTBStyleMenu);
        mTBGame = new TextButton(game.getStringCurrentBundle("Back_Game"), Assets.mTBStyleMenu);
        mTitle = new Label(game.getStringCurrentBundle("Shop"), Assets.mSkinDefault);

        //purchase
        mTBPurchaseTest = new TextButton(game.getStringCurrentBundle("purchase_test"), Assets.mTBStyleMenu);
        mTBPurchaseSkin = new TextButton(game.getStringCurrentBundle("purchase_skin"), Assets.mTBStyleMenu);
        mTBPurchaseBall = new TextButton(game.getStringCurrentBundle("purchase_ball"), Assets.mTBStyleMenu);

        // The back handler is added before the stage so it sees key events first. The multiplexer
        // passes an event on only when a processor returns false, which this handler always does.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(backInputProcessor);
        inputMultiplexer.addProcessor(mStage);
        mTBBack.addListener(clickListener);
        mTBGame.addListener(clickListener);
        mTBPurchaseTest.addListener(clickListener);
        mTBPurchaseSkin.addListener(clickListener);
        mTBPurchaseBall.addListener(clickListener);
        mTitle.setFontScale(3f);
        mTitle.setSize(100, 200);
        mTable.add(mTitle).row();
        mTable.add(mTBPurchaseTest).row();
        mTable.add(mTBPurchaseSkin).row();
        mTable.add(mTBPurchaseBall).row();
        mTable.add(mTBBack).row();
        // setFillParent sizes the table to the stage, and because each add ends with row(), the
        // widgets stack top to bottom in the order they were added.
        mTable.setFillParent(true);
        mStage.addActor(mTable);
    }

    /**
     * Changes, after construction, where goBack leads: true returns to the game and false opens
     * the level screen.
     */
    public void canBackGame(boolean canBackGame) {
        this.canGoGame = canBackGame;
    }


    @Override
    public void show() {
        // Runs before input is attached, so a bought skin's button is already gone from the table
        // on the first frame shown.
        isSkinAlreadyBuyed();
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching the back key stops Android from handling it itself, so backInputProcessor
        // receives BACK.
        Gdx.input.setCatchBackKey(true);
        shopEventEntered();
    }

    /**
     * Sends a shop-entered tracker event. It is called on every show, so each return to this
     * screen counts again.
     */
    private void shopEventEntered() {
        if (mGame != null) {
            mGame.sendTrackerShopEvent(true);
        }
    }

    @Override
    public void render(float delta) {
        // super.render runs first. The stage then advances its actors by the current frame's delta
        // and draws them on top.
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

    }

    @Override
    public void dispose() {
        // Detaches all input from libGDX so the multiplexer, and through it the stage, stop
        // receiving events after disposal.
        Gdx.input.setInputProcessor(null);
    }

    private void doPurchase(String inAppBuying) {
        if (mGame != null) {
        }
    }

    private void goGame() {
        mGame.showGameFromShop();
    }

    /**
     * With canGoGame true this hands control back to the game via showGameFromShop. Otherwise it
     * replaces the current screen with a fresh LevelScreen.
     */
    private void goBack() {
        if (canGoGame) {
            mGame.showGameFromShop();
        } else {
            mGame.setScreen(new LevelScreen(mGame));
        }
    }

    /**
     * Table.removeActor also drops the actor's cell, so the remaining rows close up. The button is
     * never added back, so once removed it stays gone for this screen instance.
     */
    private void isSkinAlreadyBuyed() {
        boolean isBuyed = mGame.isSkinBuyed();
        if (isBuyed) {
            mTable.removeActor(mTBPurchaseSkin);
        }
    }


}
