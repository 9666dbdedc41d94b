/*
 * Shows time for windows on top of GameTimeActor, drawing its digits centered on the time sprite
 * without end scaling or colon blinking. parseInteger and parseTime append one sprite per digit to
 * the shared sprite list, and drawNumbers lays them out from the centered start each frame.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.mirera.gallia.actors.game.GameTimeActor;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.screens.AbstractScreen;

public class GameWindowTimeActor extends GameTimeActor {
    private float _allWidth;

    public GameWindowTimeActor(AbstractScreen screen, TextureAtlas.AtlasRegion topRegion, ScoreDigitsActor.SIZE size) {
        super(screen, topRegion, size);
    }

    /**
     * Sizes the actor to the top region and sets the base class flags so the display is typed and
     * neither scales at the end nor blinks its colon.
     */
    @Override
    protected void init(AbstractScreen screen, TextureAtlas.AtlasRegion topRegion, ScoreDigitsActor.SIZE size) {
        super.init(screen, topRegion, size);

        setWidth(topRegion.getRegionWidth());
        setHeight(topRegion.getRegionHeight());

        isTypeTyped = true;
        withScallingOnEnd = false;
        withColonBlinking = false;

    }

    /**
     * Moves the time sprite with the actor and resizes the actor to that sprite.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        mTimeSprite.setPosition(x, y);
        setWidth(mTimeSprite.getRegionWidth());
        setHeight(mTimeSprite.getRegionHeight());

    }

    /**
     * Starts at the horizontal center, less half the digits width from the base class; each
     * digit's x offset is scaled by the scaling factor, and the row sits a quarter of a sprite
     * height above the actor's y. The colon keeps its own color while the other digits take the
     * actor's color.
     */
    @Override
    protected void drawNumbers(Batch batch, float parentAlpha) {
        float delta = 0;
        if (mSpritesArray.size > 0) {
            int size = mSpritesArray.size;
            _allWidth = _plusSpriteWidth * size;


            float _startX = getX() + (getWidth() - _digitsWidth) / 2;

            for (int i = 0; i < mSpritesArray.size; i++) {
                Sprite sprite = mSpritesArray.get(i);

                sprite.setPosition(_startX + delta * _scallingFactor, getY() + sprite.getHeight() / 4);
                delta += sprite.getRegionWidth();

                if (sprite != mSpriteColon) sprite.setColor(getColor());

                sprite.setOrigin(getWidth() / 2, sprite.getHeight() / 2);
                sprite.setScale(_scallingFactor);
                sprite.draw(batch, parentAlpha);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }


    /**
     * Appends one sprite per decimal character without clearing the list; region names are the
     * digit followed by the size's pref.
     */
    @Override
    public void parseInteger(int num) {
        float delta = 0f;
        String number = String.valueOf(num);

        for (int i = 0; i < number.length(); i++) {
            int j = Character.digit(number.charAt(i), 10);

            Sprite sprite = new Sprite(mTextureAtlas.findRegion(j + mSize.pref));
            delta += sprite.getWidth();
            mSpritesArray.add(sprite);
        }
    }

    /**
     * Non-digit characters are skipped. Returns the given delta plus the region widths added: 45
     * with delta 10 and 20 wide digits returns 50.
     */
    @Override
    public float parseTime(int num, float delta) {
        String number = String.valueOf(num);

        for (int i = 0; i < number.length(); i++) {
            int j = Character.digit(number.charAt(i), 10);

            if (j >= 0) {
                Sprite sprite = new Sprite(mTextureAtlas.findRegion(j + mSize.pref));
                delta += sprite.getRegionWidth();
                mSpritesArray.add(sprite);
            }

        }
        return delta;
    }




}
