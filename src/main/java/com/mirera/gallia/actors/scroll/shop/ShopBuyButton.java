/*
 * Draws a buy button whose background texture carries a "buy" label and the current bonus price,
 * and forwards clicks to the owning `ScrollShop.buyBonus`. While pressed, the background and both
 * labels are drawn one sixth of the buy label's height lower. When the shop switches pages,
 * `startChangingData` fades the button out, swaps the price text and fades it back in.
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.utils.CoreColorUtils;

public class ShopBuyButton extends Actor {

    private static final String TAG = "ShopBuyButton";
    protected float _width;
    protected float _height;
    private ScrollShop mParent;
    private Texture mBgTexture;
    private Label mPriceLabel, mBuyLabel;
    protected float _buyX, _buyY, _priceX, _priceY;
    public ShopBuyButton(ScrollShop parent) {
        mParent = parent;
        mBgTexture = Assets.shopBuyLabelTexture;

        // Placeholder price text, replaced by `startChangingData` once a bonus is shown.
        mPriceLabel = new Label("400", getLabelStyle());
        mBuyLabel = new Label(mParent.game.getStringCurrentBundle("shop_buy"), getLabelStyle());

        if (mBgTexture != null) {
            _width = mBgTexture.getWidth();
            _height = mBgTexture.getHeight();
        }

        addListener(onClickListener);
    }

    /**
     * `isClicked` drives only the pressed offset: set on touch down, cleared on touch up and again
     * after `clicked` calls `buyBonus`.
     */
    private ClickListener onClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            if (mParent != null) {
                mParent.buyBonus();
            }

            isClicked = false;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            isClicked = true;
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            isClicked = false;
        }
    };

    /**
     * Size is reset from the background texture on every move, so a size set before this call is
     * lost.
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
        // Label positions are recomputed each frame from the actor's position. Example: x 100,
        // width 300, counter texture 40 and buy label 80 wide give buy X = 100 + 300 − 40 − 80 =
        // 280 and price X = 100 + 40 + 10 = 150.
        _buyX = getX() + getWidth()- mParent.getShopCounterTexture().getWidth() -mBuyLabel.getWidth();
        _buyY = getY() + _height/2f -mBuyLabel.getHeight()/2f;

        _priceX = getX() + mParent.getShopCounterTexture().getWidth() + 10f;
        _priceY = getY() + _height/2f - mPriceLabel.getHeight()/2f;

        // 0.16666667 is one sixth; pressed labels move down by that share of the buy label's
        // height.
        mBuyLabel.setPosition(_buyX, isClicked?_buyY-mBuyLabel.getHeight()*0.16666667f:_buyY);
        mPriceLabel.setPosition(_priceX, isClicked?_priceY-mBuyLabel.getHeight()*0.16666667f:_priceY);

        setColor(getColor().r, getColor().g, getColor().b, getColor().a);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Batch alpha comes from `parentAlpha`, and is reset to 1 afterwards so later draws are
        // not dimmed.
        batch.setColor(getColor().r, getColor().g, getColor().b, parentAlpha);
        batch.draw(mBgTexture, getX(), isClicked?getY()-mBuyLabel.getHeight()*0.16666667f:getY(), _width, _height);
        mBuyLabel.draw(batch, parentAlpha);
        mPriceLabel.draw(batch, parentAlpha);
        batch.setColor(getColor().r, getColor().g, getColor().b, 1f);
    }

    private Label.LabelStyle getLabelStyle() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = CoreColorUtils.SCROLL_LABEL;
        labelStyle.font = Assets.fontAbout;
        return labelStyle;
    }

    /**
     * A null actor leaves the price unchanged. The text changes between the fade-out and the
     * fade-in, each taking 0.2 seconds.
     */
    protected void startChangingData(final BonusActor actor){
        if (actor != null)
        addAction(Actions.sequence(Actions.fadeOut(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        mPriceLabel.setText(Integer.toString(actor.getPrice()));
                    }
                }),
                Actions.fadeIn(0.2f)));
    }

    protected void stopChangingData(){
        addAction(Actions.fadeIn(0.5f));
    }

    /**
     * Any point strictly inside the bounds, in local coordinates, returns this actor whatever the
     * `touchable` flag is; points on the edge or outside fall back to the default hit test.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        boolean isHitted = isActorHitted(x, y);
        return !isHitted ? super.hit(x, y, touchable) : this;
    }
    private boolean isActorHitted(float x, float y) {
        return x > 0 && x < getWidth() && y > 0 && y < getHeight();
    }

    private boolean isClicked = false;
    private static final float SCALE_FACTOR = 1f/6f;
}
