/*
 * Shows the level-completed screen. init builds a table with a title label and two menu buttons
 * over a half-transparent black background sized game.SCREEN_WIDTH by SCREEN_HEIGHT. One shared
 * click listener tells the buttons apart by the actor it is attached to, then calls
 * doBackLvlClickEnded or doRestartGame on the screen. Unlike the window groups it has no fade or
 * game-state handling, so it shows as soon as it is added to a stage.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

public class GameWinGroup extends Group {

    private static final String TAG = "GameWinGroup";
    private final MyGdxGame game;
    private final GameScreenTest mScreen;
    private TextButton mBtnBackLevel, mBtnRestart;

    public GameWinGroup(MyGdxGame game, AbstractScreen screen) {
        super();

        this.game = game;
        // The cast requires the screen passed in to be a GameScreenTest; any other screen throws
        // ClassCastException here.
        mScreen = (GameScreenTest) screen;
        // init runs after the field initializers, so the clickListener field is already set when
        // the buttons register it.
        init();
    }

    private void init() {
        Label label = new Label(game.getStringCurrentBundle("title_level_completed"), getLabelStyle(null));

        Pixmap pm1 = new Pixmap(game.SCREEN_WIDTH, game.SCREEN_HEIGHT, Pixmap.Format.RGBA4444);
        pm1.setColor(0, 0, 0, 0.5f);
        pm1.fill();
        Table mContentTable = new Table();
        mContentTable.setFillParent(true);
        mContentTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pm1))));
        // The pixmap is only needed to create the texture, so it is disposed right after.
        pm1.dispose();

        mBtnBackLevel = new TextButton(game.getStringCurrentBundle("Back_Lelevs"), Assets.mTBStyleMenu);
        mBtnRestart = new TextButton(game.getStringCurrentBundle("Again"), Assets.mTBStyleMenu);

        mBtnBackLevel.addListener(clickListener);
        mBtnRestart.addListener(clickListener);

        // The title gets 20 pixels of space below it, and each button follows in its own row.
        mContentTable.add(label).height(label.getPrefHeight()).padBottom(20);
        mContentTable.row();
        mContentTable.add(mBtnBackLevel);
        mContentTable.row();
        mContentTable.add(mBtnRestart);
        mContentTable.pack();

        // The group takes the table's preferred size while keeping its current position.
        setBounds(getX(), getY(), mContentTable.getPrefWidth(), mContentTable.getPrefHeight());
        addActor(mContentTable);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * init calls this with null, so the title label gets no background.
     */
    private Label.LabelStyle getLabelStyle(Drawable background) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = Color.WHITE;
        labelStyle.font = Assets.fontShopBig;
        if (background != null) labelStyle.background = new NinePatchDrawable();

        return labelStyle;
    }


    /**
     * Initialized at its declaration, so it exists before the constructor body calls init.
     */
    private ClickListener clickListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            // getListenerActor returns the actor the listener was added to, which tells the two
            // buttons apart even though they share this one listener.
            Actor clickActor = event.getListenerActor();
            if (clickActor == mBtnBackLevel) {
                mScreen.doBackLvlClickEnded();
            } else if (clickActor == mBtnRestart) {
                mScreen.doRestartGame();
            }
        }

    };

}
