/*
 * Draws one texture at the actor's position, scaled and rotated around its origin, optionally
 * mirrored horizontally so one arrow image can serve both directions.
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ShopArrowButton extends Actor {
    private static final String TAG = "LeftButton";
    public float _height;
    public float _width;
    private Texture mTexture;
    private boolean isFlippedX = false;

    /**
     * A null texture leaves both sizes at 0.
     */
    public ShopArrowButton(Texture texture) {
        mTexture = texture;
        if (mTexture != null) {
            _height = mTexture.getHeight();
            _width = mTexture.getWidth();
        }
    }

    /**
     * Size is reset from the texture on every move, so a size set earlier is overwritten.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        setWidth(_width);
        setHeight(_height);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void setFlippedX(boolean isFlipped) {
        isFlippedX = isFlipped;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The whole texture is drawn at its pixel size; `isFlippedX` mirrors it horizontally.
        batch.draw(mTexture, getX(), getY(),
                getOriginX(), getOriginY(),
                mTexture.getWidth(), mTexture.getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0, mTexture.getWidth(), mTexture.getHeight(),
                isFlippedX, false);
    }
}
