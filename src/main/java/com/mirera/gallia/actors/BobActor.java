/*
 * Loops an animation built from every region of an atlas at a fixed screen position, drawing with
 * its own SpriteBatch rather than the stage's. draw advances the clock and renders the current
 * frame, while pause redraws the frame for the current time without advancing it.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BobActor extends Actor {
    private Animation<TextureRegion> animation;
    private SpriteBatch batch;
    private int x, y;
    private float elapsedTime = 0;
    TextureAtlas textureAtlas;

    public BobActor(TextureAtlas textureAtlas, int x, int y) {
        this.x = x;
        this.y = y;
        this.textureAtlas = textureAtlas;
        // Eight frames per second, looping, so with 4 regions and elapsedTime 1.3 the frame is
        // (int)(1.3·8)=10, and 10 mod 4 gives index 2.
        animation = new Animation(1f / 8f, textureAtlas.getRegions());
        batch = new SpriteBatch();
    }

    public void draw(float delta) {
        batch.begin();
        elapsedTime += delta; //Accumulate elapsed animation time
        TextureRegion currentFrame = animation.getKeyFrame(elapsedTime, true);//Get current frame of animation for the current stateTime

        batch.draw(currentFrame, x, y);

        batch.end();
    }

    public void pause() {
        batch.begin();
        batch.draw(animation.getKeyFrame(elapsedTime, true), x, y);
        batch.end();

    }
}
