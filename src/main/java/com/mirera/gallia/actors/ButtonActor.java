/*
 * Shows the first sprite of an atlas as a button and, once started, plays all of the atlas sprites
 * once, then reports the end through AnimationEndedCallback. An optional rectangle set by
 * setHitBounds limits hits. A hit shrinks the actor to 0.95 scale, and startAnimation restores
 * scale 1 and starts playback. act picks the sprite to show, and draw copies the actor's position,
 * scale, color and origin onto it.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;

public class ButtonActor extends Actor {
    private static final String TAG = "ButtonActor";
    MyGdxGame mGame;
    TextureAtlas mAtlas;
    private ShapeRenderer mShapeRenderer;

    Array<Sprite> sprites;
    Animation<TextureRegion> animation;
    Sprite mSprite;
    private AnimationEndedCallback callback;
    TextureRegion currentRegion;
    int currentFrameIndex = 0;
    boolean isAnimationEnd = false;
    float elapsedTime;
    float frameduration;
    boolean startedAnim;
    private boolean isHitBoundsEnabled = false;
    private Rectangle hitRect;
    float pointX = 0, pointY = 0;

    public ButtonActor(MyGdxGame game, TextureAtlas atlas, String name, float frameDuration) {
        mGame = game;
        mAtlas = atlas;
        mShapeRenderer = new ShapeRenderer();
        mShapeRenderer.setColor(Color.BLACK);

        sprites = mAtlas.createSprites();
        animation = new Animation(frameDuration, sprites);
        mSprite = sprites.first();
        frameduration = frameDuration;
        // Size and position come from the first sprite, and setPosition repeats the x and y that
        // setBounds already set.
        setBounds(mSprite.getX(), mSprite.getY(), mSprite.getWidth(), mSprite.getHeight());
        setPosition(mSprite.getX(), mSprite.getY());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        mSprite.setPosition(getX(), getY());
        mSprite.setScale(getScaleX(), getScaleY());
        mSprite.setColor(getColor());
        mSprite.setOrigin(getOriginX(), getOriginY());
        mSprite.draw(batch);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While playing, each act wraps the current key frame in a new Sprite. When idle, it shows
        // the first sprite and resets the clock, so the next start begins at frame 0.
        if (startedAnim) {
            elapsedTime += delta;
            //Get current frame of animation for the current stateTime
            currentRegion = animation.getKeyFrame(elapsedTime, false);
            mSprite = new Sprite(currentRegion);
            currentFrameIndex = animation.getKeyFrameIndex(elapsedTime);
            // With 6 frames of 0.1 s each, the animation counts as finished once elapsedTime
            // reaches 0.6, because frame number 6 is past the last index, 5.
            isAnimationEnd = animation.isAnimationFinished(elapsedTime);

            if (isAnimationEnd) {
                startedAnim = false;
                // A listener must be set with setAnimationListener before a started animation
                // reaches its end, and only ended is called here.
                callback.ended(this);
            }
        } else {
            mSprite = sprites.first();
            currentFrameIndex = 0;
            elapsedTime = 0;
        }
    }

    /**
     * Ends the batch so ShapeRenderer can draw the filled hit rectangle and the center circle,
     * then reopens the batch; nothing happens unless hit bounds are set.
     */
    private void drawRect(Batch batch) {
        if (isHitBoundsEnabled) {
            batch.end();
            mShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            mShapeRenderer.setColor(Color.GREEN);
            mShapeRenderer.rect(hitRect.getX(), hitRect.getY(), hitRect.getWidth(), hitRect.getHeight());
            mShapeRenderer.setColor(Color.RED);
            mShapeRenderer.circle(pointX, pointY, 20);
            mShapeRenderer.end();
            batch.begin();
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // x and y are in local coordinates, and hitRect must already exist from setHitBounds.
        // Shrinking the actor gives press feedback as a side effect of the hit test, and the
        // touchable flag is ignored.
        if (hitRect.contains(x, y)) {
            setScale(0.95f, 0.95f);
            return this;
        } else {
            return null;
        }
    }

    /**
     * Starts playback only when idle and, if hit bounds exist, only for a point inside them; in
     * every case the press scale goes back to 1.
     */
    public void startAnimation(float x, float y) {
        if (!startedAnim) {
            if (isHitBoundsEnabled) {
                if (hitRect.contains(x, y)) {
                    startedAnim = true;
                }
            } else {
                startedAnim = true;
            }
        }

        if (getScaleX() != 1f) {
            setScale(1f);
        }
    }

    public void setHitBounds(float x, float y, float w, float h) {
        hitRect = new Rectangle(x, y, w, h);
        isHitBoundsEnabled = true;
        // The rectangle's center in parent coordinates, taken from the actor's position at the
        // time of the call. For example, an actor at (100,50) with bounds (10,20,40,60) gives
        // (130,100).
        pointX = getX() + x + w / 2;
        pointY = getY() + y + h / 2;
    }

    public interface AnimationEndedCallback {
        void ended(ButtonActor buttonActor);

        void started();
    }

    public ButtonActor setAnimationListener(AnimationEndedCallback callback) {
        this.callback = callback;
        return this;
    }
}
