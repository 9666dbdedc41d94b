/*
 * Holds a world actor and an orthographic camera. act passes each frame's delta to the world
 * actor, while render only writes a log line and draws nothing.
 */
package com.mirera.gallia.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.mirera.gallia.engine.model.WorldActor;

public class WorldRenderer implements Disposable {
    WorldActor mWorldActor;
    private OrthographicCamera cam;
    private SpriteBatch batch;

    public WorldRenderer(WorldActor worldActor) {
        mWorldActor = worldActor;
        this.cam = new OrthographicCamera();
    }

    private void init() {

    }

    public void render() {
        Gdx.app.log("GameRenderer", "render");
    }

    public void act(float deltaTime) {

        mWorldActor.act(deltaTime);
    }

    private void renderWorld(SpriteBatch batch) {

    }

    @Override
    public void dispose() {

    }
}
