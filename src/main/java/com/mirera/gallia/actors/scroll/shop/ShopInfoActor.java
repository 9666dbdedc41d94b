/*
 * Shows the shop's item viewer: a group filled by a table with a name label, a horizontal pane of
 * bonus pages between left and right arrow buttons, and a wrapped description label, plus a
 * counter kept over the pane's top-right corner. Arrow clicks are passed to the ScrollShop given
 * to the constructor. startChangingData fades both labels out, swaps in the bonus's localized name
 * and description, and fades them back in while the counter animates to the bonus amount. A new
 * description resizes the group and asks the parent to relayout. The pane ignores touches until
 * enableFlingScroll(true).
 */
package com.mirera.gallia.actors.scroll.shop;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.mirera.gallia.actors.ShopHorizontalScrollPane;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.utils.CoreColorUtils;

public class ShopInfoActor extends Group {
    private static final String TAG = "ShopInfoActor";
    protected ShopHorizontalScrollPane scrollPane;
    protected ShopCounterActor mCounterActor;
    /**
     * Both arrow buttons share this listener, and the listener actor tells which one fired. After
     * either click the parent's vertical scroll is refreshed with 0. A non-arrow listener actor
     * gets only the base click handling.
     */
    private ClickListener onInfoClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            if (actor instanceof ShopArrowButton) {
                if (actor == mRightButton) {
                    mParent.doRightClick();
                    Utils.write(TAG, "CLICKED = " + "Right");
                } else if (actor == mLeftButton) {
                    Utils.write(TAG, "CLICKED = " + "Left");
                    mParent.doLeftClick();
                }
                mParent.refreshParentVerticalScroll(0);
            }
        }
    };
    private ScrollShop mParent;
    private Label mNameLabel;
    private Label mInfoLabel;
    private Label mInfo2;
    private float _scrollPaneHeight;
    private float _scrollPaneY;
    protected ShopArrowButton mRightButton;
    protected ShopArrowButton mLeftButton;
    private final Table rootTable;

    public ShopInfoActor(ScrollShop parent) {
        mParent = parent;
        scrollPane = new ShopHorizontalScrollPane();
        mCounterActor = new ShopCounterActor();
        rootTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        scrollPane.setFadeScrollBars(false);
        scrollPane.setFlickScroll(false);
        // Touch starts off, so a new viewer ignores swipes until enableFlingScroll(true).
        scrollPane.setTouchable(Touchable.disabled);
        // Every bonus in the manager's map becomes a page, in the map's iteration order, with its
        // colour alpha reset first.
        for (BonusActor bonusActor : BonusesAndSkuManager.getInstance().getBonusDataArrayMap().values()) {
            bonusActor.resetColorAlpha();
            scrollPane.addPage(bonusActor);
        }
        // pack lays out the pages first, then the manager's preferred size replaces the packed
        // width and height.
        scrollPane.pack();
        _scrollPaneHeight = BonusesAndSkuManager.getInstance().getPrefsHeight();
        scrollPane.setHeight(BonusesAndSkuManager.getInstance().getPrefsHeight());
        scrollPane.setWidth(BonusesAndSkuManager.getInstance().getPrefsWidth());
        scrollPane.debug();
        mNameLabel = new Label("", getLabelStyle(null));
        mInfoLabel = new Label("", getTitleStyle());
        mInfoLabel.setWrap(true);
        mInfoLabel.setAlignment(Align.center);
        mInfo2 = new Label("Test3", getLabelStyle(null));
        mRightButton = new ShopArrowButton(Assets.shopArrowTexture);
        mLeftButton = new ShopArrowButton(Assets.shopArrowTexture);
        mLeftButton.setFlippedX(true);
        // Rows are: the name spanning all three columns; the arrows on either side of the pane at
        // its preferred size; the description spanning the columns.
        rootTable.add(mNameLabel).colspan(3).center().expandX().padBottom(mParent._lineHeight);
        rootTable.row();
        rootTable.add(mLeftButton).width(mLeftButton._width).height(mLeftButton._height).expandX();
        rootTable.add(scrollPane).width(BonusesAndSkuManager.getInstance().getPrefsWidth()).height(BonusesAndSkuManager.getInstance().getPrefsHeight()).padBottom(mParent._lineHeight);
        rootTable.add(mRightButton).width(mRightButton._width).height(mRightButton._height).expandX();
        rootTable.row();
        // Width is the empty label's preferred width at this point; the height is reset from the
        // text in setInfoOfCurrentItem.
        rootTable.add(mInfoLabel).colspan(3).center().minHeight(50).width(mInfoLabel.getPrefWidth()).expandX().fill().padBottom(mParent._lineHeight / 2);
        // The table fills this group, so the group's own height must be refreshed whenever the
        // table's content grows.
        rootTable.setFillParent(true);
        setWidth(mParent._lineWidth);
        setHeight(rootTable.getPrefHeight());
        addActor(rootTable);
        // The counter is a direct child rather than a table cell, so the table layout never moves
        // it; setPositionOfCounter places it instead.
        addActor(mCounterActor);
        mLeftButton.addListener(onInfoClickListener);
        mRightButton.addListener(onInfoClickListener);

    }

    public ShopHorizontalScrollPane.Page getCurrentPage() {
        return scrollPane.getCurrentPage();
    }


    public Vector2 getStageLocation(Vector2 pos) {
        return localToStageCoordinates(pos);
    }

    private Label initLabelName() {
        return new Label("Test", getLabelStyle(null));
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    /**
     * Aligns the counter's top-right corner with the pane's. For example, a pane at x 40 and 200
     * wide with a 30-wide counter gives x 210. y is the pane's bottom plus the height stored at
     * construction, minus the counter height.
     */
    public void setPositionOfCounter() {
        mCounterActor.setPosition(scrollPane.getX() + scrollPane.getWidth() - mCounterActor.getWidth(), scrollPane.getY() + _scrollPaneHeight - mCounterActor.getHeight());

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs every frame so the counter follows the pane after the table relayouts.
        setPositionOfCounter();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }


    /**
     * Enabling turns on flick and touch, sets a 0.2 fling time and an x velocity of 0.5, and gives
     * all pages full alpha. Disabling only clears flick and touch and leaves the fling settings
     * and page alpha unchanged.
     */
    public void enableFlingScroll(boolean isEnabled) {
        scrollPane.setFlickScroll(isEnabled);
        scrollPane.setTouchable((isEnabled ? Touchable.enabled : Touchable.disabled));
        if (isEnabled) {
            scrollPane.setEnableFlingScrolling(true);
            scrollPane.setFlickScroll(true);
            scrollPane.setFlingTime(0.2f);
            scrollPane.setVelocityX(0.5f);
            scrollPane.makeAllAlpha(1f);
        }
    }

    public ShopHorizontalScrollPane getItemsPane() {
        return scrollPane;
    }

    private Label.LabelStyle getTitleStyle() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = CoreColorUtils.SCROll_BROWN;
        labelStyle.font = Assets.fontAbout;

        return labelStyle;
    }

    private void changeTextAnimated() {
    }

    private Label.LabelStyle getLabelStyle(Drawable background) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = CoreColorUtils.SCROll_BROWN;
        labelStyle.font = Assets.fontShopBig;
        if (background != null) labelStyle.background = new NinePatchDrawable();
        return labelStyle;
    }

    protected void stopChangingData() {

    }


    public void addListenerToScrollPane(ShopHorizontalScrollPane.ShopScrollListener mCallBack) {
        scrollPane.addScrollCompleteListener(mCallBack);
    }

    /**
     * A null bonus changes nothing. Each label fades out over 0.2 seconds, gets its text while
     * invisible, and fades in over 0.5 seconds. The counter starts animating at once, not after
     * the fade.
     */
    protected void startChangingData(final BonusActor tarBonus) {
        if (tarBonus != null) {
            mNameLabel.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setNameOfCurrentItem(tarBonus);
                }
            }), Actions.fadeIn(0.5f)));
            mInfoLabel.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setInfoOfCurrentItem(tarBonus);
                }
            }), Actions.fadeIn(0.5f)));
            mCounterActor.changeDataAnimated(tarBonus.getAmount());
        }
    }


    private void setInfoOfCurrentItem(BonusActor tarBonus) {
        // The description is looked up in the current bundle under the bonus name plus _desc,
        // while the name label uses the bare name.
        mInfoLabel.setText(mParent.game.getStringCurrentBundle(tarBonus.getName() + "_desc"));
        // Fitting the cell to the new text's height and refreshing this group's height before the
        // parent relayouts lets a longer description push the layout down.
        rootTable.getCell(mInfoLabel).height(mInfoLabel.getPrefHeight());
        rootTable.invalidate();
        setHeight(rootTable.getPrefHeight());
        mParent.invalidateRootTable();
    }

    private void setNameOfCurrentItem(BonusActor tarBonus) {
        mNameLabel.setText(mParent.game.getStringCurrentBundle(tarBonus.getName()));
    }


    public void scrollToPageNum(int page) {
        scrollPane.scrollToPageNumByBonusId(page, false);
    }

    public void changeAmountCounter(int value) {
        if (mCounterActor != null) mCounterActor.changeDataAnimated(value);
    }
}
