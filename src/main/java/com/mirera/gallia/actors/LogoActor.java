/*
 * Draws a static logo base with an animated wings overlay taken from the shared logo atlas. The
 * constructor builds two frame sequences: the full wings run, and an 18-frame fold-and-reopen run.
 * Nothing moves until isTimeTostartAnimation(true) or playWings() sets the start flag. After that,
 * act advances time and picks the current wing frame, which draw paints over the base at the
 * actor's position. Only the first sequence reports its end, through
 * ILogoAnimationListener.ended().
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;

public class LogoActor extends Actor {

    private static final String TAG = "LogoActor";
    boolean isEnd = false;
    /**
     * This flag starts true and is cleared the first time the callback fires. Nothing sets it
     * back, so ended() runs at most once per actor.
     */
    boolean endCallBackCalled = true;
    boolean isTimeToStartAnimation = false;
    float elapsedTime = 0;
    String name = "LogoGameWings";
    Sprite mSpriteWings;
    TextureRegion currentRegion;
    Animation<TextureRegion> wingsAnimation;
    boolean isOnlyWings = false;
    Sprite mSpriteFirst;
    private ILogoAnimationListener mCallback;
    private Texture mTexture;
    /**
     * Textures for first part of animation
     */
    TextureAtlas.AtlasRegion[] mWingsTextures;

    /**
     * Textures for second part of animation
     */
    TextureAtlas.AtlasRegion[] mWingsReverseTextures;
    private TextureAtlas textureAtlas;
    private Array<Sprite> sprites;
    Animation<TextureRegion> animation;
    Animation<TextureRegion> wingsReverseAnim;

    public LogoActor( MyGdxGame game, ILogoAnimationListener callback) {

        mCallback = callback;
        textureAtlas = Assets.mAtlsLogo;
        // With no name given, every atlas region becomes a sprite. The first one serves as the
        // static base, and the total count sizes the wings array.
        sprites = textureAtlas.createSprites();

        mSpriteFirst = sprites.first();
        // The array has one slot fewer than sprites because the first sprite is the base, not a
        // wing frame.
        mWingsTextures = new TextureAtlas.AtlasRegion[sprites.size - 1];
        mWingsReverseTextures = new TextureAtlas.AtlasRegion[18];

        for (int i = 1; i < sprites.size; i++) {
            // Builds zero-padded region names: i = 1 gives "LogoGameWings01" and i = 10 gives
            // "LogoGameWings10". A name missing from the atlas leaves a null slot.
            mWingsTextures[i - 1] = textureAtlas.findRegion(name + ((i <= 9) ? "0" : "") + i);
        }
        // The second sequence runs frames 12 down to 03, repeats 03, climbs back to 09 and ends on
        // 11, so the wings fold and then open again.
        mWingsReverseTextures[0] = textureAtlas.findRegion(name + "12");
        mWingsReverseTextures[1] = textureAtlas.findRegion(name + "11");
        mWingsReverseTextures[2] = textureAtlas.findRegion(name + "10");
        mWingsReverseTextures[3] = textureAtlas.findRegion(name + "09");
        mWingsReverseTextures[4] = textureAtlas.findRegion(name + "08");
        mWingsReverseTextures[5] = textureAtlas.findRegion(name + "07");

        mWingsReverseTextures[6] = textureAtlas.findRegion(name + "06");
        mWingsReverseTextures[7] = textureAtlas.findRegion(name + "05");
        mWingsReverseTextures[8] = textureAtlas.findRegion(name + "04");
        mWingsReverseTextures[9] = textureAtlas.findRegion(name + "03");

        mWingsReverseTextures[10] = textureAtlas.findRegion(name + "03");
        mWingsReverseTextures[11] = textureAtlas.findRegion(name + "04");
        mWingsReverseTextures[12] = textureAtlas.findRegion(name + "05");
        mWingsReverseTextures[13] = textureAtlas.findRegion(name + "06");

        mWingsReverseTextures[14] = textureAtlas.findRegion(name + "07");
        mWingsReverseTextures[15] = textureAtlas.findRegion(name + "08");
        mWingsReverseTextures[16] = textureAtlas.findRegion(name + "09");
        mWingsReverseTextures[17] = textureAtlas.findRegion(name + "11");

        animation = new Animation(1 / 20f, mWingsTextures);
        // At 20 frames per second, the 18-frame second sequence lasts 0.9 s.
        wingsReverseAnim = new Animation(1 / 20f, mWingsReverseTextures);

        setBounds(getX(), getY(), mSpriteFirst.getWidth(), mSpriteFirst.getHeight());
        setSize(mSpriteFirst.getWidth(), mSpriteFirst.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isTimeToStartAnimation) {
            elapsedTime += delta;
            if (isOnlyWings) {
                isEnd = wingsReverseAnim.isAnimationFinished(elapsedTime);
                // The second sequence does not loop, so after 0.9 s it holds frame 11.
                currentRegion = wingsReverseAnim.getKeyFrame(elapsedTime, false);
                if (isEnd) {
                    isOnlyWings = true;
                }
            } else {
                isEnd = animation.isAnimationFinished(elapsedTime);
                currentRegion = animation.getKeyFrame(elapsedTime, false);
                // The end is checked only on the first sequence, so finishing the playWings() run
                // never calls the listener.
                callbackEndCheck();
            }
            // mSpriteWings stays null until the first act after the start, so before that draw
            // shows only the base.
            if (currentRegion != null)
                mSpriteWings = new Sprite(currentRegion);
        }
    }

    /**
     * ended() fires on the first act in which the first sequence has finished, provided a listener
     * was given and it has not fired before.
     */
    public void callbackEndCheck() {
        if (isEnd && mCallback != null && endCallBackCalled) {
            endCallBackCalled = false;
            mCallback.ended();
        }
    }

    /**
     * Resets time to zero and switches act to the second sequence. Calling this also starts the
     * animation if it was not running yet.
     */
    public void playWings() {
        elapsedTime = 0;
        isTimeToStartAnimation = true;
        isOnlyWings = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The base is repositioned on every draw, so moving the actor moves both layers together.
        mSpriteFirst.setPosition(getX(), getY());
        mSpriteFirst.draw(batch);
        if (mSpriteWings != null) {
            mSpriteWings.setPosition(getX(), getY());
            mSpriteWings.draw(batch);
        }
    }

    public void isTimeTostartAnimation(boolean isTimeToStartAnimation) {
        this.isTimeToStartAnimation = isTimeToStartAnimation;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * setEnd only overwrites the flag. While the animation runs, the next act recomputes it from
     * the elapsed time.
     */
    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public interface ILogoAnimationListener {
        public void ended();
    }
}
