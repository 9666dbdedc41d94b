/*
 * Base class for the in-game window groups. Construction stores the game and screen, creates a
 * black sprite the size of the camera viewport at the given alpha (0.4 by default), and asks the
 * subclass for its content table through getContentTable, adding the table as a child when it is
 * not null. draw paints that dim sprite with the content table's current alpha before the
 * children, so background and window fade together. show fades the table in, holds it for three
 * seconds and calls hide. hide fades it out and then calls the screen's doResumeGame.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.window.GameWindowController.WindowType;
import com.mirera.gallia.engine.model.window.RuneData;
import com.mirera.gallia.screens.GameScreenTest;

public abstract class GameWindowGroupParent extends Group {
    private static final String TAG = "GameWindowGroupParent";

    protected GameScreenTest mScreenParent;
    protected Table mContentTable;
    protected WindowType mWindowTypeParent;
    protected MyGdxGame mGameParent;

    private float elipsedTime = 0;
    private float WAITING_TIME = 3;
    private Sprite mBGSprite;

    public GameWindowGroupParent(MyGdxGame game, GameScreenTest screen, WindowType type) {
        super();
        // 0.4 is the default dim strength; the second constructor lets a subclass choose its own.
        init(game, screen, type, 0.4f);
    }

    public GameWindowGroupParent(MyGdxGame game, GameScreenTest screen, WindowType type, float bgAlpha) {
        super();
        init(game, screen, type, bgAlpha);
    }

    protected void init(MyGdxGame game, GameScreenTest screen, WindowType type, float bgAlpha) {

        mGameParent = game;
        mScreenParent = screen;
        mWindowTypeParent = type;

        Pixmap pm1 = new Pixmap((int) screen.camera.viewportWidth, (int) screen.camera.viewportHeight, Pixmap.Format.RGBA4444);
        pm1.setColor(0, 0, 0, bgAlpha);
        pm1.fill();
        mBGSprite = new Sprite(new Texture(pm1));
        pm1.dispose();
        mBGSprite.setPosition(0, 0);
        // getContentTable is called from the constructor, so subclass code in it runs before the
        // subclass's own field initializers and constructor body. Only the fields set above are
        // ready at that point.
        mContentTable = getContentTable();
        if (mContentTable != null)
            addActor(mContentTable);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    float fadeInDur = 0.1f;

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mBGSprite != null && mContentTable != null) {
            // The sprite alpha follows the table alpha and multiplies the pixmap's alpha. With
            // bgAlpha 0.4 and a table alpha of 0.5, the screen is dimmed at about 0.2.
            mBGSprite.setAlpha(mContentTable.getColor().a);
            mBGSprite.draw(batch);
        }
        super.draw(batch, parentAlpha);
    }


    abstract Table getContentTable();

    abstract void update(GameScreenTest.GameState state, float delta);

    /**
     * Starts true so hide does nothing until show has run at least once.
     */
    boolean isHiding = true;


    public void show() {
        isHiding = false;
        // The timeline is a 0.3 s delay, a 0.1 s fade-in, a 3 s hold, then hide. The window
        // therefore starts closing about 3.4 s after show unless hide comes earlier.
        mContentTable.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.fadeIn(fadeInDur),
                Actions.delay(3),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                })
        ));
    }


    public void hide() {
        if (!isHiding) {
            isHiding = true;
            // Drops the show sequence, including its pending fade-in and timed hide, before the
            // fade-out starts.
            mContentTable.clearActions();
            mContentTable.addAction(Actions.sequence(Actions.fadeOut(fadeInDur), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Actions.hide();
                    // Runs only after the fade-out action finishes.
                    mScreenParent.doResumeGame();

                }
            })));
        }
    }

    /**
     * Releases the dim texture; the stage that holds the window calls it when it is disposed.
     */
    public void dispose() {
        mBGSprite.getTexture().dispose();
    }

    abstract void addOpenedRune(RuneData runeData);

    abstract void resetRunesState();
}
