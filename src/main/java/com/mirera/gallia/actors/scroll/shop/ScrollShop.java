/*
 * Builds the shop panel shown on a scroll: a table stacking a title, a separator line, a paged
 * bonus info view and a buy button, sized to the parent scroll group's height. Page swipes on the
 * info view's horizontal pane call the listener, which fades the info view and buy button to the
 * new bonus when a scroll starts and settles the info view when it completes. Purchases go through
 * `buyBonus`, which checks the player's score against the bonus price and updates the active
 * screen. The outer vertical `ScrollPane` must be set through `setScrollPaneParent` before any
 * vertical scroll method has an effect.
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.ShopHorizontalScrollPane;
import com.mirera.gallia.actors.scroll.ScrollGroup;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.LevelScreen;
import com.mirera.gallia.utils.CoreColorUtils;

public class ScrollShop extends Group {
    private static final String TAG = "ScrollShop";
    /**
     * Delay in seconds before the automatic vertical scroll runs; passed as a float to
     * `Timer.scheduleTask`.
     */
    private static final int AUTO_SCROLL_TIME = 2;
    /**
     * Width and height of the separator texture, used as layout units for column width, paddings
     * and the auto-scroll margin.
     */
    public float _lineWidth;
    public float _lineHeight;
    public ShopInfoActor mInfoActor;
    public ShopBuyButton mBuyButton;
    public MyGdxGame game;
    private ScrollGroup parent;
    private Table rootTable;
    private Image mSeparatorImage;
    private Array<Image> mItemsImages = new Array<Image>(30);
    private ScrollPane mScrollPaneParent;
    /**
     * Page index to jump to when `scrollToPage` is called; -1 means no jump.
     */
    private int scrollAfterOpenTo = -1;
    private ScrollGroup.IScrollGroupStateListener mParentScrollListener;
    /**
     * Page changes are handled in two phases: a started scroll switches the shown data to the
     * target page, and a completed scroll settles it.
     */
    private ShopHorizontalScrollPane.ShopScrollListener mShopScrollListener = new ShopHorizontalScrollPane.ShopScrollListener() {
        @Override
        public void complete() {
            Utils.write(TAG, "Item Scroll complete");
            stopChangeCurrentData();

            Utils.write(TAG, "ROOT=" + rootTable.getHeight() + " PARENT = " + parent.getHeight());
        }

        @Override
        public void started(ShopHorizontalScrollPane.Page target) {
            Utils.write(TAG, "Item Scroll start");
            startChangeCurrentData(target);
        }
    };

    public ScrollShop(MyGdxGame game, ScrollGroup parent) {
        init(game, parent, game.getStringCurrentBundle("shop_title"));
    }

    public ScrollShop(MyGdxGame game, ScrollGroup parent, String header) {
        init(game, parent, header);
    }

    /**
     * Must run before any other method, because every other method reads `mInfoActor`, `rootTable`
     * or `parent`, which are only set here or in the two-argument overload.
     */
    protected void init(MyGdxGame game, ScrollGroup parent, String header) {
        Label mHeaderLabel = new Label(header, getTitleStyle());
        mHeaderLabel.setAlignment(Align.center);
        mHeaderLabel.setWrap(true);

        this.game = game;
        this.parent = parent;

        // The separator texture's size sets the column width for every row, so a different asset
        // resizes the whole shop.
        mSeparatorImage = new Image(Assets.feedbackLine);
        _lineWidth = mSeparatorImage.getWidth();
        _lineHeight = mSeparatorImage.getHeight();

        mInfoActor = new ShopInfoActor(this);
        mInfoActor.addListenerToScrollPane(mShopScrollListener);
        mBuyButton = new ShopBuyButton(this);

        rootTable = new Table();
        rootTable.top();
        // Table height comes from the parent group, not from the content; the later `pack`
        // recomputes it from the rows.
        rootTable.setFillParent(true);
        rootTable.setWidth(_lineWidth);
        rootTable.setHeight(parent.getHeight());

        rootTable.add(mHeaderLabel).width(_lineWidth).top();
        rootTable.row();
        rootTable.add(mSeparatorImage).height(mSeparatorImage.getHeight()).width(_lineWidth).padTop(_lineHeight * 2f / 3f).padBottom(_lineHeight * 1f / 2f);
        rootTable.row();
        rootTable.add(mInfoActor).height(mInfoActor.getHeight()).expandX();
        rootTable.row();
        rootTable.add(mBuyButton).width(mBuyButton._width).height(mBuyButton._height).center();

        rootTable.padTop(_lineHeight / 2f);
        rootTable.padBottom(_lineHeight);
        rootTable.pack();

        // Width follows the packed table, while height stays the parent's, so the group fills the
        // scroll vertically even when content is shorter.
        setBounds(getX(), getY(), rootTable.getWidth(), parent.getHeight());
        addActor(rootTable);
        // Fills the price and info for the page showing at startup, since the scroll listener only
        // fires on later page changes.
        startChangeCurrentData(mInfoActor.getCurrentPage());
        Utils.write(TAG, "ROOT=" + rootTable.getHeight() + " PARENT = " + parent.getHeight());
    }

    /**
     * Builds the same layout as the three-argument overload but always uses the `shop_title`
     * bundle string as the header.
     */
    protected void init(MyGdxGame game, ScrollGroup parent) {
        this.game = game;
        this.parent = parent;

        mSeparatorImage = new Image(Assets.feedbackLine);
        _lineWidth = mSeparatorImage.getWidth();
        _lineHeight = mSeparatorImage.getHeight();

        mInfoActor = new ShopInfoActor(this);
        mInfoActor.addListenerToScrollPane(mShopScrollListener);
        mBuyButton = new ShopBuyButton(this);

        Label mHeaderLabel = new Label(game.getStringCurrentBundle("shop_title"), getTitleStyle());
        mHeaderLabel.setAlignment(Align.center);
        mHeaderLabel.setWrap(true);

        rootTable = new Table();
        rootTable.top();
        rootTable.setFillParent(true);
        rootTable.setWidth(_lineWidth);
        rootTable.setHeight(parent.getHeight());

        rootTable.add(mHeaderLabel).width(_lineWidth).top();
        rootTable.row();
        rootTable.add(mSeparatorImage).height(mSeparatorImage.getHeight()).width(_lineWidth).padTop(_lineHeight * 2f / 3f).padBottom(_lineHeight * 1f / 2f);
        rootTable.row();
        rootTable.add(mInfoActor).height(mInfoActor.getHeight()).expandX();
        rootTable.row();
        rootTable.add(mBuyButton).width(mBuyButton._width).height(mBuyButton._height).center();

        rootTable.padTop(_lineHeight / 2f);
        rootTable.padBottom(_lineHeight);
        rootTable.pack();

        setBounds(getX(), getY(), rootTable.getWidth(), parent.getHeight());
        addActor(rootTable);
        startChangeCurrentData(mInfoActor.getCurrentPage());
        Utils.write(TAG, "ROOT=" + rootTable.getHeight() + " PARENT = " + parent.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (parent != null) ;
    }

    /**
     * Scrolls back to the top only when the outer pane is not already there.
     */
    public void refreshScrollToStartPosition() {
        if (mScrollPaneParent != null) {
            if (mScrollPaneParent.getScrollPercentY() != 0f) {
                refreshParentVerticalScroll(0f);
            }
        }
    }

    public void enableFlingScrolling(boolean enable) {
        mInfoActor.enableFlingScroll(enable);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    private Label.LabelStyle getTitleStyle() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = CoreColorUtils.SCROll_BROWN;
        labelStyle.font = Assets.fontAbout;
        return labelStyle;
    }

    private Label.LabelStyle getLabelStyle(Drawable background) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = Color.DARK_GRAY;
        labelStyle.font = Assets.fontAbout;
        if (background != null){
          labelStyle.background = new NinePatchDrawable();
        }
        return labelStyle;
    }

    /**
     * `ShopBuyButton` uses this texture's width to place its labels beside the counter graphic.
     */
    public Texture getShopCounterTexture() {
        return mInfoActor.mCounterActor.mOrangeTexture;
    }

    /**
     * The boolean passed to `scrollToPage` picks the paging direction; the sound call stops
     * whatever sound is playing before the click sound.
     */
    protected void doRightClick() {
        if (mInfoActor != null) {
            mInfoActor.scrollPane.scrollToPage(true);
            game.getSoundManager().playWithStoppingCurrent(SoundManager.SoundType.SHOP_BONUS_ARROW_CLICK, false);
        }
    }

    protected void doLeftClick() {
        if (mInfoActor != null) {
            mInfoActor.scrollPane.scrollToPage(false);
            game.getSoundManager().playWithStoppingCurrent(SoundManager.SoundType.SHOP_BONUS_ARROW_CLICK, false);
        }
    }

    public void startChangeCurrentData(ShopHorizontalScrollPane.Page target) {
        mInfoActor.startChangingData(target.getActor());
        mBuyButton.startChangingData(target.getActor());
    }

    /**
     * The info view's height can change with its content, so the table cell is updated to match
     * and the table is relaid before deciding whether the outer pane must scroll.
     */
    public void invalidateRootTable() {
        rootTable.getCell(mInfoActor).height(mInfoActor.getHeight());
        rootTable.invalidate();
        Utils.write(TAG, "ROOT=" + rootTable.getPrefHeight());
        checkAboutScrolling();
    }

    public void stopChangeCurrentData() {
        mInfoActor.stopChangingData();
    }

    /**
     * Has no effect until `setScrollAfterOpenTo` sets an index of 0 or higher.
     */
    public void scrollToPage() {
        if (scrollAfterOpenTo > -1) {
            mInfoActor.scrollToPageNum(scrollAfterOpenTo);
        }
    }

    /**
     * Debounce flag: blocks repeat purchases for 0.5 seconds after a click, and a delayed action
     * clears it.
     */
    boolean buyBonusClicked = false;

    /**
     * A purchase succeeds when the score is at least the price: with 500 gold and a price of 400
     * the coins are deducted, the amount rises and is saved; with 300 gold the coins shop opens
     * instead. On any other screen type only the click sound plays.
     */
    public void buyBonus() {
        if (!buyBonusClicked) {
            buyBonusClicked = true;
            addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    buyBonusClicked = false;
                }
            })));
            game.getSoundManager().play(SoundManager.SoundType.SHOP_BONUS_BUY_CLICK);
            BonusActor curBonus = mInfoActor.getCurrentPage().getActor();
            if (curBonus != null) {
                // Score is read once, before the branch, so both screen types compare against the
                // same value.
                int currGold = LevelsManager.getInstance().currentScore;
                if (game.getScreen() instanceof LevelScreen) {
                    if (currGold >= curBonus.getPrice()) {
                        ((LevelScreen) game.getScreen()).decreseCoinsFromScoreActor(curBonus.getPrice());
                        ((LevelScreen) game.getScreen()).playShopDruidAnimation();
                        curBonus.amountIncrease();
                        BonusesAndSkuManager.getInstance().updateAndSaveBonusNewData(curBonus);
                        // In-memory data is updated first, then written to preferences
                        // asynchronously.
                        BonusesAndSkuManager.getInstance().writeBonusesToPrefsAsync(game);
                        mInfoActor.changeAmountCounter(curBonus.getAmount());

                    } else {
                        ((LevelScreen) game.getScreen()).showCoinsShop();
                    }
                } else if (game.getScreen() instanceof GameScreenTest) {
                    if (currGold >= curBonus.getPrice()) {
                        ((GameScreenTest) game.getScreen()).getWorldStage().decreseCoinsFromScoreActor(curBonus.getPrice());
                        ((GameScreenTest) game.getScreen()).getWorldStage().playShopDruidAnimation();
                        curBonus.amountIncrease();
                        BonusesAndSkuManager.getInstance().updateAndSaveBonusNewData(curBonus);
                        BonusesAndSkuManager.getInstance().writeBonusesToPrefsAsync(game);
                        mInfoActor.changeAmountCounter(curBonus.getAmount());
                        ((GameScreenTest) game.getScreen()).getWorldStage().updateInventoryAmounts(curBonus);
                    } else {
                        ((GameScreenTest) game.getScreen()).getWorldStage().showCoinsShop();
                    }

                }
            }
        }
    }

    /**
     * Scrolls the outer pane down by the overflow computed in `checkAboutScrolling`, so the bottom
     * of the content (the buy button) comes into view.
     */
    private Timer.Task autoScrollTask = new Timer.Task() {
        @Override
        public void run() {

            if (mScrollPaneParent != null) {
                mScrollPaneParent.setScrollY(parentAndRootHeightDelta);
            }
        }
    };

    private Timer autoScrollTimer = new Timer();

    private float parentAndRootHeightDelta = 0f;

    /**
     * Clearing the timer first cancels any auto-scroll still pending from an earlier call.
     * Example: parent height 800 with a 100-high roll leaves 700; a preferred table height of 760
     * and a line height of 30 give 760 − 700 + 10 = 70, and the pane scrolls to Y 70 two seconds
     * later.
     */
    public void checkAboutScrolling() {
        autoScrollTimer.clear();
        if (mScrollPaneParent != null) {
            // The roll graphic's height is subtracted, because it takes up part of the parent that
            // content can't use.
            float parentPaperHeight = parent.getTableRollHeight();
            float parentHeight = parent.getHeight() - parentPaperHeight;
            float rootHeight = rootTable.getPrefHeight();
            boolean isFlickScrollNeeded;
            if (rootHeight >= parentHeight) {
                isFlickScrollNeeded = true;
            } else {
                isFlickScrollNeeded = false;
            }
            mScrollPaneParent.setFlickScroll(isFlickScrollNeeded);

            if (isFlickScrollNeeded) {
                // Auto-scroll is scheduled only when the pane is at the top, so a position the
                // user scrolled to is not overridden.
                if (mScrollPaneParent.getScrollPercentY() == 0f) {
                    parentAndRootHeightDelta = rootHeight - parentHeight + _lineHeight / 3f;
                    autoScrollTimer.scheduleTask(autoScrollTask, AUTO_SCROLL_TIME);
                }
            }
        }
    }

    /**
     * Percent runs from 0 at the top to 1 at the bottom; nothing happens while no outer pane is
     * set.
     */
    public void refreshParentVerticalScroll(float percent) {
        if (mScrollPaneParent != null) {
            mScrollPaneParent.setScrollPercentY(percent);
        }
    }

    public ScrollPane getScrollPaneParent() {
        return mScrollPaneParent;
    }

    public void setScrollPaneParent(ScrollPane mScrollPaneParent) {
        this.mScrollPaneParent = mScrollPaneParent;
    }

    public void setIScrollGroupListener(ScrollGroup.IScrollGroupStateListener listener) {
        mParentScrollListener = listener;
    }

    public int getScrollAfterOpenTo() {
        return scrollAfterOpenTo;
    }

    public void setScrollAfterOpenTo(int scrollAfterOpenTo) {
        this.scrollAfterOpenTo = scrollAfterOpenTo;
    }
}
