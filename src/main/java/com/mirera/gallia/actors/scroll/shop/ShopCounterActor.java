/*
 * Draws a badge: an orange texture with an integer drawn over it from digit sprites in the digits
 * atlas. parseInteger turns the number into one sprite per digit. drawNumbers lays them out each
 * frame, centered across the texture and vertically by the height of the "+" region.
 * changeDataAnimated fades out, swaps the number and fades back in. The actor's color tints the
 * badge and the digits.
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.utils.CoreColorUtils;

public class ShopCounterActor extends Actor {
    private TextureAtlas mTextureAtlas;
    private Array<Sprite> mSpritesArray = new Array<>();

    private float _digitsWidthAll = 0f;
    private float _orangeCenterX = 0f;
    /**
     * Height of the "+" region, used as the reference height for centering every digit vertically.
     */
    private float plusSpriteHeight;

    protected Texture mOrangeTexture;
    protected Sprite mOrangeSprite;

    /**
     * The actor's size is the orange texture's size.
     */
    public ShopCounterActor() {
        mOrangeTexture = Assets.shopOrandePriceTexture;
        mOrangeSprite = new Sprite(mOrangeTexture);

        this.setBounds(getX(), getY(), mOrangeTexture.getWidth(), mOrangeTexture.getHeight());

        mTextureAtlas = Assets.digitsAtlas;
        plusSpriteHeight = mTextureAtlas.findRegion("+").getRegionHeight();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Integer division: a texture 101 wide gives a center at x + 50. The center is only
        // updated here, so it stays 0 until setPosition is called.
        _orangeCenterX = getX() + mOrangeTexture.getWidth() / 2;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        this.setColor(getColor().r, getColor().g, getColor().b, getColor().a);

        // Copies the actor's current color, including alpha from fade actions, onto the badge
        // sprite each frame.
        mOrangeSprite.setColor(getColor());
        mOrangeSprite.setPosition(getX(), getY());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Sets the batch color to the actor's tint with the parent's alpha, then resets the alpha
        // to 1 after drawing.
        batch.setColor(getColor().r, getColor().g, getColor().b, parentAlpha);
        mOrangeSprite.draw(batch, parentAlpha);
        drawNumbers(batch);
        batch.setColor(getColor().r, getColor().g, getColor().b, 1f);
    }

    private Label.LabelStyle getLabelStyle() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.fontColor = CoreColorUtils.SCROLL_LABEL;
        style.font = Assets.fontAbout;
        return style;
    }

    /**
     * Fades out over 0.2 s, swaps the number while invisible, then fades in over 0.5 s.
     */
    protected void changeDataAnimated(final int value) {
        this.addAction(
                Actions.sequence(Actions.fadeOut(0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                changeAmount(value);
                            }
                        }),
                        Actions.fadeIn(0.5f)
                )
        );
    }

    private void changeAmount(int value) {
        parseInteger(value);
    }

    /**
     * Makes one sprite per decimal character, each from the atlas region named by its digit. For
     * 250 these are "2", "5" and "0", and their widths are summed into _digitsWidthAll. The
     * positions set here are replaced in drawNumbers.
     */
    public void parseInteger(int string) {
        mSpritesArray.clear();
        float delta = 0f;

        String textString = String.valueOf(string);

        for (int i = 0; i < textString.length(); i++) {
            int digit = Character.digit(textString.charAt(i), 10);
            Sprite s = new Sprite(mTextureAtlas.findRegion(digit + ""));
            delta += s.getWidth();
            s.setPosition(getX() - delta / 2f, getY());
            mSpritesArray.add(s);
        }

        _digitsWidthAll = delta;
    }

    private void drawNumbers(Batch batch) {
        if (mSpritesArray.size > 0) {
            float delta = 0f;
            // Each digit starts at the center minus half the total width, plus the widths of the
            // digits before it. With center 60 and widths 10, 12 and 10, the digits sit at x 44,
            // 54 and 66.
            float startPos = _orangeCenterX - _digitsWidthAll / 2f;
            Sprite s;
            for (int i = 0; i < mSpritesArray.size; i++) {
                s = mSpritesArray.get(i);

                if (i > 0) {
                    delta += mSpritesArray.get(i - 1).getWidth();
                }

                // The vertical position is y + height/2 − plusHeight/2 + 2, using integer division
                // for the texture height. A height of 40 and a "+" height of 20 give y + 12.
                s.setPosition(startPos + delta, (getY() + mOrangeTexture.getHeight() / 2 - plusSpriteHeight / 2 + 2));
                s.setColor(getColor());
                s.draw(batch);
            }
        }
    }
}
