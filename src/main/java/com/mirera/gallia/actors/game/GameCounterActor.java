/*
 * Draws an integer as a row of digit sprites from the digits atlas, with an optional icon above it
 * and a finish icon, and animates the value one unit at a time toward a target. increaseScore and
 * decreaseScore set a target (finishScore) from currentScore plus a pending amount (addableScore)
 * and turn on isStart. After that, every third act call moves currentScore one step, rebuilds the
 * digit sprites through parseInteger and enlarges them. When the next step would pass the target,
 * the listener's countingFinished is called. When currentScore is zero or less, informCallback
 * marks the actor finished once and calls allRomansKilled.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

public class GameCounterActor extends Actor {
    private static final String TAG = "GameRomansCounterActor";
    //matrix
    private static final float SCALE_MAX = 1.5f;
    private static final float SCALE_DEF = 1.f;

    //logics
    private static final int WAIT_COUNTER = 3;

    protected enum TYPE {INCREASEBLE, DECREASEBLE}


    protected TYPE mType;

    protected GameScreenTest.GameState state;

    private AbstractScreen screen;

    public ScoreDigitsActor.SIZE mSize;

    //counting logic
    private final int PASS_FRAME_SCORE = 1;
    /**
     * Frames left before the next one-unit step; it starts at WAIT_COUNTER (3) and is reset to it
     * after each step, so the value changes on every third act call.
     */
    private int deltaCounter = WAIT_COUNTER;
    public Array<Sprite> mSpritesArray = new Array<Sprite>();
    public int currentScore;
    private int finishScore;
    /**
     * Pending amount still to apply: increaseScore adds to it, decreaseScore subtracts, and each
     * animated step moves it one unit back, so currentScore + addableScore stays equal to
     * finishScore while counting.
     */
    private int addableScore;

    /**
     * Last x given to setPosition; reset restores _currentX from it.
     */
    private  float _startPosX;

    public boolean isFinished = false;

    private Color RED_COLOR = new Color(255.0F, 51.0F, 51.0F, 1.0F);

    private IRomanCounterListener callBack;

    //drawing by Spriter
    public TextureAtlas mTextureAtlas;
    public Sprite mFinishSprite;
    float _currentX;

    /**
     * Defines position logics
     */
    public float plusSpriteHeight;
    public float plusSpriteWidth;

    /**
     * Scale applied to the digit sprites: 1.5 right after a step, back to 1 once the target is
     * reached.
     */
    float _scallingFactor = SCALE_DEF;


    //limits and watcher
    private boolean isFinishible = true;

    /**
     * Defines if numbers will using. Iff set true, initial drawing and using
     * will be corected with styring
     */
    boolean isStart = false;

    /**
     * Returns 0 when there is no finish sprite.
     */
    public float getFinishSpriteHeight() {
        return (mFinishSprite == null) ? 0 : mFinishSprite.getHeight();
    }

    /**
     * Measures digit height and width from the region named "0" and creates no top sprite, so
     * getTopSpriteWidth returns 0 for this actor.
     */
    public GameCounterActor(AbstractScreen screen) {
        this.screen = screen;

        mSize = ScoreDigitsActor.SIZE.SMALL;

        mTextureAtlas = Assets.digitsAtlas;

        plusSpriteHeight = mTextureAtlas.findRegion("0").getRegionHeight();
        plusSpriteWidth = mTextureAtlas.findRegion("0").getRegionWidth();



        mFinishSprite = new Sprite(Assets.gameElementsAtlas.findRegion("IcoV"));
    }

    public GameCounterActor(AbstractScreen screen, TextureAtlas.AtlasRegion regionOnTop) {
        this.screen = screen;

        mSize = ScoreDigitsActor.SIZE.SMALL;

        mTextureAtlas = Assets.digitsAtlas;

        plusSpriteHeight = mTextureAtlas.findRegion("0").getRegionHeight();
        plusSpriteWidth = mTextureAtlas.findRegion("0").getRegionWidth();

        mTopSprite = new Sprite(regionOnTop);



        mFinishSprite = new Sprite(Assets.gameElementsAtlas.findRegion("IcoV"));
    }


    /**
     * Region names here are the digit followed by the size's pref, the same names parseInteger
     * looks up.
     */
    public GameCounterActor(AbstractScreen screen, TextureAtlas.AtlasRegion regionOnTop, ScoreDigitsActor.SIZE size) {
        this.screen = screen;

        mSize = size;

        mTextureAtlas = Assets.digitsAtlas;

        plusSpriteHeight = mTextureAtlas.findRegion("0" + size.pref).getRegionHeight();
        plusSpriteWidth = mTextureAtlas.findRegion("0" + size.pref).getRegionWidth();

        mTopSprite = new Sprite(regionOnTop);

        mFinishSprite = new Sprite(Assets.gameElementsAtlas.findRegion("IcoV"));
    }

    /**
     * Get max socre, according calculations
     */
    public  int getFinishScore() {
        return finishScore;
    }

    protected Sprite mTopSprite;

    public float getTopSpriteWidth() {
        return (mTopSprite != null) ? mTopSprite.getWidth() : 0;
    }

    /**
     * x is the horizontal centre of the finish sprite; e.g. x=100 with a 40-wide sprite puts its
     * left edge at 80.
     */
    public void setFinishPosition(float x, float y) {
        if (mFinishSprite != null) {
            mFinishSprite.setPosition(x - mFinishSprite.getWidth() / 2, y);
        }
    }

    /**
     * Centres the finish sprite over the top sprite, measured from the actor's own x rather than
     * the top sprite's position.
     */
    public void setFinishPositionOnCenterOfSprite() {
        if (mFinishSprite != null && mTopSprite != null) {
            mFinishSprite.setPosition(getX() + mTopSprite.getWidth() / 2 - mFinishSprite.getWidth() / 2, getY());
        }
    }

    public void setSpritePosition(float x, float y) {
        if (mTopSprite != null) {
            mTopSprite.setBounds(x, y, mTopSprite.getWidth(), mTopSprite.getHeight());
        }
    }

    /**
     * Stores x for reset. The y is lowered by half a digit height unless it equals the current y,
     * so passing the same y again does not shift the actor; e.g. with a 30-high digit, moving from
     * y=0 to y=100 gives y=85.
     */
    @Override
    public void setPosition(float x, float y) {
        _startPosX = x; //set start position

        super.setPosition(x, (y == getY()) ? y : y - plusSpriteHeight/2);
    }

    public void setCallBack(IRomanCounterListener callback) {
        this.callBack = callback;
    }

    /**
     * Makes one sprite per decimal character, named by the digit plus the size's pref. The summed
     * widths become the actor's width, and _currentX is set to x minus half that width so the
     * number is centred on x. The array is cleared only once counting has started; before that,
     * new sprites are appended, which is why addScoreWithoutAnimation clears it first. With
     * isInitializingState, currentScore is seeded from num only while it is still 0.
     */
    public void parseInteger(int num, boolean isInitializingState) {
        //for first invoeaction
        if (isInitializingState && currentScore == 0) { currentScore = num; }

        //if start => get start drawing
        if (isStart) { mSpritesArray.clear(); }

        //define start elements position
        float delta = 0;

        String number = String.valueOf(num);
        for (int i = 0; i < number.length(); i++) {
            int j = Character.digit(number.charAt(i), 10);
            Sprite sprite = new Sprite(mTextureAtlas.findRegion(j + mSize.pref));
            delta = delta + sprite.getWidth();
            mSpritesArray.add(sprite);
        }

        _currentX = getX() - (delta / 2);
        setHeight(plusSpriteHeight);
        setWidth(delta);
    }

    /**
     * Has ability to use only in states that allows update game
     *
     * @param state
     * @param delta
     */
    public void update(GameScreenTest.GameState state, float delta) {
        // The state is stored every time, but act runs only while Running, so counting pauses in
        // every other state.
        this.state = state;
        if (state == GameScreenTest.GameState.Running) {
            act(delta);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //only if isStart true
        if (isStart) {
            // The direction comes from isPlus, which is set by increaseScore and decreaseScore.
            if (isPlus) {
                doIncrease();
            } else {
                doDecrease();
            }
        }

        // Checked on every act call, started or not; informCallback's guard keeps the listener
        // from firing more than once until reset.
        if (currentScore <= 0) {
            informCallback();
        }
    }

    /**
     * Steps down only while the next value stays at or above finishScore. E.g. current 5, finish
     * 3: due steps give 4, then 3; the next due step finds 2 < 3 and calls countingFinished. That
     * call repeats on each later due step while isStart stays true.
     */
    protected void doDecrease() {
        deltaCounter = deltaCounter - 1;
        if (deltaCounter == 0) {
            if ((currentScore - 1) >= finishScore) {
                currentScore = currentScore - 1;
                addableScore++;
                parseInteger(currentScore, false);
                _scallingFactor = SCALE_MAX;
            } else {
                if (callBack != null) callBack.countingFinished();
                _scallingFactor = SCALE_DEF;
            }
            deltaCounter = WAIT_COUNTER;
        }
    }

    /**
     * Mirror of doDecrease: steps up while the next value is at most finishScore, otherwise calls
     * countingFinished and restores normal scale.
     */
    protected void doIncrease() {
        deltaCounter = deltaCounter - 1;

        if (deltaCounter == 0) {
            if ((currentScore + 1) <= finishScore) {
                currentScore = currentScore + 1;
                addableScore--;
                parseInteger(currentScore, false);

                _scallingFactor = SCALE_MAX;
            } else {
                if (callBack != null) callBack.countingFinished();

                _scallingFactor = SCALE_DEF;
            }
            deltaCounter = WAIT_COUNTER;
        }
    }

    /**
     * Drawn in the order top sprite, digits, finish sprite, so the finish icon lands on top.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (mTopSprite != null) {
            mTopSprite.draw(batch, parentAlpha);
        }


        drawNumbers(batch, parentAlpha);
        drawFinishSprite(batch, parentAlpha);
    }

    /**
     * Prepare use of finish sprite
     *
     * @param isWithFinishSprite
     */
    public void isWithFinishSprite(boolean isWithFinishSprite) {
        // false keeps the finish sprite hidden even after isFinished is set.
        this.isFinishible = isWithFinishSprite;
    }

    protected void drawFinishSprite(Batch batch, float parentAlpha) {
        // Shown only after isFinished; drawNumbers stops drawing the digits in that same state, so
        // the icon replaces the number.
        if (isFinishible && mFinishSprite != null) {
            if (isFinished) {
                mFinishSprite.draw(batch, parentAlpha);
            }
        }
    }

    /**
     * Counting starts only when currentScore is positive and at least score. The target is
     * currentScore plus the pending amount after subtracting score; e.g. current 10, pending 0,
     * score 4 gives finish 6 with isPlus false. Otherwise, or when the target comes out at 0 or
     * below, the actor is marked finished, allRomansKilled fires, and both values drop to 0 at
     * once without animation.
     */
    public void decreaseScore(int score) {
        if (currentScore >= score && currentScore > 0) {
            isStart = true;

            //calculating
            addableScore = addableScore - score;
            finishScore = currentScore + addableScore;
            isPlus = finishScore > currentScore;
        } else {
            finishScore = 0;
        }
        if (finishScore <= 0) {
            informCallback();
            finishScore = 0;
            currentScore = 0;
        }
    }

    /**
     * Adds to the pending amount and counts upward; e.g. current 3, pending 0, score 5 gives
     * finish 8.
     */
    public void increaseScore(int score) {
        isStart = true;

        isPlus = true;
        //calculations
        addableScore = addableScore + score;
        finishScore = currentScore + addableScore;
    }

    private boolean isPlus = true;

    /*
    * Decrease and increase functionsn works only with animation
    */

    public void changeScoreWithoutAnimation(int score) {
        // Sets the value only; the digit sprites keep showing the old number until parseInteger
        // runs again.
        currentScore = score;
    }

    public void addScoreWithoutAnimation(int score) {
        // Clears and rebuilds the sprites right away, so the shown number changes without any
        // stepping.
        currentScore = currentScore + score;

         if (mSpritesArray != null) mSpritesArray.clear();

        parseInteger(currentScore, true);
    }

    /**
     * Each digit's x is _currentX plus the widths of earlier digits times the scale, so at 1.5 the
     * gaps widen with the digits. The origin x is half the running width including this digit.
     * Afterwards the actor's bounds take the unscaled total width and the digit height.
     */
    protected void drawNumbers(Batch batch, float alpha) {
        float delta = 0;

        if (!isFinished) {
            if (mSpritesArray.size > 0) {
                for (int i = 0; i < mSpritesArray.size; i++) {
                    Sprite sprite = mSpritesArray.get(i);
                    sprite.setPosition(_currentX + delta * _scallingFactor, getY());
                    delta = delta + sprite.getWidth();
                    sprite.setColor(this.getColor());
                    sprite.setOrigin(delta / 2, plusSpriteHeight / 2);
                    sprite.setScale(_scallingFactor);
                    sprite.draw(batch, alpha);
                }
                setBounds(getX(), getY(), delta, plusSpriteHeight);
            }
        }
    }

    /**
     * The isFinished flag makes allRomansKilled fire at most once until reset clears it.
     */
    protected void informCallback() {
        if (!isFinished) {
            isFinished = true;

            if (callBack != null) callBack.allRomansKilled();

            return;
        }

    }

    /**
     * allRomansKilled comes from informCallback; countingFinished comes when an animated step
     * would pass the target.
     */
    public interface IRomanCounterListener {
        void allRomansKilled();

        void countingFinished();
    }

    /**
     * Installs a new empty digit array and returns _currentX to the last x given to setPosition;
     * deltaCounter, isPlus, the scale and the listener are kept.
     */
    public void reset() {
        mSpritesArray = new Array<Sprite>();

        //logics
        currentScore = 0;
        finishScore = 0;
        addableScore = 0;

        isStart = false;
        isFinished = false;

        _currentX = _startPosX;
    }
}
