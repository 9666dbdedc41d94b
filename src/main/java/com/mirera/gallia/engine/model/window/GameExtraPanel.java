/*
 * Slides a panel over a background region that first shows one rune actor per rune entry and, once
 * every rune is opened, swaps them for three shuffled gold chests, of which the player may open
 * one. init must run before the panel acts or draws, because act and draw use the background
 * sprite it creates. setScreen pulls rune data from the screen and rebuilds the rune row; openRune
 * and setOpened count openings until isAllOpened turns true, after which swapToChest hides the
 * runes and calls showChests. The show and hide slides are measured from the point last given to
 * setPosition, and chest clicks go through one shared listener that reports to the
 * OnChestClickListener.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.GameScreenTest;

import java.util.Iterator;

public class GameExtraPanel extends Group {
    private static final String TAG = "GameExtraPanel";

    /**
     * Duration in seconds of each slide, also reused for digit flow timings and rune fades.
     */
    private static final float ANIM_TIME = 0.5f;

    private static final int CHEST_COUNT = 3;
    /**
     * Chest i, counting from 0, holds (i + 1) * 7 plus the level number in gold, so the three
     * chests always differ by 7.
     */
    private static final int CHEST_FGOLD_FACTOR = 7;
    private GameScreenTest mScreenTest;
    private TextureAtlas.AtlasRegion mBackgroundRegion;
    private Sprite mBGSprite;
    /**
     * Copy of the last coordinates given to setPosition; the slides target its y minus or plus one
     * panel height.
     */
    private Vector2 startPosition = new Vector2();
    private SequenceAction showAction;
    /**
     * Becomes true when the opened count reaches the rune count, or is set by the two-argument
     * setScreen or setAllOpened; it makes new rune actors start opened and gates swapToChest.
     */
    private boolean isAllOpened;
    private Array<RuneData> mRunesArray;
    private CoreLevel mLevelData;
    private int NAME = 0;
    /**
     * Runes opened through setOpened minus those closed through setClosed; nothing bounds it
     * below, and resetOpenedCounter puts it back to zero.
     */
    private int _openedCounter = 0;
    private MyGdxGame mGame;
    private TextureAtlas mWindowAtlas;
    private Array<WindowChestActor> mChestActorsArray;
    private OnChestClickListener mChestCallback;

    /**
     * Sizes the panel to the background region; the sprite itself is only made in init.
     */
    public GameExtraPanel(MyGdxGame game) {
        mGame = game;
        mWindowAtlas = Assets.gameWindowAtlas;
        mBackgroundRegion = mWindowAtlas.findRegion("WidowExtra");
        setHeight(mBackgroundRegion.getRegionHeight());
        setWidth(mBackgroundRegion.getRegionWidth());
    }

    /**
     * act and draw dereference the sprite made here, so this must be called before the panel is
     * acted or drawn.
     */
    public void init() {
        mBGSprite = new Sprite(mBackgroundRegion);
        mBGSprite.setPosition(getX(), getY());


    }

    public void setScreen(GameScreenTest screen) {
        mScreenTest = screen;
        updateData();
    }

    public void setOnChestClickListener(OnChestClickListener listener) {
        mChestCallback = listener;
    }

    /**
     * Requires mScreenTest to be set; replaces the rune list and rebuilds the rune actors,
     * removing every current child first.
     */
    public void updateData() {
        setRuneData(mScreenTest.getRuneData());
        parseRuneData();
    }

    public void setScreen(GameScreenTest screen, boolean isAllOpened) {
        mScreenTest = screen;
        this.isAllOpened = isAllOpened;
        updateData();


    }

    public void hide() {
        setVisible(false);
    }

    public void show() {
        setVisible(true);
    }

    /**
     * Does nothing while the panel is visible. Otherwise the sequence shows it, slides it to one
     * height below the start point in 0.5 s, waits 0.1 s, opens the rune matching currentRune with
     * a firework, waits 0.8 s, slides to one height above the start point and hides it. Both slide
     * targets are computed now, from the current x and startPosition.
     */
    public void showAndHideAnimated(RuneData currentRune) {
        if (!isVisible()) {
            RunnableAction runnableAction = new RunnableAction() {
                @Override
                public void run() {
                    // Rechecked when the action runs, since the panel may have been shown
                    // meanwhile; without a screen it stays hidden.
                    if (!isVisible() && mScreenTest != null) {
                        show();
                    }
                }
            };

            MoveToAction moveToAction = new MoveToAction();
            moveToAction.setPosition(getX(), startPosition.y - getHeight());
            moveToAction.setDuration(ANIM_TIME);
            moveToAction.setInterpolation(Interpolation.exp5Out);

            SequenceAction hideAction = Actions.sequence(
                    Actions.moveTo(getX(), startPosition.y + getHeight(), ANIM_TIME, Interpolation.pow2Out),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    })
            );

            showAction = Actions.sequence(
                    runnableAction,
                    moveToAction,
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            openAnimated(currentRune);

                        }
                    }),
                    Actions.delay(0.8f),
                    hideAction
            );

            addAction(showAction);
        }

    }

    /**
     * Only the first rune actor of a matching type is animated; the firework point adds the
     * panel's x and y to that actor's horizontal center and half its height.
     */
    protected void openAnimated(RuneData currentRune) {
        for (Actor actor : getChildren()) {
            if (actor instanceof RuneWindowActor) {
                RuneWindowActor runeWindowActor = (RuneWindowActor) actor;
                if (runeWindowActor.getType() == currentRune.getType()) {
                    showFireWork(new Vector2(getX() + runeWindowActor.getCenterX(), getY() + runeWindowActor.getHeight() / 2));
                    runeWindowActor.openAnimated();
                    break;
                }
            }
        }

    }

    private void showFireWork(Vector2 position) {
        mGame.gameScreenTest.getFireWorksParticleController().showElement(position);
    }

    /**
     * Marks the first matching rune opened without animation and counts it toward isAllOpened; no
     * match leaves the count unchanged.
     */
    public void openRune(RuneData currentRune) {
        for (Actor actor : getChildren()) {
            if (actor instanceof RuneWindowActor) {
                RuneWindowActor runeWindowActor = (RuneWindowActor) actor;
                if (runeWindowActor.getType() == currentRune.getType()) {
                    setOpened(runeWindowActor);
                    break;
                }
            }
        }
    }

    /**
     * Fades every rune child toward the given alpha over ANIM_TIME.
     */
    public void changeRunesActorsAlpha(float alpha) {
        for (Actor actor : getChildren()) {
            if (actor instanceof RuneWindowActor) {
                RuneWindowActor runeWindowActor = (RuneWindowActor) actor;
                runeWindowActor.hideAnimated(alpha, ANIM_TIME);
            }
        }
    }

    /**
     * checkIsAllOpened reads mRunesArray.size, so setRuneData must have run before any rune is
     * opened.
     */
    protected void setOpened(RuneWindowActor actor) {
        actor.setOpened(true);
        _openedCounter++;
        checkIsAllOpened();
    }

    public boolean isAllOpened() {
        return isAllOpened;
    }

    /**
     * Only acts once all runes are opened. The wait before showChests is 0.1 s per rune child, so
     * with three runes the chests start after about 0.3 s while the rune hide animations run.
     */
    public void swapToChest() {
        if (isAllOpened) {
            float delay = 0f;
            addAction(Actions.sequence(
                    Actions.delay(hideRunesAnimated(delay)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            showChests();
                        }
                    })
            ));

        }
    }

    /**
     * Starts the hide animation on every rune child at once and returns the given delay plus 0.1 s
     * per rune, which the caller uses as its wait.
     */
    protected float hideRunesAnimated(float delay) {
        for (Actor actor : getChildren()) {
            if (actor instanceof RuneWindowActor) {
                RuneWindowActor runeWindowActor = (RuneWindowActor) actor;
                runeWindowActor.hideAnimated();
                delay += 0.1f;
            }
        }
        return delay;
    }

    /**
     * Requires mScreenTest with current level data. Clears all children, including rune and digit
     * actors, then builds three chests, shuffles them so the gold amounts land in random slots,
     * and lays them out as a centered row.
     */
    public void showChests() {

        float delay = 0.1f;

        int currentNum = mScreenTest.getCurrentLevelData().getNum();


        clearOrInitChectArray();

        getChildren().clear();

        for (int i = 0; i < CHEST_COUNT; i++) {
            WindowChestActor chestActor = new WindowChestActor(mGame);
            // For level number 4 the gold values are 11, 18 and 25.
            chestActor.setGold((i + 1) * CHEST_FGOLD_FACTOR + currentNum);
            chestActor.addListener(onClickListener);
            mChestActorsArray.add(chestActor);
        }
        mChestActorsArray.shuffle();

        for (int i = 0; i < mChestActorsArray.size; i++) {
            WindowChestActor chestActor = mChestActorsArray.get(i);

            // The delay doubles before each chest, so the chests appear at 0.2, 0.4 and 0.8 s.
            delay *= 2f;
            int size = CHEST_COUNT;
            if (isAllOpened) {
                chestActor.setClosed();
            }

            float step = chestActor.getWidth();
            float runesWidthAll = step * size;
            // Centers the row: a 600 wide panel with 100 wide chests starts at 150, giving x =
            // 150, 250 and 350.
            float startX = (getWidth() - runesWidthAll) / 2;

            chestActor.setY(0);
            chestActor.setX(startX + step * i);
            addActor(chestActor);
            chestActor.showAnimated(delay);
        }
    }

    /**
     * Shows a flowing score at x and two thirds of y; the digits actor becomes a child, so the
     * coordinates are in panel space.
     */
    public void showDigits(int score, float duration_for_each, float x, float y, ScoreDigitsActor
            .DigitsFlowAnimationListener
            listener) {
        ScoreDigitsActor digitsActor = new ScoreDigitsActor(mGame);
        digitsActor.setupAnimation(duration_for_each, 0.8f, ANIM_TIME * 0.8f);
        digitsActor.setPosition(x, y * 2f / 3f);
        digitsActor.parseInteger(score);
        digitsActor.moveUp(listener);
        addActor(digitsActor);
    }

    /**
     * Shows the chest's gold in big digits, horizontally centered on the chest and at two thirds
     * of its height.
     */
    public void showDigits(WindowChestActor selectedChest, float duration_for_each, ScoreDigitsActor
            .DigitsFlowAnimationListener listener) {
        ScoreDigitsActor digitsActor = new ScoreDigitsActor(mGame, ScoreDigitsActor.SIZE.BIG);
        digitsActor.setupAnimation(duration_for_each, ANIM_TIME, ANIM_TIME * 0.8f);
        digitsActor.setPosition(selectedChest.getX() + selectedChest.getWidth() / 2, selectedChest.getY() +
                selectedChest.getHeight() * 2f / 3f);
        digitsActor.parseInteger(selectedChest.getGold());
        digitsActor.moveUp(listener);
        addActor(digitsActor);
    }

    /**
     * Keeps one array across rounds, so isChestAlreadyOpened only sees the chests of the current
     * round.
     */
    protected void clearOrInitChectArray() {
        if (mChestActorsArray != null) {
            mChestActorsArray.clear();
        } else {
            mChestActorsArray = new Array<WindowChestActor>(CHEST_COUNT);
        }
    }

    /**
     * Closes every rune child; each setClosed call lowers the opened count by one.
     */
    public void resetRunesState() {
        for (Actor actor : getChildren()) {
            if (actor instanceof RuneWindowActor) {
                RuneWindowActor runeWindowActor = (RuneWindowActor) actor;
                setClosed(runeWindowActor);
            }
        }
    }

    protected void setClosed(RuneWindowActor actor) {
        actor.setOpened(false);
        _openedCounter--;
    }

    /**
     * With an empty rune list the first opening already sets isAllOpened; nothing here sets it
     * back to false.
     */
    private void checkIsAllOpened() {
        if (_openedCounter >= mRunesArray.size) {
            isAllOpened = true;
        }
    }

    /**
     * Same slide in as showAndHideAnimated, but after the given delay and without opening a rune
     * or hiding again.
     */
    public void showAnimated(float delay) {
        if (!isVisible()) {
            DelayAction delayAction = new DelayAction(delay);
            RunnableAction runnableAction = new RunnableAction() {
                @Override
                public void run() {
                    if (!isVisible() && mScreenTest != null) {
                        show();
                    }
                }
            };

            MoveToAction moveToAction = new MoveToAction();
            moveToAction.setPosition(getX(), startPosition.y - getHeight());
            moveToAction.setDuration(ANIM_TIME);
            moveToAction.setInterpolation(Interpolation.exp5Out);

            showAction = Actions.sequence(
                    delayAction,
                    runnableAction,
                    moveToAction
            );

            addAction(showAction);
        }


    }

    /**
     * The stored show sequence is reset first, then the panel slides to one height above the start
     * point over ANIM_TIME and hides.
     */
    public void hideAnimated() {
        resetShowingAction();
        addAction(Actions.sequence(
                Actions.moveTo(getX(), startPosition.y + getHeight(), ANIM_TIME, Interpolation.exp5Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                })
        ));
    }

    protected void resetShowingAction() {
        if (showAction != null) showAction.reset();
    }

    public void setAllOpened(boolean isAllOpened) {
        this.isAllOpened = isAllOpened;
    }

    public void resetOpenedCounter() {
        _openedCounter = 0;
    }

    public void setRuneData(Array<RuneData> runeData) {
        mRunesArray = runeData;
    }

    /**
     * Rebuilds the rune row from mRunesArray after removing all children; a null list leaves the
     * panel empty. If all runes were already opened, the new actors start opened.
     */
    public void parseRuneData() {
        getChildren().clear();
        if (mRunesArray != null) {
            int size = mRunesArray.size;

            for (int i = 0; i < size; i++) {
                RuneWindowActor actor = new RuneWindowActor(mGame, mRunesArray.get(i));

                if (isAllOpened) {
                    actor.setOpened(true);
                }

                float step = actor.getWidth();
                float runesWidthAll = step * size;
                // Same centering as the chest row: the row width is the actor width times the rune
                // count.
                float startX = (getWidth() - runesWidthAll) / 2;

                actor.setY(0);
                actor.setX(startX + step * i);
                addActor(actor);
            }

        }
    }


    /**
     * Records the point as the rest position that the slide targets are measured from.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        startPosition.x = x;
        startPosition.y = y;
    }

    /**
     * Keeps the background sprite at the panel's position so it follows the slides.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        mBGSprite.setPosition(getX(), getY());
    }

    /**
     * Returns the stage coordinates of the actor's local origin.
     */
    public static Vector2 getStageLocation(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(0, 0));
    }

    /**
     * The background is drawn first so the children render on top of it.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        mBGSprite.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    /**
     * Takes the level from the screen when one is set, otherwise reuses the stored level, which
     * must then be non-null. Adds one rune actor per rune in the level, typed by enum order, so
     * the count must not exceed the number of RUNE_TYPE values; existing children are kept.
     */
    public void setLevelData() {
        if (mScreenTest != null) {
            mLevelData = mScreenTest.mLevelData;
        }


        Array<Integer> ids = new Array<Integer>(5);
        for (int j = 1; j <= 5; j++) {
            ids.add(j);
        }
        ids.shuffle();

        int runesCount = mLevelData.getTotalRunes();

        if (runesCount > 0) {

            float startX = getX();

            for (int i = 0; i < runesCount; i++) {
                RuneWindowActor runeWindowActor = new RuneWindowActor(mGame, RuneWindowActor.RUNE_TYPE.values()[i]);

                float step = runeWindowActor.getWidth();
                float runesWidthAll = step * runesCount;
                startX = (getWidth() - runesWidthAll) / 2 + i * step;

                runeWindowActor.setY(0);
                runeWindowActor.setX(startX);
                addActor(runeWindowActor);
            }
        }

    }

    @Override
    public String toString() {
        return "name = " + NAME;
    }

    /**
     * One listener shared by all chests, which finds the chest from the event's listener actor;
     * isSelected is true while the chest is pressed. A click opens the chest only if no chest of
     * the current round is open, so one chest per round can be opened; then a firework plays and
     * the callback, if set, gets the chest.
     */
    ClickListener onClickListener = new ClickListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getListenerActor();
            if (actor instanceof WindowChestActor) {
                WindowChestActor chestActor = (WindowChestActor) actor;
                chestActor.isSelected = true;
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            Actor actor = event.getListenerActor();
            if (actor instanceof WindowChestActor) {
                WindowChestActor chestActor = (WindowChestActor) actor;
                chestActor.isSelected = false;
            }
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor clickedActor = event.getListenerActor();
            if (clickedActor instanceof WindowChestActor) {
                WindowChestActor chestActor = (WindowChestActor) clickedActor;
                if (!chestActor.isOpened() && !isChestAlreadyOpened()) {
                    chestActor.setOpened();
                    showFireWork(chestActor);
                    if (mChestCallback != null) {
                        mChestCallback.clicked(chestActor);
                    }
                }
            }
        }
    };

    /**
     * True if any chest of the current round is opened; false before showChests has run.
     */
    private boolean isChestAlreadyOpened() {
        if (mChestActorsArray != null && mChestActorsArray.size > 0) {
            Iterator<WindowChestActor> iterator = mChestActorsArray.iterator();
            while (iterator.hasNext()) {
                WindowChestActor chestActor = iterator.next();
                if (chestActor.isOpened()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips quietly if the game, its screen or the particle controller is missing. The burst sits
     * at the chest's center raised by an eighth of its height, converted from panel to stage
     * coordinates: a chest at (100, 0) sized 80 by 64 gives local (140, 40).
     */
    protected void showFireWork(final WindowChestActor chestActor) {
        if (mGame != null) {
            final GameScreenTest screenTest = mGame.gameScreenTest;
            if (screenTest != null) {
                FireWorksParticleController fireWorksParticleController = screenTest.getFireWorksParticleController();
                if (fireWorksParticleController != null) {
                    fireWorksParticleController.showElement(localToStageCoordinates(new Vector2
                            (chestActor.getX() + chestActor.getWidth() / 2, chestActor.getY() +
                                    chestActor.getHeight() / 2 +
                                    chestActor.getHeight() / 8)));
                }

            }
        }
    }

    /**
     * Receives the chest that a click has just opened.
     */
    public interface OnChestClickListener {
        void clicked(WindowChestActor chest);
    }
}
