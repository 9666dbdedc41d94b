/*
 * Base stage for game-world scenes. It wraps a viewport (by default a ScreenViewport) and a shared
 * sprite batch, and keeps the game, screen and level data for subclasses. On construction it also
 * works out a negative offset from the viewport's top gutter.
 */
package com.mirera.gallia.engine.model.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.GameScreenTest;

public class GameWorldStageParent extends Stage {

    protected MyGdxGame game;
    protected GameScreenTest mScreen;
    protected CoreLevel mLevelData;
    public int _fillViewPortHorGutter = 0;

    public GameWorldStageParent(MyGdxGame game, SpriteBatch batch, GameScreenTest screen, CoreLevel LevelData) {
        this(new ScreenViewport(), game, batch, screen, LevelData);
    }

    public GameWorldStageParent(Viewport viewport, MyGdxGame game, SpriteBatch batch, GameScreenTest screen, CoreLevel LevelData) {
        super(viewport, batch);
        init(game, screen, LevelData);
    }

    protected void init(MyGdxGame game, GameScreenTest screen, CoreLevel LevelData) {
        this.game = game;
        mScreen = screen;
        mLevelData = LevelData;
        Viewport viewport = getViewport();
        // Converts the top gutter from screen pixels to world units and negates it. A world height
        // of 800, screen height of 400 and a 20 px gutter give -(int)(2*20) = -40. The cast
        // truncates before the negation, and the value is computed only here, so later viewport
        // updates leave it unchanged.
        _fillViewPortHorGutter = -((int) (viewport.getWorldHeight() / viewport.getScreenHeight() * viewport.getTopGutterHeight()));
    }

    public CoreLevel getLevelData() {
        return mLevelData;
    }

}
