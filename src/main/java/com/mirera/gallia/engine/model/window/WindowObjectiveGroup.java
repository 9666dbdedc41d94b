/*
 * Shows a level's goals (red commanders, units and game time) as counter actors in a row over a
 * stack of three wood background sprites. setLevelData turns a CoreLevel into the objective list
 * and keeps only positive totals. The first setPosition call builds one actor per objective and
 * centres the row; later calls only rebuild the wood sprites. The update methods and
 * updateCounters push new values into the actors already built, act keeps the wood sprites stacked
 * under the group each frame, and draw paints them before the children. The objective values are
 * stored on the enum constants themselves, so they are shared.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.actors.game.GameCounterActor;
import com.mirera.gallia.actors.game.GameCounterSpritable;
import com.mirera.gallia.actors.game.GameTimeActor;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.engine.model.stages.GameGUIStage;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

import java.util.ArrayList;
import java.util.List;

public class WindowObjectiveGroup extends Group {
    private static final String TAG = WindowObjectiveGroup.class.getSimpleName();
    /**
     * Number of wood sprites stacked vertically; the group's height is this count times one
     * sprite's height.
     */
    private static final int WOODS_COUNT = 3;
    public Sprite woodSprite;
    /**
     * Objectives to show, in left-to-right order. Only the first setPostionsAndInit call reads it,
     * so it must be set before the first setPosition.
     */
    public OBJECTIVES[] mObjectivesArray;
    private GameCounterSpritable mCommanderCounterActor;
    private GameCounterSpritable mRomansCounterActor;
    private GameWindowTimeActor mTimeActor;
    private GameWindowController mWindowGroup;
    private Array<Sprite> mWoodSpritesArray;
    /**
     * Becomes true on the first setPostionsAndInit, so objective actors are created and added to
     * the group only once.
     */
    private boolean isInited = false;
    private AbstractScreen screen;

    WindowObjectiveGroup(AbstractScreen screen, GameWindowController windowGroup) {
        this.screen = screen;
        mWindowGroup = windowGroup;
        mWoodSpritesArray = windowGroup.getWoodsArray(windowGroup.getX(), windowGroup.getY(), WOODS_COUNT);
        woodSprite = new Sprite(Assets.gameWindowAtlas.findRegion("WidowCentre"));
        // The size follows the wood art: three sprite heights tall and one sprite wide. The
        // objective row is centred against this width.
        setHeight(mWoodSpritesArray.first().getHeight() * WOODS_COUNT);
        setWidth(mWoodSpritesArray.first().getWidth());
    }

    WindowObjectiveGroup(AbstractScreen screen, GameWindowController windowGroup, OBJECTIVES... objectives) {
        this.screen = screen;
        mWindowGroup = windowGroup;
        mObjectivesArray = objectives;
        mWoodSpritesArray = windowGroup.getWoodsArray(windowGroup.getX(), windowGroup.getY(), WOODS_COUNT);
        woodSprite = new Sprite(Assets.gameWindowAtlas.findRegion("WidowCentre"));
        setHeight(mWoodSpritesArray.first().getHeight() * WOODS_COUNT);
        setWidth(mWoodSpritesArray.first().getWidth());
    }

    /**
     * Only replaces the list. After the first setPosition the actors are already built, so a new
     * list changes nothing on screen.
     */
    public void setObjectivesArray(OBJECTIVES... mObjectivesArray) {
        this.mObjectivesArray = mObjectivesArray;
        setHeight(mWoodSpritesArray.first().getHeight() * WOODS_COUNT);
        setWidth(mWoodSpritesArray.first().getWidth());
    }

    public void setLevelData(CoreLevel mCoreLevel) {
        // The order of the adds fixes the display order: commander, warrior, time. A null level
        // gives an empty array, so no objective actors are built.
        List<OBJECTIVES> array = new ArrayList<WindowObjectiveGroup.OBJECTIVES>();
        if (mCoreLevel != null) {
            int totalRedComander = mCoreLevel.getTotalRedCommanders();
            addIfNotEmpty(OBJECTIVES.COMMANDER, totalRedComander, array);
            int totalWarriors = mCoreLevel.getTotalUnits();
            addIfNotEmpty(OBJECTIVES.WARRIOR, totalWarriors, array);
            int gameTime = mCoreLevel.getGameTime();
            addIfNotEmpty(OBJECTIVES.TIME, gameTime, array);
        }
        OBJECTIVES[] objectives = new OBJECTIVES[array.size()];
        setObjectivesArray(array.toArray(objectives));
    }

    /**
     * Writes the value onto the enum constant itself, so every holder of that constant sees the
     * latest value. Totals of zero or less are left out; for example, a level with 0 commanders
     * shows only units and time.
     */
    private void addIfNotEmpty(OBJECTIVES objectives, int val, List<OBJECTIVES> array) {
        if (val > 0) {
            objectives.setValue(val);
            array.add(objectives);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Child actors use coordinates local to the group, so only the wood sprites depend on the
        // absolute x and y.
        setPostionsAndInit(x, y);
        setHeight(mWoodSpritesArray.first().getHeight() * WOODS_COUNT);
        setWidth(mWoodSpritesArray.first().getWidth());
    }

    protected void setPostionsAndInit(float x, float y) {
        if (!isInited) {
            isInited = true;
            float _y = getY();
            float _allWidth = 0;
            float _step = 0;
            float _currentX = 0;
            for (OBJECTIVES objectives : mObjectivesArray) {
                // Entries at zero or below get no actor; the constants start at -1.
                if (objectives.value > 0) {
                    Actor actor = getObjective(objectives);
                    // The first built actor's width sets the spacing for all of them: the row
                    // width is that width times the array length, the step is one actor width, and
                    // the row starts where it is centred. For example, with group width 600, actor
                    // width 150 and three objectives, the row is 450 wide and the actors sit at x
                    // 75, 225 and 375.
                    if (_allWidth == 0) {
                        _allWidth = actor.getWidth() * mObjectivesArray.length;
                        _step = _allWidth / mObjectivesArray.length;
                        _currentX = (getWidth() - _allWidth) / 2;
                        // _y is read here but the actors are placed at the group's bottom.
                        _y = actor.getY();
                    }
                    actor.setPosition(_currentX, 0);
                    _currentX += _step;
                    addActor(actor);
                }
            }
        }
        // Runs on every call, outside the once-only block, so the wood sprites always start at the
        // group's current position.
        mWoodSpritesArray = getWoodsArray(getX(), getY(), WOODS_COUNT);
    }

    /**
     * Builds size sprites of the WidowCentre region, starting at (x, y) and placing each one a
     * sprite height above the previous one.
     */
    public Array<Sprite> getWoodsArray(float x, float y, int size) {
        Array<Sprite> sprites = new Array<Sprite>(size);
        float delta = 0;
        for (int i = 0; i < size; i++) {
            Sprite woodSprite = new Sprite(Assets.gameWindowAtlas.findRegion("WidowCentre"));
            woodSprite.setPosition(x, y + delta);
            delta += woodSprite.getHeight();
            sprites.add(woodSprite);
        }
        return sprites;
    }

    /**
     * Creates the actor for one objective and keeps it in the matching field so the update methods
     * can reach it later. The two counters get the commander or Roman icon and are fed the stored
     * value; the time objective gets a clock icon and its seconds.
     */
    private Actor getObjective(OBJECTIVES objectives) {
        switch (objectives) {
            case COMMANDER:
                mCommanderCounterActor = new GameCounterSpritable(screen, Assets.gameWindowAtlas.findRegion("WidowCommander"), ScoreDigitsActor.SIZE.BIG);
                mCommanderCounterActor.isNeedX(true);
                mCommanderCounterActor.parseInteger(objectives.getValue(), true);
                mCommanderCounterActor.setFinishPositionOnCenterOfSprite();
                return mCommanderCounterActor;
            case WARRIOR:
                mRomansCounterActor =
                        new GameCounterSpritable(screen, Assets.gameWindowAtlas.findRegion("WidowRoman"), ScoreDigitsActor.SIZE.BIG);
                mRomansCounterActor.isNeedX(true);
                mRomansCounterActor.parseInteger(objectives.getValue(), true);
                mRomansCounterActor.setFinishPositionOnCenterOfSprite();
                return mRomansCounterActor;
            case TIME:
                mTimeActor = new GameWindowTimeActor(screen, Assets.gameWindowAtlas.findRegion("WidowClock"), ScoreDigitsActor.SIZE.BIG);
                mTimeActor.setTime(objectives.getValue());
                return mTimeActor;
        }
        return null;
    }

    /**
     * Does nothing until setPosition has built the commander actor, and also when the level had no
     * commanders.
     */
    public void updateCommanderCount(int commVal) {
        if (mCommanderCounterActor != null) {
            mCommanderCounterActor.parseInteger(commVal, true);
        }
    }

    public void updateWarriorCount(int warCount) {
        if (mRomansCounterActor != null) {
            mRomansCounterActor.parseInteger(warCount, true);
        }
    }

    public void updateTimeCount(int time) {
        if (mTimeActor != null) {
            mTimeActor.setTime(time);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background goes first so the objective actors are painted over the wood.
        mWindowGroup.drawWoodBg(batch, parentAlpha, mWoodSpritesArray);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Re-stacks the wood sprites from the group's current position each frame, so they follow
        // the group when actions move it.
        float d = 0;
        for (Sprite sprite : mWoodSpritesArray) {
            sprite.setPosition(getX(), getY() + d);
            d += sprite.getHeight();
        }
    }

    /**
     * Copies the live values from the game GUI stage's counters. Each counter's digit sprites are
     * cleared before the new score is parsed, and a score of zero or less marks that counter
     * finished. The Roman, commander and time actors are expected to exist, which means
     * setPosition has run with all three objectives present.
     */
    public void updateCounters() {
        GameScreenTest gameScreenTest = mWindowGroup.mScreenTest;
        if (gameScreenTest != null) {
            GameGUIStage gameGUIStage = gameScreenTest.getGameGUIStage();
            if (gameGUIStage != null) {
                GameCounterActor mWorldRomansCounter = gameGUIStage.getRomansCounterActor();
                if (mWorldRomansCounter != null) {
                    mRomansCounterActor.mSpritesArray.clear();
                    mRomansCounterActor.parseInteger(mWorldRomansCounter.currentScore, false);
                    if (mWorldRomansCounter.currentScore <= 0) {
                        mRomansCounterActor.isFinished = true;
                    }
                }
                GameCounterActor mWorldCommanderCounter = gameGUIStage.getCommanderCounterActor();
                if (mWorldCommanderCounter != null) {
                    mCommanderCounterActor.mSpritesArray.clear();
                    mCommanderCounterActor.parseInteger(mWorldCommanderCounter.currentScore, false);
                    if (mWorldCommanderCounter.currentScore <= 0) {
                        mCommanderCounterActor.isFinished = true;
                    }
                }
                GameTimeActor mWorldTimeActor = gameGUIStage.getTimeActor();
                if (mWorldTimeActor != null) {
                    mTimeActor.setTime(mWorldTimeActor.getTime());
                }
            }
        }
    }

    /**
     * Each constant carries one mutable value shared across the program; -1 means not set.
     */
    public enum OBJECTIVES {
        COMMANDER(-1), WARRIOR(-1), TIME(-1);

        private int value;

        OBJECTIVES(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

}
