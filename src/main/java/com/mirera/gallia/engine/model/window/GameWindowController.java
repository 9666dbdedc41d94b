/*
 * Builds a wooden window group whose content depends on its WindowType: construct adds a header, a
 * row of buttons and either an objectives or a stats group. The screen comes from the game's
 * current screen when it is a GameScreenTest, or from setScreen, and pause and end windows need it
 * set before construct runs. Width is fixed to the top wood sprite, and getWoodsArray with
 * drawWoodBg stack and draw the middle wood pieces.
 */
package com.mirera.gallia.engine.model.window;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

public class GameWindowController extends Group {
    private static final String TAG = "GameWindowGroup";
    MyGdxGame mGame;
    GameScreenTest mScreenTest;
    private TextureAtlas mTextureAtlas;

    float _windowWidth;
    private Array<TextureAtlas.AtlasRegion> mAllWoodsArray;
    private Sprite mWoodTop;
    private CoreLevel mCurrentLevelData;
    private WindowHeaderController mHeaderController;
    public WindowType windowType;

    public WindowObjectiveGroup mObjectiveGroup;
    public WindowButtonsController mButtonsController;
    public WindowStatsGroup mStatsGroup;

    /**
     * Takes the screen only if the current one is a GameScreenTest; otherwise mScreenTest stays
     * null until setScreen.
     */
    public GameWindowController(MyGdxGame game, WindowType type) {
        mGame = game;
        if (mGame.getScreen() instanceof GameScreenTest) {
            mScreenTest = (GameScreenTest) game.getScreen();
        }
        this.windowType = type;
        init();
    }

    public void setScreen(GameScreenTest screen) {
        mScreenTest = screen;
    }

    /**
     * Reads the level to attack from LevelsManager and sizes the window to the top wood region.
     */
    private void init() {
        mCurrentLevelData = LevelsManager.getInstance().getCityForAtack();
        mTextureAtlas = Assets.gameWindowAtlas;

        mWoodTop = new Sprite(mTextureAtlas.findRegion("WidowTop"));


        _windowWidth = mWoodTop.getWidth();

        setWidth(_windowWidth);
    }

    /**
     * Each type gets its own header; pause adds repeat, levels and play buttons with objectives,
     * end adds repeat, levels and next with stats, and start only gets a header.
     */
    public void construct() {
        switch (windowType) {
            case START:
                constructStart();
                break;

            case PAUSE:
                constructPause();
                break;

            case END:
                constructEnd();
                break;
        }

    }

    public WindowHeaderController getHeaderController() {
        return mHeaderController;
    }

    public void initHeaderActor(WindowHeaderController.HEADER header) {
        mHeaderController = new WindowHeaderController(this, header);
    }

    private void constructPause() {
        //top
        mHeaderController = new WindowHeaderController(this, WindowHeaderController.HEADER.PAUSE);
        //buttons
        initButtonsGroup(mScreenTest, WindowButtonsController.BUTTONS.REPEAT, WindowButtonsController.BUTTONS
                .LEVELS, WindowButtonsController.BUTTONS.PLAY);
        //bottom
        initObjectivesGroup(mScreenTest);

    }

    private void constructEnd() {
        initHeaderActor(WindowHeaderController.HEADER.END);
        //buttons
        initButtonsGroup(mScreenTest, WindowButtonsController.BUTTONS.REPEAT, WindowButtonsController.BUTTONS
                .LEVELS, WindowButtonsController.BUTTONS.NEXT);
        initWindowStatsGroup();
    }

    public WindowHeaderController getHeader() {
        return mHeaderController;
    }

    private void constructStart() {
        mHeaderController = new WindowHeaderController(this, WindowHeaderController.HEADER.START);
        // Recreates the top sprite from the same region that init used.
        mWoodTop = new Sprite(mTextureAtlas.findRegion("WidowTop"));
    }

    /**
     * Reads the level from mScreenTest, not from the screen argument, so mScreenTest must be set;
     * the argument only goes to the group's constructor.
     */
    public WindowObjectiveGroup initObjectivesGroup(AbstractScreen screen) {
        CoreLevel mCoreLevel = mScreenTest.mLevelData;
        mObjectiveGroup = new WindowObjectiveGroup(screen, this);
        mObjectiveGroup.setLevelData(mCoreLevel);
        mObjectiveGroup.setPosition(0, 0);

        return mObjectiveGroup;
    }

    public WindowObjectiveGroup getObjectiveGroup() {
        return mObjectiveGroup;
    }

    /**
     * Replaces any earlier buttons controller with one built for the given buttons, in order.
     */
    public WindowButtonsController initButtonsGroup(AbstractScreen screen, WindowButtonsController.BUTTONS...
            params) {
        mButtonsController = new WindowButtonsController(screen, this);
        mButtonsController.setButtonsArray(params);
        mButtonsController.setPosition(0, 0);

        return mButtonsController;
    }

    public WindowButtonsController getButtonsController() {
        return mButtonsController;
    }

    public WindowStatsGroup initWindowStatsGroup() {
        mStatsGroup = new WindowStatsGroup(this);
        mStatsGroup.setPosition(0, 0);

        return mStatsGroup;
    }

    public WindowStatsGroup getStatsGroup() {
        return mStatsGroup;
    }

    /**
     * Stacks size middle wood sprites upward from (x, y), each on top of the previous one: with
     * height 40 and size 3 they sit at y, y + 40 and y + 80. A size of zero gives an empty array.
     */
    public Array<Sprite> getWoodsArray(float x, float y, int size) {
        Array<Sprite> sprites = new Array<Sprite>(size);

        float delta = 0;
        for (int i = 0; i < size; i++) {
            Sprite woodSprite = new Sprite(mTextureAtlas.findRegion("WidowCentre"));
            woodSprite.setPosition(x, y + delta);
            delta += woodSprite.getHeight();
            sprites.add(woodSprite);
        }
        return sprites;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }

    /**
     * Draws the given sprites in order; a null or empty array draws nothing.
     */
    void drawWoodBg(Batch batch, float parentAlpha, Array<Sprite> array) {
        if (array != null && array.size > 0) {
            for (Sprite sprite : array) {
                sprite.draw(batch, parentAlpha);
            }
        }
    }

    public enum WindowType {
        START, PAUSE, END
    }
}
