/*
 * Base screen that builds a SpriteBatch, a background texture and an orthographic camera the size
 * of the window, then each frame clears to white and draws that background centred on the camera.
 * The constructor always loads the main-screen jpg first. For any screen other than the main menu
 * it then calls getTextureBig, which may replace the jpg, and only after that does it read tw and
 * th. Screens that override render and skip super.render do not get this background drawn. The
 * other lifecycle methods do nothing here.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.ResorcesPathResolver;
import com.mirera.gallia.utils.ConstantsGame;

public abstract class AbstractScreen implements Screen {
    public final MyGdxGame game;
    protected int screenId;
    public SpriteBatch batch;

    public float windowWidth = 0;
    public float windowHeight = 0;
    public float pixDifferenceY;//         - начальное смещение начала картинки
    public float pixDifferenceX;//         - начальное смещение начала картинки
    protected Texture mTextureBig = null;
    public float tw = 0;
    public float th = 0;
    public OrthographicCamera camera;

    protected AbstractScreen(final MyGdxGame game1, int screenId1) {
        game = game1;
        screenId = screenId1;
        batch = new SpriteBatch();
        mTextureBig = new Texture(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefixAndFormat(game._dispalyType, "MainScreen", ".jpg")));
        mTextureBig.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // This must run after the jpg is loaded, because getTextureBig disposes it when it swaps
        // in the shared texture; the main menu skips this call and keeps the jpg.
        if (screenId != ConstantsGame.ScreenId.MainMenuScreen) mTextureBig = getTextureBig();
        tw = mTextureBig.getWidth();
        th = mTextureBig.getHeight();

        windowWidth = Gdx.graphics.getWidth();
        windowHeight = Gdx.graphics.getHeight();
        // This is half of the spare window height, and it goes negative when the texture is taller
        // than the window: a 720 window and a 768 texture give -24.
        pixDifferenceY = (windowHeight - th) / 2;
        pixDifferenceX = (windowWidth - tw) / 2;

        camera = new OrthographicCamera(windowWidth, windowHeight);
        // Centring the camera at half the window size puts world (0,0) at the lower-left corner,
        // so one world unit equals one pixel.
        camera.position.set(windowWidth / 2, windowHeight / 2, 0);
        camera.update();
    }

    public int getCurrentScreenId(){
        return screenId;
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // Subtracting half the texture size from the camera centre centres the background; with a
        // 1280x720 window and a 1024x768 texture it is drawn at (128, -24).
        batch.draw(mTextureBig, camera.position.x - tw / 2, camera.position.y - th / 2);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    // the game screen (1001) draws the shared game field background
    private Texture getTextureBig() {
        if (screenId == ConstantsGame.ScreenId.GameScreen) {
            // The loaded jpg is disposed before the shared Assets texture is returned in its
            // place, and this class never disposes that shared texture.
            mTextureBig.dispose();
            return Assets.gamePoleBgTexture;
        } else {
            return mTextureBig;
        }
    }



}
