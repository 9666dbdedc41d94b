/*
 * Shows the player's gold, XP and level as three counters side by side over two stacked wood
 * background sprites, reading every value from the LevelsManager singleton. The constructor builds
 * and fills the counters, measures their total width and sizes the group from the wood region. The
 * first setPosition lays the counters out and creates the wood sprites; act then keeps those
 * sprites under the group, and draw paints them first. Later calls to updateData and the gold
 * methods change counter values in place.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.actors.game.GameCounterSpritable;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;

public class WindowStatsGroup extends Group {
    private static final String TAG = WindowStatsGroup.class.getSimpleName();
    private static final int WOODS_COUNT = 2;
    private GameCounterSpritable mGoldCounter;
    private GameCounterSpritable mLevelCounter;
    private GameCounterSpritable mXpCounter;
    private Array<Sprite> mWoodSpritesArray;
    private GameWindowController mWindowGroup;
    private boolean isInited = false;
    private GameScreenTest mScreen;
    private TextureAtlas.AtlasRegion mWoogRegion;
    /**
     * Sum of the three counter widths, taken right after the first fill; it is used to centre and
     * space the row.
     */
    private float _allWidth;

    public WindowStatsGroup(GameWindowController windowGroup) {
        mWindowGroup = windowGroup;
        final TextureAtlas textureAtlas = Assets.gameWindowAtlas;
        final LevelsManager levelsManager = LevelsManager.getInstance();
        mGoldCounter = initCounter(windowGroup.mScreenTest, textureAtlas.findRegion("$"));
        mLevelCounter = initCounter(windowGroup.mScreenTest, textureAtlas.findRegion("Lv"));
        mXpCounter = initCounter(windowGroup.mScreenTest, textureAtlas.findRegion("Xp"));
        mWoogRegion = textureAtlas.findRegion("WidowCentre");

        // Filled before _allWidth is taken, so the widths are measured with the current values in
        // place.
        updateData(true);

        _allWidth = (mGoldCounter.getWidth() + mLevelCounter.getWidth() + mXpCounter.getWidth());

        setHeight(mWoogRegion.getRegionHeight() * WOODS_COUNT);
        setWidth(mWoogRegion.getRegionWidth());
    }

    protected GameCounterSpritable initCounter(GameScreenTest screen, TextureAtlas.AtlasRegion region) {
        GameCounterSpritable gameCounterActor = new GameCounterSpritable(screen, region, ScoreDigitsActor.SIZE.BIG);
        gameCounterActor.isWithFinishSprite(false);
        return gameCounterActor;
    }

    /**
     * With isInitState false, the old digit sprites are cleared first so the new values replace
     * them. The level counter shows the playing index plus one; for example, index 0 shows 1.
     */
    public void updateData(boolean isInitState) {
        clearDigitsIfNotInitState(isInitState);
        mGoldCounter.parseInteger(LevelsManager.getInstance().currentScore, isInitState);
        mLevelCounter.parseInteger(LevelsManager.getInstance().getPlayerCurrentPlayingIndex() + 1, isInitState);
        mXpCounter.parseInteger(LevelsManager.getInstance().getCurrentXp(), isInitState);
        mXpCounter.changeScoreWithoutAnimation(LevelsManager.getInstance().getCurrentXp());
    }

    protected void clearDigitsIfNotInitState(boolean isInitState) {
        if (!isInitState) {
            mGoldCounter.mSpritesArray.clear();
            mLevelCounter.mSpritesArray.clear();
            mXpCounter.mSpritesArray.clear();
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        setPostionsAndInit(x, y);
    }

    /**
     * Runs once. The step is the average counter width, the row is centred in the group, and the
     * order is gold, XP, level. For example, with group width 600 and counters 100, 120 and 140
     * wide, the row is 360 wide, the step is 120, and the counters sit at x 120, 240 and 360.
     */
    protected void setPostionsAndInit(float x, float y) {
        if (!isInited) {
            isInited = true;
            float _y = getY();
            float _step = _allWidth / (3);
            float _currentX = (getWidth() - _allWidth) / 2;
            mGoldCounter.setPosition(_currentX, 0);
            addActor(mGoldCounter);
            _currentX += _step;

            mXpCounter.setPosition(_currentX, 0);
            addActor(mXpCounter);
            _currentX += _step;

            mLevelCounter.setPosition(_currentX, 0);
            addActor(mLevelCounter);

            // The wood sprites exist only after this point, so setPosition must be called before
            // act or draw.
            mWoodSpritesArray = getWoodsArray(getX(), getY(), WOODS_COUNT);
        }
    }

    public void makeFakeCountingXp() {
        mXpCounter.makeFakeCounting(15);
    }

    /**
     * Adds to the gold counter, then saves the counter's finish score to preferences, so the
     * stored gold follows the target value rather than the animated one.
     */
    public void addGold(int value) {
        if (mGoldCounter != null) {
            mGoldCounter.increaseScore(value);
            LevelsManager.getInstance().saveScorePrefs(mGoldCounter.getFinishScore());
        }
    }

    public void addGoldWithOutAnimation(int value) {
        mGoldCounter.addScoreWithoutAnimation(value);
    }

    public void addGoldFakable() {
        if (mGoldCounter != null) {
            mGoldCounter.makeFakeCounting(15);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float d = 0;
        // Re-stacks the two wood sprites from the group's current position each frame, one sprite
        // height apart.
        for (Sprite sprite : mWoodSpritesArray) {
            sprite.setPosition(getX(), getY() + d);
            d += sprite.getHeight();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        mWindowGroup.drawWoodBg(batch, parentAlpha, mWoodSpritesArray);
        super.draw(batch, parentAlpha);
    }

    /**
     * Stacks sprites upward from (x, y) as in the objective window, but builds them from the
     * stored WidowCentre region.
     */
    public Array<Sprite> getWoodsArray(float x, float y, int size) {
        Array<Sprite> sprites = new Array<Sprite>(size);
        float delta = 0;
        for (int i = 0; i < size; i++) {
            Sprite woodSprite = new Sprite(mWoogRegion);
            woodSprite.setPosition(x, y + delta);
            delta += woodSprite.getHeight();
            sprites.add(woodSprite);
        }
        return sprites;
    }

}
