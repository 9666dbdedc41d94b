/*
 * Speech-bubble actor that fades in a wrapped text label over a bubble built from three textures:
 * a bottom edge, a center strip stretched to the text height, and a top edge. setMessage measures
 * the label, sets centerHeight and allHeight and places the label for the current BUBBLE_TYPE, so
 * setType and setPosition must come before it. The show variants pick or take a text and queue a
 * delay, a sound and a fade-in as scene2d actions, then set isShowing. In the early-progress case,
 * getWhatToSay and the second-text step chain a follow-up message three seconds later. hide fades
 * the bubble out, and act and draw tie the label's visibility to isShowing.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.interfaces.IActionListener;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.CorePreferencesHelper;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.utils.CoreColorUtils;

public class BubbleActor extends Actor {

    private static final String TAG = "BubbleActor";
    ShapeRenderer mShapeRenderer;
    public boolean isShowing = false;
    /**
     * Horizontal distance from the actor's x to the text center; setMessage doubles it to get the
     * width of the text area.
     */
    public float centerPosX = CoreDisplayManager.getInstance().getBubbleTextCenterX(false);
    /**
     * Set true by getWhatToSay for the bubble_2 or bubble_6 text; nothing in this class sets it
     * back to false.
     */
    boolean isWithHand = false;
    private MyGdxGame game;
    private Texture mBottomEdgeTexture;
    private Texture mTopEdgeTexture;
    private Texture mCenterTexture;
    private Label mLabel;
    /**
     * centerHeight is the height of the stretched middle strip and allHeight the height of the
     * whole bubble; both start at 10 and are recomputed from the textures and the label.
     */
    private float centerHeight = 10, allHeight = 10;
    private float labelDelta = 10;
    private float _labelWidth = 10;
    /**
     * True while a first early-progress text is shown and its follow-up is still due.
     */
    private boolean isDoubleText = false;
    /**
     * Seconds to wait before each fade-in started by show.
     */
    private float _delayShow = 2;
    private BUBBLE_TYPE mTypeEnum = BUBBLE_TYPE.BOTTOM_RIGHT;
    /**
     * Mirrors every piece horizontally in draw; set by flipBot.
     */
    private boolean isBotFlipped = false;
    private Sprite mBottomSprite, mCenterSprite, mTopSprite;
    /**
     * Stored by setIAnimtionListener; show(IActionListener) calls its own parameter instead.
     */
    private IActionListener mCallback;

    public BubbleActor(MyGdxGame game) {
        this.game = game;
        this.mShapeRenderer = new ShapeRenderer();

        mBottomEdgeTexture = Assets.bubbleBottomTexture;
        mTopEdgeTexture = Assets.bubbleTopTexture;
        mCenterTexture = Assets.bubbleCenterTexture;

        // Initial height with the center texture at its natural size, used until setMessage runs.
        allHeight = mBottomEdgeTexture.getHeight() + mCenterTexture.getHeight()
                + mTopEdgeTexture.getHeight();

        mLabel = new Label("", getLabelStyle());
        mLabel.setWrap(true);

        setWidth(mBottomEdgeTexture.getWidth());
        // Starts fully transparent so that the first fade-in can be seen.
        setColor(getColor().r, getColor().g, getColor().b, 0f);

        mLabel.setOrigin(Align.left);

        if (!isShowing) {
            mLabel.setVisible(false);
        }
        // Touch input passes through the bubble.
        setTouchable(Touchable.disabled);

    }

    public void setType(BUBBLE_TYPE type) {
        mTypeEnum = type;
        // Only TOP_LEFT changes anything: it mirrors the pieces and uses the left-side text
        // center. Setting BOTTOM_RIGHT afterwards keeps both of these.
        if (mTypeEnum == BUBBLE_TYPE.TOP_LEFT) {
            flipBot(true);
            centerPosX = CoreDisplayManager.getInstance().getBubbleTextCenterX(true);
        }
    }

    protected void initSprite() {

        mBottomSprite = new Sprite(mBottomEdgeTexture);
        mCenterSprite = new Sprite(mCenterTexture);
        mTopSprite = new Sprite(mTopEdgeTexture);

    }

    public void setDelayShow(float delayShow) {
        this._delayShow = delayShow;
    }

    public void setMessage(String msg) {
        if (mLabel != null) {
            mLabel.setText(msg);

            // (getX() + centerPosX - getX()) equals centerPosX, so the text area is twice the
            // center offset; for example, centerPosX 100 gives 200 and a label width of 180.
            _labelWidth = (getX() + centerPosX - getX()) * 2;

            mLabel.setWidth(_labelWidth * 0.9f);
            // pack resizes the label to its preferred size, which is why setupLabelByType sets the
            // width again.
            mLabel.pack();

            // Adds a ten percent margin to the text height; for example, a 40-high label gives a
            // 44-high center, and with a 30-high bottom and a 20-high top, allHeight becomes 94.
            centerHeight = mLabel.getHeight() * 1.1f;

            allHeight = mBottomEdgeTexture.getHeight() + centerHeight + mTopEdgeTexture.getHeight();

            setupLabelByType();

            mLabel.setAlignment(Align.left);

            // Height follows the text, while width stays that of the bottom texture.
            setBounds(getX(), getY(), mBottomEdgeTexture.getWidth(), allHeight);
        }
    }

    /**
     * The label position is computed from getX and getY only here, so a later setPosition does not
     * move the text until setMessage runs again.
     */
    private void setupLabelByType() {

        mLabel.setWidth(_labelWidth * 0.9f);

        switch (mTypeEnum) {
            case BOTTOM_RIGHT:
                // Centers the label on centerPosX, and vertically on the middle strip raised by a
                // third of the top edge's height, using integer division (20 gives 6).
                mLabel.setPosition(getX() + centerPosX - mLabel.getWidth() / 2f,
                        getY() + (mBottomEdgeTexture.getHeight() + mTopEdgeTexture.getHeight() / 3)
                                + centerHeight / 2f - mLabel.getHeight() / 2f);
                break;
            case TOP_LEFT:
                // Mirrors the center from the right edge, shifted left by a third of the top edge
                // height, and centers the label vertically on the strip of a bubble that hangs
                // allHeight below y.
                mLabel.setPosition(getX() + getWidth() - centerPosX - mLabel.getWidth() / 2f
                                - mTopEdgeTexture.getHeight() / 3,
                        getY() + mTopEdgeTexture.getHeight() + centerHeight / 2f - mLabel.getHeight() / 2f - allHeight);
                break;

        }
    }

    /**
     * Picks a string key and, as a side effect, advances the text state, so each call can change
     * the next result.
     */
    private String getWhatToSay() {
        final int progress = LevelsManager.getInstance().currentProgressIndex;
        final boolean isLostCity = CorePreferencesHelper.getLostCityFlag();

        String text;

        // Early progress alternates: the first call returns bubble_1 and sets isDoubleText; the
        // next returns bubble_2, clears isDoubleText and sets isWithHand.
        if (progress < 2) {

            if (isDoubleText) {
                text = game.getStringCurrentBundle("bubble_2");
                isDoubleText = false;
                isWithHand = true;

            } else {
                text = game.getStringCurrentBundle("bubble_1");
                isDoubleText = true;
            }

        } else if (isLostCity) {
            text = game.getStringCurrentBundle("bubble_4");
            isDoubleText = false;

        } else {

            // Otherwise draws one of bubble_3, bubble_5 or bubble_6 at random; only 6 sets
            // isWithHand.
            int rand = Utils.getRandomIntFromArray(new int[] {3, 5, 6});
            text = game.getStringCurrentBundle("bubble_" + rand);

            if (rand == 6) {
                isWithHand = true;
            }

        }

        return text;

    }

    public void show() {
        // getWhatToSay runs before the actions are queued, so isDoubleText already reflects the
        // picked text when the queued check runs.
        show(getWhatToSay());
    }

    public void showSetupable(final String what, final float maxAlpha,
            final float fadeInTime, final float showDelay, final boolean isHideByTime) {
        // Uses caller-chosen alpha, fade time and delay, plays the sound through playRaw at 0.4,
        // and can hide after 3 s. It does not call getWhatToSay, so a follow-up is chained only if
        // an earlier pick left isDoubleText true.
        setMessage(what);
        AlphaAction alphaAction = Actions.alpha(maxAlpha, fadeInTime);

        // The sound starts together with the fade, after showDelay.
        ParallelAction audioFadeParallel = Actions.parallel(Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getSoundManager().playRaw(SoundManager.SoundType.BUBBLE_SHOW, 0.4f);
            }
        }), alphaAction);

        SequenceAction sequenceAction =
                Actions.sequence(Actions.delay(showDelay), audioFadeParallel,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                isShowing = true;
                                isNeedSecondText();
                            }

                            private void isNeedSecondText() {

                                // A pending follow-up takes priority over isHideByTime: hide after
                                // 3 s, then show() with the next text 0.12 s later, once the
                                // fade-out has finished.
                                if (isDoubleText) {

                                    addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            hide();
                                        }
                                    }), Actions.delay(0.12f), Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            show();
                                        }

                                    })));
                                } else if (isHideByTime) {
                                    addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            hide();
                                        }
                                    })));

                                }

                            }
                        }));

        addAction(sequenceAction);

    }

    ///////////////////////////////////////DEFAULT ACTION////////////////////////////////////////////
    public void show(String what) {
        // Fixed 0.12 s fade-in with the bubble sound after _delayShow seconds; the text is
        // replaced at once, even while the bubble may still be invisible.
        setMessage(what);
        AlphaAction fadeIn = Actions.fadeIn(0.12f);

        ParallelAction audioFadeionParallel = Actions.parallel(Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getSoundManager().play(SoundManager.SoundType.BUBBLE_SHOW, false);
            }
        }), fadeIn);

        // Both branches of the condition give _delayShow.
        addAction(Actions.sequence(Actions.delay(isDoubleText ? _delayShow : _delayShow),
                audioFadeionParallel,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (isWithHand) {
                        }
                        isShowing = true;
                        isNeedSecondText();
                    }

                    private void isNeedSecondText() {

                        // Chains two texts: bubble_1, then 3 s, a fade-out and show(), whose
                        // getWhatToSay returns bubble_2 and clears isDoubleText, so the chain
                        // stops after the second text.
                        if (isDoubleText) {

                            addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    hide();
                                }
                            }), Actions.delay(0.12f), Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    show();
                                }

                            })));
                        }

                    }
                })));
    }

    ///////////////////////////////////////ACTION with Action callback///////////////////////////////
    public void show(final IActionListener mCallback) {
        // Same flow as show(), but it reports to the given listener when the fade-in ends if
        // isWithHand is set, and it passes the listener on to the follow-up text.
        setMessage(getWhatToSay());
        AlphaAction fadeIn = Actions.fadeIn(0.12f);

        ParallelAction audioFadeionParallel = Actions.parallel(Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getSoundManager().play(SoundManager.SoundType.BUBBLE_SHOW, false);
            }
        }), fadeIn);

        addAction(Actions.sequence(Actions.delay(isDoubleText ? _delayShow : _delayShow),
                audioFadeionParallel,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // On a first run through the early-progress pair, isWithHand turns true
                        // only with the bubble_2 pick, so the listener fires after the second
                        // text; after that it stays true and every later call fires it.
                        if (isWithHand) {
                            if (mCallback != null) {
                                mCallback.actionsEnd(null);
                            }
                        }
                        isShowing = true;
                        isNeedSecondText();
                    }

                    private void isNeedSecondText() {

                        if (isDoubleText) {

                            addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    hide();
                                }
                            }), Actions.delay(0.12f), Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    show(mCallback);
                                }

                            })));
                        }

                    }
                })));
    }

    public void hide() {
        // isShowing drops at once, so draw stops drawing the label before the 0.12 s fade of the
        // bubble ends.
        AlphaAction fadeOut = Actions.fadeOut(0.12f);
        addAction(fadeOut);
        isShowing = false;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Origin x is the bottom texture width divided by 3 in integer arithmetic, plus x; for
        // example, width 100 at x 50 gives 83.
        setOrigin(mBottomEdgeTexture.getWidth() / 3 + x, y);

    }

    public void flipBot(boolean isFliped) {
        this.isBotFlipped = isFliped;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The label is advanced, scaled and shown or hidden here, following this actor's state.
        mLabel.act(delta);
        mLabel.setScale(getScaleX(), getScaleY());
        mLabel.setVisible(isShowing);
        setScale(getScaleX(), getScaleY());

    }

    public void update(GameScreenTest.GameState state, float delta) {
        // Through this method, fades and delays advance only while the game state is Running.
        if (state == GameScreenTest.GameState.Running) {
            act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Uses the actor alpha alone, not multiplied by parentAlpha.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);

        drawByType(batch, parentAlpha);

        if (isShowing) {
            mLabel.draw(batch, parentAlpha);
        }

        // Leaves the batch at full alpha for later draws.
        batch.setColor(getColor().r, getColor().g, getColor().b, 1);
    }

    private void drawByType(Batch batch, float parentAlpha) {
        switch (mTypeEnum) {
            case BOTTOM_RIGHT:
                drawTypeBottomLeft(batch, parentAlpha);

                break;
            case TOP_LEFT:
                drawTypeTopLeft(batch, parentAlpha);
                break;
        }
    }

    /**
     * Draws the bottom edge at y, the center strip at y plus the bottom height stretched to
     * centerHeight, and the top edge above it. All three share the actor's origin, scale and
     * rotation, and isBotFlipped can mirror them horizontally.
     */
    private void drawTypeBottomLeft(Batch batch, float parentAlpha) {
        batch.draw(mBottomEdgeTexture, getX(), getY(), getOriginX(), getOriginY(),
                mBottomEdgeTexture.getWidth(), mBottomEdgeTexture.getHeight(), getScaleX(),
                getScaleY(), getRotation(), 0, 0, mBottomEdgeTexture.getWidth(),
                mBottomEdgeTexture.getHeight(), isBotFlipped, false);
        batch.draw(mCenterTexture, getX(),
                getY() + mBottomEdgeTexture.getHeight(), getOriginX(), getOriginY(),
                mCenterTexture.getWidth(), centerHeight, getScaleX(), getScaleY(),
                getRotation(), 0, 0, mCenterTexture.getWidth(), (int) centerHeight, isBotFlipped, false);
        batch.draw(mTopEdgeTexture, getX(),
                getY() + mBottomEdgeTexture.getHeight() + (centerHeight), getOriginX(),
                getOriginY(), mTopEdgeTexture.getWidth(), mTopEdgeTexture.getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, mTopEdgeTexture.getWidth(),
                mTopEdgeTexture.getHeight(), isBotFlipped, false);

    }

    /**
     * Draws the bubble hanging below y. The top edge, flipped vertically, starts at y - allHeight,
     * the center sits above it, and the bottom edge, also flipped, ends at y; for example, y 500
     * with heights 20, 44 and 30 gives 406, 426 and 470.
     */
    private void drawTypeTopLeft(Batch batch, float parentAlpha) {
        batch.draw(mTopEdgeTexture, getX(), getY() - allHeight, getOriginX(), getOriginY(),
                mTopEdgeTexture.getWidth(), mTopEdgeTexture.getHeight(), getScaleX(),
                getScaleY(), getRotation(), 0, 0, mTopEdgeTexture.getWidth(),
                mTopEdgeTexture.getHeight(), isBotFlipped, true);
        batch.draw(mCenterTexture, getX(),
                getY() + mTopEdgeTexture.getHeight() - allHeight, getOriginX(), getOriginY(),
                mCenterTexture.getWidth(), centerHeight, getScaleX(), getScaleY(),
                getRotation(), 0, 0, mCenterTexture.getWidth(),
                (int) centerHeight, isBotFlipped, false);
        batch.draw(mBottomEdgeTexture, getX(),
                getY() + mTopEdgeTexture.getHeight() + (centerHeight) - allHeight,
                getOriginX(),
                getOriginY(), mBottomEdgeTexture.getWidth(),
                mBottomEdgeTexture.getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, mBottomEdgeTexture.getWidth(),
                mBottomEdgeTexture
                        .getHeight(),
                isBotFlipped, true);
    }

    /**
     * Builds a new style on each call, with the bubble text color and the shared about font.
     */
    private Label.LabelStyle getLabelStyle() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = CoreColorUtils.BUBBLE_TEXT;
        labelStyle.font = Assets.fontAbout;
        return labelStyle;
    }

    /**
     * Stores the listener in the field only.
     */
    public void setIAnimtionListener(IActionListener listener) {
        this.mCallback = listener;
    }

    /**
     * BOTTOM_RIGHT draws the bubble upward from its position; TOP_LEFT draws it hanging downward
     * and mirrored.
     */
    public static enum BUBBLE_TYPE {
        BOTTOM_RIGHT,
        TOP_LEFT,
    }
}
