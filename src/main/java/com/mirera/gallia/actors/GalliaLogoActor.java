/*
 * Drops the first logo frame from above until it passes a Y limit, then plays the Assets.mAtlsLogo
 * sprites once at 12 frames per second, after which isEnd returns true. Positions come from the
 * camera center captured in the constructor minus a falling offset y. act grows that offset and
 * starts the clock, and draw places the sprite. setHeightDiff sets the stop height, and until it
 * is called limitY stays 0.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.Utils;

public class GalliaLogoActor extends Actor {
    private static final String TAG = "GalliaLogoActor";
    private float x, y;
    private float srcWidth;
    private float srcHeight;
    private float limitY = 0;
    boolean isTimeToStartAnimation = false;
    boolean isStartToFall = false;
    private float elapsedTime = 0;
    private int currentFragmeIndex = 0;
    Animation<TextureRegion> animation;
    int frameLength;
    private boolean isEnd = false;
    private float spriteWidth = 0;
    private float diff = 0;
    private TextureAtlas textureAtlas = Assets.mAtlsLogo;
    private Array<Sprite> sprites = textureAtlas.createSprites();
    private TextureRegion currentRegion;
    private Sprite mFirstSprite;

    public GalliaLogoActor(MyGdxGame game, Camera camera) {
        if (sprites != null) {
            mFirstSprite = sprites.first();
            frameLength = sprites.size;
        }
        animation = new Animation(1 / 12f, sprites);

        // For example, a camera at (240,400) draws the logo at x = 240 − width/2 and y = 800 − y,
        // so it starts at twice the center height.
        srcHeight = camera.position.y;
        srcWidth = camera.position.x;

        setSize(sprites.get(sprites.size - 1).getWidth(), sprites.get(sprites.size - 1).getHeight());
        Utils.write(TAG, limitY + "");
        spriteWidth = mFirstSprite.getWidth();
    }

    public void setHeightDiff(float dif) {
        this.diff = dif;
        // The stop height is the logo Y from CoreDisplayManager plus dif.
        limitY = CoreDisplayManager.getInstance().getLogoGameY() + dif;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isTimeToStartAnimation) {
            mFirstSprite.setPosition(srcWidth - spriteWidth / 2, srcHeight * 2 - y);
            mFirstSprite.draw(batch);
        } else {
            // A new Sprite is made from the current key frame on every draw once the animation is
            // running.
            currentRegion = animation.getKeyFrame(elapsedTime, false);
            mFirstSprite = new Sprite(currentRegion);
            mFirstSprite.setPosition(srcWidth - spriteWidth / 2, srcHeight * 2 - y);
            mFirstSprite.draw(batch);
            currentFragmeIndex = animation.getKeyFrameIndex(elapsedTime);
            // isEnd turns true after frame count divided by 12 seconds. For 4 frames, that is once
            // elapsedTime reaches about 0.333.
            isEnd = animation.isAnimationFinished(elapsedTime);
        }
    }


    public void isStartToFall(boolean b) {
        isStartToFall = b;
    }

    @Override
    public void act(float delta) {
        if (isStartToFall) {
            if (mFirstSprite.getY() >= limitY) {
                y += 20;
            } else {
                if (mFirstSprite.getY() != 0) {
                    // Below the limit, and with a Y that is not exactly 0, the animation flag is
                    // set and the clock advances by delta on every act.
                    isTimeToStartAnimation = true;
                    elapsedTime += delta;
                }
            }
        }

        mFirstSprite.setPosition(this.getX(), this.getY());
    }

    /**
     * true resets the clock and trims the frames before the flag is set, while false only clears
     * the flag.
     */
    public void isTimeToStartAnimation(boolean is) {
        if (is) {
            elapsedTime = 0;
            cutFramesArray();
        }
        isTimeToStartAnimation = is;
    }

    private void cutFramesArray() {
        if (sprites.size > 7) {
            // removeRange's end index is inclusive, so indices 0–5 are dropped, six frames in all;
            // 10 sprites become 4. The animation is then rebuilt over the rest at the same 1/12 s
            // per frame.
            sprites.removeRange(0, 5);
            animation = new Animation(1 / 12f, sprites);
        }
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
