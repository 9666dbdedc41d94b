/*
 * Shows a loading splash while the game's assets load. Each frame it draws a centred background,
 * and while loading is still in progress it also draws a spinning loader image and the game logo.
 * Every render call advances the spin angle and polls Assets.update. When that returns true,
 * resources are bound for the display type, the menu skin is set and the game returns to its main
 * screen. Positions come from the camera centre, the sizes tw, th and windowHeight, and offsets
 * supplied by CoreDisplayManager.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.ResorcesPathResolver;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.utils.ConstantsGame;

public class SplashScreen extends AbstractScreen {
    private static final String TAG = "SplashScreen";
    private Texture mTextureBig;
    ShapeRenderer shapeRenderer = new ShapeRenderer();
    float bgX;
    float bgY;
    float logoX = 0f;
    float logoY = 0f;
    float angle = 0f;
    /**
     * Measured in degrees per second. Positive rotation in libGDX is counterclockwise, so this
     * negative value turns the loader clockwise.
     */
    float rotationspeed = -300f;
    private SpriteBatch batch;
    private MyGdxGame myGame;
    private Texture mLogoTexture;
    boolean showLoading = true;
    float percent = 0;
    private Texture mLoaderImage;
    private TextureRegion mTextureRegion;
    float loadingLineX = 0f;
    float loadingLineY = 0f;
    float LoadingPadding = 0f + 20;


    public SplashScreen(MyGdxGame game) {
        super(game, ConstantsGame.ScreenId.SplashScreen);
        myGame = game;

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setColor(Color.valueOf("89774a"));
        // Places the background's lower-left corner so that a tw by th image is centred on the
        // camera.
        bgX = camera.position.x - tw / 2;
        bgY = camera.position.y - th / 2;

        mTextureBig = new Texture(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefix(myGame._dispalyType, "MainScreen")));
        mLoaderImage = new Texture(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefix(myGame._dispalyType, "Loading")));
        mTextureRegion = new TextureRegion(mLoaderImage, mLoaderImage.getWidth(), mLoaderImage.getHeight());

        mLogoTexture = new Texture(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefix(myGame._dispalyType, "LogoGameNew00")));
        logoX = camera.position.x - (mLogoTexture.getWidth() / 2);
        // (windowHeight - th) / 2 is the vertical margin left when the th-high area is centred in
        // the window, and the display manager's offset is added on top.
        logoY = ((windowHeight - th) / 2) + CoreDisplayManager.getInstance().getLogoGameY();
        batch = new SpriteBatch();

    }

    @Override
    public void show() {
        Gdx.app.log("my Splash Screen", "show called");
        Gdx.input.setCatchBackKey(true);
        game.removeStabImage();
        // The loader is centred horizontally on the camera and offset vertically from the same
        // margin as the logo.
        loadingLineX = camera.position.x - (mLoaderImage.getWidth() / 2);
        loadingLineY = ((windowHeight - th) / 2) + CoreDisplayManager.getInstance().getLoadingBarX();
    }

    /**
     * Keeps angle within [0, 360). For example, angle 10 with delta 0.1 gives 10 - 30 = -20.
     * Java's % keeps the sign, so -20 % 360 stays -20, and the loop raises it to 340.
     */
    private void countAngle(float delta) {
        this.angle = this.angle + this.rotationspeed * delta;
        this.angle = this.angle % 360;
        while (this.angle < 0) this.angle += 360;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Utils.write("SplashScreen", "delta = " + delta);
        countAngle(delta);
        // Assets.update is polled once per frame. The first call that returns true ends the
        // loading display and requests the switch to the main screen.
        if (Assets.update()) {
            showLoading = false;
            Assets.bindResources(game._dispalyType);
            Assets.setMenuSkin();
            game.backToMainScreen();
        }

        // The rest of this frame is still drawn after the switch request, and it shows only the
        // background because showLoading is now false.
        batch.setProjectionMatrix(camera.combined);


        batch.begin();
        batch.draw(mTextureBig, bgX, bgY);

        if (showLoading) {
            // The origin is half the loader's width and height, so rotating by angle at unit scale
            // spins the image about its own centre.
            batch.draw(mTextureRegion, loadingLineX, loadingLineY, mLoaderImage.getWidth() / 2, mLoaderImage.getHeight() / 2,
                    mLoaderImage.getWidth(), mLoaderImage.getHeight(), 1, 1, angle);

            batch.draw(mLogoTexture, logoX, logoY);
        }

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

    public class MyActor extends Actor {
        float actorX = 0;
        float actorY = 0;
        public boolean started = false;
        Texture texture = new Texture(Gdx.files.internal("data/bob.png"));

        @Override
        public void draw(Batch batch, float alpha) {

            batch.draw(texture, actorX, 0);

        }

        @Override
        public void act(float delta) {
            // Moves a fixed 5 units on each act call, so its speed follows the frame rate rather
            // than delta.
            actorX += 5;
        }
    }
}
