/*
 * Fills the ScrollActorBase layout for the feedback item with a localized title, feedbackLine
 * separators and a send button using the same texture for both states. Its click plays the base
 * sound and then starts an email with a fixed subject and empty body through the game.
 */
package com.mirera.gallia.actors.scroll;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.FlatButtonActor;
import com.mirera.gallia.managers.Assets;

/**
 * One feedback item view of a ScrollGroup
 */
public class ScrollFeedbackActor extends ScrollActorBase implements FlatButtonActor.SettingsButtonListener {
    private MyGdxGame game;
    private static final String TAG = "ScrollFeedbackActor";

    /**
     * The base constructor calls the init methods before this.game is assigned, so those methods
     * use their game parameter rather than the field.
     */
    public ScrollFeedbackActor(MyGdxGame game, Group parent) {
        super(game, parent);
        this.game = game;
    }

    private Label.LabelStyle getLabelStyle(String colorStr) {
        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.fontColor = Color.valueOf(colorStr);
        titleStyle.font = Assets.fontAbout;
        return titleStyle;
    }

    @Override
    FlatButtonActor initButtonActor(MyGdxGame game) {
        // Registers this item as the button's listener, so button clicks arrive in click below.
        FlatButtonActor flatButtonActor = new FlatButtonActor(game, Assets.feedbackSend, Assets.feedbackSend);
        flatButtonActor.setListener(this);
        return flatButtonActor;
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
        return game.getStringCurrentBundle("feedback_label_title");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void stateChanged(FlatButtonActor.State currentState) {

    }

    /**
     * The null check skips both the sound and the email when no game is set.
     */
    @Override
    public void click(FlatButtonActor actor) {
        if (game != null) {
            super.click(actor);
            game.sendEmail("Problem/Question/Suggestion", "");
        }
    }
}
