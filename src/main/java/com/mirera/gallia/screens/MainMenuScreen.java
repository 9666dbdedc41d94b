/*
 * Runs the main menu. While Assets loads, it draws a background, a plain logo and a spinning
 * loader straight through a SpriteBatch. On the first frame where Assets.update() returns true, it
 * builds the scene2d actors once, positions them and chains an intro animation: main logo image,
 * rock group, play button pop, then the winged logo. Batch drawing happens before the stage each
 * frame, so actors always paint over it. The play button's animation ends by switching to
 * LevelScreen. The scroll-paper panels share one mScrollGroup slot, which the back key closes
 * before falling back to the exit toast.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.ButtonActor;
import com.mirera.gallia.actors.LogoActor;
import com.mirera.gallia.actors.RockBackgroungGroup;
import com.mirera.gallia.actors.scroll.ScrollFeedbackActor;
import com.mirera.gallia.actors.scroll.ScrollGroup;
import com.mirera.gallia.actors.scroll.ScrollRatingActor;
import com.mirera.gallia.actors.scroll.ScrollSettingsActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.ResorcesPathResolver;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.utils.ConstantsGame;

public class MainMenuScreen extends AbstractScreen {
    private static final String TAG = "MainMenuScreen";
    /**
     * White with zero alpha. Actors set to it start invisible, so the fadeIn actions in
     * startAnimationAll can bring them up to full alpha.
     */
    private static final Color TRANSPARENT = new Color(1, 1, 1, 0);
    /**
     * Chosen once in the constructor from the display density, handed to the stage and updated on
     * resize.
     */
    private final Viewport viewport;
    private float subnamePosX;
    private float subnamePosY;
    private Texture subnameTexture;
    private ButtonActor mPlayButtonActor;
    private LogoActor logoActor;
    private Texture mTextureLogo;
    private Texture mTextureBigBlur;
    private MyGdxGame mGame;
    private SpriteBatch batch;
    /**
     * Becomes true on the first frame after Assets finishes. It guards the one-time setup in
     * render and gates positionAllActors, the wing replay in show and the auto-rate check.
     */
    private boolean isLoadedAll = false;
    private RockBackgroungGroup mRockBackgroungGroup;
    private Image copyRightImage;
    private Sprite mLogoSprite;
    private Texture mLoaderImage;
    private TextureRegion mTextureRegion;
    /**
     * Loader rotation in degrees, kept in [0, 360) by countAngle. rotationspeed is in degrees per
     * second and negative, so the angle decreases.
     */
    private float angle = 0;
    private float rotationspeed = -300;
    private float loadingLineX;
    private float loadingLineY;
    private Texture mLogoTexture;
    private float logoX;
    private float logoY;
    private ScrollGroup mScrollGroup;
    /**
     * Attached only to the play button in initPlayButton. The actor comparison in touchUp keeps
     * the sound and animation tied to that button.
     */
    private ClickListener clickListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            doVibrate();
            Utils.write(TAG, "CLICKED x=" + x + " y=" + y);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            Utils.write(TAG, "touchUp x=" + x + " y=" + y);
            // getListenerActor is the actor this listener is attached to, not necessarily the
            // deepest actor hit, so the comparison still matches the button itself.
            final Actor clickedButton = event.getListenerActor();
            if (clickedButton == mPlayButtonActor) {
                game.getSoundManager().playDelayed(SoundManager.SoundType.MAIN_SHIELD_CLICK, 0.01f);
                // The screen switch happens later, in animationEndedCallback, once this animation
                // reports its end.
                mPlayButtonActor.startAnimation(x, y);
            }
        }
    };
    /**
     * True until assets finish loading; while set, render spins the loader image each frame.
     */
    private boolean showLoading = true;
    private Image backGroundImageBlured;
    /**
     * LogoActor calls this when its animation finishes. The main loop is started 0.1 s later
     * through the libGDX Timer, not inside the callback.
     */
    private LogoActor.ILogoAnimationListener logoAnimationListener = new LogoActor.ILogoAnimationListener() {
        @Override
        public void ended() {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    game.initMainLooper();
                }
            }, 0.1f);
        }
    };

    /**
     * Vertical offset added to every layout Y from CoreDisplayManager so that a th-tall layout is
     * centred in the window. It is zero with the FillViewport, where the world is exactly th tall.
     */
    private float pixDifferenceY;
    private Stage stage;
    /**
     * started does nothing; ended leaves the menu only when the play button's animation finishes.
     */
    private ButtonActor.AnimationEndedCallback animationEndedCallback = new ButtonActor.AnimationEndedCallback() {

        @Override
        public void started() {

        }

        @Override
        public void ended(ButtonActor actor) {
            if (actor == mPlayButtonActor) {
                goToScreen(new LevelScreen(mGame));
            }
        }

    };
    private Image mImageSubname;

    /**
     * Builds the viewport, the stage and the textures needed before Assets is ready. It uses tw,
     * th, windowHeight and camera as already set by the superclass constructor.
     */
    public MainMenuScreen(MyGdxGame game) {
        super(game, ConstantsGame.ScreenId.MainMenuScreen);

        mGame = game;
        batch = new SpriteBatch();
        // High-density displays map one world unit to one pixel and centre the background
        // vertically; for example, windowHeight 1280 and th 1024 give pixDifferenceY 128.
        // Low-density displays instead stretch the tw by th world to fill the screen with no
        // offset.
        if (!CoreDisplayManager.isLowDens) {
            viewport = new ScreenViewport();
            pixDifferenceY = (windowHeight - th) / 2.0f;

        } else {
            viewport = new FillViewport(tw, th, camera);
            pixDifferenceY = 0;
            // These scale factors are only logged.
            float SCALE_WIDTH = (Gdx.graphics.getWidth() * 1f / tw);
            float SCALE_HEIGHT = (Gdx.graphics.getHeight() * 1f / th);
            Utils.write(TAG, "SCALE = W" + SCALE_WIDTH + " H=" + SCALE_HEIGHT);
        }
        stage = new Stage(viewport) {
            @Override
            public boolean keyDown(int keyCode) {
                // Back first closes an open scroll panel, and only when none was showing does it
                // show the exit toast. The event still goes on to the stage's normal key handling.
                if (keyCode == Keys.BACK) {
                    if (!hideRollPaper()) {
                        game.androidShowExitToast();
                    }
                }
                return super.keyDown(keyCode);
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                Utils.write(TAG, "Touch " + screenX + " " + screenY);
                return super.touchDown(screenX, screenY, pointer, button);
            }

        };

        stage.setViewport(viewport);

        Utils.write(TAG, "W=" + mGame.SCREEN_WIDTH + " H=" + mGame.SCREEN_HEIGHT + " camera=" + windowWidth + " "
                + windowHeight + "backgroud tw=" + tw + " th=" + th + " " + stage.getHeight() + " " + stage.getWidth());

        // Must run after the stage exists and pixDifferenceY is set, because it positions the
        // early textures with that offset and adds the subname image to the stage.
        initNonAssetsTextures();

        Utils.write(TAG, "constructor");
    }

    /**
     * Returns true only when a scroll group exists and is showing, after starting its hide action.
     * The back key uses the result to choose between closing the panel and the exit toast.
     */
    public boolean hideRollPaper() {
        boolean isHidden = false;
        if (mScrollGroup != null) {
            if (mScrollGroup.isShowing()) {
                mScrollGroup.hideAction();
                isHidden = true;
            }
        }

        return isHidden;
    }

    /**
     * Advances the angle by rotationspeed times delta and wraps it into [0, 360). From 10 with
     * delta 0.1 it goes to 10 - 30 = -20; % keeps -20, and the loop adds 360 to give 340. The loop
     * is needed because Java's % keeps the sign of a negative left operand.
     */
    private void countAngle(float delta) {
        angle += rotationspeed * delta;
        angle %= 360;
        while (angle < 0) {
            angle += 360;
        }

    }

    /**
     * The order of additions sets draw order: later actors paint over earlier ones, so the blurred
     * image covers the play button and rock group, and the logo and subname sit on top.
     * initSubname already added mImageSubname, but scene2d's addActor removes it from its old
     * parent first, so this call moves it to the top.
     */
    private void initAllActorsAndStage() {
        initTextures();
        initBlured();
        initPlayButton(game);
        initCopyright();
        initRockBackground();
        initLogoActor();
        stage.addActor(copyRightImage);
        stage.addActor(mPlayButtonActor);
        stage.addActor(mRockBackgroungGroup);
        stage.addActor(backGroundImageBlured);
        stage.addActor(logoActor);
        stage.addActor(mImageSubname);
    }

    private void initLogoActor() {
        logoActor = new LogoActor(game, logoAnimationListener);
        Utils.write(TAG, "LOGO POSITION = " + camera.position.x);
        logoActor.setPosition(camera.position.x - logoActor.getWidth() / 2, pixDifferenceY
                + CoreDisplayManager.getInstance().getLogoGameY());
    }

    /**
     * Takes textures from Assets, so it can run only after loading. It also resets tw and th to
     * the background texture size, which positionAllActors and render then use.
     */
    private void initTextures() {
        mTextureLogo = Assets.mTextureMainLogo;

        mTextureLogo.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        mTextureBigBlur = Assets.mTextureBackgroundBlured;
        mLogoSprite = Assets.mAtlsLogo.createSprite("LogoGameNew00");

        tw = mTextureBig.getWidth();
        th = mTextureBig.getHeight();
    }

    /**
     * Loads the loader, logo and subname textures straight from files because Assets is still
     * loading when the constructor runs; dispose releases these three. Every x position centres
     * its texture on camera.position.x.
     */
    private void initNonAssetsTextures() {
        initSubname();
        mLoaderImage = new Texture(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefix(
                game._dispalyType, "Loading")));
        mLoaderImage.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // A region over the whole loader texture, so the batch can draw it rotated about its
        // centre.
        mTextureRegion = new TextureRegion(mLoaderImage, mLoaderImage.getWidth(), mLoaderImage.getHeight());

        mLogoTexture = new Texture(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefix(game._dispalyType,
                "LogoGameNew00")));
        logoX = camera.position.x - mLogoTexture.getWidth() / 2;
        logoY = pixDifferenceY + CoreDisplayManager.getInstance().getLogoGameY();

        loadingLineX = camera.position.x - mLoaderImage.getWidth() / 2;
        loadingLineY = pixDifferenceY + CoreDisplayManager.getInstance().getLoadingBarX();

        subnamePosX = camera.position.x - subnameTexture.getWidth() / 2;
        subnamePosY = pixDifferenceY + CoreDisplayManager.getInstance().getSubnameY();
    }

    private void initCopyright() {
        // Shows the main logo texture, starting fully transparent. startAnimationAll fades it in
        // and out as the first step of the intro.
        copyRightImage = new Image(Assets.mTextureMainLogo);
        copyRightImage.getColor().a = 0;
    }

    private void initPlayButton(MyGdxGame game) {
        // Hit bounds come from CoreDisplayManager rather than the image size. The button starts
        // transparent at a quarter of its size, and the intro fades it in while scaling it up to
        // 1.
        Rectangle hitRect = CoreDisplayManager.getInstance().getPlayButtonHetRct();
        mPlayButtonActor = new ButtonActor(mGame, Assets.welcomePlayAtlas, "play_anim", 0.02f);
        mPlayButtonActor.setHitBounds(hitRect.getX(), hitRect.getY(), hitRect.getWidth(), hitRect.getHeight());
        mPlayButtonActor.addListener(clickListener);
        mPlayButtonActor.setAnimationListener(animationEndedCallback);

        mPlayButtonActor.setColor(TRANSPARENT);
        // Scaling pivots about the horizontal centre and half the hit-rectangle height.
        mPlayButtonActor.setOrigin(mPlayButtonActor.getWidth() / 2, hitRect.getHeight() / 2);
        mPlayButtonActor.setScale(0.25f);
    }

    private void initBlured() {

        // Starts transparent and ignores touches, so while it covers the buttons it never takes
        // their input. makeBlur and makeUnBlur fade it.
        backGroundImageBlured = new Image(mTextureBigBlur);
        backGroundImageBlured.getColor().a = 0;
        backGroundImageBlured.setTouchable(Touchable.disabled);

    }

    public void openTopScores() {
        mGame.getLeadersBoard();
    }

    /**
     * Each show method here builds a new ScrollGroup and stores it in mScrollGroup, so
     * hideRollPaper and hideAboutActor reach only the most recent one. The group is centred
     * horizontally at the roll-paper Y plus the vertical offset before showAction plays. This one
     * fills it through initAboutActorNew instead of addContent.
     */
    public void showAboutActor() {
        mScrollGroup = new ScrollGroup(mGame, this);
        mScrollGroup.initAboutActorNew();
        mScrollGroup.setPosition((camera.position.x - mScrollGroup.getActorWidth() / 2),
                pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY());
        stage.addActor(mScrollGroup);
        mScrollGroup.showAction();
    }

    private void initSubname() {
        subnameTexture = new Texture(Gdx.files.internal(ResorcesPathResolver.getImagePathWithDisplayPrefix(game._dispalyType,
                "subname")));
        subnameTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        mImageSubname = new Image(subnameTexture);
        mImageSubname.setOrigin(mImageSubname.getWidth() / 2, mImageSubname.getHeight() / 2);
        if (mImageSubname != null) {
            mImageSubname.setPosition((camera.position.x - mImageSubname.getWidth() / 2),
                    pixDifferenceY + CoreDisplayManager.getInstance().getSubnameY());
        }
        // Added right away so the subname is drawn during loading; initAllActorsAndStage later
        // moves it to the top of the draw order.
        stage.addActor(mImageSubname);

    }

    /**
     * Same pattern as showAboutActor, with settings content added through addContent.
     */
    public void showSettingsOnScrollActor() {
        mScrollGroup = new ScrollGroup(mGame, this);
        ScrollSettingsActor settingsActor = new ScrollSettingsActor(mGame, mScrollGroup);
        mScrollGroup.setPosition((camera.position.x - mScrollGroup.getActorWidth() / 2),
                pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY());
        mScrollGroup.addContent(settingsActor);
        stage.addActor(mScrollGroup);
        mScrollGroup.showAction();
    }

    public void showFeedbackOnScrollActor() {
        mScrollGroup = new ScrollGroup(mGame, this);
        ScrollFeedbackActor feedbackActor = new ScrollFeedbackActor(mGame, mScrollGroup);
        mScrollGroup.setPosition((camera.position.x - mScrollGroup.getActorWidth() / 2),
                pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY());
        mScrollGroup.addContent(feedbackActor);
        stage.addActor(mScrollGroup);
        mScrollGroup.showAction();
    }

    public void showRateOnScrollActor() {
        mScrollGroup = new ScrollGroup(mGame, this);
        ScrollRatingActor ratingActor = new ScrollRatingActor(mGame, mScrollGroup);
        mScrollGroup.setPosition((camera.position.x - mScrollGroup.getActorWidth() / 2),
                pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY());
        mScrollGroup.addContent(ratingActor);
        stage.addActor(mScrollGroup);
        mScrollGroup.showAction();
    }

    /**
     * Removes the current scroll group at once, without the hide animation that hideRollPaper
     * plays.
     */
    public void hideAboutActor() {
        if (mScrollGroup != null) {
            mScrollGroup.remove();
        }
    }

    private void goToScreen(Screen screen) {
        mGame.setScreen(screen);
    }

    private void doVibrate() {
        Gdx.input.vibrate(20);
    }

    @Override
    public void show() {
        Utils.write("AndroidLunched", "Main screen showed time =  " + System.currentTimeMillis());
        Utils.write(TAG, "onShow");
        // The stage receives input, and the back key is caught so the stage's keyDown can handle
        // it.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);

        // Only after loading has completed, for example on returning from another screen, does
        // showing the menu replay the logo wings, with their sound 0.01 s later. On a show before
        // the first load, both this and the auto-rate check do nothing.
        if (isLoadedAll) {
            if (logoActor != null) {
                logoActor.playWings();
                new Timer().scheduleTask(new Timer.Task() {

                    @Override
                    public void run() {
                        game.getSoundManager().play(SoundManager.SoundType.MAIN_LOGO_WINGS);

                    }
                }, 0.01f);
            }
        }

        checkAutoRateFlagPrefs();

    }

    /**
     * Shows the rating scroll at most once. It needs show_rate true and is_autorate_showed false,
     * then clears show_rate and sets is_autorate_showed so later shows skip it. Both prefs default
     * to false.
     */
    private void checkAutoRateFlagPrefs() {
        final boolean showAutoRate = game.androidGetPrefsBool("show_rate", false);
        final boolean isAutoRateAlreadyShowed = game.androidGetPrefsBool("is_autorate_showed", false);
        if (isLoadedAll && showAutoRate && !isAutoRateAlreadyShowed) {
            showRateOnScrollActor();
            //Postpon next showing autoratescroll
            game.androidPutPrefsBool("show_rate", false);
            game.androidPutPrefsBool("is_autorate_showed", true);

        }
    }

    /**
     * Places the loaded actors relative to the camera centre and the vertical offset, and does
     * nothing before loading. The play button's origin and hit bounds are applied again once it
     * has its final position.
     */
    private void positionAllActors() {
        if (isLoadedAll) {

            if (mPlayButtonActor != null) {
                mPlayButtonActor.setPosition(camera.position.x - mPlayButtonActor.getWidth() / 2, pixDifferenceY
                        + CoreDisplayManager.getInstance().getPlayButtonY());
                Rectangle hitRect = CoreDisplayManager.getInstance().getPlayButtonHetRct();
                mPlayButtonActor.setOrigin(mPlayButtonActor.getWidth() / 2, hitRect.getHeight() / 2);
                mPlayButtonActor.setHitBounds(hitRect.getX(), hitRect.getY(), hitRect.getWidth(), hitRect.getHeight());
            }
            if (copyRightImage != null) {
                // The logo image sits on the bottom edge of the background, centred using
                // mTextureLogo's width.
                copyRightImage.setPosition(camera.position.x - mTextureLogo.getWidth() / 2, camera.position.y - th / 2.0f);
            }
            if (backGroundImageBlured != null) {
                backGroundImageBlured.setPosition(camera.position.x - tw / 2.0f, camera.position.y - th / 2.0f);
            }
            if (mRockBackgroungGroup != null) {
                mRockBackgroungGroup.setPosition(camera.position.x - mRockBackgroungGroup.getWidth() / 2,
                        pixDifferenceY);
            }

        }
    }

    /**
     * Used only to log the first frame.
     */
    boolean isRenderStart = false;

    @Override
    public void render(float delta) {
        // Clear screen
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!isRenderStart) {

            isRenderStart = true;
            Utils.write(TAG, "first render");

        }
        // The block below runs once, on the first frame where Assets.update() returns true;
        // isLoadedAll stops it repeating. Its order matters: resources are bound and the skin set
        // before actors are built from them, and actors exist before they are positioned and
        // animated.
        if (Assets.update()) {

            if (!isLoadedAll) {
                isLoadedAll = true;
                // From here on the batch draws only the background and the plain logo.
                showLoading = false;
                Assets.bindResources(game._dispalyType);
                Assets.setMenuSkin();
                initAllActorsAndStage();
                positionAllActors();
                startAnimationAll();
                initBonusManager();
                game.initLevelManager();
                game.loginGPGS();
            }
        }

        // The batch draws in camera space before the stage, so the background, plain logo and
        // loader always lie under every actor.
        batch.setProjectionMatrix(camera.combined);

        batch.begin();
        if (mTextureBig != null) {
            batch.draw(mTextureBig, camera.position.x - tw / 2.0f, camera.position.y - th / 2.0f);
        }
        if (mLogoTexture != null) {
            batch.draw(mLogoTexture, logoX, logoY);
        }
        if (showLoading) {
            countAngle(delta);
            // Drawn with its origin at the texture centre, unit scale and the current angle, so it
            // spins in place. The negative speed turns it clockwise, since libGDX rotation is
            // counter-clockwise.
            batch.draw(mTextureRegion, loadingLineX, loadingLineY, mLoaderImage.getWidth() / 2,
                    mLoaderImage.getHeight() / 2, mLoaderImage.getWidth(), mLoaderImage.getHeight(), 1, 1, angle);
        }

        batch.end();
        stage.act(delta);
        stage.draw();

        checkAnimationEnd();

    }

    public void initBonusManager() {
        // The result is discarded; the call only obtains the manager's instance at load time.
        BonusesAndSkuManager.getInstance();
    }

    private void initRockBackground() {
        mRockBackgroungGroup = new RockBackgroungGroup(mGame, this);
        // Starts transparent; the intro fades it in after the logo image has faded out.
        mRockBackgroungGroup.setColor(TRANSPARENT);
    }

    /**
     * logoActor exists only after the one-time setup, which already sets isLoadedAll, so this
     * check can only set the flag again.
     */
    private void checkAnimationEnd() {
        if (logoActor != null) {
            if (logoActor.isEnd()) {
                isLoadedAll = true;
            }
        }

    }

    /**
     * Fades in the blurred layer and sends the rock group behind everything so the blur covers it,
     * then raises the logo and subname above the blur. It needs the actors from
     * initAllActorsAndStage, so it must not be called before loading completes.
     */
    public void makeBlur() {
        backGroundImageBlured.addAction(Actions.fadeIn(0.1f));
        mRockBackgroungGroup.makeBlurButtons();
        mRockBackgroungGroup.toBack();
        logoActor.toFront();
        mImageSubname.toFront();
    }

    /**
     * Fades the blur out and raises the rock group above it again. The logo and subname keep the
     * order makeBlur left.
     */
    public void makeUnBlur() {
        backGroundImageBlured.addAction(Actions.fadeOut(0.1f));
        mRockBackgroungGroup.makeUnblurButtons();
        mRockBackgroungGroup.toFront();
    }

    /**
     * Chains the intro. The rock group starts fading in at 0.5 + 0.4 + 1.3 + 0.3 + 0.2 = 2.7 s and
     * the play button pop starts at 3.0 s. After its scale steps (0.16 + 0.08 + 0.04 + 0.01 = 0.29
     * s) and a 0.2 s delay, the logo animation is triggered at about 3.49 s. Each step starts from
     * a Runnable at the end of the previous one, so changing any duration shifts everything after
     * it.
     */
    private void startAnimationAll() {
        copyRightImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.4f), Actions.delay(1.3f),
                Actions.fadeOut(0.3f), Actions.delay(0.2f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        mRockBackgroungGroup.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(0.1f),
                                Actions.run(new Runnable() {

                                    @Override
                                    public void run() {

                                        game.getSoundManager().play(SoundManager.SoundType.MAIN_SHIELD_FADEIN);
                                        // fadeIn runs alongside an overshooting scale (1.1, 0.95,
                                        // 1.03, then 1) that starts from the 0.25 set in
                                        // initPlayButton.
                                        mPlayButtonActor.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.1f),
                                                Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.16f),
                                                        Actions.scaleTo(0.95f, 0.95f, 0.08f),
                                                        Actions.scaleTo(1.03f, 1.03f, 0.04f),
                                                        Actions.scaleTo(1f, 1f, 0.01f), Actions.delay(0.2f), Actions.run(new Runnable() {

                                                            @Override
                                                            public void run() {

                                                                // Starts the logo animation, whose end reaches
                                                                // logoAnimationListener and from there the main
                                                                // loop.
                                                                logoActor.isTimeTostartAnimation(true);
                                                                game.getSoundManager().playDelayed(SoundManager.SoundType.MAIN_LOGO_WINGS, 0.005f);

                                                            }
                                                        })))));

                                    }
                                })));

                    }
                })));

    }

    @Override
    public void resize(int width, int height) {
        Utils.write(TAG, "resize " + width + " " + height);
        // Keeps the stage and camera matched to the new window size.
        viewport.update(width, height);
    }

    @Override
    public void pause() {
        Utils.write(TAG, "pause");

    }

    @Override
    public void resume() {
        Utils.write(TAG, "resume");

    }

    @Override
    public void hide() {
        Utils.write(TAG, "hide");

    }

    @Override
    public void dispose() {
        Utils.write(TAG, "dispose");
        // Releases only what this screen created itself; textures taken from Assets are not
        // disposed here.
        batch.dispose();
        stage.dispose();
        mLoaderImage.dispose();
        mLogoTexture.dispose();
        subnameTexture.dispose();

    }

}
