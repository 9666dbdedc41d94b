/*
 * Shows a fixed block of credits text as a centered, wrapped Label wrapped in a scene2d actor. The
 * constructor builds the label once, and draw and act pass their calls through to it so the label
 * renders and updates along with this actor.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;

public class AboutActor extends Actor {
    private MyGdxGame game;
    private Label mLabel;

    public AboutActor(final MyGdxGame game) {
        this.game = game;
        mLabel = getmLabel();
        mLabel.setDebug(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        mLabel.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    /**
     * Builds the label with the skin from data/uiskin.json, then replaces the skin's style with
     * one built around Assets.fontAbout. The skin is only needed while the label is being
     * constructed, so it is disposed before the label is returned.
     */
    private Label getmLabel() {
        Skin skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        // Only the first texture of the skin's atlas gets Nearest filtering, for both minification
        // and magnification.
        skin.getAtlas().getTextures().iterator().next().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        // The string holds the same credits block three times in a row, and its embedded newlines
        // produce the line breaks and blank lines.
        Label label = new Label("© 2015 Sample Studio Ltd.\n\n" +
                "GALLIA is registered trademark of\n" +
                "Sample Studio Ltd..\n" +
                "All rights reserved.\n" +
                "Version 1.0.0\n\n" +
                "Game Development Team:\n\n" +
                "CEO\n" +
                "Jane Doe\n\n" +
                "CHIEF CREATIVE OFFICER\n" +
                "John Roe\n\n" +
                "LEAD GAME DESIGNER\n" +
                "Alex Smith\n\n" +
                "LEAD GAME PROGRAMMER\n" +
                "Sam Taylor\n\n" +


                "GALLIA is registered trademark of\n" +
                "Sample Studio Ltd..\n" +
                "All rights reserved.\n" +
                "Version 1.0.0\n\n" +
                "Game Development Team:\n\n" +
                "CEO\n" +
                "Jane Doe\n\n" +
                "CHIEF CREATIVE OFFICER\n" +
                "John Roe\n\n" +
                "LEAD GAME DESIGNER\n" +
                "Alex Smith\n\n" +
                "LEAD GAME PROGRAMMER\n" +
                "Sam Taylor\n\n" +


                "GALLIA is registered trademark of\n" +
                "Sample Studio Ltd..\n" +
                "All rights reserved.\n" +
                "Version 1.0.0\n\n" +
                "Game Development Team:\n\n" +
                "CEO\n" +
                "Jane Doe\n\n" +
                "CHIEF CREATIVE OFFICER\n" +
                "John Roe\n\n" +
                "LEAD GAME DESIGNER\n" +
                "Alex Smith\n\n" +
                "LEAD GAME PROGRAMMER\n" +
                "Sam Taylor\n" +
                "", skin);
        label.setColor(Color.valueOf("938A76"));
        label.setAlignment(Align.center);

        // The new LabelStyle replaces the skin's style, so its font and fontColor set how the text
        // looks.
        Label.LabelStyle style = new Label.LabelStyle();
        style.fontColor = Color.valueOf("938A76");
        style.font = Assets.fontAbout;
        label.setStyle(style);
        // The label's style no longer points at the skin's font after setStyle, which is why the
        // skin can be disposed here.
        skin.dispose();

        label.setDebug(true);

        // Wrapping breaks the text at the label's width, and with center alignment each wrapped
        // line is centered.
        label.setWrap(true);
        return label;
    }

    @Override
    public void act(float delta) {
        // The label is never added to a stage, so forwarding act is the only way its own actions
        // get to run.
        super.act(delta);
        mLabel.act(delta);
    }
}
