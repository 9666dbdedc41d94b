/*
 * Fills the ScrollActorBase layout for the about item with a localized "label_about" title and
 * feedbackLine separators. It provides no button and no stars, so the base layout leaves out those
 * cells. Button state changes are ignored.
 */
package com.mirera.gallia.actors.scroll;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.FlatButtonActor;
import com.mirera.gallia.managers.Assets;

/**
 * One item of a ScrollGroup, showing the about info
 */
public class ScrollAboutActor extends ScrollActorBase {
    private static final String TAG = "ScrollAboutActor";
    private MyGdxGame game;

    public ScrollAboutActor(MyGdxGame game, Group parent) {
        super(game, parent);
        this.game = game;
    }

    /**
     * A null return makes the base layout add no button row.
     */
    @Override
    FlatButtonActor initButtonActor(MyGdxGame game) {
        return null;
    }

    @Override
    Image initSeparatorImage() {
        return new Image(Assets.feedbackLine);
    }

    @Override
    Image initStarImage() {
        return null;
    }

    @Override
    String initTitleText(MyGdxGame game) {
        return game.getLanguageManager().getCurrentBundle().get("label_about");
    }

    @Override
    public void stateChanged(FlatButtonActor.State currentState) {

    }
}
