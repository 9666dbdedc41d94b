/*
 * Lays out the main menu rock strip: a background sprite with five RockButtonActor children placed
 * by horizontal offsets from CoreDisplayManager. The group listens to every rock. Its click method
 * maps the rock that was tapped to a MainMenuScreen call that opens a panel. isOpened acts as a
 * gate: while it is true, clicks are ignored. The screen must clear it through makeUnblurButtons
 * or setIsOpened(false) before another rock can open anything.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.screens.MainMenuScreen;

public class RockBackgroungGroup extends Group implements RockButtonActor.RockButtonListener {

    private static final String TAG = "RockBackgroungGroup";
    boolean isOpened = false;
    private MyGdxGame game;
    MainMenuScreen screenCaller;

    Sprite backgroundTexture;
    RockButtonActor mRockAboutActor, mRockSettingsActor, mRockTopActor, mRockFeedbackActor, mRockRateActor;

    public RockBackgroungGroup(MyGdxGame mGame, MainMenuScreen mainMenuScreen) {
        game = mGame;
        screenCaller = mainMenuScreen;
        backgroundTexture = new Sprite(Assets.welcomeRockBg);
        // The group takes the size of the background sprite, so its bounds cover the whole strip.
        setBounds(getX(), getY(), backgroundTexture.getWidth(), backgroundTexture.getHeight());

        mRockAboutActor = new RockButtonActor(mGame, Assets.welcomeRockAbout, Assets.welcomeRockAboutSelected, Assets.welcomeRockAboutShadow);
        // Each rock gets its own x offset and shares the group's y. Children are drawn relative to
        // the group, so moving the group moves every rock.
        mRockAboutActor.setPosition(getX() + CoreDisplayManager.getInstance().getRockAboutX(), getY());
        // This repeats the rock's current position and size; the size was already set from its
        // normal texture in its constructor.
        mRockAboutActor.setBounds(mRockAboutActor.getX(), mRockAboutActor.getY(), mRockAboutActor.getWidth(), mRockAboutActor.getHeight());

        // Clicks come back into click(), which tells the rocks apart by reference.
        mRockAboutActor.setListener(this);

        mRockSettingsActor = new RockButtonActor(mGame, Assets.welcomeRockSettings, Assets.welcomeRockSettingsSelected, Assets.welcomeRockSettingsShadow);
        mRockSettingsActor.setPosition(getX() + CoreDisplayManager.getInstance().getRockSettingsX(), getY());
        mRockSettingsActor.setBounds(mRockSettingsActor.getX(), mRockSettingsActor.getY(), mRockSettingsActor.getWidth(), mRockSettingsActor.getHeight());
        mRockSettingsActor.setListener(this);

        mRockTopActor = new RockButtonActor(mGame, Assets.welcomeRockTop, Assets.welcomeRockTopSelected, Assets.welcomeRockTopShadow);
        mRockTopActor.setPosition(getX() + CoreDisplayManager.getInstance().getRockTopX(), getY());
        mRockTopActor.setBounds(mRockTopActor.getX(), mRockTopActor.getY(), mRockTopActor.getWidth(), mRockTopActor.getHeight());
        mRockTopActor.setListener(this);

        mRockFeedbackActor = new RockButtonActor(mGame, Assets.welcomeRockFeedback, Assets.welcomeRockFeedbackSelected,
                Assets.welcomeRockFeedbackShadow);
        mRockFeedbackActor.setPosition(getX() + CoreDisplayManager.getInstance().getRockFeedbackX(), getY());
        mRockFeedbackActor.setBounds(mRockFeedbackActor.getX(), mRockFeedbackActor.getY(), mRockFeedbackActor.getWidth(),
                mRockFeedbackActor.getHeight());
        mRockFeedbackActor.setListener(this);

        mRockRateActor = new RockButtonActor(mGame, Assets.welcomeRockRate, Assets.welcomeRockRateSelected, Assets.welcomeRockRateShadow);
        mRockRateActor.setPosition(getX() + CoreDisplayManager.getInstance().getRockRateX(), getY());
        mRockRateActor.setBounds(mRockRateActor.getX(), mRockRateActor.getY(), mRockRateActor.getWidth(), mRockRateActor.getHeight());
        mRockRateActor.setListener(this);

        // Add rocks to group
        this.addActor(mRockAboutActor);
        // Children draw in the order they are added, so a later rock overlaps an earlier one where
        // they touch.
        this.addActor(mRockSettingsActor);
        this.addActor(mRockTopActor);
        this.addActor(mRockFeedbackActor);
        this.addActor(mRockRateActor);
    }

    public void setColorChild(Color color) {
        // A rock's face sprite is tinted from this group's colour in RockButtonActor.draw, not
        // from the colour set here on the rock itself.
        mRockAboutActor.setColor(color);
        mRockSettingsActor.setColor(color);
        mRockTopActor.setColor(color);
        mRockFeedbackActor.setColor(color);
        mRockRateActor.setColor(color);
    }

    public void makeVisibleButtonsAnimation(float duration) {
        // Each fade is added to a different actor, so all five run at the same time with the same
        // duration.
        mRockAboutActor.addAction(Actions.fadeIn(duration));
        mRockSettingsActor.addAction(Actions.fadeIn(duration));
        mRockTopActor.addAction(Actions.fadeIn(duration));
        mRockFeedbackActor.addAction(Actions.fadeIn(duration));
        mRockRateActor.addAction(Actions.fadeIn(duration));
    }

    @Override
    public void act(float delta) {
        // Do not forget to call this metod from super
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background is drawn before super.draw so the rocks render on top of it. It takes the
        // group colour, so colour actions on the group reach it too.
        backgroundTexture.setPosition(getX(), getY());
        backgroundTexture.setColor(this.getColor());
        backgroundTexture.draw(batch);
        super.draw(batch, parentAlpha);
    }

    private void drawBackground(Batch batch) {
        if (backgroundTexture != null) {
            batch.draw(backgroundTexture, getX(), getY());
        }
    }

    public void makeBlurButtons() {
        // This only sets the click gate; the rocks' touchability is not changed here.
        isOpened = true;
    }

    public void makeUnblurButtons() {
        isOpened = false;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    @Override
    public void click(RockButtonActor clickedActor) {

        // While a panel is open, every rock click is ignored.
        if (isOpened)
            return;

        // The gate closes before the screen call, so a second click arriving during that call is
        // already ignored.
        isOpened = true;
        if (clickedActor == mRockAboutActor) {
            screenCaller.showAboutActor();

        } else if (clickedActor == mRockSettingsActor) {
            screenCaller.showSettingsOnScrollActor();
        } else if (clickedActor == mRockTopActor) {
            screenCaller.openTopScores();
            // Top scores does not hold the gate, so the rocks stay clickable after it opens.
            isOpened = false;
        } else if (clickedActor == mRockFeedbackActor) {
            screenCaller.showFeedbackOnScrollActor();
        } else if (clickedActor == mRockRateActor) {
            screenCaller.showRateOnScrollActor();
        }
    }
}
