package com.mirera.gallia.screens;

import com.mirera.gallia.MyGdxGame;

/**
 * A screen that adds nothing to AbstractScreen's background and camera.
 */
public class EmptyScreen extends AbstractScreen {

    protected EmptyScreen(final MyGdxGame game1, int screenId1) {
        super(game1, screenId1);
    }
}
