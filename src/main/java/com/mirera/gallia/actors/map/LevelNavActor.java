/*
 * Draws the map screen's back button and druid shop button along the bottom, plus a speech bubble
 * and a pointing hand, as one scene2d group. One shared click listener plays a sound on touch
 * down, then on click either opens the shop druid or returns to the main screen.
 * hideBackAndDruidActors fades both buttons and then hides them, and it keeps the hide sequences
 * so showBackAndDruidActors can cancel one that is still pending. No hits get through while the
 * parent screen reports map scrolling. Each inner actor also accepts only touches inside a box
 * anchored at its local origin. showBubbleMessage starts the hand animation once the bubble has
 * finished showing.
 */
package com.mirera.gallia.actors.map;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.game.GameHandActor;
import com.mirera.gallia.engine.model.BubbleActor;
import com.mirera.gallia.interfaces.IActionListener;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.LevelScreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Group provides back action button and shop druid
 */
public class LevelNavActor extends Group {

    private static final String TAG = "LevelNavActor";
    private MyGdxGame game;
    private LevelScreen parentScreen;
    private DruidActor mDruidActor;
    private BackActor mBackActor;
    private BubbleActor mBubbleActor;
    /**
     * The bubble's y: the display manager's bubble height shifted up by the viewport gutter.
     */
    private float _bubbleY;
    private GameHandActor mHandActor;
    /**
     * Both hide sequences are kept so a later show can remove them; otherwise a pending run step
     * could hide an actor right after it was shown again.
     */
    private SequenceAction mBackHideAction;
    private SequenceAction mDruidHideAction;

    public LevelNavActor(MyGdxGame game, LevelScreen parentScreen) {

        this.game = game;
        this.parentScreen = parentScreen;
        mDruidActor = new DruidActor();
        mBackActor = new BackActor();
        // The back button sits at the left edge, raised by the same gutter as the other actors.
        mBackActor.setPosition(0, parentScreen._fillViewPortHorGutter);
        mBackActor.addListener(onClickListener);
        mDruidActor.addListener(onClickListener);
        // Right-aligns the druid: with a 1280 viewport and a 200 wide texture, x is 1080.
        mDruidActor.setPosition(parentScreen.camera.viewportWidth - mDruidActor.getWidth(), parentScreen._fillViewPortHorGutter);
        initBubbleActor(parentScreen);
        // The hand is created here but joins the group only in makeHandHelp.
        mHandActor = new GameHandActor(game);
        addActor(mBackActor);
        addActor(mDruidActor);
        addActor(mBubbleActor);
    }

    private void initBubbleActor(LevelScreen parentScreen) {
        _bubbleY = CoreDisplayManager.getInstance().getBubbleY() + parentScreen._fillViewPortHorGutter;
        mBubbleActor = new BubbleActor(game);
        mBubbleActor.setPosition(parentScreen.camera.viewportWidth - mBubbleActor.getWidth(), _bubbleY);
        mBubbleActor.setMessage("Test Text!");

    }

    /**
     * Serves both buttons and tells them apart by the listener actor, so it must stay registered
     * on each of them.
     */
    private ClickListener onClickListener = new ClickListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getListenerActor();
            if (actor == mDruidActor) {
                game.getSoundManager().play(SoundManager.SoundType.DRUID_BOWLER_CLICK);
            } else if (actor == mBackActor) {
                game.getSoundManager().play(SoundManager.SoundType.LEVEL_BACK_CLICK);
            }
            // Calling super lets ClickListener track the press; without it clicked would never
            // fire.
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            if (actor == mDruidActor) {
                parentScreen.showShopDruid();
                game.sendTrackerShopEvent(true);
            } else if (actor == mBackActor) {
                // The bounce is started, but backToMainScreen is called in the same step rather
                // than after it ends.
                mBackActor.addAction(sequence(scaleTo(0.95f, 0.95f, 0.2f, Interpolation.bounce)));
                game.backToMainScreen();
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // Clears the druid's selection on any touch up, so its highlight overlay draws again.
            mDruidActor.isSelected = false;
        }
    };

    public void hideBackAndDruidActors() {
        Utils.write(TAG, "HIDE NAV");
        // Only a visible actor gets a new hide sequence; an already hidden one keeps the stored
        // reference from its last hide.
        if (mBackActor != null && mBackActor.isVisible()) {
            mBackHideAction = sequence(fadeOut(0.1f), run(new Runnable() {
                @Override
                public void run() {
                    mBackActor.setVisible(false);
                }
            }));
            mBackActor.addAction(mBackHideAction);
        }
        if (mDruidActor != null && mDruidActor.isVisible()) {
            mDruidHideAction = sequence(fadeOut(0.1f), run(new Runnable() {
                @Override
                public void run() {
                    mDruidActor.setVisible(false);
                }
            }));
            mDruidActor.addAction(mDruidHideAction);
        }
    }

    public void showBackAndDruidActors() {
        Utils.write(TAG, "Show NAV");
        if (mBackActor != null) {
            // Cancels a fade whose run step has not yet set the actor invisible, then fades in
            // from the current alpha.
            mBackActor.removeAction(mBackHideAction);
            mBackActor.setVisible(true);
            mBackActor.addAction(sequence(fadeIn(0.1f)));
        }
        if (mDruidActor != null) {
            mDruidActor.removeAction(mDruidHideAction);
            mDruidActor.setVisible(true);
            mDruidActor.addAction(sequence(fadeIn(0.1f)));
            // Reset so the highlight overlay is drawn again after the druid reappears.
            mDruidActor.isSelected = false;
        }
    }

    public void showBubbleMessage() {
        if (mBubbleActor != null) {
            // When the bubble's actions end, the hand hint starts with a 2 second animation.
            mBubbleActor.show(new IActionListener() {
                @Override
                public void actionStart(Actions actions) {

                }

                @Override
                public void actionsEnd(Actions actions) {
                    makeHandHelp(2f);
                }
            });
        }
    }

    public BubbleActor getBubbleActor() {
        return mBubbleActor;
    }

    /**
     * Hiding the bubble also takes the hand out of the group; makeHandHelp adds it again.
     */
    public void hideBubble() {
        if (mBubbleActor != null) {
            mBubbleActor.hide();
            if (mHandActor != null)
                mHandActor.remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resets the batch tint before the children draw, because BackActor leaves its own tint
        // set on the batch.
        batch.setColor(1, 1, 1, 1);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    private void makeHandHelp(float animationTime) {
        if (mHandActor != null) {
            // Places the hand just left of the druid, at the druid's x minus the hand's width,
            // level with its bottom.
            mHandActor.helpWithDruidOnMap(new Vector2(mDruidActor.getX() - mHandActor.getWidth(), mDruidActor.getY()), animationTime);
            addActor(mHandActor);
        }
    }

    // No touches reach the navigation while the map is scrolling
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return !parentScreen.isScrollingMap() ? super.hit(x, y, touchable) : null;
    }


    /////////////////////////// LEVEL DRUID ACTOR //////////////////////////////
    private class DruidActor extends Actor {
        /**
         * Map druid button: a static texture, a looping smoke animation and a blinking highlight
         * overlay.
         */
        private static final String TAG = "DruidActor";
        protected static final float ANIM_DURATION = 0.1f;
        protected Texture mTexture;
        protected Texture mBoiledTexture;
        protected TextureAtlas mSmokeAtlas;
        /**
         * Hit box from the display manager, copied again on every setPosition; hit uses only its
         * far corner.
         */
        protected Rectangle bound = new Rectangle();
        /**
         * Set by hit while the pointer is inside; while true the highlight overlay is skipped.
         */
        protected boolean isSelected;
        protected Animation<TextureRegion> mSmokeAnim;
        protected float elapsedTime = 0f;
        protected Sprite mSmokeSprite;
        protected Sprite mBoiledSprite;
        protected ShapeRenderer mShapeRenderer;

        public DruidActor() {
            mShapeRenderer = new ShapeRenderer();
            mTexture = Assets.mapDruidTexture;
            mSmokeAtlas = Assets.druidSmokeTextureAtlas;
            mBoiledTexture = Assets.mapBoilerSelectedTexture;
            mBoiledSprite = new Sprite(mBoiledTexture);
            setWidth(mTexture.getWidth());
            setHeight(mTexture.getHeight());
            initSmokeAnimation();
            // Loops forever: waits 0.1s, fades to alpha 1 over 0.6s, then to 0.3 over 0.6s. The
            // actor's alpha tints only the overlay sprite, not the druid texture.
            AlphaAction secondAlpha = alpha(0.3f, 0.6f);
            SequenceAction blinking = sequence(delay(0.1f), fadeIn(0.6f), secondAlpha);
            addAction(forever(blinking));
        }

        private void initSmokeAnimation() {
            // Looks up seven regions numbered 1 to 7; the frame count here must match the atlas.
            TextureRegion[] smokeTextureRegion = new TextureRegion[7];
            for (int i = 0; i < 7; i++) {
                smokeTextureRegion[i] = mSmokeAtlas.findRegion("smoke" + (i + 1));
            }
            // Seven frames at 0.12857142s each make one loop last about 0.9s.
            mSmokeAnim = new Animation(0.12857142f, smokeTextureRegion);
            mSmokeAnim.setPlayMode(Animation.PlayMode.LOOP);
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            bound.set(CoreDisplayManager.getInstance().getDruidMapHitRect());
            setBounds(x, y, mTexture.getWidth(), mTexture.getHeight());
            // Bottom-right origin, with width known from setBounds above, so scaling and rotation
            // pivot on that corner.
            setOrigin(Align.bottom | Align.right);
            mBoiledSprite.setPosition(getX(), getY());
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            elapsedTime += delta;
            // Builds a new sprite each frame from the looping key frame, placed at the actor's
            // corner.
            mSmokeSprite = new Sprite(mSmokeAnim.getKeyFrame(elapsedTime, true));
            mSmokeSprite.setPosition(getX(), getY());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Draw order is texture, then smoke, then overlay, so the overlay ends up on top.
            super.draw(batch, parentAlpha);
            drawBackGround(batch);
            drawSmokeAnimated(batch);
            drawBoiledAnimated(batch);
        }

        private void drawBackGround(Batch batch) {
            batch.draw(mTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, mTexture.getWidth(), mTexture.getHeight(), false, false);
        }

        private void drawBounds(Batch batch) {
            batch.end();
            mShapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            mShapeRenderer.rect(getX() + bound.getX(), getY() + bound.getY(), bound.getWidth(), bound.getHeight());
            mShapeRenderer.end();
            batch.begin();
        }

        private void drawBoiledAnimated(Batch batch) {
            // The overlay is hidden while selected or when the batch is fully transparent; it
            // takes the actor's blinking color.
            if (!isSelected && batch.getColor().a > 0f) {
                mBoiledSprite.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
                mBoiledSprite.draw(batch);
            }
        }

        private void drawSmokeAnimated(Batch batch) {
            if (mSmokeSprite != null)
                mSmokeSprite.draw(batch);
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            // Passes the box's far corner as the limit: with bound x 20 and width 100, local x
            // from 0 to 120 counts as a hit.
            isSelected = isActorHit(x, y, (bound.x + bound.getWidth()), (bound.y + bound.getHeight()));
            return isSelected ? super.hit(x, y, touchable) : null;
        }
    }

    /////////////////////////// LEVEL BACK ACTOR //////////////////////////////
    private class BackActor extends Actor {
        /**
         * Back button: a background texture with the button texture drawn over it at a position
         * from the display manager.
         */
        private static final String TAG = "BackActor";
        protected static final float ANIM_DURATION = 0.1f;
        protected Vector2 backBtnPosition;
        protected boolean isSelected;
        private Texture mTexture;
        private Texture mBgTexture;


        public BackActor() {
            mTexture = Assets.mapBackBtnTexture;
            mBgTexture = Assets.mapBackBtnBgTexture;
            // Copies the display manager's vector so the gutter shift below does not change it.
            backBtnPosition = new Vector2(CoreDisplayManager.getInstance().getBackMapPosition());
            backBtnPosition.y += parentScreen._fillViewPortHorGutter;
            setHeight(mBgTexture.getHeight());
            setWidth(mBgTexture.getWidth());
            // Origin is the button position plus half the texture: at (10,20) with a 64x64 texture
            // it is (42,52).
            setOrigin(backBtnPosition.x + mTexture.getWidth() / 2, backBtnPosition.y + mTexture.getHeight() / 2);
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            setBounds(x, y, getWidth(), getHeight());
            // Recomputed after every move so scaling keeps the same pivot.
            setOrigin(backBtnPosition.x + mTexture.getWidth() / 2, backBtnPosition.y + mTexture.getHeight() / 2);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // This tint stays on the batch after the call, so siblings drawn next use it too.
            batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
            // The background is drawn unscaled at the actor position, and the button at
            // backBtnPosition with the actor's scale.
            batch.draw(mBgTexture, getX(), getY());
            batch.draw(mTexture, backBtnPosition.x, backBtnPosition.y, getOriginX(), getOriginY(), mTexture.getWidth(), mTexture.getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, mTexture.getWidth(), mTexture.getHeight(), false, false);
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            // Hit area runs from local (0,0) to the button texture's far corner.
            isSelected = isActorHit(x, y, (backBtnPosition.x + mTexture.getWidth()), (backBtnPosition.y + mTexture.getHeight()));
            Actor actor = null;
            if (isSelected) {
                // Shrinks the button to 95% while the pointer is over it and restores it
                // otherwise, which gives it a pressed look.
                setScale(0.95f, 0.95f);
                actor = super.hit(x, y, touchable);
            } else {
                setScale(1f, 1f);
            }
            return actor;
        }

    }

    /**
     * The width and height arguments are far-corner coordinates, not sizes; the bounds are strict,
     * so points exactly on an edge miss.
     */
    boolean isActorHit(float x, float y, float width, float height) {
        return (0 < x && x < width) && (0 < y && y < height);

    }

}
