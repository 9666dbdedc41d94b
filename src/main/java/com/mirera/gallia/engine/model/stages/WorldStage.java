/*
 * Runs one level's scene: the world actor, a score panel, an extra panel, and two scrolls, a bonus
 * shop and a coins shop. initActorsPosition must run before any shop or score method, because it
 * builds the panels and both scrolls, and most of those methods use them without null checks.
 * Touching the score actor opens the coins shop. If the bonus shop is showing at that moment, it
 * is hidden first and returnUserAfterCoinsToShop is set, so hideShopActor can chain from one
 * scroll to the other. update acts only while the game is Running but draws every frame.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.map.ScoreActor;
import com.mirera.gallia.actors.scroll.ScrollGroup;
import com.mirera.gallia.actors.scroll.shop.ScrollShop;
import com.mirera.gallia.actors.scroll.shop.ShopCoinsVideo;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GameInventoryGroup;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.engine.model.window.GameExtraPanel;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.GameScreenTest;

public class WorldStage extends GameWorldStageParent {
    private static final String TAG = "WorldStage";
    private WorldActor mWorldActor;
    private ScoreActor mScoreActor;
    private GameExtraPanel mExtraPanel;
    private ScrollGroup mScrollShopGroup;
    private ScrollGroup mScrollCoinsGroup;
    private ShopCoinsVideo mShopCoinsScroll;
    /**
     * Set only by closeShopScrollIfOpened when the bonus shop gives way to the coins shop, and
     * cleared in hideCoinsShop. While true, showCoinsShop does not open the coins scroll itself,
     * and hideShopActor reopens the other scroll.
     */
    private boolean returnUserAfterCoinsToShop = false;

    /**
     * Toggled by blockActing and unblockActing; in this class it is read only through
     * isBlockingState.
     */
    public boolean touckBlock = false;

    /**
     * The world actor is created here but is positioned and added to the stage only by
     * initActorsPosition. Any touch on the stage hides all helpers, and a touch whose target is a
     * ScoreActor also opens the coins shop.
     */
    public WorldStage(Viewport viewport, MyGdxGame game, SpriteBatch batch, final GameScreenTest screenTest, CoreLevel mLevelData) {
        super(viewport, game, batch, screenTest, mLevelData);

        mWorldActor = new WorldActor(game, screenTest, mLevelData);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Utils.write(TAG, event.toString());
                if (event.getTarget() instanceof ScoreActor) {
                    showCoinsShop();
                }
                screenTest.hideAllHelpers();
                // InputListener's default touchDown returns false, so this listener does not claim
                // the touch and receives no touchUp or drag for it.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Same as the viewport constructor except that touches do not hide the screen's helpers.
     */
    public WorldStage(MyGdxGame game, SpriteBatch batch, final GameScreenTest screenTest, CoreLevel mLevelData) {
        super(game, batch, screenTest, mLevelData);

        mWorldActor = new WorldActor(game, screenTest, mLevelData);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Utils.write(TAG, event.toString());
                if (event.getTarget() instanceof ScoreActor) {
                    showCoinsShop();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Replaces the world actor built from the same level data; the new one is positioned and added
     * only by a later initActorsPosition call.
     */
    public void moveToNextCity() {
        mWorldActor = new WorldActor(game, mScreen, mLevelData);
    }

    public void initActorsPosition() {

        //preload warrior sounds at game start
        game.getSoundManager().preInitWarriorSounds();

        // Centres the actor on the camera. For example, camera x 640 with actor width 400 gives x
        // = 440, and viewport height 720 with actor height 300 gives y = 210.
        float x = mScreen.camera.position.x - mWorldActor.getWidth() / 2;
        float y = mScreen.camera.viewportHeight / 2 - mWorldActor.getHeight() / 2;

        mWorldActor.setPosition(x, y);

        initScoreActor(game);
        initExtraPanel();
        // The bonus shop must be built before the coins group, because initScrollCoinsGroup reads
        // mScrollShopGroup for its width and for ShopCoinsVideo.
        initScrollBonusShop(game);
        initScrollCoinsGroup(game);


        // Neither scroll group is added here; each is added on demand when it is opened.
        addActor(mWorldActor);
        addActor(mScoreActor);
        addActor(mExtraPanel);

        mWorldActor.hideInventory();
        mScoreActor.hide();
        mScoreActor.hideAnimated();
        mExtraPanel.hide();
        mExtraPanel.hideAnimated();
    }

    /**
     * Acts only on the coins scroll and tolerates a call before it exists.
     */
    public void hideScrollShopIfRequired() {
        if (mScrollCoinsGroup != null) {
            if (mScrollCoinsGroup.isShowing())
                mScrollCoinsGroup.hideAction();
        }
    }

    protected void initExtraPanel() {
        mExtraPanel = new GameExtraPanel(game);
        float x = mScreen.camera.position.x - mExtraPanel.getWidth() / 2;
        // Places the panel at the top of the viewport, lowered by the gutter.
        float y = mScreen.camera.viewportHeight - _fillViewPortHorGutter;
        mExtraPanel.setPosition(x, y);
        mExtraPanel.init();
        mExtraPanel.setScreen(mScreen);
    }

    private void initScoreActor(MyGdxGame game) {
        mScoreActor = new ScoreActor(game, mScreen);
        // Offsets from the camera centre by half of mScreen.tw rather than by the actor's own
        // width.
        float x = mScreen.camera.position.x - mScreen.tw / 2;
        float y = mScreen.camera.viewportHeight - _fillViewPortHorGutter;
        mScoreActor.setPosition(x, y);
    }

    private void initScrollCoinsGroup(MyGdxGame game) {
        mScrollCoinsGroup = new ScrollGroup(game, mScreen);
        // The bonus shop group, not the coins group, is the one handed to ShopCoinsVideo.
        final ScrollGroup scrollCallingGroup = mScrollShopGroup;
        mShopCoinsScroll = new ShopCoinsVideo(game, scrollCallingGroup);
        mScrollCoinsGroup.addContentTitled(mShopCoinsScroll, game.getStringCurrentBundle("shop_advertising"));
        mShopCoinsScroll.setInternetStatus(game.isInternetConnected());

        mScrollCoinsGroup.setScrollGroupListener(new ScrollGroup.IScrollGroupStateListener() {

            @Override
            public void onScrollOpened() {
                // Connectivity is read again on each opening, so the scroll reflects the state at
                // show time and not only at build time.
                mShopCoinsScroll.setInternetStatus(game.isInternetConnected());
            }

            @Override
            public void onScrollClosed() {

            }
        });
        // Uses the bonus shop's width, so both scrolls share the same x.
        float x = mScreen.camera.position.x - mScrollShopGroup.getActorWidth() / 2;
        float y = mScreen.pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY();
        mScrollCoinsGroup.setPosition(x, y);
    }

    public ShopCoinsVideo getShopCoinsScroll() {
        return mShopCoinsScroll;
    }

    private void initScrollBonusShop(MyGdxGame game) {
        mScrollShopGroup = new ScrollGroup(game, mScreen);
        final ScrollShop scrollShop = new ScrollShop(game, mScrollShopGroup);
        scrollShop.enableFlingScrolling(true);
        mScrollShopGroup.addContentSetupable(scrollShop);
        // Opening checks scrolling and slides the score actor in over 0.2 s. Closing resets the
        // scroll position and applies any ball bought meanwhile.
        mScrollShopGroup.setScrollGroupListener(new ScrollGroup.IScrollGroupStateListener() {

            @Override
            public void onScrollOpened() {
                scrollShop.checkAboutScrolling();
                mScoreActor.showAnimated(0.2f);
            }

            @Override
            public void onScrollClosed() {
                scrollShop.refreshScrollToStartPosition();
                putLastBuyedBallIfDifferent();
            }
        });
        float x = mScreen.camera.position.x - mScrollShopGroup.getActorWidth() / 2;
        float y = mScreen.pixDifferenceY + CoreDisplayManager.getInstance().getRollPaperY();
        mScrollShopGroup.setPosition(x, y);
        mScrollShopGroup.isDruidOnTop(true);
    }

    /**
     * Swaps the world actor's ball when updateInventoryAmounts recorded a purchased type different
     * from the current ball's. The recorded type is cleared in every case, so a purchase is
     * applied at most once.
     */
    public void putLastBuyedBallIfDifferent() {
        GameInventoryGroup gameInventoryGroup = mWorldActor.getGameInventoryGroup();
        if (gameInventoryGroup != null) {
            BonusActor.BonusType lastType = gameInventoryGroup.getLastBuyedBonusType();
            if (lastType != null && mWorldActor.mBall.getBonusType() != lastType) {
                gameInventoryGroup.initBallByType(lastType);
                mWorldActor.changeBall(gameInventoryGroup.initBallByType(lastType), true);
            }
            gameInventoryGroup.setLastBuyedBonusType(null);
        }
    }


    public ScoreActor getScoreActor() {
        return mScoreActor;
    }

    public GameExtraPanel getExtraPanel() {
        return mExtraPanel;
    }

    public WorldActor getWorldActor() {
        return mWorldActor;
    }

    /**
     * The identity check adds the group to the stage only once. hideShopActor passes -1 for
     * bonusId.
     */
    public void showShopBonusScrollAt(int bonusId) {
        if (!getActors().contains(mScrollShopGroup, true)) {
            addActor(mScrollShopGroup);
        }
        mScrollShopGroup.isDruidOnTop(true);
        mScrollShopGroup.showAction();
        mScrollShopGroup.setBonusShopTargetPage(bonusId);
        mScrollShopGroup.scrollToBonusId();
    }

    /**
     * The coins scroll is checked first, so when both are visible only the coins scroll closes.
     */
    public void decideToCloseShop() {
        if (isScrollVisible(mScrollCoinsGroup)) {
            mScrollCoinsGroup.hideAction();
        } else if (isScrollVisible(mScrollShopGroup)) {
            mScrollShopGroup.hideAction();
        }
    }

    public boolean isAnyScrollOpened() {
        return isScrollVisible(mScrollCoinsGroup) || isScrollVisible(mScrollShopGroup);
    }

    private boolean isScrollVisible(ScrollGroup scroll) {
        return (scroll != null && scroll.isShowing());
    }


    /**
     * If the coins group is on stage, it is removed, and the bonus shop reopens when the user came
     * from it. Otherwise, if the bonus shop is on stage, it is removed, and the coins shop opens
     * when the return flag is set. If neither is on stage, only the score panel visibility is
     * updated.
     */
    public void hideShopActor() {
        if (mScrollCoinsGroup != null && getActors().contains(mScrollCoinsGroup, true)) {
            if (returnUserAfterCoinsToShop) {
                showShopBonusScrollAt(-1);
            }
            hideCoinsShop();
        } else if (mScrollShopGroup != null && getActors().contains(mScrollShopGroup, true)) {
            mScrollShopGroup.isDruidOnTop(true);
            mScrollShopGroup.remove();
            showDruidIfAnyScrollIsInvisible();
            if (returnUserAfterCoinsToShop) {
                addCoinsShopToStageAndOpen();
                mScoreActor.showAnimated(0);
            }
        } else {
            showDruidIfAnyScrollIsInvisible();
        }
    }

    public void updateScorePanelXp() {
        if (mScoreActor != null)
            mScoreActor.updateXp();
    }

    /**
     * Hides the score actor only when neither scroll is showing and no return to the shop is
     * pending; both groups must already exist.
     */
    private void showDruidIfAnyScrollIsInvisible() {
        if (!mScrollCoinsGroup.isShowing() && !mScrollShopGroup.isShowing() && !returnUserAfterCoinsToShop) {
            mScoreActor.hideAnimated();
        }
    }

    /**
     * Same test as isAnyScrollOpened but without null checks, so it needs initActorsPosition to
     * have run.
     */
    public boolean isShopOpened() {
        boolean result = false;
        if (mScrollShopGroup.isShowing() || mScrollCoinsGroup.isShowing()) {
            result = true;
        }
        return result;
    }

    /**
     * Clearing the flag depends on the coins group existing.
     */
    public void hideCoinsShop() {
        if (!returnUserAfterCoinsToShop)
            showDruidIfAnyScrollIsInvisible();
        if (mScrollCoinsGroup != null) {
            mScrollCoinsGroup.remove();
            returnUserAfterCoinsToShop = false;
        }
    }

    @Override
    public Actor hit(float stageX, float stageY, boolean touchable) {
        return super.hit(stageX, stageY, touchable);
    }

    private void init() {

    }

    /***
     * DRAW METHOD HERE
     * ************************************************************/
    public void update(GameScreenTest.GameState state, float delta) {
        // Actions advance only in the Running state; paused states still redraw the last frame.
        if (state == GameScreenTest.GameState.Running) {
            act(delta);
        }
        draw();
    }

    public void blockActing() {
        this.touckBlock = true;
    }

    public void unblockActing() {
        this.touckBlock = false;
    }

    public boolean isBlockingState() {
        return this.touckBlock;
    }

    public void decreseCoinsFromScoreActor(int score) {
        if (mScoreActor != null) {
            mScoreActor.descreaseScore(score);
            Utils.write(TAG, "saved score=" + mScoreActor.getFinishScore());
            // The score left after the decrease is persisted straight away through LevelsManager.
            LevelsManager.getInstance().saveScorePrefs(mScoreActor.getFinishScore());
        }
    }

    public void playShopDruidAnimation() {
        if (mScrollShopGroup != null) {
            mScrollShopGroup.makeDruidHappy();
        }
    }

    public void updateInventoryAmounts(BonusActor bonusActor) {
        getWorldActor().getGameInventoryGroup().updateDataAmount(bonusActor);
        // The recorded type is consumed by putLastBuyedBallIfDifferent when the bonus shop closes.
        getWorldActor().getGameInventoryGroup().setLastBuyedBonusType(bonusActor.getBonusType());
    }

    public void showCoinsShop() {
        // If the bonus shop was open, this sets the return flag, so the coins scroll is not opened
        // here; hideShopActor opens it once the bonus shop is removed.
        closeShopScrollIfOpened();
        if (!returnUserAfterCoinsToShop)
            addCoinsShopToStageAndOpen();
    }

    private void addCoinsShopToStageAndOpen() {
        if (!getActors().contains(mScrollCoinsGroup, true)) {
            addActor(mScrollCoinsGroup);
        }
        // toFront keeps the coins scroll above other actors, including the bonus shop group.
        mScrollCoinsGroup.toFront();
        mScrollCoinsGroup.showAction();
    }

    private void closeShopScrollIfOpened() {
        if (mScrollShopGroup.isShowing()) {
            returnUserAfterCoinsToShop = true;
            mScrollShopGroup.hideAction();
        }
    }


}
