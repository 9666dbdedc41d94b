/*
 * Shows one button that starts an advertising video instead of a store purchase, paired with a
 * countdown actor. While the countdown is above zero, the button is blanked, disabled and tinted
 * red, and the timer digits sit centered over it. At zero, the bundle text, default color and
 * touch are restored. setInternetStatus sets the initial state, the timer's timeIsUp callback
 * restores the button, and buy starts the video and disables the button again. The flags
 * isTimerShowing and isTimeIsUp carry the state between these calls.
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.game.AdvertisingVideoTimeActor;
import com.mirera.gallia.actors.game.GameTimeActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.utils.CoreColorUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopCoinsVideo extends ShopCoinsAbstract implements GameTimeActor.ITimerListener {
    private static final String TAG = "ShopCoinsVideo";
    /**
     * Created after super returns, so no hook run from the base constructor may touch it.
     */
    AdvertisingVideoTimeActor mTimeActor;
    TextButton mTextButton;

    /**
     * isTimerShowing is true while the disabled, timer-covered state is shown. isTimeIsUp keeps
     * timeIsUp from acting more than once until setInternetStatus resets it.
     */
    private boolean isTimerShowing = false;
    private boolean isTimeIsUp = false;
    Color mTextButtonDefColor;

    public ShopCoinsVideo(MyGdxGame game, Group parent) {
        super(game, parent);
        // Requires the current screen to be an AbstractScreen; the cast fails otherwise.
        mTimeActor = new AdvertisingVideoTimeActor((AbstractScreen) game.getScreen());
        mTimeActor.setVisible(true);
        // The button stays hidden until setInternetStatus(true) shows it.
        mTextButton.setVisible(false);
        mTimeActor.setTimeRListener(this);
        // Copies the starting tint, so setTextVisible can restore it after the red disabled tint.
        mTextButtonDefColor = new Color(mTextButton.getColor());
        addActor(mTimeActor);
    }

    @Override
    TextureAtlas getButtonTextureAtlas() {
        return Assets.shopCoinsVideoAtlas;
    }

    @Override
    Map<String, String> getPurcasesHashMap() {
        Map<String, String> res = new HashMap<>();
        // A single entry whose value is localized text, so the button shows that text rather than
        // a price.
        res.put("25coins", game.getStringCurrentBundle("shop_advertising_btn"));
        return res;
    }

    @Override
    Sprite getBgSprite() {
        return new Sprite(Assets.shopCoinsVideoAtlas.findRegion("ShopCoinsBg"));
    }

    @Override
    void addActors() {
        addActor(mTextButton);
    }

    @Override
    void initButtons(TextButton.TextButtonStyle textButtonStyle) {
        mTextButton = getNameFromMapByName("25coins", textButtonStyle);
        mTextButton.addCaptureListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Utils.write(TAG, "event!!!");
            }
        });
    }

    @Override
    void setPositionToTextButtons() {
        // Right-aligns the button with the group's right edge. For a group at x 100, width 300 and
        // a button 120 wide, x is 280. During construction the width is still 0, because setBounds
        // has not run yet.
        mTextButton.setPosition(getX() + getWidth() - mTextButton.getWidth(), getY());
    }

    @Override
    void addDeltaToText() {
        final float offsetRight = 25f;
        mTextButton.getLabelCell().padLeft(offsetRight);
    }

    /**
     * true restores the usable button; false switches to the disabled, timer-covered state.
     */
    public void setTextVisible(boolean isTimeIsUp) {
        if (isTimeIsUp) {
            isTimerShowing = false;
            mTextButton.setText(game.getStringCurrentBundle("shop_advertising_btn"));
            if (mTextButton.getColor() != null) {
            }
            mTextButton.setColor(mTextButtonDefColor);
            mTextButton.setTouchable(Touchable.enabled);
        } else {
            makeShowButtonDisabled();
        }

    }

    private void makeShowButtonDisabled() {
        isTimerShowing = true;
        mTextButton.setText("");
        mTextButton.setTouchable(Touchable.disabled);
        mTextButton.setColor(CoreColorUtils.SCROLL_EXIT_RED);
    }

    @Override
    void addClickListener() {
        mTextButton.addListener(clickListener);
    }

    /**
     * The status sets whether the button is visible. The timer is then refreshed and its digits
     * centered on the button, shifted right by half the label's left padding (12.5 for 25). Time
     * at or below zero enables the button. isTimeIsUp ends up as the opposite of isTimerShowing,
     * so a later timeIsUp acts only while the timer is showing.
     */
    public void setInternetStatus(boolean status) {
        if (mTextButton != null) {
            mTextButton.setVisible(status);

            mTimeActor.checkAndSetTimeRemaining();
            mTimeActor.setTexturePosition(
                    mTextButton.getX() + (mTextButton.getWidth() / 2f) - (mTimeActor.getDigitsWidth() / 2f) + (mTextButton.getLabelCell().getPadLeft() / 2f),
                    mTextButton.getY() + (mTextButton.getHeight() / 2f) - (mTimeActor.getDigitsHeight() / 2f));

            boolean isTimeIsUp = mTimeActor.getTime() <= 0 ? true : false;
            setTextVisible(isTimeIsUp);
            mTimeActor.setVisible(isTimerShowing);
            this.isTimeIsUp = isTimerShowing ? false : true;
        }
    }

    @Override
    protected void buy(ShopCoinsBuyButton actor) {
        if (game != null && mTimeActor != null) {
            if (mTimeActor.getTime() <= 0) {
                makeShowButtonDisabled();
                mTextButton.setText(game.getStringCurrentBundle("shop_advertising_btn"));
                game.showADSVideo();
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void timeIsUp() {
        if (!isTimeIsUp) {
            isTimeIsUp = true;
            Utils.write(TAG, "time is up!");

            if (isTimerShowing) {
                isTimerShowing = false;
                if (mTimeActor != null) {
                    mTimeActor.setVisible(false);
                }
            }

            if (mTimeActor != null) {
                boolean isRemoveTime = mTimeActor.getTime() <= 0 ? true : false;
                setTextVisible(isRemoveTime);
            }
        }
    }
}
