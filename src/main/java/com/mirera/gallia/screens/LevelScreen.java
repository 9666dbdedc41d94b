/*
 * Builds and runs the level-map screen: a vertically scrolling map of cities, a score header, a
 * navigation actor and two popup scrolls (a bonus shop and a coins shop), all on one Stage. The
 * constructor builds the actors in a fixed order, because the map actor creates the scroll pane
 * and the coins group reads the shop group. Taps on cities reach mapCallback, which either starts
 * a game or collects gold into the score. The shared flag returnUserAfterCoinsToShop links the
 * show and hide methods so the user can switch from the shop to the coins shop and back. Input
 * goes to the stage first and then to the back-key processor.
 */
package com.mirera.gallia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.map.CityActor;
import com.mirera.gallia.actors.map.LevelNavActor;
import com.mirera.gallia.actors.map.MapActor;
import com.mirera.gallia.actors.map.MapScrollPane;
import com.mirera.gallia.actors.map.ScoreActor;
import com.mirera.gallia.actors.scroll.ScrollGroup;
import com.mirera.gallia.actors.scroll.shop.ScrollShop;
import com.mirera.gallia.actors.scroll.shop.ShopCoinsVideo;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.utils.ConstantsGame;
import com.mirera.gallia.utils.CoreColorUtils;

public class LevelScreen extends AbstractScreen {
    public static final String TAG = "SCreen :: Level";
    private static float ADS_DELAY = 0.4f;

    boolean isPurchasingFinished = false;
    public float pixDifferenceY = 0;
    private float _overscroll = 10;

    /**
     * Set while the bonus shop is open and the coins shop is requested; it defers opening the
     * coins shop until the bonus shop is removed, and makes closing the coins shop reopen the
     * bonus shop. It is cleared only in hideCoinsShop.
     */
    private boolean returnUserAfterCoinsToShop = false;


    public int _fillViewPortHorGutter = 0;

    private MapScrollPane mMapScrollPane;
    private ScoreActor mScoreActor;

    private Texture texture;
    private ScrollGroup mScrollShopGroup;
    private ShopCoinsVideo mShopCoinsScrollVideo;

    private MapActor cityMapActor;


    private ScrollGroup mScrollCoinsGroup;


    /**
     * Visual scroll Y seen on the previous act; visible cities are recomputed only when it
     * changes.
     */
    float lastScrollY = 0;
    boolean isFirst = true;
    private final LevelNavActor levelNavActor;
    private final Table mTable;


    /**
     * Input processor that listens to 'back' soft button on phone.
     */
    private InputProcessor backInputProcessor = new InputAdapter() {
        @Override
        public boolean keyUp(int keycode) {
            if (keycode == Input.Keys.BACK) {
                backSoftButtonClick();
            }
            // Returning false leaves the key unhandled, so other processors can still receive it.
            return false;
        }
    };


    /**
     * Dispatches on the tapped city's state type: 0 and 2 try to start a game, 1 only plays a
     * click sound, 3 collects the city's gold, and any other value is ignored.
     */
    private MapActor.MapCallback mapCallback = new MapActor.MapCallback() {
        @Override
        public void cityClicked(CityActor cityActor) {

            if (cityActor != null) {
                int cityType = cityActor.getState().getType();

                switch (cityType) {
                    case 0:
                        cityClickedStartGame(cityActor);
                        break;

                    case 1:
                        game.getSoundManager().playGalliaClick();
                        break;

                    case 2:
                        cityClickedStartGame(cityActor);
                        break;

                    // Отображаем золото.
                    case 3:
                        cityClikedGold(cityActor);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Stage on-click listener
     */
    private ClickListener onStageClickListener = new ClickListener() {
        // Any touch on the stage closes an open bubble before normal click handling goes on.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

            if (levelNavActor.getBubbleActor().isShowing)
                levelNavActor.hideBubble();

            return super.touchDown(event, x, y, pointer, button);
        }
    };


    private ShapeRenderer mBackgroundShapeRenderer = new ShapeRenderer();


    /**
     * The stage on we will put our buttons.
     */
    private Stage stage;

    Viewport viewport;


    private MyGdxGame game;


    public LevelScreen(MyGdxGame game) {
        super(game, ConstantsGame.ScreenId.LevelScreen);
        this.game = game;


        if (!CoreDisplayManager.isLowDens) {
            viewport = new ScreenViewport();
            // Half of the height difference, used to offset the scroll groups vertically; for
            // example, windowHeight 1920 and th 1280 give 320.
            pixDifferenceY = (windowHeight - th) / 2f;
        } else {
            camera = new OrthographicCamera(windowWidth, windowHeight);
            camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
            viewport = new FillViewport(tw, th, camera);

            pixDifferenceY = 0;
        }

        stage = new Stage(viewport);
        // Converts the top gutter from screen pixels to world units and negates it; for example, a
        // world height of 1280, a screen height of 2560 and a gutter of 100 give -50.
        _fillViewPortHorGutter = -(int) (viewport.getWorldHeight() / viewport.getScreenHeight() * viewport.getTopGutterHeight());
        // A quarter of the window height, passed to setupOverscroll; for example, 1920 gives 480.
        _overscroll = windowHeight / 4f;


        // The order matters: initMapActor creates mMapScrollPane through getMapScrollPane before
        // initMapScrollPanel configures it, and initScrollCoinsGroup reads mScrollShopGroup, so it
        // must follow initScrollBonusShop.
        initScoreActor(game);
        initMapActor(game);
        initMapScrollPanel();
        initScrollBonusShop(game);
        initScrollCoinsGroup(game);


        levelNavActor = new LevelNavActor(game, this);


        // The table fills the stage and holds only the map pane, stretched vertically; actors
        // added after it (nav, then score) are drawn on top of it.
        mTable = new Table();
        mTable.setFillParent(true);
        mTable.add(mMapScrollPane).expandY().fillY().row();


        stage.addActor(mTable);

        stage.addActor(levelNavActor);

        stage.addActor(mScoreActor);

        // A completed click on the score header opens the coins shop.
        mScoreActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showCoinsShop();
            }
        });


        stage.addListener(onStageClickListener);

    }

    private void initScrollCoinsGroup(final MyGdxGame game) {
        mScrollCoinsGroup = new ScrollGroup(game, this);
        mShopCoinsScrollVideo = new ShopCoinsVideo(game, mScrollShopGroup);

        mScrollCoinsGroup.addContentTitled(mShopCoinsScrollVideo, game.getStringCurrentBundle("shop_advertising"));
        // Internet status is set once here and refreshed each time the scroll opens, so the video
        // content reflects the current connection.
        mShopCoinsScrollVideo.setInternetStatus(game.isInternetConnected());
        mScrollCoinsGroup.setScrollGroupListener(new ScrollGroup.IScrollGroupStateListener() {

            @Override
            public void onScrollOpened() {
                mShopCoinsScrollVideo.setInternetStatus(game.isInternetConnected());
            }

            @Override
            public void onScrollClosed() {

            }
        });

        mScrollCoinsGroup.setPosition(
                camera.position.x - mScrollShopGroup.getActorWidth() / 2f,
                pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY());
    }

    public ShopCoinsVideo getShopCoinsScroll() {
        return mShopCoinsScrollVideo;
    }


    private void initScrollBonusShop(MyGdxGame game) {
        mScrollShopGroup = new ScrollGroup(game, this);
        final ScrollShop scrollShop = new ScrollShop(game, mScrollShopGroup);
        scrollShop.enableFlingScrolling(true);
        mScrollShopGroup.addContentSetupable(scrollShop);
        mScrollShopGroup.setScrollGroupListener(new ScrollGroup.IScrollGroupStateListener() {
            @Override
            public void onScrollOpened() {
                // The shop content checks its scrolling on open and is returned to its start
                // position on close, so each opening begins at the top.
                scrollShop.checkAboutScrolling();
            }

            @Override
            public void onScrollClosed() {
                scrollShop.refreshScrollToStartPosition();
            }
        });


        mScrollShopGroup.setPosition(
                camera.position.x - mScrollShopGroup.getActorWidth() / 2f,
                pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY());

        mScrollShopGroup.isDruidOnTop(true);
    }


    /**
     * Shows druid bild and scroll shop.
     */
    public void showShopDruid() {

        // Identity check (true) keeps the group from being added to the stage twice.
        if (!stage.getActors().contains(mScrollShopGroup, true)) {
            stage.addActor(mScrollShopGroup);
        }

        mScrollShopGroup.isDruidOnTop(true);
        mScrollShopGroup.showAction();
        levelNavActor.hideBackAndDruidActors();
    }


    /**
     * If the bonus shop is showing, it starts hiding and the flag is set, so the coins shop is not
     * opened here; hideShopActor opens it later, when it removes the shop group.
     */
    public void showCoinsShop() {
        // close shop scroll.
        closeShopScrollIfOpened();


        if (!returnUserAfterCoinsToShop)
            addCoinsShopToStageAndOpen();

        levelNavActor.hideBackAndDruidActors();
    }

    private void addCoinsShopToStageAndOpen() {
        if (!stage.getActors().contains(mScrollCoinsGroup, true)) {
            stage.addActor(mScrollCoinsGroup);
        }

        // Brings the coins group above every actor added earlier, including a shop group that is
        // still on the stage.
        mScrollCoinsGroup.toFront();
        mScrollCoinsGroup.showAction();
    }

    private void closeShopScrollIfOpened() {
        if (mScrollShopGroup.isShowing()) {
            returnUserAfterCoinsToShop = true;
            mScrollShopGroup.hideAction();
            // если покупаем монеты в то время когда шоп видим.
        }
    }

    /**
     * Checks the coins shop before the bonus shop. Closing the coins shop while the flag is set
     * reopens the bonus shop first. Removing the bonus shop while the flag is set opens the
     * pending coins shop and keeps the back and druid actors hidden.
     */
    public void hideShopActor() {

        // случаем шоп монет
        if (mScrollCoinsGroup != null && stage.getActors().contains(mScrollCoinsGroup, true)) {

            //  если выключаем шоп из шоп монет.
            if (returnUserAfterCoinsToShop) {
                showShopDruid();
            }

            hideCoinsShop();
        } else if (mScrollShopGroup != null && stage.getActors().contains(mScrollShopGroup, true)) {
            mScrollShopGroup.isDruidOnTop(true);
            mScrollShopGroup.remove();
            showDruidIfAnyScrollIsInvisible();

            if (returnUserAfterCoinsToShop) {
                // добавляем шоп если была покупка монет в момент пока мы открыли шоп.
                addCoinsShopToStageAndOpen();
                levelNavActor.hideBackAndDruidActors();
            }

        } else
            showDruidIfAnyScrollIsInvisible();

    }

    public boolean isCoinsShopOpened() {
        return false;
    }

    private void showDruidIfAnyScrollIsInvisible() {
        // The back and druid actors come back only when both scrolls are closed and no switch
        // between them is pending.
        if (mScrollCoinsGroup.isShowing() == false && mScrollShopGroup.isShowing() == false && returnUserAfterCoinsToShop == false) {
            levelNavActor.showBackAndDruidActors();
        }
    }

    public void hideCoinsShop() {

        // While a switch is pending, the bonus shop is about to reopen, so the druid is not shown;
        // the flag is then cleared along with the removal.
        if (!returnUserAfterCoinsToShop) {
            showDruidIfAnyScrollIsInvisible();
        }

        if (mScrollCoinsGroup != null) {
            mScrollCoinsGroup.remove();
            returnUserAfterCoinsToShop = false;
        }

    }

    private void initMapScrollPanel() {
        // Runs after getMapScrollPane, so this setting replaces the one made there.
        mMapScrollPane.setScrollingDisabled(true, true);
        // ДОБАВЛЕНИЕ СИСТЕМЫ ГОРОДОВ. (ИХ одна страница.)
        mMapScrollPane.addPage(cityMapActor);
        mMapScrollPane.setupOverscroll(_overscroll, 10f, 1300);
        mMapScrollPane.setFadeScrollBars(false);
    }

    private void initScoreActor(MyGdxGame game) {
        mScoreActor = new ScoreActor(game, this);
        // Aligns the header to the top of the viewport; for example, a viewport height of 1280, an
        // actor height of 100 and a gutter of 0 give y = 1180. The x value starts a tw-wide area
        // centered on the camera.
        mScoreActor.setPosition(
                camera.position.x - tw / 2f,
                (camera.viewportHeight - mScoreActor.getHeight() - _fillViewPortHorGutter));
    }

    private void initMapActor(MyGdxGame game) {
        cityMapActor = new MapActor(game, getMapScrollPane());
        cityMapActor.setCallback(mapCallback);
    }


    private void cityClikedGold(CityActor cityActor) {
        // Gold is collected only while the city's gold is not yet selected, so repeated taps do
        // not add it twice.
        if (!cityActor.getStateGold().isSelected) {
            game.getSoundManager().playRaw(SoundManager.SoundType.GOLD_CLICK, 0.4f);
            cityActor.startGoldAnimation();

            final CoreLevel data = cityActor.getRelatedData();
            if (data != null) {

                int currentCoins = data.getCoins();
                int currentScore = LevelsManager.getInstance().getCurrentScore();
                // The stored score grows immediately, but the header only grows when the digits
                // animation reports flowFinished, so the display catches up after the animation.
                LevelsManager.getInstance().saveScorePrefs(currentScore + currentCoins);

                cityMapActor.showScoreDigitsIfGoldState(cityActor, new ScoreDigitsActor.DigitsFlowAnimationListener() {
                    @Override
                    public void flowFinished() {
                        game.getSoundManager().play(SoundManager.SoundType.GOLD_COLLECTING_UP);
                        addCoinsToScoreActor(data.getCoins());
                    }
                });
                // Removes this city's gold from the saved level data by its number, so it is not
                // offered again.
                LevelsManager.getInstance().removeCitiesGoldByIndexAndSave(data.getNum());
            }
        }
    }

    private void cityClickedStartGame(CityActor cityActor) {
        // Only a targeted city, or one whose state type is 2, starts a game; other taps do
        // nothing. Level data is saved before the screen is switched.
        if (cityActor.isTargetedCity() || cityActor.getState().getType() == 2) {
            LevelsManager.getInstance().saveAllLevelGata();
            game.getSoundManager().play(SoundManager.SoundType.CITY_GALLIA_CLICK);
            // City numbers are turned into zero-based indexes, so city 5 reads getCity(4).
            game.startGame(new GameScreenTest(game,
                    1001,
                    LevelsManager.getInstance().getCity(cityActor.getNum() - 1))
            );
        }
    }


    /**
     * Adds coins to main score actor
     * and updates text label.
     */
    public void addCoinsToScoreActor(int score) {
        if (mScoreActor != null) {
            mScoreActor.addScore(score);
            Utils.write(TAG, "saved score=" + mScoreActor.getFinishScore());
        }
    }

    /**
     * Decreses coins to main score actor
     * and updates text label.
     */
    public void decreseCoinsFromScoreActor(int score) {
        if (mScoreActor != null) {
            mScoreActor.descreaseScore(score);
            Utils.write(TAG, "saved score=" + mScoreActor.getFinishScore());
            // Unlike addCoinsToScoreActor, the decrease is written to prefs here, using the
            // actor's final score.
            LevelsManager.getInstance().saveScorePrefs(mScoreActor.getFinishScore());
        }
    }

    public void playShopDruidAnimation() {
        if (mScrollShopGroup != null)
            mScrollShopGroup.makeDruidHappy();
    }


    /**
     * Builds a dimmed overlay texture with a transparent circle at the given point.
     */
    private Texture generateTutorialTexture(int x, int y) {

        Pixmap p = new Pixmap((int) windowWidth, (int) windowHeight, Pixmap.Format.RGBA8888);

        //Fill with semi-transparent black
        p.setColor(0.0f, 0.0f, 0.0f, 0.4f);
        p.fillRectangle(0, 0, (int) windowWidth, (int) windowHeight);

        p.setBlending(Pixmap.Blending.None);

        p.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        p.fillCircle(x, y, 30);
        p.setBlending(Pixmap.Blending.SourceOver);

        texture = new Texture(p);
        p.dispose();
        return texture;
    }


    /**
     * Custom map scroll pane to catch scroll event
     * and show visible cityes regards scrool position.
     */
    private MapScrollPane getMapScrollPane() {
        mMapScrollPane = new MapScrollPane(game) {

            @Override
            public void act(float delta) {
                // Logs the frame delta only on the first act.
                if (isFirst) {
                    Utils.write("MapScrollPane", "DELTA = " + delta);
                    isFirst = false;
                }

                actIfShopNotVisible(delta);
            }

            private void actIfShopNotVisible(float delta) {
                // While either popup scroll is showing, the pane cancels its touch handling and
                // skips its own act, so the map neither moves nor updates its visible cities.
                if (mScrollShopGroup.isShowing() || mScrollCoinsGroup.isShowing()) {
                    mMapScrollPane.cancel();
                } else {
                    super.act(delta);
                    controlCityesVisibility();
                }
            }

            private void controlCityesVisibility() {
                if (lastScrollY != mMapScrollPane.getVisualScrollY()) {

                    Utils.write(TAG, "OnScroll");
                    lastScrollY = mMapScrollPane.getVisualScrollY();

                    // Converts the visible window into content coordinates; for example, a pref
                    // height of 5000, a top edge of 1000 and a pane height of 1280 give top 4000
                    // and bottom 2720.
                    int topEdgePositionY = (int) mMapScrollPane.getPrefHeight() - mMapScrollPane.getTopEdgeCoordinates();
                    int botEdgePositionY = topEdgePositionY - mMapScrollPane.getHeightInteger();

                    cityMapActor.addVisibleCityesIn(topEdgePositionY, botEdgePositionY);

                    Utils.write(TAG, "OnScroll " + mMapScrollPane.getVisualScrollY() + " " + topEdgePositionY + " LastScroll" + lastScrollY);
                }
            }
        };

        mMapScrollPane.setFlingTime(0.8f);
        mMapScrollPane.setScrollingDisabled(true, false);
        return mMapScrollPane;
    }


    public boolean isScrollingMap() {
        return mMapScrollPane.isPanning();
    }

    @Override
    public void show() {
        // Each show scrolls the map to the city to attack, frees the game and shop screens, may
        // schedule a banner, shows the bubble and starts the screen sound.
        mMapScrollPane.scrollToCityForAtackThroughBottom();

        game.releaseGameAndShopScreens();

        // checking for showing ads banner if user came from game.
        checkFromScreen();

        // show bubble message.
        levelNavActor.showBubbleMessage();

        playInterSound();

        Utils.write(TAG, "show");

        // A new multiplexer on each show puts the stage before the back-key processor; catching
        // the back key keeps the platform from handling it, so backSoftButtonClick decides what
        // happens.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(backInputProcessor);
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);
    }


    /**
     * Checks if user come to level screen from game or not.
     * If true last parameter reseted.
     */
    private void checkFromScreen() {
        if (game != null) {
            boolean isFromGame = game.isLevelsScreenOpenedFromGame();

            if (isFromGame) {
                // The flag is cleared before scheduling, so the banner is scheduled once per
                // return from a game, after ADS_DELAY seconds.
                game.isLevelsScreenOpenedFromGame(false);

                // schedule for banner show after some milliseconds.
                new Timer().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        game.showADSBanner();
                    }
                }, ADS_DELAY);
            }
        }
    }


    /**
     * Called when soft button 'back' hitted.
     */
    private void backSoftButtonClick() {
        // if some scroll showing hides showing scroll.
        // when there is no showing scroll returns user to main screen.
        if (isScrollVisible(mScrollShopGroup)) {
            // Back closes one thing per press: the bonus shop first, then the coins shop, and only
            // when neither is showing does it leave the screen.
            mScrollShopGroup.hideAction();
        } else if (isScrollVisible(mScrollCoinsGroup)) {
            mScrollCoinsGroup.hideAction();
        } else {
            // nothing to hide on a screen.
            game.backToMainScreen();
        }
    }


    private boolean isScrollVisible(ScrollGroup scroll) {
        return scroll != null && scroll.isShowing();
    }


    private void playInterSound() {
        game.getSoundManager().playInterForLevelMap();
    }

    private void stopInterSound() {
        game.getSoundManager().stopInterSound();
    }


    @Override
    public void render(float delta) {
        // Clears to white, draws the two-tone background, then draws the stage over it.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.disableBlending();

        drawBackground();

        stage.act(delta);
        stage.draw();

        batch.begin();
        batch.end();
    }

    private void drawBackground() {
        // The viewport is split in half: the lower half gets LEVEL_BG_BOT and the upper half
        // LEVEL_BG_TOP; for example, a height of 1280 gives two 640-high rectangles.
        final float _height = camera.viewportHeight;
        final float _width = camera.viewportWidth;

        mBackgroundShapeRenderer.setProjectionMatrix(camera.combined);
        mBackgroundShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        mBackgroundShapeRenderer.setColor(CoreColorUtils.LEVEL_BG_BOT);
        mBackgroundShapeRenderer.rect(0, 0, _width, _height / 2);

        mBackgroundShapeRenderer.setColor(CoreColorUtils.LEVEL_BG_TOP);
        mBackgroundShapeRenderer.rect(0, _height / 2, _width, _height / 2);
        mBackgroundShapeRenderer.end();
    }


    @Override
    public void resize(int width, int height) {
        // Updates the viewport without re-centering its camera.
        if (viewport != null)
            viewport.update(width, height);
    }


    @Override
    public void pause() {
        Utils.write(TAG, "pause");

        // Level data is saved and the coins shop is closed with its hide animation, so the screen
        // returns from the background without it open.
        LevelsManager.getInstance().saveAllLevelGata();

        levelNavActor.hideBubble();

        stopInterSound();

        if (mScrollCoinsGroup != null && mScrollCoinsGroup.isShowing())
            mScrollCoinsGroup.hideAction();
    }


    @Override
    public void resume() {
        Utils.write(TAG, "Resumed");


        // After resuming, city states are refreshed, and the map is scrolled back to the attack
        // city only when no popup is open, which leaves the map where it was behind an open popup.
        cityMapActor.updateCities();


        if (!mScrollCoinsGroup.isShowing() && !mScrollShopGroup.isShowing()) {
            mMapScrollPane.scrollToCityForAtackThroughBottom();
        }

        playInterSound();
    }

    @Override
    public void hide() {
        stopInterSound();
        Utils.write(TAG, "hide");
        // Saves level data whenever the screen is hidden, as pause does.
        LevelsManager.getInstance().saveAllLevelGata();
    }


    @Override
    public void dispose() {
        // The stage is disposed after the base class's resources.
        super.dispose();

        stage.dispose();
    }

}
