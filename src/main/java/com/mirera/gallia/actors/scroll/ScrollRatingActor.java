/*
 * Rating variant of the scroll content. It supplies the rate button, separator line, star image
 * and bundle title to the ScrollActorBase template. A button click runs the base click handling,
 * then asks the game to open the app rating.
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

public class ScrollRatingActor extends ScrollActorBase
        implements FlatButtonActor.SettingsButtonListener {


    private static final String TAG = "ScrollRatingActor";
    private MyGdxGame game;


    public ScrollRatingActor(MyGdxGame game, Group parent) {
        super(game, parent);
        this.game = game;
    }

    private Label.LabelStyle getLabelStyle(String colorStr) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = Color.valueOf(colorStr);
        labelStyle.font = Assets.fontAbout;
        return labelStyle;
    }


    /**
     * кнопка оценки приложения
     */
    @Override
    FlatButtonActor initButtonActor(MyGdxGame game) {
        // The same texture is used for both button states, so pressing shows no texture change.
        // This actor is registered as the button's listener.
        FlatButtonActor mBtnSend = new FlatButtonActor(game, Assets.rateButton, Assets.rateButton);
        mBtnSend.setListener(this);
        return mBtnSend;
    }

    /**
     * разделитель
     */
    @Override
    Image initSeparatorImage() {
        return new Image(Assets.feedbackLine);
    }

    /**
     * изображение звёзд
     */
    @Override
    Image initStarImage() {
        return new Image(Assets.rateStarsTexture);
    }


    /**
     * заголовок из текущего бандла
     */
    @Override
    String initTitleText(MyGdxGame game) {
        // Title is looked up under rate_label_title in the current language bundle.
        return game.getStringCurrentBundle("rate_label_title");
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

    @Override
    public void click(FlatButtonActor actor) {
//    открываем оценку приложения
        if (game != null) {
            super.click(actor);
            game.openAppRating();
        }

    }
}
