/*
 * Builds the level-start window. During the parent constructor, getContentTable stacks a header,
 * an objectives group and a rune extra panel marked all-opened, packs them and sizes the group to
 * the result. While the game state is Started, update shows the window and lets its actions run.
 * The inherited show fades it in, waits three seconds and calls hide, which fades it out and asks
 * the screen to resume. Rune openings are ignored here, and a rune reset marks every rune opened
 * again.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.window.GameExtraPanel;
import com.mirera.gallia.engine.model.window.GameWindowController;
import com.mirera.gallia.engine.model.window.RuneData;
import com.mirera.gallia.engine.model.window.WindowHeaderController;
import com.mirera.gallia.engine.model.window.WindowObjectiveGroup;
import com.mirera.gallia.screens.GameScreenTest;

public class GameStartGroup extends GameWindowGroupParent {

    private static final String TAG = "GameStartGroup";
    /**
     * These fields are set in getContentTable from the parent constructor, before this class's
     * field initializers run, so they must not gain initializers.
     */
    private GameWindowController mGameWindowGroup;
    private WindowObjectiveGroup mWindowObjectiveGroup;
    private GameExtraPanel mGameExtraPanel;

    private float elipsedTime = 0;
    private float WAITING_TIME = 3;


    public GameStartGroup(MyGdxGame game, GameScreenTest screen) {
        super(game, screen, GameWindowController.WindowType.START);
    }

    @Override
    Table getContentTable() {
        mGameWindowGroup = new GameWindowController(mGameParent, GameWindowController.WindowType.START);
        mGameWindowGroup.setScreen(mScreenParent);
        Table table = new Table();
        table.setFillParent(true);
        table.getColor().a = 0;
        mGameWindowGroup.setPosition(mScreenParent.camera.position.x - mGameWindowGroup.getWidth() / 2,
                mScreenParent.windowHeight / 2f - mGameWindowGroup.getHeight() / 2);
        mGameWindowGroup.construct();
        WindowHeaderController mHeaderController = mGameWindowGroup.getHeaderController();


        table.add(mHeaderController).width(mHeaderController.getWidth()).height(mHeaderController.getHeight()).row();
        mWindowObjectiveGroup = mGameWindowGroup.initObjectivesGroup(mScreenParent);
        table.add(mWindowObjectiveGroup).width(mWindowObjectiveGroup.getWidth()).height(mWindowObjectiveGroup.getHeight()).row();


        mGameExtraPanel = new GameExtraPanel(mGameParent);
        // All-opened is set before init so the panel is built in that mode. resetRunesState
        // restores the same mode.
        mGameExtraPanel.setAllOpened(true);
        mGameExtraPanel.init();
        mGameExtraPanel.setScreen(mScreenParent);
        table.add(mGameExtraPanel).width(mGameExtraPanel.getWidth()).height(mGameExtraPanel.getHeight()).row();

        table.pack();
        setBounds(table.getX(), table.getY(), table.getWidth(), table.getHeight());

        // Fills the panel's data once the table is built. show repeats this each time the window
        // appears.
        mGameExtraPanel.updateData();
        return table;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);
    }

    @Override
    public void update(GameScreenTest.GameState state, float delta) {
        if (state == GameScreenTest.GameState.Started) {
            // A new actor is visible by default, so show fires here only after an update with
            // another state has hidden the group. It then starts one fade-in and timed hide per
            // appearance.
            if (!isVisible()) {
                show();
            }
            setVisible(true);
            act(delta);
        } else {
            setVisible(false);
        }
    }

    @Override
    public void show() {
        // Refreshes the panel before the inherited fade-in starts so the shown values are current.
        mGameExtraPanel.updateData();
        super.show();
    }

    @Override
    void addOpenedRune(RuneData runeData) {

    }

    @Override
    public void resetRunesState() {
        // Returns the panel to the all-opened mode set at construction and clears its opened
        // count.
        mGameExtraPanel.setAllOpened(true);
        mGameExtraPanel.resetOpenedCounter();
    }
}
