/*
 * Lays out one scroll item as a Table filling this group. The upper part holds a separator, a
 * wrapped title and optional stars; the lower part holds a second separator and an optional
 * button. Subclasses supply these pieces through the abstract init methods, which the constructor
 * calls before the subclass constructor body runs. The gap between the parts stretches the item to
 * the parent's height, less twice the ScrollGroup's table roll height. isDisableScrollable reports
 * whether that gap is positive. Clicking the stars opens app rating, and the button's click
 * callback plays a sound.
 */
package com.mirera.gallia.actors.scroll;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.FlatButtonActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;

/**
 * Base for one item view of a ScrollGroup
 */
abstract class ScrollActorBase extends Group implements FlatButtonActor.SettingsButtonListener {
    private static final String TAG = "ScrollActorBase";
    private final MyGdxGame game;
    private final Table mainGroup;
    private final float parentHeight;
    private final float titleTableHeight;
    private final float buttonTablePrefHEight;
    private float emptySpaceBetweenRows;

    public ScrollActorBase(MyGdxGame game, Group parent) {
        this.game = game;
        // The parent must be a ScrollGroup, since the gap calculation below casts it.
        setPosition(parent.getX(), parent.getY());

        Skin skin = Assets.mSkinDefault;

        String titlelStr = initTitleText(game);

        // Sets nearest filtering on the skin atlas's first texture. The Texture object is shared,
        // so the filter applies wherever that texture is drawn.
        Texture texture = skin.getAtlas().getTextures().iterator().next();
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        Label title = new Label(titlelStr, skin);
        title.setStyle(getLabelStyle("6a685e"));
        title.setAlignment(Align.center);
        title.setWrap(true);

        Image topLine = initSeparatorImage();
        FlatButtonActor mBtnSend = initButtonActor(game);
        Image stars = this.initStarImage();

        mainGroup = new Table();
        mainGroup.setFillParent(true);
        Table tableUpper = new Table();
        // A second separator is created because one Image actor can sit in only one table, while
        // topLine goes in the lower table.
        Image buttonTopLine = initSeparatorImage();
        float lineHeight = buttonTopLine.getHeight();
        float lineWidth = buttonTopLine.getWidth();
        tableUpper.add(buttonTopLine).width(lineWidth).height(lineHeight).colspan(2).center().expand().padBottom(lineHeight / 4);
        tableUpper.row();
        tableUpper.add(title).width(lineWidth).padBottom(lineHeight / 2);
        tableUpper.row();
        if (stars != null) {
            // The clickListener field is set before this constructor body runs, so it is not null
            // here.
            stars.addListener(clickListener);
            tableUpper.add(stars).width(stars.getWidth()).height(stars.getHeight()).colspan(2).center().expand().padBottom(lineHeight / 4).padTop(lineHeight / 4);
        }
        tableUpper.pack();

        Table tableBottom = new Table();
        tableBottom.add(topLine).width(lineWidth).height(lineHeight).colspan(2).center().expandX().padBottom(lineHeight / 3);
        tableBottom.row();
        if (mBtnSend != null) {
            tableBottom.add(mBtnSend).width(mBtnSend.getWidth()).center().colspan(2).expandX();
        }

        parentHeight = parent.getHeight();
        titleTableHeight = tableUpper.getPrefHeight();
        // The free space left for the gap. With parentHeight 600, an upper height of 200, a lower
        // height of 150 and a roll height of 50, this gives 600 - 350 - 100 = 150. A negative
        // result is clamped to 0 below.
        emptySpaceBetweenRows = parentHeight - (titleTableHeight + tableBottom.getPrefHeight()) - ((ScrollGroup) parent).getTableRollHeight() * 2;
        if (emptySpaceBetweenRows <= 0) {
            emptySpaceBetweenRows = 0;
        }

        mainGroup.add(tableUpper).fill().top();
        mainGroup.row();
        mainGroup.add(tableBottom).fill().bottom().padTop(emptySpaceBetweenRows);
        mainGroup.top();
        mainGroup.pack();
        // The width comes from the parent, the height from the packed table including the gap.
        setBounds(parent.getX(), parent.getY(), parent.getWidth(), mainGroup.getHeight());
        addActor(mainGroup);

        buttonTablePrefHEight = tableBottom.getPrefHeight();
    }

    abstract FlatButtonActor initButtonActor(MyGdxGame game);

    abstract Image initSeparatorImage();

    abstract Image initStarImage();

    abstract String initTitleText(MyGdxGame game);

    private Label.LabelStyle getLabelStyle(String colorStr) {
        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.fontColor = Color.valueOf(colorStr);
        titleStyle.font = Assets.fontAbout;
        return titleStyle;
    }

    // true when the content leaves free space inside the parent
    public boolean isDisableScrollable(float bottomPadHeight) {
        Utils.write(TAG, "" + mainGroup.getPrefHeight() + " " + titleTableHeight + " " + buttonTablePrefHEight + " " + parentHeight + " " + bottomPadHeight + " " + emptySpaceBetweenRows);
        if (emptySpaceBetweenRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    private ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            if (game != null) {
                game.openAppRating();
            }
        }
    };

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void click(FlatButtonActor actor) {
        game.getSoundManager().play(SoundManager.SoundType.SETTINGS_FLAT_ACTIVE);
    }
}
