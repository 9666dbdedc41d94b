/*
 * Specialises the counter so an icon region sits at the actor's position, the number is centred
 * across the actor's width and the finish sprite is centred above the icon. The constructor sizes
 * the actor to the icon and installs a listener whose methods do nothing. parseInteger can put an
 * "x" sprite before the digits, and update acts in every game state.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

/**
 * Extended class that automatically create sprite and text in one time
 */
public class GameCounterSpritable extends GameCounterActor {
    private static final String  TAG       = "GameCounterSpritable";
    private        Sprite        mXSprite;
    private        boolean isNeedX    = false;

    public GameCounterSpritable(AbstractScreen screen, TextureAtlas.AtlasRegion regionOnTop, ScoreDigitsActor.SIZE size) {
        super(screen, regionOnTop, size);

        setWidth(regionOnTop.getRegionWidth());
        setHeight(regionOnTop.getRegionHeight());

        setCallBack(new IRomanCounterListener() {
            @Override
            public void allRomansKilled() {

            }

            @Override
            public void countingFinished() {

            }
        });
    }

    public void isNeedX(boolean isNeedX) {
        // The "x" sprite always uses the BIG size suffix, whatever size the counter was built
        // with; passing false keeps the sprite, but addX then skips it.
        this.isNeedX = isNeedX;

        if (isNeedX) {
            mXSprite = new Sprite(mTextureAtlas.findRegion("x" + ScoreDigitsActor.SIZE.BIG.pref));
        }
    }

    /**
     * Unlike the base version, it leaves the actor's size and _currentX alone, because drawNumbers
     * centres on the actor's width. The "x" sprite is added before the digits, so it is drawn
     * leftmost. A digit whose sprite creation throws NullPointerException is logged and skipped.
     */
    @Override
    public void parseInteger(int num, boolean isInitializingState) {
        //for first invoeaction
        if (isInitializingState && currentScore == 0) {
            currentScore = num;
        }

        //if start => get start drawing
        if (isStart) {mSpritesArray.clear();}

        addX();

        //define start elements position
        float delta = 0;

        String number = String.valueOf(num);

        for (int i = 0; i < number.length(); i++) {
            int j = Character.digit(number.charAt(i), 10);

            try {
                Sprite sprite = new Sprite(mTextureAtlas.findRegion(j + mSize.pref));
                delta = delta + sprite.getWidth();
                mSpritesArray.add(sprite);
            } catch (NullPointerException e) {
                Utils.write(TAG, "Error =" + e + " j=" + j);
            }
        }
    }

    protected void addX() {
        if (isNeedX && mXSprite != null) {
            mSpritesArray.add(mXSprite);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Positions are recomputed each frame before drawing, so the icon and finish sprite follow
        // the actor when actions move it.
        topSpritePositionning();
        setFinishPositionOnCenterOfSprite();

        super.draw(batch, parentAlpha);

    }

    /**
     * Keeps the top sprite at the actor's position
     */
    protected void topSpritePositionning() {
        if (mTopSprite != null) {
            mTopSprite.setPosition(getX(), getY());
        }
    }

    /**
     * Measures from the top sprite's own position instead of the actor's x used by the base
     * version.
     */
    @Override
    public void setFinishPositionOnCenterOfSprite() {
        if (mFinishSprite != null && mTopSprite != null) {
            // y is a quarter of the finish sprite's own height above the top sprite's y.
            mFinishSprite.setPosition(mTopSprite.getX() + mTopSprite.getWidth() / 2 - mFinishSprite.getWidth() / 2, mTopSprite.getY() + mFinishSprite.getHeight() / 4.f);
        }
    }

    @Override
    public void update(GameScreenTest.GameState state, float delta) {
        this.state = state;

        // acts in every state
        act(delta);
    }

    @Override
    protected void drawNumbers(Batch batch, float alpha) {
        // The total width is estimated as the "0" digit width times the sprite count times the
        // scale, and the row starts at the actor's centre minus half of that. E.g. actor x 0,
        // width 100, three 20-wide digits at scale 1: width 60, start 20. Each sprite is raised by
        // a quarter of its height and scaled about its own horizontal centre; bounds are left
        // unchanged.
        float delta = 0;

        if (!isFinished) {
            if (mSpritesArray.size > 0) {
                int size = mSpritesArray.size;
                float width = plusSpriteWidth * size * _scallingFactor;

                float _startX = getX() + getWidth() / 2 - width / 2;

                for (Sprite sprite : mSpritesArray) {
                    sprite.setPosition(_startX + delta * _scallingFactor, getY() + sprite.getHeight() / 4);
                    delta = delta + sprite.getWidth();
                    sprite.setColor(this.getColor());
                    sprite.setOrigin(sprite.getWidth() / 2, plusSpriteHeight / 2);
                    sprite.setScale(_scallingFactor);
                    sprite.draw(batch, alpha);
                }
            }
        }
    }

    /**
     * Drops the value by val without animation, then counts it back up to the original with
     * animation. val is capped at currentScore - 1 so at least 1 remains; e.g. current 5, val 8:
     * val becomes 4, the value jumps to 1, then climbs back to 5.
     */
    public void makeFakeCounting(int val) {
        if (currentScore <= val) {val = currentScore - 1;}

        changeScoreWithoutAnimation(currentScore - val);
        increaseScore(val);
    }
}
