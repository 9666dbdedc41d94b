/*
 * Draws a scroll-shaped popup: a paper sprite between two roll sprites and an exit button, with a
 * content table layered on top. It animates opening and closing by scaling on Y around the paper's
 * vertical centre. An addContent variant or initAboutActorNew builds the table inside a
 * ScrollPane. showAction runs a scale sequence that reveals the table and notifies the state
 * listener; hideAction collapses the group, hides the table, tells the parent screen and notifies
 * the listener. act derives currentHeight from the Y scale, and the draw helpers use it to spread
 * the rolls apart and place the exit button, so visibility and roll positions follow the
 * animation.
 */
package com.mirera.gallia.actors.scroll;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.ScrollDruidActor;
import com.mirera.gallia.actors.scroll.shop.ScrollShop;
import com.mirera.gallia.actors.scroll.shop.ShopCoinsScroll;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.LevelScreen;
import com.mirera.gallia.screens.MainMenuScreen;
import com.mirera.gallia.utils.CoreColorUtils;

/**
 * Starts collapsed and invisible; touches on the exit button sprite or the back key close it, and
 * an optional druid actor is driven by hand alongside it.
 */
public class ScrollGroup extends Group {

    private static final String TAG = "ScrollActor";
    private ScrollPane scroller;
    /**
     * Distance in pixels from the paper's middle line to each roll: origin Y times scale Y,
     * recomputed in act. A value of 0 means fully collapsed.
     */
    private float currentHeight = 0;
    private Sprite topScrollSprite;
    private Sprite botScrollSprite;
    private Sprite paperSprite;
    private Sprite exitButtonSprite;
    private Table mTable;
    private Label mLabel;
    /**
     * Set by initAboutActorNew and cleared at the end of hideAction.
     */
    private boolean isAboutScroll = false;
    private Texture exitButtonTextureClicked;
    private Texture exitButtonTextureUnclicked;
    private Table scrollTable;
    private MyGdxGame game;
    private AbstractScreen parent;
    private boolean isDruidOnTop = false;
    private float exitButtonX = 0f;
    /**
     * Set on touch-down over the exit button, so setExitSpriteNormal only swaps the texture back
     * after a real press.
     */
    private boolean isExitButtonClicked = false;
    /**
     * Roll positions computed in drawScrolls and reused by drawExitButton and by the druid
     * placement at the end of showAction.
     */
    float topScrollX = 0f, topScrollY = 0f;
    /**
     * Last actor passed to an addContent variant; its type selects the open sound and whether the
     * shop page methods do anything.
     */
    private Actor contentActor;
    private float _widthSeparator;

    public ScrollGroup(MyGdxGame game, AbstractScreen parent) {
        this.game = game;
        this.parent = parent;
        topScrollSprite = new Sprite(Assets.scrollRoll);
        botScrollSprite = new Sprite(Assets.scrollRoll);
        paperSprite = new Sprite(Assets.scrollPaper);
        exitButtonTextureClicked = Assets.scrollExitPressed;
        exitButtonTextureUnclicked = Assets.scrollExitNormal;
        exitButtonSprite = new Sprite(exitButtonTextureUnclicked);
        exitButtonX = CoreDisplayManager.getInstance().getRollExitButtonX();
        // Bounds cover the paper plus half a roll below it; for example, a 400x600 paper and a
        // 60-high roll give 400x630.
        setBounds(getX(), getY(), paperSprite.getWidth(), paperSprite.getHeight() + botScrollSprite.getHeight() / 2f);
        // Origin at the paper centre, so Y scaling collapses the scroll towards its middle; act
        // treats origin Y as the full half-height.
        setOrigin(paperSprite.getWidth() / 2f, paperSprite.getHeight() / 2f);
        // Starts closed: scale Y 0 makes currentHeight 0, so act hides the group until showAction
        // runs.
        setScaleY(0);
        addListener(onClickListener);
    }

    /**
     * инициилизирует первоначальные значения для друида. Определяем нужно ли показывать
     *
     * @param isDruidOnTop показывать ли друида над свитком
     */
    public void isDruidOnTop(boolean isDruidOnTop) {
        // The druid is created hidden and is not added as a child, so act and draw drive it by
        // hand. Its position comes from the current bounds, so the group should already be placed
        // when this is called.
        this.isDruidOnTop = isDruidOnTop;
        if (isDruidOnTop) {
            druidActor = new ScrollDruidActor(game);
            druidActor.setVisible(false);
            druidActor.setPosition(getX() + getWidth() / 2f - druidActor.getWidth() / 2f,
                    getY() + getWidth() - druidActor.getHeight());
        }
    }

    public void makeDruidHappy() {
        // The druid only lights up while the scroll is at least partly open (scale Y above 0).
        if (isDruidOnTop && isShowing() && druidActor != null) { // если он уже прорисован
            druidActor.startAnimationLighting();
        }
    }

    public boolean isDruidOnTop() {
        return isDruidOnTop;
    }

    /**
     * Builds the about content: a wrapped title between two separator lines, with privacy and
     * terms rows below it. The title gets whatever height the paper has left after both rolls, the
     * two rows and 2.5 separator heights.
     */
    public void initAboutActorNew() {
        isAboutScroll = true;
        I18NBundle b = game.getLanguageManager().getCurrentBundle();
//      наполнение содержимым
        String text = b.get("label_about");
        String privacyText = b.get("about_label_privacy_text");
        String termsText = b.get("about_label_terms_text");

        mTable = new Table();
        Image separator = new Image(Assets.feedbackLine);
        Image separator2 = new Image(Assets.feedbackLine);
        // The separator's size fixes the column width and the row heights for every row.
        float separatorHeight = separator.getHeight();
        float separatorWidth = separator.getWidth();

        Table tablePrivacy = initPrivacyTeble(privacyText, separatorHeight);
        Table tableTerms = initTermsTable(termsText, separatorHeight);
        Label titleLabel = new Label(text, getLabelStyle("6a685e"));
        titleLabel.setAlignment(Align.top);
        titleLabel.setWrap(true);
//       расчитываем ширину
        Table scrollTable = new Table();
        scrollTable.setWidth(separatorWidth);
        scrollTable.add(separator).height(separatorHeight).center().colspan(2);
        scrollTable.row();
        // Worked example: a 600 paper, a 60 roll, 30-high rows and a 10-high separator give 600 -
        // 120 - 30 - 30 - 25 = 395 for the title.
        scrollTable.add(titleLabel).height(paperSprite.getHeight() - topScrollSprite.getHeight() * 2 -
                tablePrivacy.getPrefHeight() - tableTerms.getPrefHeight() - 2.5f * separatorHeight)
                .width(separatorWidth);
        scrollTable.row();
        scrollTable.add(tablePrivacy).padBottom(separatorHeight / 2f).width(separatorWidth).colspan(2);
        scrollTable.row();
        scrollTable.add(tableTerms).center().padBottom(2 * separatorHeight).width(separatorWidth).colspan(2);
        scrollTable.row();
        scrollTable.add(separator2).center().height(separatorHeight).center().colspan(2);
        scrollTable.pack();

        // This pane is a local variable, not the scroller field, so controllScrollable does not
        // reach it.
        ScrollPane scroller = new ScrollPane(scrollTable);
        scroller.pack();
        mTable.add(scroller);
        // Keeps content clear of the rolls: a full roll height at the top and half a roll at the
        // bottom, the same values getTablePaddingTop and getTablePaddingBot return.
        mTable.padBottom(topScrollSprite.getHeight() / 2f);
        mTable.padTop(topScrollSprite.getHeight());
        mTable.setFillParent(true);
        mTable.center();
        mTable.pack();
        addActor(mTable);
    }

    /**
     * A row with the separator texture as background and a label one separator high. Clicking
     * anywhere in the row plays the terms sound, then openUrl flashes the label and opens the
     * terms page.
     */
    private Table initTermsTable(final String text, float separatorHeight) {
        Table tableTerms = new Table();
        Drawable drawableTerms = new TextureRegionDrawable(new TextureRegion(Assets.settingsSeparator));
        tableTerms.setBackground(drawableTerms);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = CoreColorUtils.SCROLL_LABEL;
        labelStyle.font = Assets.fontDefault;
        final Label termsLabel = new Label(text, getLabelStyle("E7DECC"));
        tableTerms.add(termsLabel).height(separatorHeight).fill();
        tableTerms.pack();
        tableTerms.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.SoundType.SCROLL_INFO_TERMS);
                openUrl(text, "http://studio.example/terms-of-use", termsLabel);
            }
        });
        return tableTerms;
    }

    /**
     * Same layout as the terms row, but a click only calls openUrl, with no sound.
     */
    private Table initPrivacyTeble(final String privacyText, float separatorHeight) {
        Table tablePrivacy = new Table();
        Drawable drawable = new TextureRegionDrawable(new TextureRegion(Assets.settingsSeparator));
        tablePrivacy.setBackground(drawable);
        final Label privacyLabel = new Label(privacyText, getLabelStyle("E7DECC"));
        tablePrivacy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openUrl(privacyText, "http://studio.example/privacy-policy", privacyLabel);
            }
        });
        tablePrivacy.add(privacyLabel).height(separatorHeight).colspan(2).center();
        tablePrivacy.pack();

        return tablePrivacy;
    }

    private Label.LabelStyle getLabelStyle(String colorStr) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // Color.valueOf parses a hex colour string, so callers pass hex such as 6a685e. A new
        // style is built on each call.
        labelStyle.fontColor = Color.valueOf(colorStr);
        labelStyle.font = Assets.fontDefault;
        return labelStyle;
    }

    /**
     * Bottom padding that addContent applies around the content table.
     */
    public float getTablePaddingBot() {
        return topScrollSprite.getHeight() / 2f;
    }

    /**
     * Top padding that addContent applies, before any ScrollActorBase adjustment.
     */
    public float getTablePaddingTop() {
        return topScrollSprite.getHeight();
    }

    public float getTableRollHeight() {
        return topScrollSprite.getHeight();
    }

    /**
     * Wraps the actor in a top-aligned table inside a ScrollPane, centred in a table that fills
     * the group. Each call creates a new mTable and scroller and adds the table as another child.
     */
    public void addContent(Actor contentActor) {
        this.contentActor = contentActor;
        mTable = new Table();
        Table scrollTable = new Table();
        scrollTable.add(contentActor);
        scrollTable.top();
        scroller = new ScrollPane(scrollTable);
        mTable.center();
        mTable.add(scroller);
        mTable.padBottom(topScrollSprite.getHeight() / 2f);
        mTable.padTop(topScrollSprite.getHeight());
        mTable.setFillParent(true);
        scrollTable.pack();
        // ScrollActorBase content decides from the roll height whether to disable scrolling on
        // both axes. It also gets only half a roll of top padding, which overrides the full roll
        // set above.
        if (contentActor instanceof ScrollActorBase) {
            scroller.setScrollingDisabled(((ScrollActorBase) contentActor).isDisableScrollable(
                    topScrollSprite.getHeight()),
                    ((ScrollActorBase) contentActor).isDisableScrollable(topScrollSprite.getHeight()));
            mTable.padTop(topScrollSprite.getHeight() / 2f);
        }
        addActor(mTable);
    }

    public void controllScrollable(boolean disX, boolean disY) {
        // Does nothing until an addContent variant has created scroller.
        if (scroller != null) {
            scroller.setScrollingDisabled(disX, disY);
        }
    }

    /**
     * Callback pair fired as the last step of showAction and of hideAction.
     */
    public interface IScrollGroupStateListener {

        void onScrollOpened();

        void onScrollClosed();

    }

    private IScrollGroupStateListener mScrollGroupListener;

    public void setScrollGroupListener(IScrollGroupStateListener listener) {
        this.mScrollGroupListener = listener;
    }

    private ScrollDruidActor druidActor;


    /**
     * Like addContent, but top-aligned, with scrollbars that never fade and bottom padding of two
     * thirds of a roll (40 for a 60 roll). ScrollShop content is handed the pane so it can scroll
     * itself.
     */
    public void addContentSetupable(Actor contentActor) {
        this.contentActor = contentActor;
        mTable = new Table();
        Table scrollTable = new Table();
        scrollTable.add(contentActor);
        scrollTable.top();
        scroller = new ScrollPane(scrollTable);
        scroller.setFadeScrollBars(false);
        if (contentActor instanceof ScrollShop) {
            ((ScrollShop) contentActor).setScrollPaneParent(scroller);
        }
        mTable.add(scroller);
        mTable.top();
        mTable.padBottom((topScrollSprite.getHeight() * 2f / 3f));
        mTable.padTop(topScrollSprite.getHeight());
        mTable.setFillParent(true);
        scrollTable.pack();
        addActor(mTable);
    }

    /**
     * Puts a wrapped, centred title above the content, as wide as a separator line and padded
     * below by two thirds of its height. The separator image here is only used for measuring and
     * is never added.
     */
    public void addContentTitled(Actor contentActor, String title) {
        this.contentActor = contentActor;
        Image separator = new Image(Assets.feedbackLine);
        mTable = new Table();
        Table scrollTable = new Table();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = CoreColorUtils.SCROll_BROWN;
        labelStyle.font = Assets.fontAbout;
        Label mTitleLabel = new Label(title, labelStyle);
        mTitleLabel.setAlignment(Align.center);
        mTitleLabel.setWrap(true);
        mTitleLabel.setText(title);
        mTitleLabel.pack();
        scrollTable.add(mTitleLabel).width(separator.getWidth()).padBottom(separator.getHeight() * 2f / 3f).row();
        scrollTable.add(contentActor);
        scrollTable.top();
        scroller = new ScrollPane(scrollTable);
        mTable.add(scroller);
        mTable.top();
        mTable.padBottom((topScrollSprite.getHeight() * 2f / 3f));
        mTable.padTop(topScrollSprite.getHeight());
        mTable.setFillParent(true);
        scrollTable.pack();
        addActor(mTable);
    }

    public Table getTable() {
        return mTable;
    }

    /**
     * Flashes the label light grey, then restores the normal scroll colour after 0.01 s. The
     * browser chooser, titled with the label text, is requested at once rather than after the
     * flash. With a null game only the flash runs.
     */
    private void openUrl(String title, String url, final Label label) {
        label.addAction(sequence(
                run(new Runnable() {
                    @Override
                    public void run() {
                        label.getStyle().fontColor = CoreColorUtils.SCROll_GREY_LIHGT;
                    }
                }),
                delay(0.01f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        label.getStyle().fontColor = CoreColorUtils.SCROLL_LABEL;
                    }
                })))
        ;

        if (game != null) {
            game.androidOpenBrowserChooser(title, url);
        }
    }


    private void setExitSpriteNormal() {
        if (exitButtonSprite != null && isExitButtonClicked) {
            exitButtonSprite.setTexture(exitButtonTextureUnclicked);
            isExitButtonClicked = false;
        }
    }


    /**
     * Returning true from touchDown claims the touch, so touchUp is delivered here whether or not
     * the exit button was hit.
     */
    private ClickListener onClickListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (isTouchedSprite(x, y, exitButtonSprite)) {
                setExitSpriteClicked();
            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // Closes only if the release is still over the exit button, so dragging off the button
            // cancels the close.
            if (ScrollGroup.this.isTouchedSprite(x, y, exitButtonSprite)) {
                hideAction();
            }
            // Always runs, restoring the button texture even when the release misses.
            setExitSpriteNormal();
        }

        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            // Returns false, so the key event is not marked as handled.
            if (keycode == Input.Keys.BACK) {
                hideAction();
            }
            return false;
        }
    };

    private void setExitSpriteClicked() {
        if (exitButtonSprite != null) {
            exitButtonSprite.setTexture(exitButtonTextureClicked);
            isExitButtonClicked = true;
        }
    }

    private ClickListener clickLictener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
        }
    };

    public float getActorWidth() {
        return paperSprite != null ? paperSprite.getWidth() : 0;
    }

    /**
     * True from the first step of showAction until hideAction's final setScale(0).
     */
    public boolean isShowing() {
        return getScaleY() > 0f;
    }

    public boolean isAboutScroll() {
        return isAboutScroll;
    }

    /**
     * Runs these steps in order: scale both axes to 0.05; play sounds and blur the main menu; grow
     * to full size and reveal the table; wobble through several squash and stretch scales; settle
     * at 1; show the druid; notify the listener. Each timed step lasts 0.08 s.
     */
    public void showAction() {
        float duration = 0.08f;

        ScaleToAction delayScale = new ScaleToAction();
        delayScale.setScale(0.05f);
        delayScale.setDuration(0.08f);

        ScaleToAction normalScale = new ScaleToAction();
        normalScale.setScale(1, 1);
        normalScale.setDuration(duration);

        ScaleToAction scaleFirst = new ScaleToAction();
        scaleFirst.setScale(0.95f, 1.05f);
        scaleFirst.setDuration(duration);

        ScaleToAction scaleSecond = new ScaleToAction();
        scaleSecond.setScale(1.02f, 0.98f);
        scaleSecond.setDuration(duration);

        ScaleToAction scaleThird = new ScaleToAction();
        scaleThird.setScale(0.99f, 1.01f);
        scaleThird.setDuration(duration);

        ScaleToAction scaleFour = new ScaleToAction();
        scaleFour.setScale(1f, 1f);
        scaleThird.setDuration(duration);
        SequenceAction sequenceAction = sequence(
                delayScale,
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (parent != null) {
                            playSoundByContentActorOpen();
                            if (parent instanceof MainMenuScreen) {
                                ((MainMenuScreen) parent).makeBlur();
                                game.getSoundManager().play(SoundManager.SoundType.SCROLL_OPEN);
                            }
                        }
                    }
                }),
                normalScale,
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (mTable != null) {
                            // The table is only made visible once the scroll reaches full size.
                            mTable.setVisible(true);
                        }
                    }
                }),
                scaleFirst,
                scaleSecond,
                scaleThird,
                scaleFour,
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (isDruidOnTop && druidActor != null) {
                            // Places the druid at the top roll's drawn Y plus five sixths of the
                            // roll height, so it sits at the upper roll's top edge.
                            druidActor.show(topScrollY + currentHeight
                                    + topScrollSprite.getHeight() * 5f / 6f);
                        }
                        informRollStateListener(true);
                    }
                })
        );

        addAction(sequenceAction);
    }

    /**
     * Adds a second open sound chosen by content type; a main menu parent also gets SCROLL_OPEN.
     */
    private void playSoundByContentActorOpen() {
        if(contentActor != null){
            if(contentActor instanceof ScrollShop){
                game.getSoundManager().play(SoundManager.SoundType.DRUID_SHOW);
            }else if(contentActor instanceof ShopCoinsScroll){
                game.getSoundManager().play(SoundManager.SoundType.GOLD_LABEL_PLUS_CLICK);
            }
        }
    }

    /**
     * A value of -1 re-applies the shop's current target page, and any other value replaces it.
     * Nothing happens unless the content is a ScrollShop.
     */
    public void setBonusShopTargetPage(int targetPageNum) {
        if (contentActor != null && contentActor instanceof ScrollShop) {
            if (targetPageNum == -1) { // дефолтное значение
                targetPageNum = ((ScrollShop) contentActor).getScrollAfterOpenTo();
            }
            ((ScrollShop) contentActor).setScrollAfterOpenTo(targetPageNum);
        }
    }

    public void scrollToBonusId() {
        if (contentActor != null && contentActor instanceof ScrollShop) {
            ((ScrollShop) contentActor).scrollToPage();
        }
    }

    private void informRollStateListener(boolean isOpenedNow) {
        if (mScrollGroupListener != null) {
            if (isOpenedNow) {
                mScrollGroupListener.onScrollOpened();
            } else {
                mScrollGroupListener.onScrollClosed();
            }
        }
    }

    /**
     * Squashes to Y 0.4, then hides the table, unblurs the main menu and plays the closing sound.
     * It then squashes to 0.1, waits 0.01 s and fully collapses, with each squash lasting 0.05 s.
     */
    public void hideAction() {
        hideDruidIfNeeded();
        addAction(sequence(
                Actions.scaleTo(1, 0.4f, 0.05f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (mTable != null) {
                            mTable.setVisible(false);
                        }
                        if (parent != null) {
                            if (parent instanceof MainMenuScreen) {
                                ((MainMenuScreen) parent).makeUnBlur();
                            }
                            game.getSoundManager().play(SoundManager.SoundType.SCROLL_CLOSING);
                        }
                    }
                }),
                Actions.scaleTo(1, 0.1f, 0.05f),
                delay(0.01f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (isAboutScroll) {
                            isAboutScroll = false;
                        }
                        // Zeroes both axes; showAction's first step scales both back up.
                        setScale(0);
                        if (parent != null) {
                            // The owning screen is told to drop this popup, and the branch taken
                            // depends on the screen type.
                            if (parent instanceof MainMenuScreen) {
                                ((MainMenuScreen) parent).hideAboutActor();
                            } else if (parent instanceof LevelScreen) {
                                ((LevelScreen) parent).hideShopActor();
                            } else if (parent instanceof GameScreenTest) {
                                ((GameScreenTest) parent).getWorldStage().hideShopActor();
                            }
                        }
                        informRollStateListener(false);
                    }
                })
        ));
    }

    private void hideDruidIfNeeded() {
        // The druid exists whenever this flag is true, because isDruidOnTop(true) sets both
        // together.
        if (isDruidOnTop) {
            druidActor.hide();
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The druid is drawn first so the paper and rolls cover it; the exit button follows, and
        // the children (the content table) are drawn last, on top.
        drawDruidOnBackInNeeded(batch, parentAlpha);
        drawPaper(batch);
        drawScrolls(batch);
        drawExitButton(batch);
        super.draw(batch, parentAlpha);
    }

    private void drawDruidOnBackInNeeded(Batch batch, float parentAlpha) {
        if (isDruidOnTop && druidActor != null && druidActor.isVisible()) {
            druidActor.draw(batch, parentAlpha);
        }
    }

    private void drawExitButton(Batch batch) {
        // Aligned to the group's right edge with its bottom at the top roll's Y. It must run after
        // drawScrolls, which updates topScrollY.
        exitButtonSprite.setPosition(getX() + getWidth() - exitButtonSprite.getWidth(),
                topScrollY + currentHeight);
        exitButtonSprite.draw(batch);
    }

    private void drawScrolls(Batch batch) {
//       СВИТКИ
        topScrollX = getX() - (topScrollSprite.getWidth() - paperSprite.getWidth()) / 2f;
        topScrollY = getY() - topScrollSprite.getHeight() / 2f + getOriginY();
        // Rolls are not scaled, only moved apart by currentHeight. Example: with getY 100, origin
        // 300 and a 60 roll, topScrollY is 370; at scale 1 the top roll sits at 670 and the bottom
        // roll at 70.
        botScrollSprite.setPosition(topScrollX, topScrollY - currentHeight);
        botScrollSprite.draw(batch);
        topScrollSprite.setPosition(topScrollX, topScrollY + currentHeight);
        topScrollSprite.draw(batch);
    }

    private void drawPaper(Batch batch) {
//       БУМАГА
        paperSprite.setPosition(getX(), getY());
        // The paper scales around the same origin as the group, so it shrinks onto the middle line
        // in step with the rolls.
        paperSprite.setOrigin(getOriginX(), getOriginY());
        paperSprite.setScale(getScaleX(), getScaleY());

        paperSprite.draw(batch);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // For example, origin 300 and scale Y 0.4 give 120.
        currentHeight = getOriginY() * getScaleY();
        // Visibility follows the scale. The group still acts while hidden, so a queued showAction
        // can run and make it visible again.
        if (currentHeight == 0) {
            setVisible(false);
        } else {
            setVisible(true);
        }
        // The druid is not a child, so it only animates through this call.
        if (isDruidOnTop && druidActor != null) {
            druidActor.act(delta);
        }
    }

    private boolean isTouchedSprite(float x, float y, Sprite sprite) {
        // x and y are local to the group. Adding the group's position puts them in the same
        // coordinates that the draw methods use to place the sprite. Points on the edges do not
        // count as hits.
        if (getX() + x > sprite.getX() && getX() + x < sprite.getX() + sprite.getWidth()) {
            if (getY() + y > sprite.getY() && getY() + y < sprite.getY() + sprite.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
