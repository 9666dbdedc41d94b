/*
 * Screen base that first builds a camera at the window's pixel size. On show and on every resize,
 * it replaces that camera with a 480x320 one and sets a GL viewport letterboxed to a 1.5 aspect
 * ratio and centred in the window. The other lifecycle methods are empty.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.mirera.gallia.MyGdxGame;

public class AbstractScreen2 implements Screen {
    protected final MyGdxGame game;

    /**
     * Camera used to map the viewport to the screen
     **/
    public OrthographicCamera camera;
    int w = 0;
    int h = 0;
    int tw = 0;
    int th = 0;
    /**
     * Identifier for the screen.
     **/
    protected int screenId;

    protected AbstractScreen2(final MyGdxGame game1, int screenivd) {
        super();
        game = game1;
        screenId = screenivd;

        w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();

        camera =
                new OrthographicCamera(w, h);

        // w and h are ints, so this is integer division: an 801 pixel width centres at 400.
        camera.position.set(w / 2, h / 2, 0);
        camera.update();
    }

    /**
     * Init a new viewport with custom width and height, letterboxed to the
     * given aspect ratio and centred on the screen.
     */
    public void initViewport(float width, float height, float aspect) {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        float vw;
        float vh;
        float ox;
        float oy;
        // When the window is wider than the aspect allows, it keeps the full height and adds bars
        // left and right; 1920x1080 at 1.5 gives vw = 1620 and ox = 150.
        if (w > h * aspect) {
            vh = h;
            vw = (float) Math.round(vh * aspect);
            ox = (w - vw) / 2;
            oy = 0;
        } else {
            vw = w;
            vh = (float) Math.round(1 / aspect * vw);
            ox = 0;
            oy = (h - vh) / 2;
        }
        // The new camera uses the requested virtual size rather than the viewport's pixel size,
        // and it replaces the camera made in the constructor.
        this.camera = new OrthographicCamera(width, height);
        camera.update();
        Gdx.gl20.glViewport((int) ox, (int) oy, (int) vw, (int) vh);
    }

    @Override
    public void render(float delta) {
    }


    @Override
    public void resize(int width, int height) {
        // The width and height arguments are ignored, because initViewport rereads the window size
        // itself.
        initViewport(480, 320, 1.5f);
    }

    @Override
    public void show() {
        initViewport(480, 320, 1.5f);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
