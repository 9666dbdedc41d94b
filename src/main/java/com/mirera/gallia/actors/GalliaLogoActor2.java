/*
 * Plays a one-shot logo animation from a display-specific atlas. The constructor loads every frame
 * named "name" and places the actor relative to the camera. Once the public started flag is set
 * true, act accumulates elapsed time and draw picks the matching keyframe at 12 frames per second.
 * Before that, draw keeps showing the first frame.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.ResorcesPathResolver;

public class GalliaLogoActor2 extends Actor {

    private static final String TAG = "GalliaLogoActor2";
    public boolean started = false;
    boolean isTimeToStartAnimation = false;
    private float elapsedTime = 0;
    private int currentFragmeIndex = 0;
    private boolean isEnd = false;
    private TextureAtlas textureAtlas;
    private Array<Sprite> sprites;
    Animation<TextureRegion> animation;
    private float srcHeight;
    private float srcWidth;
    private Sprite mFirstSprite;
    private TextureRegion currentRegion;
    int frameLength;

    public GalliaLogoActor2(MyGdxGame game, Camera camera) {

        textureAtlas = new TextureAtlas(Gdx.files.internal(ResorcesPathResolver.getTextPathBtDisplayType(game._dispalyType, "gallia_logo_atlas.txt")));
        sprites = textureAtlas.createSprites("name");
        // Each frame lasts 1/12 s, so a 24-frame atlas spans 2 s of elapsed time.
        animation = new Animation(1 / 12f, sprites);

        srcHeight = camera.position.y;
        srcWidth = camera.position.x;
        if (sprites != null) {
            mFirstSprite = sprites.first();
            frameLength = sprites.size;
        }
        // Centres the sprite on the camera x and puts its bottom at twice the camera y. With the
        // camera at (240, 400) and a 100-wide sprite, the position is (190, 800).
        setPosition(srcWidth - mFirstSprite.getWidth() / 2, srcHeight * 2);
        setBounds(getX(), getY(), mFirstSprite.getWidth(), mFirstSprite.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (started) {
            // The key frame is taken without looping, so once elapsedTime passes the last frame,
            // that frame stays on screen.
            currentRegion = animation.getKeyFrame(elapsedTime, false);
            mFirstSprite = new Sprite(currentRegion);
            currentFragmeIndex = animation.getKeyFrameIndex(elapsedTime);
            isEnd = animation.isAnimationFinished(elapsedTime);
        }
        batch.draw(mFirstSprite, getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (started) {
            isTimeToStartAnimation = true;
            // Time advances only while started is true. If the flag is cleared and set again, the
            // animation resumes where it stopped rather than from zero.
            elapsedTime += delta;
        }
    }
}
