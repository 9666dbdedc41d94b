/*
 * An abstract scene2d actor for a launchable ball. It rests on a launchpad drawn inside a bag, can
 * be dragged, is shot at a pole square by a move-and-scale action, then plays a blow animation;
 * after that it goes back to its start and asks the world actor for the next ball. Animation state
 * lives in a BallContext wrapping one inner State (default, fly or blow), advanced once per act,
 * with draw rendering the frame it kept. Subclasses supply the atlas, sprite-name prefixes and the
 * doLand/doBlow effects. A separate lighting overlay runs alongside when makeChangingLightingBegin
 * is called, and inventory mode shows a digit counter instead of the bag.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GameBallPole;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;

public abstract class AbstractBall extends Actor implements Cloneable {

    /**
     * Log tag passed to Utils.write throughout.
     */
    private static final String TAG = "BallActor";

    /**
     * The state objects are created lazily by their getters and reused across shots;
     * mStateChanging is never installed in mContext but is advanced directly from act.
     */
    protected State mStateDefault;
    protected State mStateChanging;
    protected State mStateFly;
    protected BlowState mStateBlow;
    /**
     * Top-left corner of the bag textures, recomputed by countBagPosition on each act that has a
     * current frame.
     */
    float _bagPositionX;
    float _bagPositionY;

    ScoreDigitsActor.SIZE mDigitSizeEnum;
    float currentRegionWidth;
    float currentRegionHeight;
    protected TextureRegion currentFrame;
    /**
     * Top-left corner of the current frame when it is centred inside the actor; set by
     * countStonePosition and used to place the counter digits.
     */
    float _stonePositionX;
    float _stonePositionY;
    /**
     * Only TOPRIGHT and BOTRIGHT move the digit sprites; the two left values leave their positions
     * as they were.
     */
    public DigitsAlingEnum mDigitsAlingEnum;
    /**
     * Gates changePosition; shoot clears it.
     */
    protected boolean isDragged = false;
    /**
     * Set by shoot and cleared when the blow animation ends; while it is true, moveToStartPosition
     * changes the state but leaves the actor where it is.
     */
    protected boolean isShooted = false;
    protected BonusActor.BonusType bonusType;
    /**
     * When false, DefaultState never advances its time, so the ball shows the first moving frame.
     */
    protected boolean isDefaultAnimated = false;
    protected boolean isBallTextureVisible = true;
    protected boolean isBagTextureVisible = true;
    Vector2 mTouchPos;
    protected BallContext mContext;
    protected GamePole mGamePole;
    private Vector2 startPosition = new Vector2();
    private Vector2 stagePosition = new Vector2();
    private Rectangle bounds = new Rectangle();
    private Rectangle hitRect = new Rectangle();
    private TextureRegion mBagTexture;
    private TextureRegion mBagTextureBack;
    private TextureRegion mLightingRegion;
    private Animation<TextureRegion> mAnimationLighting;
    protected MyGdxGame game;
    private Sprite mSpriteInventoryPlus;
    private Sprite mSpriteInventoryShadow;
    private TextureAtlas mDigitsTextureAtlas;
    private boolean isChanging = false;
    /**
     * Rebuilt by parseInteger and drawn left to right by drawDigits.
     */
    private Array<Sprite> mCounterSpriteArray = new Array<>();
    /**
     * Height of the "0" digit sprite in the chosen size, measured by initCounterDigits.
     */
    float _counterHeight = 0;
    /**
     * When non-zero, doBlow hides the ball and runs the blow effect and the next-ball request
     * after this many seconds instead of at once.
     */
    protected float delay = 0;
    /**
     * Shared by every ball instance; each init resets its projection matrix to the current screen
     * camera, so the most recently created ball decides it.
     */
    static ShapeRenderer mShapeRenderer = new ShapeRenderer();
    protected WorldActor mWorldActor;
    /**
     * Switches the hit test to the wider local-coordinate box, hides the bag and enables the digit
     * counter.
     */
    public boolean isInInventoryNow = false;
    private int _gutterForLowY = 0;
    /**
     * The last value given to parseInteger, including 0 and -1.
     */
    public int _currentAmount = 0;
    /**
     * The overridden setRotation stores the angle here only and does not call the Actor's version.
     */
    float _rotation = 0;
    protected Animation<TextureRegion> mAnimationMove;
    protected Animation<TextureRegion> mAnimationBlow;
    /**
     * May be null; every notification checks it first.
     */
    private GameBallInteraction mCallback;

    Rectangle hitBounds = new Rectangle();

    /**
     * Uses the SMALL digit size and TOPRIGHT digit alignment.
     */
    public AbstractBall(MyGdxGame game, GamePole polereference, BonusActor.BonusType type) {
        init(game, polereference, type, ScoreDigitsActor.SIZE.SMALL, DigitsAlingEnum.TOPRIGHT);
    }

    public AbstractBall(MyGdxGame game, GamePole polereference, BonusActor.BonusType type, ScoreDigitsActor.SIZE size) {
        init(game, polereference, type, size, DigitsAlingEnum.TOPRIGHT);
    }

    public AbstractBall(MyGdxGame game, GamePole polereference, BonusActor.BonusType type, ScoreDigitsActor.SIZE size, DigitsAlingEnum digitAlignEnum) {
        init(game, polereference, type, size, digitAlignEnum);
    }

    public void setInteractionCallback(GameBallInteraction interaction) {
        Utils.write(TAG, "changeHitCount = " + getBonusType() + " mCallback=");
        mCallback = interaction;
    }

    /**
     * Field order matters here: the digit atlas and size must be set before initCounterDigits, and
     * both animations must be built before the default state is installed, because setState reads
     * the sizes saved while building them.
     */
    protected void init(MyGdxGame game,
                        GamePole polereference,
                        BonusActor.BonusType type,
                        ScoreDigitsActor.SIZE size,
                        DigitsAlingEnum digitAlignEnum) {
        // getAssetsTextureAtlas and the sprite-name methods are called from here during the
        // superclass constructor, so subclass overrides run before any subclass field initializers
        // or constructor body.
        this.game = game;
        mContext = new BallContext();
        mWorldActor = polereference.mWorldActor;
        bonusType = type;
        mGamePole = polereference;
        mDigitsTextureAtlas = Assets.digitsAtlas;
        mDigitSizeEnum = size;
        mDigitsAlingEnum = digitAlignEnum;
        mTouchPos = new Vector2();
        // Updating the camera first makes the combined matrix handed to the shared ShapeRenderer
        // current.
        mWorldActor.getScreen().camera.update();
        mShapeRenderer.setProjectionMatrix(mWorldActor.getScreen().camera.combined);
        _gutterForLowY = mGamePole.getGutterHeightForLowDens();
        initCounterDigits();
        mBagTexture = Assets.gameElementsAtlas.findRegion("Meshok1");
        mBagTextureBack = Assets.gameElementsAtlas.findRegion("Meshok2");
        mSpriteInventoryPlus = new Sprite(Assets.gameBonusAtlas.findRegion("BgBonus+"));
        mSpriteInventoryShadow = new Sprite(Assets.gameBonusAtlas.findRegion("BgBonusShadow"));


        // Both animations come from the subclass atlas, looked up by the subclass prefixes plus
        // frame numbers.
        TextureAtlas atlas1 = getAssetsTextureAtlas();
        initMoveAnimation(atlas1);
        initBlowAnimation(atlas1);
        initChangingLighting();
        // getStateDefault also sets currentFrame to the first moving frame; act and draw skip all
        // work while currentFrame is null, so this line enables them.
        mContext.setState(getStateDefault());
        // The actor starts one pole square in size at its current position.
        setBounds(getX(), getY(), PoleSquare.SIZE, PoleSquare.SIZE);
        bounds.set(getX(), getY(), PoleSquare.SIZE, PoleSquare.SIZE);
        // act overwrites hitRect every frame, so this value only lasts until the first act.
        hitRect.set(getX() - getWidth() / 2, getY() - getHeight() / 2, (getX() + (getWidth() / 3) * 2), (getY() + (getHeight() / 3) * 2));
        stagePosition = getStageLocation();
    }


    public void setDigitSizeEnum(ScoreDigitsActor.SIZE digitTypeEnum) {
        this.mDigitSizeEnum = digitTypeEnum;
    }

    public void setDigitAlignEnum(DigitsAlingEnum digitsAlignEnum) {
        this.mDigitsAlingEnum = digitsAlignEnum;
    }

    /**
     * Builds a throwaway "0" sprite in the chosen size only to measure the counter height.
     */
    protected void initCounterDigits() {
        Sprite sprite = new Sprite(mDigitsTextureAtlas.createSprite("0" + mDigitSizeEnum.pref));
        _counterHeight = sprite.getHeight();
    }

    public void setBagTextureVisible(boolean b) {
        isBagTextureVisible = b;
    }

    public void setBallVisibility(boolean isVisible) {
        isBallTextureVisible = isVisible;
    }

    public boolean isBallVisibile() {
        return isBallTextureVisible;
    }

    public BonusActor.BonusType getBonusType() {
        return bonusType;
    }

    /**
     * Rebuilds the counter sprites from a count: 0 shows the plus sprite, -1 leaves the list empty
     * so nothing is drawn, and other values add one sprite per decimal digit; for 25 the regions
     * "2" and "5" with the size suffix are looked up.
     */
    public void parseInteger(int integer) {
        mCounterSpriteArray.clear();
        _currentAmount = integer;
        if (integer == 0) {
            mCounterSpriteArray.add(mSpriteInventoryPlus);
        } else if (integer == -1) {

        } else {
            String strInt = String.valueOf(integer);
            float x = 0.0f;
            Sprite spriteCounterDigit = null;
            for (int i = 0; i < strInt.length(); i++) {
                int number = Character.digit(strInt.charAt(i), 10);
                TextureRegion textureRegion = findDigits("" + number);
                // A digit with no region in the atlas is dropped instead of failing.
                if (textureRegion == null) continue;
                spriteCounterDigit = new Sprite(textureRegion);
                x += spriteCounterDigit.getWidth();
                mCounterSpriteArray.add(spriteCounterDigit);
            }
        }
    }

    private TextureRegion findDigits(String number) {
        return mDigitsTextureAtlas.findRegion(number + mDigitSizeEnum.pref);
    }

    /**
     * Loads three frames named prefix1..prefix3 at a third of a second each, so one looped cycle
     * lasts one second.
     */
    protected void initMoveAnimation(TextureAtlas atlas) {
        TextureAtlas.AtlasRegion counterMoveBonus;
        TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[3];
        for (int i = 1; i < 4; i++) {
            counterMoveBonus = atlas.findRegion(getMovingSpriteName() + i);
            frames[i - 1] = counterMoveBonus;
            saveDefaultBounds(counterMoveBonus);
        }
        mAnimationMove = new Animation(0.33333333f, frames);
    }

    /**
     * Default bounds are always one pole square, whatever the region size.
     */
    protected void saveDefaultBounds(TextureAtlas.AtlasRegion region) {
        _heightDefault = PoleSquare.SIZE;
        _widthDefault = PoleSquare.SIZE;
    }

    /**
     * Called once per frame while loading, so the kept size is that of the last frame.
     */
    protected void saveBlowBounds(TextureAtlas.AtlasRegion region) {
        _heightBlow = region.getRegionHeight();
        _widthBlow = region.getRegionWidth();
    }

    /**
     * Eight frames at 0.075 seconds give a blow animation of 0.6 seconds.
     */
    protected void initBlowAnimation(TextureAtlas atlas) {
        TextureAtlas.AtlasRegion counterMoveBonus;
        int amountFrames = 8;
        TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[amountFrames ];
        for (int i = 1; i < amountFrames  + 1; i++) {
            counterMoveBonus = atlas.findRegion(getBlowSpriteName() + i);
            frames[i - 1] = counterMoveBonus;
            saveBlowBounds(counterMoveBonus);
        }
        mAnimationBlow = new Animation(0.075f, frames);
    }

    /**
     * Nine frames from the shared bomb-change atlas at 0.05 seconds give 0.45 seconds of lighting.
     */
    public void initChangingLighting() {
        TextureAtlas.AtlasRegion atlasRegion;

        TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[9];

        for (int i = 1; i < 10; i++) {
            atlasRegion = Assets.bombChangeAtlas.findRegion("ChangeBonus" + i);
            frames[i - 1] = atlasRegion;
        }
        mAnimationLighting = new Animation(0.05f, frames);
    }

    /**
     * Plays the change sound, leaves inventory mode and sets isChanging so act starts advancing
     * the lighting state; the listener passed here replaces any earlier one.
     */
    public void makeChangingLightingBegin(boolean animated, IAnimListener callBack) {
        isInInventoryNow = false;
        game.getSoundManager().play(SoundManager.SoundType.GAME_BALL_CHANGING, 0.2f);
        isChanging = true;
        getChangingState(callBack);
    }


    /**
     * Copies the coordinates, so later changes to the caller's vector do not move the start point.
     */
    public void setLaunchpadCoordinates(Vector2 vect) {
        startPosition.x = vect.x;
        startPosition.y = vect.y;
    }


    /**
     * Centres the bag on the pole square: with a 120-pixel bag and a 100-pixel square the bag
     * starts 10 pixels left of and below the actor.
     */
    public void countBagPosition() {
        _bagPositionX = getX() - (mBagTexture.getRegionWidth() - PoleSquare.SIZE) / 2;
        _bagPositionY = getY() - (mBagTexture.getRegionHeight() - PoleSquare.SIZE) / 2;
    }


    /**
     * Skipped while there is no frame, keeping the last computed position.
     */
    public void countStonePosition() {
        if (currentFrame != null) {
            _stonePositionX = getX() + (getWidth() - currentFrame.getRegionWidth()) / 2;
            _stonePositionY = getY() + (getHeight() - currentFrame.getRegionHeight()) / 2;
        }
    }



    public void setCurrentRegionHeight(float height) {
        currentRegionHeight = height;
    }

    public void setCurrentRegionWidth(float width) {
        currentRegionWidth = width;
    }

    public float getCurrentRegionHeight() {
        return currentRegionHeight;
    }

    public float getCurrentRegionWidth() {
        return currentRegionWidth;
    }

    @Override
    public void setRotation(float degrees) {
        _rotation = degrees;
    }

    /**
     * super.act runs first so pending move and scale actions apply before the hit area and frame
     * sizes are worked out from the new position.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // A square twice the actor's size, centred on the ball centre: a 100-pixel actor at (200,
        // 300) gets a rectangle from (150, 250) of size 200 by 200, in parent coordinates.
        hitRect.set(getBallCenterCoordinateX() - getWidth(), getBallCenterCoordinateY() - getHeight(), getWidth() * 2, getHeight() * 2);
        if (currentFrame != null && mContext != null) {
            // mContext.getRegion advances the state once per act call; non-blow states reuse the
            // region it kept.
            currentFrame = mContext.getRegion(delta);
            // Outside the blow state the actor is held to one pole square and the stone is
            // re-centred; in the blow state the actor takes the blow frame's own size so drawBlow
            // can stretch to it.
            if (mContext.state != mStateBlow) {
                currentFrame = mContext.region;
                currentRegionHeight = PoleSquare.SIZE;
                currentRegionWidth = PoleSquare.SIZE;
                setWidth(currentRegionWidth);
                setHeight(currentRegionHeight);
                countStonePosition();
            } else {
                currentRegionHeight = currentFrame.getRegionHeight();
                currentRegionWidth = currentFrame.getRegionWidth();
                setWidth(currentRegionWidth);
                setHeight(currentRegionHeight);
            }
            setWidth(currentRegionWidth);
            setHeight(currentRegionHeight);
            // The bag follows the actor every frame.
            countBagPosition();
        }

        // The lighting overlay advances independently of the main state and can run during any of
        // them.
        if (isChanging) {
            mLightingRegion = mStateChanging.getRegion(delta);
        }
    }


    public int getCurrentAmount() {
        return _currentAmount;
    }

    /**
     * Captured while the animations are built; BallContext.setState resizes the actor from them.
     */
    private float _heightDefault;
    private float _widthDefault;
    private float _heightBlow;
    private float _widthBlow;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Alpha comes from parentAlpha alone, replacing the actor colour's own alpha.
        batch.setColor(getColor().r, getColor().g, getColor().b, parentAlpha);


        // Draw order puts the bag back, then the ball, digits and lighting, then the bag front, so
        // the stone appears to sit inside the bag.
        if (currentFrame != null) {
            drawBagBg(batch);
            if (isBallTextureVisible) {
                drawBall(batch, parentAlpha);
                drawDigits(batch, parentAlpha);
            }
            drawLighting(batch);
            drawBag(batch);
        }
    }


    /**
     * Digits are drawn only in inventory mode, each offset by the widths of those before it, and
     * the shadow sprite is then drawn on top at the actor's corner.
     */
    protected void drawDigits(Batch batch, float parentAlpha) {
        if (isInInventoryNow && isBallTextureVisible) {
            if (mCounterSpriteArray.size > 0) {
                float translateX = 0;
                for (Sprite sprite : mCounterSpriteArray) {
                    setDigitsSpritePositionByAlign(sprite, translateX);
                    sprite.draw(batch, parentAlpha);
                    translateX += sprite.getWidth();
                }
            }
            if (mSpriteInventoryShadow != null) {
                mSpriteInventoryShadow.setPosition(getX(), getY());
                mSpriteInventoryShadow.draw(batch, parentAlpha);
            }
        }
    }

    /**
     * For TOPRIGHT the first digit starts at the stone's right edge with its vertical middle on
     * the stone's top edge.
     */
    private void setDigitsSpritePositionByAlign(Sprite sprite, float translateX) {
        switch (mDigitsAlingEnum) {
            case BOTLEFT:
                break;
            case BOTRIGHT:
                sprite.setPosition(_stonePositionX + currentFrame.getRegionWidth() + translateX, _stonePositionY);
                break;
            case TOPLEFT:
                break;
            case TOPRIGHT:
                sprite.setPosition(_stonePositionX + currentFrame.getRegionWidth() + translateX, _stonePositionY + currentFrame.getRegionHeight() - sprite.getHeight() / 2);
                break;
        }
    }


    /**
     * The default frame is drawn at its natural size centred in the actor; the blow frame is
     * stretched to the actor, which act has already sized to that frame.
     */
    protected void drawBall(Batch batch, float parentAlpha) {
        if (currentFrame != null) {
            if (mContext.state != mStateBlow) {
                drawDefault(batch);
            } else {
                drawBlow(batch);
            }
        }
    }

    protected void drawBlow(Batch batch) {
        batch.draw(currentFrame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    /**
     * A 100-pixel actor at x 200 with an 80-pixel frame draws the frame from x 210.
     */
    protected void drawDefault(Batch batch) {
        TextureRegion region = currentFrame;
        float posX = getX() + ((getWidth() - currentFrame.getRegionWidth()) / 2);
        float posY = getY() + ((getHeight() - currentFrame.getRegionHeight()) / 2);
        float width = currentFrame.getRegionWidth();
        float height = currentFrame.getRegionHeight();
        float originX = getOriginX();
        float originY = getOriginY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        float rotation = getRotation();
        batch.draw(
                region, posX, posY,
                originX, originY,
                width, height,
                scaleX, scaleY,
                rotation);
    }

    /**
     * The lighting frame is centred horizontally and bottom-aligned with the actor.
     */
    private void drawLighting(Batch batch) {
        if (isChanging && mLightingRegion != null) {
            batch.draw(mLightingRegion, getX() + (getWidth() - mLightingRegion.getRegionWidth()) / 2, getY());
        }
    }

    /**
     * The bag is drawn only in the default state and outside inventory mode, so it vanishes once
     * the ball flies.
     */
    private void drawBag(Batch batch) {
        if (isBagTextureVisible && !isInInventoryNow && mContext.state == mStateDefault) {
            batch.draw(mBagTexture, _bagPositionX, _bagPositionY);
        }
    }

    private void drawBagBg(Batch batch) {
        if (isBagTextureVisible && !isInInventoryNow && mContext.state == mStateDefault) {
            batch.draw(mBagTextureBack, _bagPositionX, _bagPositionY);
        }
    }
    //////////////////////////////////touch methods //////////////////////////////////

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return isActorHitted(x, y) ? this : null;
    }

    /**
     * In inventory mode x and y are tested as local coordinates with a margin, so a 100-pixel
     * actor accepts x from just above -20 to just below 140; otherwise the point is converted to
     * parent coordinates and tested against the enlarged hitRect from act.
     */
    private boolean isActorHitted(float x, float y) {
        boolean isHit;
        if (isInInventoryNow) {
            isHit = x + 20f > 0 && x < getWidth() + 40 && y + 20f > 0 && y < getHeight() + 40;
        } else {
            unprojectTouchCoordinates(x, y);
            isHit = hitRect.contains(mTouchPos.x, mTouchPos.y);
        }
        return isHit;
    }

    private void unprojectTouchCoordinates(float x, float y) {
        // Allocates a new vector on every hit test and keeps the result in mTouchPos.
        mTouchPos.set(localToParentCoordinates(new Vector2(x, y)));
    }

    public void dragged(boolean isDragged) {
        this.isDragged = isDragged;
    }

    public boolean isDragged() {
        return this.isDragged;
    }

    public boolean isShooted() {
        return isShooted;
    }


    /**
     * Only a dragged ball follows the touch, centred under it.
     */
    public void changePosition(float x, float y, GameBallPole mBallPole) {
        if (isDragged) {
            setPosition(x - (this.getWidth() / 2), y - (this.getHeight() / 2));
        }
    }

    /////////// shooting methods /////////////////////////////////////////////////////////////
    public void shoot(PoleSquare touchedSquare) {
        float targetX = touchedSquare.getPosition().x;
        float targetY = touchedSquare.getPosition().y;
        float random = touchedSquare.getRowNum() / 10f;

        mContext.setState(getStateFly());
        addAction(getShootingAction(targetX, targetY));
        isDragged = false;
        isShooted = true;
    }

    /**
     * Flight time is e to the power distance/4000, halved: 0 pixels gives 0.5 seconds and 800
     * pixels about 0.61 seconds. The move runs alongside a scale up to 1.5 and back, each taking
     * half that time, and the final run step lowers the stored amount and starts the blow when the
     * scaling ends.
     */
    protected Action getShootingAction(float targetX, float targetY) {
        game.getSoundManager().play(SoundManager.SoundType.GAME_LAUNCH_STONE, 0.2f);
        final float distanceToPole = (float) Math.sqrt(
                Math.pow(targetY - getBallCenterCoordinateY(), 2)
                        + Math.pow(targetX - getBallCenterCoordinateX(), 2)
        );
        // flight time grows with the distance to the target
        float time = (float) Math.exp(distanceToPole / 4000) / 2;
        Utils.write(TAG, "DISTANCE=" + time);
        MoveToAction swipeUp = Actions.moveTo((getX() + targetX) / 2, (getY() + targetY) / 2, time / 2, Interpolation.pow2Out);
        MoveToAction swipeDown = Actions.moveTo(targetX, targetY, time / 2, Interpolation.pow2In);
        MoveToAction defMoveAction = Actions.moveTo(targetX, targetY, time);
        ScaleToAction scaleUp = Actions.scaleTo(1.5f, 1.5f, time / 2);
        ScaleToAction scaleDown = Actions.scaleTo(1f, 1f, time / 2);
        ParallelAction resultAction =
                Actions.parallel(defMoveAction,
                        Actions.sequence(scaleUp, scaleDown, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Utils.write(TAG, "NeedBlow");
                                decreseAmmount();
                                blowNow(targetX, targetY);
                            }
                        }))
                );
        return resultAction;

    }

    /**
     * The blow position is the target plus half the actor's current size; doLand runs before the
     * state switch, while the actor still has its flight bounds.
     */
    public void blowNow(float targetX, float targetY) {
        BlowState blowState = getStateBlow();
        blowState.setBlowPosition(new Vector2(getWidth() / 2 + targetX, getHeight() / 2 + targetY));
        doLand(blowState.getBlowPosition());
        mContext.setState(blowState);

    }

    /**
     * Asks the world's inventory group to save its current amount.
     */
    protected void decreseAmmount() {
        mWorldActor.getGameInventoryGroup().saveCurrentAmount();
    }

    /**
     * Same as blowNow, but the state is switched and the actor resized before doLand runs.
     */
    protected void setBlowState(float targetX, float targetY) {
        BlowState blowState = getStateBlow();
        blowState.setBlowPosition(new Vector2(getWidth() / 2 + targetX, getHeight() / 2 + targetY));
        mContext.setState(blowState);
        doLand(blowState.getBlowPosition());
    }

    /**
     * Switches to the blow state without calling doLand.
     */
    protected void setBlowStateOnly(float targetX, float targetY) {
        BlowState blowState = getStateBlow();
        blowState.setBlowPosition(new Vector2(getWidth() / 2 + targetX, getHeight() / 2 + targetY));
        mContext.setState(blowState);
    }


    /**
     * Keeps the origin at the actor's centre and the cached bounds rectangle in step with every
     * position change.
     */
    @Override
    public void setPosition(float x, float y) {
        setBounds(x, y, getWidth(), getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        bounds.set(x, y, getWidth(), getHeight());
        stagePosition.cpy().add(x, y);
    }

    /**
     * Always returns to the default state, which also resets currentFrame to the first moving
     * frame; a ball still marked as shot stays where it is.
     */
    public void moveToStartPosition(boolean withAnim) {
        mContext.setState(getStateDefault());
        if (!isShooted) {
            if (withAnim) {
                addAction(Actions.moveTo(startPosition.x, startPosition.y, 0.2f));
            } else {
                setPosition(startPosition.x, startPosition.y);
            }
        }

    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Uses the pole square size, not the current width, so the result does not follow the larger
     * blow size.
     */
    public float getBallCenterCoordinateX() {
        return getX() + PoleSquare.SIZE / 2;
    }

    public float getBagPositionY() {
        return _bagPositionY;
    }

    public float getBagPositionX() {
        return _bagPositionX;
    }

    public Vector2 getPositionVector() {
        return new Vector2(getX(), getY());
    }

    public float getBagTextureHeight() {
        return mBagTexture.getRegionHeight();
    }

    public float getBagTextureWidth() {
        return mBagTexture.getRegionWidth();
    }

    public float getStoneTextureWidth() {
        return currentFrame.getRegionWidth();
    }

    public float getStoneTextureHeight() {
        return currentRegionHeight;
    }

    public float getStoneTextureX() {
        return _stonePositionX;
    }

    public float getStoneTextureY() {
        return _stonePositionY;
    }

    /**
     * The bag x plus half the gap between bag and stone: a bag at 90 with a stone at 100 gives 85.
     */
    public float getBagWingX() {
        return _bagPositionX + (_bagPositionX - _stonePositionX) / 2;
    }

    public float getBallCenterCoordinateY() {
        return getY() + PoleSquare.SIZE / 2;
    }

    public float getStartPositionX() {
        return startPosition.x;
    }

    public float getStartPositionY() {
        return startPosition.y;
    }

    /**
     * Converts the local origin to stage coordinates on each call.
     */
    public Vector2 getStageLocation() {
        return localToStageCoordinates(new Vector2(0, 0));
    }

    @Override
    public float getWidth() {
        return super.getWidth();
    }

    @Override
    public float getHeight() {
        return super.getHeight();
    }

    /**
     * Delegates to the installed state's bounds.
     */
    public Rectangle getTextureBounds() {
        return mContext.state.getBounds();
    }

    private void dragBallTouchInPole(float x, float y, GameBallPole mBallPole) {
        changePosition(x, y, mBallPole);
    }

    /**
     * Created on first use; each call replaces the listener.
     */
    private ChangingState getChangingState(IAnimListener callback) {
        if (mStateChanging == null) {
            mStateChanging = new ChangingState();
        }
        mStateChanging.setAnimListener(callback);
        return (ChangingState) mStateChanging;
    }


    /**
     * Created once and reused, so its elapsed time carries over between flights unless refreshAnim
     * is called.
     */
    protected FlyState getStateFly() {
        if (mStateFly == null) {
            mStateFly = new FlyState();
            mStateFly.setAnimListener(new IAnimListener() {
                @Override
                public void start(State state) {

                }

                @Override
                public void end(State state) {
                    mStateFly.refreshAnim();
                }
            });
        }
        return (FlyState) mStateFly;
    }

    /**
     * The listener reports landing at the blow's start; at its end it clears isShooted and, for
     * every type but the steel ball, sends the ball back, resets the animation and reports
     * onBlowed, then runs doBlow for all types.
     */
    protected BlowState getStateBlow() {
        if (mStateBlow == null) {
            mStateBlow = new BlowState();
            mStateBlow.setAnimListener(new IAnimListener() {
                @Override
                public void start(State state) {
                    Utils.write(TAG, "Blow started " + state.toString());
                    if (mCallback != null) mCallback.onLanded(mStateBlow.blowPosition);
                }

                @Override
                public void end(State state) {
                    Utils.write(TAG, "end =" + getBonusType());
                    isShooted = false;
                    if (bonusType != BonusActor.BonusType.BALL_STEEL) {
                        moveToStartPosition(false);

                        Utils.write(TAG, "Blow ended " + state.toString() + " width=" + currentFrame.getRegionWidth());
                        state.refreshAnim();
                        if (mCallback != null)
                            mCallback.onBlowed(mStateBlow.blowPosition);
                    }
                    doBlow();

                }
            });

        }
        return mStateBlow;
    }

    /**
     * With a delay the ball is hidden now and the subclass effect plus the delayed next-ball
     * request run later; without one the effect runs at once and a default ball is requested
     * unless this is the steel or Zeus ball.
     */
    private void doBlow() {
        if (delay != 0) {
            addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                @Override
                public void run() {
                    doBlow(mStateBlow.blowPosition);
                    mWorldActor.putDefaultWithOutRemovingCurrentBall(delay, false);
                }
            })));
            setBallVisibility(false);
        } else {
            if (mWorldActor.getScreen().mLevelData.getGameTypeEnum() != CoreLevel.LevelDescGameType.TIMED) {
            }
            doBlow(mStateBlow.blowPosition);
            if (bonusType != BonusActor.BonusType.BALL_STEEL
                    && bonusType != BonusActor.BonusType.ZEUS_LIGTHING) {
                mWorldActor.putDefaultBall(false);
            }
        }
    }

    /**
     * Listeners are told with a zero vector before the actor is detached.
     */
    @Override
    public boolean remove() {
        Utils.write(TAG, "Removing = " + bonusType + " mCallback=" + mCallback);
        if (mCallback != null)
            mCallback.onRemoved(new Vector2(0, 0));
        return super.remove();
    }

    /**
     * Notifies removal at a given position without detaching the actor.
     */
    public void callCallBackRemoving(Vector2 vector2) {
        Utils.write(TAG, "Removing = 2" + bonusType + " mCallback=" + mCallback);
        if (mCallback != null)
            mCallback.onRemoved(vector2);
    }

    /**
     * Resets currentFrame on every call, not only the first, so requesting the default state also
     * changes what is drawn.
     */
    protected DefaultState getStateDefault() {
        TextureAtlas gameBonusTextureAtlas = getAssetsTextureAtlas();
        currentFrame = gameBonusTextureAtlas.findRegion(getMovingSpriteName() + "1");
        if (mStateDefault == null) mStateDefault = new DefaultState();
        return (DefaultState) mStateDefault;
    }

    public abstract TextureAtlas getAssetsTextureAtlas();

    public abstract String getMovingSpriteName();

    public abstract String getBlowSpriteName();

    public abstract void doBlow(Vector2 blowPosition);

    public abstract void doLand(Vector2 blowPosition);

    /**
     * getRegion both advances the state by delta and returns the frame to draw.
     */
    public interface State {
        TextureRegion getRegion(float delta);

        void refreshAnim();

        void setAnimListener(IAnimListener listener);

        Rectangle getBounds();
    }

    public interface IAnimListener {
        void start(State state);

        void end(State state);
    }

    /**
     * Loops the moving animation; time only advances while isDefaultAnimated is set.
     */
    protected class DefaultState implements State {

        float elapsedTime = 0;
        private TextureRegion region;
        private IAnimListener callBack;

        private Rectangle bounds = new Rectangle();

        @Override
        public TextureRegion getRegion(float delta) {
            if (isDefaultAnimated) {
                elapsedTime += delta;
            }

            region = mAnimationMove.getKeyFrame(elapsedTime, true);
            return region;
        }

        @Override
        public void refreshAnim() {
            elapsedTime = 0;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            this.callBack = listener;
        }

        /**
         * Returns an empty rectangle at the origin until getRegion has run; the division applies
         * to the region size only, so x 0, width 100 and an 80-pixel region give x 60.
         */
        @Override
        public Rectangle getBounds() {
            float w = 0, h = 0, posX = 0, posY = 0;
            if (region != null) {
                w = region.getRegionWidth();
                h = region.getRegionHeight();
                posX = getX() + (getWidth() - region.getRegionWidth() / 2);
                posY = getY() + (getHeight() - region.getRegionHeight() / 2);
            }
            bounds.set(posX, posY, w, h);
            return bounds;
        }

    }

    /**
     * Plays the blow animation once; start fires when time is zero and end fires on every call
     * after the animation has finished, while the frame stays on the last one.
     */
    protected class BlowState implements State {

        boolean isEnd = false;
        float elapsedTime = 0;
        private TextureRegion region;
        private IAnimListener callBack;
        protected Vector2 blowPosition;
        private Rectangle bounds = new Rectangle();

        @Override
        public TextureRegion getRegion(float delta) {
            // Time is exactly zero only on the first call after creation or refreshAnim, so start
            // fires once per run.
            if (elapsedTime == 0 && callBack != null) {
                callBack.start(this);
            }
            elapsedTime += delta;
            isEnd = mAnimationBlow.isAnimationFinished(elapsedTime);
            if (isEnd) {
                Utils.write(TAG, " " + isEnd);
                if (callBack != null) {
                    isEnd = false;
                    callBack.end(this);
                }
            }
            region = mAnimationBlow.getKeyFrame(elapsedTime, false);
            return region;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            this.callBack = listener;
        }

        @Override
        public void refreshAnim() {
            elapsedTime = 0;
            isEnd = false;
        }

        public void setBlowPosition(Vector2 blowPosition) {
            this.blowPosition = blowPosition;
        }

        public Vector2 getBlowPosition() {
            return blowPosition;
        }

        @Override
        public Rectangle getBounds() {
            // Needs getRegion to have run first, since region is read without a null check.
            float posX = getX() + (getWidth() - region.getRegionWidth() / 2);
            float posY = getY() + (getHeight() - region.getRegionHeight() / 2);
            bounds.set(posX, posY, region.getRegionWidth(), region.getRegionHeight());
            return bounds;
        }

        @Override
        public String toString() {
            return "Blow State";
        }
    }


    /**
     * Holds the current state; switching states resizes the actor and it forwards everything else
     * to the wrapped state.
     */
    public class BallContext implements AbstractBall.State {
        TextureRegion region;
        private AbstractBall.State state;
        private Rectangle bounds = new Rectangle();

        BallContext() {
        }

        @Override
        public TextureRegion getRegion(float delta) {
            // The wrapped state is advanced once per call and its region is kept for the origin
            // getters.
            region = state.getRegion(delta);
            return region;
        }

        @Override
        public void refreshAnim() {
            state.refreshAnim();
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            state.setAnimListener(listener);
        }

        /**
         * Switching state does not reset that state's animation time. For blow the actor grows to
         * the blow size around the same centre: default 100, blow 300 and x 500 give x 400, so 400
         * to 700 is centred on 550 like 500 to 600.
         */
        public void setState(AbstractBall.State state) {
            this.state = state;
            if (state == mStateBlow) {
                setBounds(getX() - _widthBlow / 2 + _widthDefault / 2, getY() - _heightBlow / 2 + _heightDefault / 2, _widthBlow, _heightBlow);
            } else if (state == mStateFly) {
                setBounds(getX(), getY(), _widthDefault, _heightDefault);
            } else {
                setBounds(getX(), getY(), _widthDefault, _heightDefault);
            }
        }

        public AbstractBall.State getState() {
            return this.state;
        }

        @Override
        public Rectangle getBounds() {
            return this.state.getBounds();
        }

        @Override
        public String toString() {
            return this.state.toString();
        }

        /**
         * Returns the full region size in the blow state and 0 otherwise; in the blow state region
         * must already be set.
         */
        public float getOriginX() {
            return state == mStateBlow ? region.getRegionWidth() : 0;
        }

        public float getOriginY() {
            return state == mStateBlow ? region.getRegionHeight() : 0;
        }
    }


    /**
     * Always advances and loops the moving animation while the ball is in flight.
     */
    private class FlyState implements AbstractBall.State {

        float elapsed = 0;
        private TextureRegion region;
        private IAnimListener callBack;

        private Rectangle bounds = new Rectangle();

        @Override
        public TextureRegion getRegion(float delta) {
            elapsed += delta;

            region = mAnimationMove.getKeyFrame(elapsed, true);
            return region;
        }

        @Override
        public void refreshAnim() {
            elapsed = 0;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            this.callBack = listener;
        }

        @Override
        public Rectangle getBounds() {
            float posX = getX() + (getWidth() - region.getRegionWidth() / 2);
            float posY = getY() + (getHeight() - region.getRegionHeight() / 2);
            bounds.set(posX, posY, region.getRegionWidth(), region.getRegionHeight());
            return bounds;
        }
    }

    /**
     * Drives the lighting overlay: start fires at time zero, end fires once mid-animation, and
     * when the animation finishes the ball removes itself from its parent, which also notifies
     * onRemoved, and the overlay stops.
     */
    private class ChangingState implements AbstractBall.State {
        private float elapsedTime = 0;
        private boolean isEnd = false;
        private TextureRegion region;
        private IAnimListener callBack;

        @Override
        public TextureRegion getRegion(float delta) {
            if (mAnimationLighting != null) {
                if (elapsedTime == 0 && callBack != null) {
                    callBack.start(this);
                }
                float previousTime = elapsedTime;
                elapsedTime += delta;
                region = mAnimationLighting.getKeyFrame(elapsedTime, false);
                isEnd = mAnimationLighting.isAnimationFinished(elapsedTime);
                // end fires once, on the first frame that reports key frame index 6. With nine
                // frames at 0.05s, that is at roughly 0.30s of elapsed time.
                if (mAnimationLighting.getKeyFrameIndex(elapsedTime) == 6
                        && mAnimationLighting.getKeyFrameIndex(previousTime) != 6) {
                    if (callBack != null) {
                        callBack.end(this);
                    }
                }
                if (isEnd) {
                    // This inner class has no remove, so this calls the enclosing ball's remove
                    // and detaches the whole actor.
                    remove();
                    isChanging = false;
                }

            }
            return region;
        }

        @Override
        public void refreshAnim() {
            elapsedTime = 0;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            callBack = listener;
        }

        /**
         * Lighting has no bounds of its own.
         */
        @Override
        public Rectangle getBounds() {
            return null;
        }
    }

    /**
     * Corner of the stone where the counter digits are placed.
     */
    public enum DigitsAlingEnum {
        TOPLEFT, TOPRIGHT, BOTLEFT, BOTRIGHT
    }

    /**
     * onLanded fires when the blow starts and onBlowed when it ends for every type but the steel
     * ball; onRemoved fires from remove with a zero vector or from callCallBackRemoving with a
     * given one.
     */
    public interface GameBallInteraction {
        void onRemoved(Vector2 vector2);

        void onLanded(Vector2 blowPosition);

        void onBlowed(Vector2 blowPosition);
    }
}
