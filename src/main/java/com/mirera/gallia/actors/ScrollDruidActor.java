/*
 * Shows a sliding panel made of a background image, a figure texture and a lightning overlay, and
 * plays a timed lightning strike with sound. show() starts parallel actions that slide the actor
 * and its background image to the target height, then set the strike flag and reset the strike
 * clock. act() advances the strike clock only while the flag is set, and clears the flag when the
 * animation ends. draw() paints the background, the figure and, during a strike, the current
 * lightning frame stretched over the background's size.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.interfaces.ISpriteAnimListener;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;

public class ScrollDruidActor extends Actor implements ISpriteAnimListener<ScrollDruidActor> {

    private static final String TAG = "ScrollDruidActor";

    private Texture mDruidTexture;
    private Texture mBgTexture;

    private Image mBgImage;
    private TextureAtlas mLightingAtlas;
    /**
     * Gates both the advance of the strike clock in act() and the drawing of the overlay; act()
     * clears it once the animation has run out.
     */
    private boolean isStartLighting = false;
    /**
     * Seconds since the current strike began; reset to zero before each strike so it replays from
     * its first frame.
     */
    private float elapsedTime = 0;
    private float y= 870;
    private float hided = 530;
    private Animation<TextureRegion> mLightingAnim;
    private TextureRegion mCurrentLightingTexture;
    private MyGdxGame game;


    public ScrollDruidActor(MyGdxGame game) {
        this.game = game;

        mDruidTexture = Assets.druidScrollTexture;
        mBgTexture = Assets.druidScrollBgTexture;
        mLightingAtlas = Assets.druidLightingAtlas;

        mBgImage = new Image(mBgTexture);

        initAnimation();
        // Bounds take the background texture's size, which is also the size the lightning overlay
        // is stretched to.
        setBounds(getX(), getY(), mBgTexture.getWidth(), mBgTexture.getHeight());

    }

    private void initAnimation(){
        TextureRegion[] animRegions;

        animRegions = new TextureRegion[7];

        if (mLightingAtlas != null) {
            for (int i = 0; i < 6; i++) {
                // Region names are 1-based, so i = 0 looks up "DruidLightning1".
                animRegions[i] = mLightingAtlas.findRegion("DruidLightning" + (i + 1));
            }
        }

        // Seven regions at 1/20 s each give a strike of 7 × 0.05 = 0.35 s, played once because
        // act() asks for non-looping frames.
        mLightingAnim = new Animation(1f / 20f, animRegions);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        // Width and height are reapplied from the background texture so the bounds stay matched to
        // what draw() paints.
        setBounds(x, y, mBgTexture.getWidth(), mBgTexture.getHeight());

        mBgImage.setPosition(x, y);

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        mBgImage.act(delta);

        if(isStartLighting){
            elapsedTime += delta;

            mCurrentLightingTexture = mLightingAnim.getKeyFrame(elapsedTime, false);
            // When the 0.35 s run is over the flag drops, so draw() stops painting the overlay
            // instead of holding the last frame.
            isStartLighting = !mLightingAnim.isAnimationFinished(elapsedTime);

        }

    }

    public void startAnimationLighting(){
        // Calls made during a running strike are ignored, so they neither restart the frames nor
        // replay the sounds.
        if(!isStartLighting) {
            game.getSoundManager().play(SoundManager.SoundType.DRUID_LIGHTING);
            game.getSoundManager().playRaw(SoundManager.SoundType.DRUID_THRUNDER, 0.2f);
            elapsedTime = 0;
            isStartLighting = true;
        }
    }

    public void show(final float toY){
        setVisible(true);
        // Built here but queued as the last step of the background branch below, so it fires a
        // second strike 1 s after the background's move is started.
        final SequenceAction repeateLightingActions = Actions.sequence (Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                refreshLighting();
                game.getSoundManager().play(SoundManager.SoundType.DRUID_LIGHTING);
                game.getSoundManager().playRaw(SoundManager.SoundType.DRUID_THRUNDER,2f/15f);
                isStartLighting = true;
            }
        }));

        // Timeline: the actor slides for 0.25 s and strikes 0.2 s later, at 0.45 s; in parallel
        // the background starts its 0.15 s slide at 0.15 s, and the repeat strike comes at 1.15 s.
        addAction(Actions.parallel(Actions.sequence(
                Actions.moveTo(getX(), toY, 0.25f),
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.getSoundManager().play(SoundManager.SoundType.DRUID_LIGHTING);
                        game.getSoundManager().playRaw(SoundManager.SoundType.DRUID_THRUNDER,2f/15f);
                        // elapsedTime is reset here so the strike plays from its first frame.
                        refreshLighting();
                        isStartLighting = true;

                    }
                })

        ), Actions.sequence(
                Actions.delay(0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The background image is a separate actor, so it needs its own move;
                        // getX() is read when this runs, not when show() was called.
                        mBgImage.addAction(Actions.sequence(Actions.moveTo(getX(), toY, 0.15f)));

                    }
                }),
                repeateLightingActions
        )));
    }

    public void hide(){
        // Only visibility changes; position and any running actions are left as they are.
        setVisible(false);
    }

    public void refreshLighting(){
        elapsedTime = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Background first, then the figure, so the overlay drawn last sits on top of both.
        mBgImage.draw(batch, parentAlpha);
        batch.draw(mDruidTexture, getX(), getY());

        if (isStartLighting && mCurrentLightingTexture != null) {

            batch.draw(mCurrentLightingTexture, getX(), getY(), mBgTexture.getWidth(),mBgTexture.getHeight());

        }
    }

    /**
     * Both listener callbacks do nothing here.
     */
    @Override
    public void start(ScrollDruidActor obj) {

    }

    @Override
    public void end(ScrollDruidActor obj) {

    }
}
