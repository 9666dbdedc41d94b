/*
 * Draws a score panel: a fixed texture with three labels for gold score, level and experience,
 * first filled from LevelsManager. Score changes are not shown at once. addScore and
 * descreaseScore move a target (finishScore), and act steps the shown score one unit per frame
 * toward it. setPosition places the labels from display-specific offsets. It also records a start
 * position, which showAnimated and hideAnimated use as the base for their vertical slides. Touches
 * go through a custom hit test, which accepts a horizontal band that depends on the score label's
 * anchor x.
 */
package com.mirera.gallia.actors.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.LevelScreen;

public class ScoreActor extends Group {

    private static final String TAG = "ScoreActor";
    SequenceAction showAction;
    private static final float ANIM_TIME = 0.5f;
    /**
     * Amount the shown score moves per act call: a change of 20 takes 20 frames to count out.
     */
    private final int PASS_FRAME_SCORE = 1;
    private Texture mTexture;
    private int mHeight;
    private int mWidth;
    private Label mScoreLabel;
    private Label mLevelLabel;
    private Label mXpLabel;
    private int currentScore = 0;
    private int currentLevel = 0;
    private int currentXp = 0;
    /**
     * Pending amount not yet counted into the label. act keeps currentScore + addableScore equal
     * to finishScore while it steps.
     */
    private int addableScore = 0;
    private int finishScore = 0;
    private MyGdxGame game;
    private AbstractScreen parentScreen;
    /**
     * Label anchor points in the same coordinates as the panel's own x and y. draw renders the
     * labels directly, without the group's transform, so the panel position is added into these
     * values.
     */
    private float _scoreX = 220;
    private float _scoreY = 222;
    private float _levelX = 222;
    private float _levelY = 222;
    private float _xpX = 600;
    private float _xpY = 600;
    private float deltaTextY = 0;
    private float deltaGoldX = 0;
    private float deltaLevelX = 0;
    private float deltaXpX = 0;
    /**
     * Chooses whether act counts up or down toward finishScore.
     */
    private boolean isPlus = true;
    /**
     * Position last given to setPosition. The show and hide slides move relative to its y, not to
     * the current y.
     */
    private Vector2 startPosition = new Vector2();
    boolean isShowingAction = false;

    public ScoreActor(MyGdxGame game, AbstractScreen parentScreen) {
        this.game = game;
        this.parentScreen = parentScreen;

        mTexture = Assets.mapScorePanelTexture;
        mHeight = mTexture.getHeight();
        mWidth = mTexture.getWidth();

        currentScore = LevelsManager.getInstance().getCurrentScore();
        mScoreLabel = new Label("" + currentScore, getLabelStyle());

        currentLevel = LevelsManager.getInstance().getCurrentProgressIndex();
        mLevelLabel = new Label("" + currentLevel, getLabelStyle());

        currentXp = LevelsManager.getInstance().currentXp;
        mXpLabel = new Label("" + currentXp, getLabelStyle());

        // The display offsets must be loaded before any positioning, because setPosition reads
        // them.
        initDeltasByDisplay();
        setBounds(getX(), getY(), mWidth, mHeight);

        // The sound plays on touchDown, before a click completes. The coin shop opens only when
        // the parent screen is a LevelScreen.
        mScoreLabel.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.getSoundManager().play(SoundManager.SoundType.GOLD_LABEL_PLUS_CLICK);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (ScoreActor.this.parentScreen != null) {
                    if (ScoreActor.this.parentScreen instanceof LevelScreen) {
                        ((LevelScreen) ScoreActor.this.parentScreen).showCoinsShop();
                    } else if (ScoreActor.this.parentScreen instanceof GameScreenTest) {
                    }
                }
            }
        });

        addActor(mLevelLabel);
        addActor(mXpLabel);
        addActor(mScoreLabel);
    }

    public void hide() {
        setVisible(false);
    }

    public void show() {
        setVisible(true);
    }

    /**
     * Does nothing if the panel is already visible. The sequence waits for delay, makes the panel
     * visible only when the parent is a GameScreenTest, then slides it to one panel height below
     * the start y over ANIM_TIME. The sequence is kept in showAction so hideAnimated can reset it.
     */
    public void showAnimated(float delay) {
        if (!isVisible()) {

            DelayAction delayAction = new DelayAction(delay);

            RunnableAction runnableAction = new RunnableAction() {
                @Override
                public void run() {
                    if (!ScoreActor.this.isVisible()) {
                        if (ScoreActor.this.parentScreen instanceof GameScreenTest) {
                            ScoreActor.this.show();
                        }
                    }
                }
            };

            MoveToAction moveToAction = new MoveToAction();
            moveToAction.setPosition(getX(), startPosition.y - getHeight());
            moveToAction.setDuration(ANIM_TIME);
            moveToAction.setInterpolation(Interpolation.exp5Out);
            showAction = Actions.sequence(delayAction, runnableAction, moveToAction);
            addAction(showAction);
        }
    }

    /**
     * Resets any pending show sequence first, then slides up to one height above the start y and
     * hides the panel when the slide finishes.
     */
    public void hideAnimated() {
        resetShowingAction();
        addAction(Actions.sequence(Actions.moveTo(getX(), startPosition.y + getHeight(), ANIM_TIME, Interpolation.exp5Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        })));
    }

    protected void resetShowingAction() {
        if (showAction != null) {
            showAction.reset();
        }
    }

    public void addClickListenerToGoldLabel(ClickListener clickListener) {
        mScoreLabel.addListener(clickListener);
    }

    private void initDeltasByDisplay() {
        CoreDisplayManager coreDisplayManager = CoreDisplayManager.getInstance();
        deltaTextY = coreDisplayManager.getScorePanelTextY();
        deltaGoldX = coreDisplayManager.getScorePanelGoldX();
        deltaLevelX = coreDisplayManager.getScorePanelLevelX();
        deltaXpX = coreDisplayManager.getScorePanelXpX();
    }

    /**
     * Besides moving the group, this stores the start position and re-anchors all three labels
     * from the stored display offsets.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        startPosition.x = x;
        startPosition.y = y;

        setBounds(x, y, mWidth, mHeight);
        doPositionScore(x, y);
        doPositionLevel(x, y);
        doPositionXp(x, y);
    }

    private void doPositionLevel(float x, float y) {
        _levelX = deltaLevelX + x;
        // The label is centred vertically on the text line at deltaTextY above the panel's y. act
        // later also centres it horizontally on _levelX.
        _levelY = deltaTextY + y - mLevelLabel.getHeight() / 2;

        mLevelLabel.setPosition(_levelX, _levelY);
    }

    private void doPositionScore(float x, float y) {
        _scoreX = deltaGoldX + x;
        _scoreY = deltaTextY + y - mScoreLabel.getHeight() / 2;

        mScoreLabel.setPosition(_scoreX, _scoreY);
        Utils.write(TAG, "pos " + _scoreX + " " + _scoreY);
    }

    private void doPositionXp(float x, float y) {
        _xpX = deltaXpX + x;
        _xpY = deltaTextY + y - mXpLabel.getHeight() / 2;

        mXpLabel.setPosition(_xpX, _xpY);
    }

    private Label.LabelStyle getLabelStyle() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.fontColor = Color.WHITE;
        style.font = Assets.fontScorePanel;
        return style;
    }

    /**
     * Jumps straight to the value without counting and clears any pending amount. From 100,
     * setScore(250) shows 250 at once.
     */
    public void setScore(int score) {
        currentScore = score;
        finishScore = score;
        addableScore = 0;
        mScoreLabel.setText("" + score);
    }

    /**
     * Pending amounts add up. With currentScore 100, addScore(20) and then addScore(10) give
     * finishScore 130. After five frames currentScore is 105 and addableScore is 25, so the target
     * stays 130.
     */
    public void addScore(int score) {
        isPlus = true;
        addableScore += score;
        finishScore = currentScore + addableScore;
    }

    /**
     * The target becomes currentScore + addableScore, so 100 minus 30 gives finishScore 70; the
     * count goes down unless an earlier add still leaves the target above the shown score.
     */
    public void descreaseScore(int score) {
        addableScore -= score;
        finishScore = currentScore + addableScore;
        isPlus = finishScore > currentScore;
    }

    public void updateXp() {
        currentXp = LevelsManager.getInstance().currentXp;
        mXpLabel = new Label("" + currentXp, getLabelStyle());
    }

    public void setFinishScore(int finishScore) {
    }

    public int getFinishScore() {
        return finishScore;
    }

    /**
     * Each frame moves currentScore one step toward finishScore and enlarges the font to 1.2 while
     * counting, then 1 once the target is reached. The labels are then re-packed and re-centred on
     * their anchors. getY() is read here, so the labels follow the slide actions.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (isPlus) {
            if (currentScore + PASS_FRAME_SCORE <= finishScore) {
                currentScore += PASS_FRAME_SCORE;
                addableScore -= PASS_FRAME_SCORE;
                mScoreLabel.setText("" + currentScore);
                mScoreLabel.setFontScale(1.2f);
            } else {
                mScoreLabel.setFontScale(1f);
            }
        } else {
            if (currentScore - PASS_FRAME_SCORE >= finishScore) {
                currentScore -= PASS_FRAME_SCORE;
                addableScore += PASS_FRAME_SCORE;
                mScoreLabel.setText("" + currentScore);
                mScoreLabel.setFontScale(1.2f);
            } else {
                mScoreLabel.setFontScale(1f);
            }
        }
        mScoreLabel.pack();
        mLevelLabel.pack();
        mXpLabel.pack();

        // Centres the label horizontally: with _scoreX 200 and a packed width 40, x becomes 180.
        mScoreLabel.setX(_scoreX - mScoreLabel.getWidth() / 2);
        mScoreLabel.setY(getY() + deltaTextY - mScoreLabel.getHeight() / 2);

        mLevelLabel.setPosition(_levelX - mLevelLabel.getWidth() / 2, getY() + deltaTextY - mLevelLabel.getHeight() / 2);
        mXpLabel.setPosition(_xpX - mXpLabel.getWidth() / 2, getY() + deltaTextY - mXpLabel.getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resets the batch tint to opaque white so a colour left by earlier drawing does not tint
        // the panel.
        batch.setColor(1.0f, 1f, 1.0f, 1f);
        batch.draw(mTexture, getX(), getY(), mWidth, mHeight);

        // The labels are drawn here instead of through super.draw, so no group transform or child
        // culling applies to them.
        mScoreLabel.draw(batch, parentAlpha);
        mLevelLabel.draw(batch, parentAlpha);
        mXpLabel.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        float rigthCoordX, leftCoordX, goldWidth;

        if (touchable && getTouchable() != Touchable.enabled) return null;
        if (!isVisible()) return null;

        // The accepted width is mirrored around _scoreX. With a panel width 800 and SCREEN_WIDTH
        // 1000, leftCoordX is -100. With _scoreX 200, rigthCoordX is 500 and goldWidth 600, so x
        // must fall between 0 and 500.
        leftCoordX = (this.getWidth() - game.SCREEN_WIDTH) / 2;
        rigthCoordX = leftCoordX + (_scoreX - leftCoordX) * 2;
        goldWidth = rigthCoordX - leftCoordX;

        // On a match the group itself is returned, not one of its labels.
        return (x > 0 && x < leftCoordX + goldWidth && y > 0 && y < getHeight()) ? this : null;
    }
}
