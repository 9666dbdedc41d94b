/*
 * Shows the main menu background image for the current display type. The image is blurred once
 * when the actor is built. Draw tints it with the actor's own colour, multiplied by the parent's
 * alpha, so fadeIn and fadeOut actions can make it appear and disappear. The actor takes no
 * touches, so input passes through to the actors above it.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.ResorcesPathResolver;
import com.mirera.gallia.utils.BlurUtils;

public class MainMenuBackgroundActor extends Group {

    private MyGdxGame game;
    private Texture backGroundTexture;
    private Texture backGroundTextureBlured;

    public MainMenuBackgroundActor(MyGdxGame game) {
        this.game = game;
        Pixmap pixmap = new Pixmap(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefix(game._dispalyType, "MainScreeen")));
        backGroundTexture = new Texture(pixmap);
        // The sharp texture is created before the pixmap is passed to blur. Only the blurred
        // texture is ever drawn.
        backGroundTextureBlured = new Texture(BlurUtils.blur(pixmap, 4, 2, true));

        setTouchable(Touchable.disabled);
        // The size matches the blurred texture, so draw renders it at its natural size unless
        // scale is changed.
        setBounds(getX(), getY(), backGroundTextureBlured.getWidth(), backGroundTextureBlured.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // Multiplying by parentAlpha lets fades on this actor and on its ancestors both dim the
        // image.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(backGroundTextureBlured, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0, backGroundTextureBlured.getWidth(), backGroundTextureBlured.getHeight(), false, false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void hideAction() {
        // Both fades take 0.4 s and change only this actor's colour alpha, which draw reads every
        // frame.
        this.addAction(Actions.fadeOut(0.4f));
    }

    public void showAction() {
        this.addAction(Actions.fadeIn(0.4f));
    }

}
