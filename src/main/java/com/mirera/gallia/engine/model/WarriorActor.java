/*
 * Models one board unit drawn with scene2d. It holds a grid square, a type (taken from the current
 * level or passed in) and an inner Context that records which animation state supplies its frame.
 * On each frame getCurrentTexture asks the Context for a region, which dispatches by identity to
 * the walk, blow, shield-up, shield-down, final or frozen state, and draw renders the cached
 * region. Commands such as isMoveDownAnimated, blow, blowWithDelay, makeFreezeDelayed, shieldUp
 * and shieldDown switch the Context's state and queue scene2d actions, reporting completion
 * through WarriorCallback or IAnimListener. A type must be set before any shield or freeze state
 * is built, because those states call getType() and read isCommander in their field initializers
 * to pick atlas regions.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.balls.ShakerAction;
import com.mirera.gallia.engine.model.warriors.CommanderRed;
import com.mirera.gallia.engine.model.warriors.CommanderThreatenningController;
import com.mirera.gallia.engine.model.warriors.WarriorBlueCicled;
import com.mirera.gallia.engine.model.warriors.WarriorBlueOval;
import com.mirera.gallia.engine.model.warriors.WarriorBlueSquared;
import com.mirera.gallia.engine.model.warriors.WarriorGreenCicled;
import com.mirera.gallia.engine.model.warriors.WarriorGreenOval;
import com.mirera.gallia.engine.model.warriors.WarriorGreenSquared;
import com.mirera.gallia.engine.model.warriors.WarriorOrangeSquared;
import com.mirera.gallia.engine.model.warriors.WarriorRedCicled;
import com.mirera.gallia.engine.model.warriors.WarriorState;
import com.mirera.gallia.engine.model.warriors.WarriorThretenningController;
import com.mirera.gallia.engine.model.warriors.WarriorYellowOval;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;

public class WarriorActor extends AGameObject {
    /**
     * Seconds handed to the commander threat controller, which ShieldActionUp creates only when
     * isCommander is true at its construction.
     */
    private static final float COMMANDER_THREAT_TIME = 4.0f;
    /**
     * Atlas name prefixes; a frame name appends a type letter and/or a 1-based frame number, e.g.
     * PREF_SHIELD + "a" + 4 names the last shield frame of BLUE_SQUARED.
     */
    private static final String PREF_KILL = "RomanKill";
    private static final String PREF_FREEZE = "RomanFreeze";
    private static final String PREF_WALK = "RomanWalk";
    private static final String PREF_SHIELD = "RomanShield_";
    private static final String PREF_COMMANDER = "Commander";
    /**
     * True only while the type is COMMANDER_RED, because setWarriorType clears it and sets it
     * again for that type alone; every animation builder reads it to choose Commander frames, so
     * it must be right before they run.
     */
    public boolean isCommander = false;
    /**
     * Rectangle kept at the actor's corner with the square's width and height; setPosition and
     * setSquare both refresh it.
     */
    public Rectangle bound = new Rectangle();
    /**
     * Shadows AGameObject's square; setSquare writes both, while the move methods assign only this
     * one at once and sync the other when the move ends.
     */
    private PoleSquare square;
    public MyGdxGame game;
    private static final String TAG = "Warrior";
    private WorldActor mWorldActor;
    private Animation<TextureRegion> mAnimationWalk;
    private Animation<TextureRegion> mAnimationKill;
    /**
     * Only toString reads this; getType asks the Context's strategy object instead.
     */
    private WarriorType mType;
    /**
     * Holds the type strategy and the current animation state; it must exist before setWarriorType
     * runs, since that calls mContext.setType.
     */
    public Context mContext;
    private TextureRegion currentTexture;
    private CoreLevel currentLevel;
    private ShakerAction mShakerAction;
    /**
     * One strategy object per type is built in each constructor, and setWarriorType hands the
     * matching one to the Context, so type changes reuse them.
     */
    private WarriorOrangeSquared mWarriorOrangeSquared;
    private WarriorBlueSquared mWarriorBlueSquared;
    private WarriorGreenSquared mWarriorGreenSquared;
    private WarriorRedCicled mWarriorRed;
    private WarriorBlueCicled mWarriorBlue;
    private WarriorGreenOval mWarriorGreenOval;
    private WarriorGreenCicled mWarriorGreenCicled;
    private WarriorBlueOval mWarriorBlueOval;
    private WarriorYellowOval mWarriorYellowOval;
    private CommanderRed mCommanderRed;
    private WarriorThretenningController mWarriorThretenningController;

    /**
     * Separate from the scene2d position from getX and getY: act adds v2Velocity to it on every
     * call, and setVelocity aims from it.
     */
    public Vector2 v2Position = new Vector2();
    protected Vector2 v2Velocity = new Vector2();
    private boolean shakeThat = false;
    /**
     * Step length per act call, about 0.0286; it is not multiplied by delta, so movement speed
     * follows the frame rate.
     */
    float speed = 20f / 700;
    private boolean isRoundEnded = false;
    private Vector2 startPosition = new Vector2();
    float elapsed = 0f;

    /**
     * Builds a unit with a random type allowed by the current level; mContext is created before
     * setRandomTypeInLimits because setWarriorType fills it.
     */
    public WarriorActor(GamePole gamePole, MyGdxGame game, PoleSquare ps) {
        super(game, ps);
        this.game = game;
        square = ps;
        mWorldActor = gamePole.mWorldActor;
        // isCommander is still false here, so the plain RomanWalk frames are loaded.
        initMoveAnimation(getWarriorAtlas());
        initBlowAnimation(getWarriorAtlas());
        mContext = new Context();

        // The level at the player's current index; setRandomTypeInLimits reads its unit list.
        currentLevel = LevelsManager.getInstance().getLevelsData().get(LevelsManager.getInstance().getPlayerCurrentPlayingIndex());

        mShakerAction = new ShakerAction(1 / 15f);
        mWarriorOrangeSquared = new WarriorOrangeSquared();
        mWarriorBlueSquared = new WarriorBlueSquared();
        mWarriorGreenSquared = new WarriorGreenSquared();
        mWarriorRed = new WarriorRedCicled();
        mWarriorBlue = new WarriorBlueCicled();
        mWarriorGreenOval = new WarriorGreenOval();
        mWarriorGreenCicled = new WarriorGreenCicled();
        mWarriorBlueOval = new WarriorBlueOval();
        mWarriorYellowOval = new WarriorYellowOval();
        mCommanderRed = new CommanderRed();
        // Sets no type when currentLevel is null, which leaves the Context without a strategy or
        // shield states.
        setRandomTypeInLimits();

        setMovable(true);
        // Built last; ShieldActionUp and changeWarriorType check it for null before use.
        mWarriorThretenningController = new WarriorThretenningController(5.0f, this);
    }


    /**
     * Builds a unit of a given type; isCommander is set before the walk animation is built so a
     * commander gets CommanderWalk frames, and setWarriorType then sets the flag again.
     */
    public WarriorActor(GamePole gamePole, MyGdxGame game, PoleSquare ps, WarriorType type) {
        super(game, ps);
        if (type == WarriorType.COMMANDER_RED) {
            isCommander = true;
        }
        this.game = game;
        square = ps;
        mWorldActor = gamePole.mWorldActor;
        initMoveAnimation(getWarriorAtlas());
        initBlowAnimation(getWarriorAtlas());
        mShakerAction = new ShakerAction(1 / 15f);
        mContext = new Context();
        mWarriorOrangeSquared = new WarriorOrangeSquared();
        mWarriorBlueSquared = new WarriorBlueSquared();
        mWarriorGreenSquared = new WarriorGreenSquared();
        mWarriorRed = new WarriorRedCicled();
        mWarriorBlue = new WarriorBlueCicled();
        mWarriorGreenOval = new WarriorGreenOval();
        mWarriorGreenCicled = new WarriorGreenCicled();
        mWarriorBlueOval = new WarriorBlueOval();
        mWarriorYellowOval = new WarriorYellowOval();
        mCommanderRed = new CommanderRed();
        setWarriorType(type);

        setMovable(true);
        mWarriorThretenningController = new WarriorThretenningController(5.0f, this);
    }

    /**
     * Chooses among the level's unit codes when it lists any, otherwise among all enum values,
     * COMMANDER_RED included.
     */
    public void setRandomTypeInLimits() {
        if (currentLevel != null) {
            if (currentLevel.getUnits() != null && currentLevel.getUnits().length > 0) {
                // getRandomInArray rewrites the level's unit array in place, so the level's data
                // keeps the letter codes afterwards.
                setWarriorType(WarriorType.getRandomInArray(currentLevel.getUnits()));
            } else {
                setWarriorType(WarriorType.getRandom());
            }
        }
    }

    /**
     * setWarriorType has already built the shield states with commander frames. Fresh ones are
     * built here so they use the commander frames. The walk and kill animations are
     * rebuilt because the walk prefix depends on isCommander.
     */
    public void setTypeCommander() {
        setWarriorType(WarriorType.COMMANDER_RED);
        // freezedState is not rebuilt here, so it keeps the frames from its earlier build.
        mContext.shieldActionStateDOWN = new ShildActionStateDown();
        mContext.shieldActionStateUP = new ShieldActionUp();
        initMoveAnimation(getWarriorAtlas());
        initBlowAnimation(getWarriorAtlas());
    }

    /**
     * Plain setter; the next setWarriorType overwrites the flag.
     */
    public void isCommander(boolean isCommander) {
        this.isCommander = isCommander;
    }

    public TextureAtlas getWarriorAtlas() {
        return Assets.warriorsAtlas;
    }

    /**
     * Four walk frames at 0.125 s each, 0.5 s per loop, named RomanWalk1..4 or CommanderWalk1..4
     * by isCommander at call time; a region the atlas lacks leaves a null slot.
     */
    private void initMoveAnimation(TextureAtlas allAtlas) {
        String name;
        TextureAtlas.AtlasRegion[] moveRegions = new TextureAtlas.AtlasRegion[4];
        String prefix = isCommander ? PREF_COMMANDER + "Walk" : PREF_WALK;
        for (int i = 1; i < 5; i++) {
            name = prefix + i;
            TextureAtlas.AtlasRegion region = allAtlas.findRegion(name);
            moveRegions[i - 1] = region;
        }
        mAnimationWalk = new Animation(0.125f, moveRegions);
    }


    /**
     * Six RomanKill frames at 0.05 s, 0.3 s in all; the same for every type.
     */
    private void initBlowAnimation(TextureAtlas allAtlas) {
        String name;
        TextureAtlas.AtlasRegion[] moveRegions = new TextureAtlas.AtlasRegion[6];
        for (int i = 1; i < 7; i++) {
            name = PREF_KILL + i;
            TextureAtlas.AtlasRegion region = allAtlas.findRegion(name);
            moveRegions[i - 1] = region;
        }
        mAnimationKill = new Animation(0.05f, moveRegions);
    }


    /**
     * Replaces mAnimationKill with ten RomanKillIce frames at 0.04 s (0.4 s), so any blow after a
     * freeze plays the iced frames.
     */
    private void initBlowAnimationIced(TextureAtlas allAtlas) {
        String name;
        TextureAtlas.AtlasRegion[] moveRegions = new TextureAtlas.AtlasRegion[10];
        for (int i = 1; i < 11; i++) {
            name = PREF_KILL + "Ice" + i;
            TextureAtlas.AtlasRegion region = allAtlas.findRegion(name);
            moveRegions[i - 1] = region;
        }
        mAnimationKill = new Animation(0.04f, moveRegions);
    }

    /**
     * Lowering plays the shield frames backwards: atlas[4 - i] puts frame 4 at index 0 and frame 1
     * at index 3, or Commander2, 1, 0 for a commander; at 0.05 s a frame that is 0.2 s or 0.15 s.
     */
    private Animation<TextureRegion> initShildAnimationDown(WarriorType type) {
        String name;
        TextureAtlas.AtlasRegion[] atlas;
        if (!isCommander) {
            atlas = new TextureAtlas.AtlasRegion[4];
            for (int i = 4; i > 0; i--) {
                name = PREF_SHIELD + type.texturePredicate + i;
                TextureAtlas.AtlasRegion region = getWarriorAtlas().findRegion(name);
                atlas[4 - i] = region;
            }
        } else {
            String prefix = PREF_COMMANDER;
            atlas = new TextureAtlas.AtlasRegion[3];
            for (int i = 2; i >= 0; i--) {
                name = prefix + i;
                TextureAtlas.AtlasRegion region = getWarriorAtlas().findRegion(name);
                atlas[2 - i] = region;
            }
        }
        return new Animation(0.05f, atlas);
    }

    /**
     * The raise is the same set in forward order: shield frames 1 to 4, or Commander0 to
     * Commander2.
     */
    private Animation<TextureRegion> initShildAnimationUp(WarriorType type) {
        String name;
        TextureAtlas.AtlasRegion[] atlas;
        if (!isCommander) {
            atlas = new TextureAtlas.AtlasRegion[4];
            for (int i = 1; i < 5; i++) {
                name = PREF_SHIELD + type.texturePredicate + i;
                TextureAtlas.AtlasRegion region = getWarriorAtlas().findRegion(name);
                atlas[i - 1] = region;
            }
        } else {
            String prefix = PREF_COMMANDER;
            atlas = new TextureAtlas.AtlasRegion[3];
            for (int i = 0; i < 3; i++) {
                name = prefix + i;
                TextureAtlas.AtlasRegion region = getWarriorAtlas().findRegion(name);
                atlas[i] = region;
            }
        }
        return new Animation(0.05f, atlas);
    }

    /**
     * Eleven slots: indices 0 to 3 take shield frames 4 to 1 (5 - i), indices 4 to 8 take
     * RomanFreeze1..5, and indices 9 and 10 stay null. At 0.05 s a frame the key frame is null
     * from 0.45 s on, which FreezedState covers with its lastRegion.
     */
    private Animation<TextureRegion> initFreezeAnimation(WarriorType type) {
        String name;
        TextureAtlas.AtlasRegion[] atlas = new TextureAtlas.AtlasRegion[11];
        for (int i = 1; i < 5; i++) {
            name = PREF_SHIELD + type.texturePredicate + (5 - i);
            TextureAtlas.AtlasRegion region = getWarriorAtlas().findRegion(name);
            atlas[i - 1] = region;
        }
        for (int i = 1; i < 6; i++) {
            name = PREF_FREEZE + i;
            TextureAtlas.AtlasRegion region = getWarriorAtlas().findRegion(name);
            atlas[i + 4 - 1] = region;
        }
        return new Animation(0.05f, atlas);
    }


    /**
     * The same shaker is stepped in act and read in draw.
     */
    public ShakerAction getShakerAction() {
        return mShakerAction;
    }

    /**
     * Only stops the offset being applied; the shaker itself keeps acting.
     */
    public void clearShakeAction() {
        isShaking(false);
    }

    /**
     * Flag passed to mShakerAction.getPosition in draw.
     */
    public void isShaking(boolean b) {
        shakeThat = b;
    }

    public WarriorState getState() {
        return mContext.getState();
    }

    public AnimationActionState getAnimationActionState() {
        return mContext.animationActionState;
    }


    public Context getContext() {
        return mContext;
    }


    /**
     * Steps the current animation state by delta and caches the frame in currentTexture for draw;
     * when the state yields null, the plain RomanShield region stands in. draw shows nothing until
     * this has run once.
     */
    @Override
    public TextureRegion getCurrentTexture(float delta) {
        TextureRegion region = mContext.getDefaultTexture(delta);
        if (region != null) {
            currentTexture = region;
        } else {
            region = getWarriorAtlas().findRegion("RomanShield");
            currentTexture = region;
        }

        return region;
    }

    /**
     * Aims v2Velocity from v2Position toward (xnew, ynew) with length speed: from (0,0) toward
     * (3,4) the unit vector (0.6, 0.8) becomes about (0.0171, 0.0229). Aiming at v2Position itself
     * gives a zero vector, which nor leaves at zero.
     */
    public void setVelocity(float xnew, float ynew) {
        v2Velocity.set(xnew - v2Position.x, ynew - v2Position.y);
        v2Velocity.nor();
        v2Velocity.x = v2Velocity.x * speed;
        v2Velocity.y = v2Velocity.y * speed;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // bound follows every position change, keeping the square's size.
        bound.set(x, y, square.bounds.getWidth(), square.bounds.getHeight());
    }

    /**
     * Subtracts seven ids per row: id 23 in row 3 gives 23 - 21 = 2.
     */
    public int getIdTopOnColumnById(PoleSquare ps) {
        return ps.id - ps.getRowNum() * 7;
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // One velocity step per call whatever delta is; this moves v2Position only, not the drawn
        // actor.
        v2Position.add(v2Velocity);

        if (mShakerAction != null) {
            mShakerAction.act(delta);
        }
    }

    /**
     * Only a steel ball destroys the unit here; its stage position is mapped into this actor's
     * local space so the hit test can compare it with 0..width and 0..height.
     */
    protected void checkIfBall() {
        if (mWorldActor != null && mWorldActor.mBall != null) {
            if (mWorldActor.mBall.getBonusType() == BonusActor.BonusType.BALL_STEEL) {
                Vector2 enemyPosition = stageToLocalCoordinates(mWorldActor.mBall.getPositionVector());//convert ball position into the warrior's local space
                if (isActorHitted(enemyPosition.x, enemyPosition.y)) {
                    blow(new WarriorCallback() {
                        @Override
                        public void warriorHasMoved(PoleSquare targetSquare) {

                        }

                        @Override
                        public void warriorHasBlowed(PoleSquare targetSquare) {
                            // The actor leaves the stage only when the kill animation's end fires,
                            // so the whole blow plays first.
                            remove();
                        }
                    });
                }
            }
        }
    }


    private boolean isActorHitted(float x, float y) {
        // Strict comparisons: a point exactly on an edge does not count as a hit.
        return x > 0 && x < getWidth() && y > 0 && y < getHeight();
    }


    /**
     * While blowing, the blow state draws its own frame at native size; otherwise currentTexture
     * is drawn at actor size, offset by the shaker and tinted by the actor colour with alpha times
     * parentAlpha.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (currentTexture != null) {
            if (isBlowing()) {
                mContext.blowtActionState.draw(batch);
            } else if (mShakerAction != null) {
                batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
                batch.draw(currentTexture, getX() + mShakerAction.getPosition(shakeThat).x, getY() + mShakerAction.getPosition(shakeThat).y, getWidth(), getHeight());
            } else {
                batch.draw(currentTexture, getX(), getY(), getWidth(), getHeight());
            }
        }
        // Puts the batch alpha back to 1 so the actor's fade does not carry into later draws on
        // the same batch.
        batch.setColor(getColor().r, getColor().g, getColor().b, 1);
    }

    @Override
    public PoleSquare getSquare() {
        return square;
    }

    /**
     * Writes both square fields, then snaps the actor and bound to the square's stage-local
     * corner.
     */
    @Override
    public void setSquare(PoleSquare square) {
        super.square = square;
        this.square = square;
        setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        bound.set(square.getStageLocalPosition().x, square.getStageLocalPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
    }

    /**
     * Clears isCommander and sets it only for COMMANDER_RED before mContext.setType, so any shield
     * or freeze state that setType builds now sees the right flag. States already built keep their
     * frames; changeWarriorType and setTypeCommander rebuild them.
     */
    public void setWarriorType(WarriorType type) {
        mType = type;
        isCommander = false;
        switch (mType) {
            case BLUE_SQUARED:
                mContext.setType(mWarriorBlueSquared);
                break;
            case ORANGE_SQUARED:
                mContext.setType(mWarriorOrangeSquared);
                break;
            case GREEN_SQUARED:
                mContext.setType(mWarriorGreenSquared);
                break;
            case RED_CICLE:
                mContext.setType(mWarriorRed);
                break;
            case BLUE_CICLED:
                mContext.setType(mWarriorBlue);
                break;
            case GREEN_OVAL:
                mContext.setType(mWarriorGreenOval);
                break;
            case GREEN_CICLED:
                mContext.setType(mWarriorGreenCicled);
                break;
            case BLUE_OVAL:
                mContext.setType(mWarriorBlueOval);
                break;
            case YELLOW_OVAL:
                mContext.setType(mWarriorYellowOval);
                break;
            case COMMANDER_RED:
                isCommander = true;
                mContext.setType(mCommanderRed);
                break;
        }
    }

    /**
     * Needs a type already set, since it calls rebindAnim on the three states mContext.setType
     * creates; rebinding reloads their frames for the new type letter and commander flag.
     */
    public void changeWarriorType(WarriorType warriorType) {
        if (isCommander) {
            isCommander = false;
        }
        setWarriorType(warriorType);
        mContext.shieldActionStateDOWN.rebindAnim();
        mContext.shieldActionStateUP.rebindAnim();
        mContext.freezedState.rebindAnim();
        if (mWarriorThretenningController != null) {
            mWarriorThretenningController.initAnimationsAll(WarriorActor.this);
        }
    }

    @Override
    public WarriorType getType() {
        // Read from the Context's strategy, so it throws if no type was ever set.
        return mContext.getState().getType();
    }

    public MoveActionState getMoveActionState() {
        return mContext.moveActionState;
    }


    public ShieldActionUp getShieldActionStateUP() {
        return mContext.shieldActionStateUP;
    }

    public FreezedState getFreezState() {
        return mContext.freezedState;
    }

    /**
     * Switches to the shield-up state and rewinds it, unless that state is already showing; the
     * listener only logs with the square id.
     */
    public void makeStop() {
        if (mContext.animationActionState != mContext.shieldActionStateUP) {
            mContext.makeShildUp(new IAnimListener() {
                @Override
                public void start(AnimationActionState state) {
                    Utils.write(TAG, "ShieldUp Start " + square.id);
                }

                @Override
                public void end(AnimationActionState state) {
                    Utils.write(TAG, "ShieldUp End " + square.id);

                }
            });

        }
    }


    /**
     * Turns highlighting on now and off after delay; ShieldActionUp shows the glow frame instead
     * of the resting frame while this is on and its raise has ended. Nothing happens while the
     * frozen state shows.
     */
    public void makeHightlightiedDelayed(float delay, final WarriorCallback callback) {
        if (mContext.animationActionState != mContext.freezedState) {
            addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    setHightLighted(true);
                }
            }), Actions.delay(delay), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setHightLighted(false);
                }
            })));
        }
    }

    /**
     * Marks the actor frozen at once, then after delay switches to the freeze animation; when that
     * ends the callback gets warriorHasBlowed with the current square. Skipped if the frozen state
     * already shows.
     */
    public void makeFreezeDelayed(float delay, final WarriorCallback callback) {
        if (mContext.animationActionState != mContext.freezedState) {
            setFreezed(true);
            addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                @Override
                public void run() {
                    mContext.makeFreezed(new IAnimListener() {
                        @Override
                        public void start(AnimationActionState state) {
                            Utils.write(TAG, "State Freeze Start " + square.id);
                        }

                        @Override
                        public void end(AnimationActionState state) {
                            // FreezedState clears its listener before calling end, so this report
                            // happens once.
                            if (callback != null) {
                                callback.warriorHasBlowed(WarriorActor.this.getSquare());
                            }
                        }
                    });
                }
            })));
        }
    }


    public ShildActionStateDown getShieldActionStateDOWN() {
        return mContext.shieldActionStateDOWN;
    }

    /**
     * Starts the threat controller only while shield-up shows and only if it has not started.
     */
    public void startWarriorThreatenning() {
        if (getAnimationActionState() == mContext.shieldActionStateUP && mWarriorThretenningController != null && !mWarriorThretenningController.isStart) {
            mWarriorThretenningController.start();
        }
    }

    /**
     * Moves to dPs over 0.3 s with the walk animation, then settles via setSquare and reports
     * warriorHasMoved. A move is skipped while any action is queued, yet the result only says
     * whether dPs was non-null, so true is still returned.
     */
    public boolean isMoveDownAnimated(final PoleSquare dPs, final WarriorCallback callback) {
        if (dPs != null && getActions().size == 0) {
            // Set before the move so getSquare already reports the target; setSquare in the final
            // step then syncs AGameObject's square and bound.
            square = dPs;

            final MoveToAction action = new MoveToAction();
            action.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
            Utils.write(TAG, "Anim duration "+action.getDuration());
            action.setDuration(0.3f);
            mContext.makeMoved();
            addAction(Actions.sequence(action,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setSquare(square);
                            if (callback != null) {
                                callback.warriorHasMoved(dPs);
                            }
                        }
                    })));
        }
        return dPs != null;
    }

    /**
     * Slides to targetV and fades to alpha 0 in parallel over 0.3 s, then removes the actor and
     * reports warriorHasMoved with null, since it has left the board.
     */
    public void moveBeyoundAnimated(Vector2 targetV,final WarriorCallback callback) {
        if (targetV != null) {
            final MoveToAction action = new MoveToAction();
            action.setPosition(targetV.x,targetV.y);
            action.setDuration(0.3f);
            AlphaAction alphaAction = new AlphaAction();
            alphaAction.setAlpha(0);
            alphaAction.setDuration(0.3f);

            mContext.makeMoved();
            addAction(Actions.sequence(Actions.parallel(action, alphaAction),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            remove();
                            if (callback != null) {
                                callback.warriorHasMoved(null);
                            }
                        }
                    })));
        }
    }

    /**
     * Same as isMoveDownAnimated with a caller-chosen duration, but with no check for queued
     * actions, so it can stack on a move in progress.
     */
    public boolean isMoveDownAnimatedWithDuration(final PoleSquare target, float duration, final WarriorCallback callback) {
        if (target != null) {
            square = target;

            final MoveToAction action = new MoveToAction();
            action.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
            Utils.write(TAG, "Anim duration "+action.getDuration());
            action.setDuration(duration);
            mContext.makeMoved();
            addAction(Actions.sequence(action,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // square is read when this step runs, so a later move call that
                            // reassigned it changes where this one settles.
                            setSquare(square);
                            if (callback != null) {
                                callback.warriorHasMoved(target);
                            }
                        }
                    })));
        }
        return target != null;
    }

    /**
     * Sets the blowing flag so draw uses the blow state's drawing, calls isCommanderTime on the
     * world actor, and starts the kill animation, passing the square to the callback when it ends.
     * mWorldActor must be set for this method.
     */
    public void blow(final WarriorCallback callback) {
        setBlowing(true);
        mWorldActor.isCommanderTime();
        mContext.makeBlow(new IAnimListener() {
            @Override
            public void start(AnimationActionState state) {

            }

            @Override
            public void end(AnimationActionState state) {
                if (callback != null) {
                    callback.warriorHasBlowed(square);
                }
            }
        });
    }

    /**
     * Acts only for a commander with a world actor: marks the commander killed, plays the pick-up
     * sound and adds 1 to the commander counter.
     */
    public void checkIfCommander() {
        if (isCommander && mWorldActor != null) {
            mWorldActor.isCommanderKilled(true);
            game.getSoundManager().playPickUpSound();
            mWorldActor.mGamePole.updateCommanderCounter(1);
        }
    }

    public void blowWithDelay(float delay, final WarriorCallback callback) {
        // Zeroed when the blow is scheduled, not when the delay ends.
        game.getSoundManager()._warriorPopCount = 0;
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                // A frozen unit blows without the pop sound.
                if (!isFreezed()) {
                    game.getSoundManager().playWarriorsPopArray();
                }
                setBlowing(true);
                mContext.makeBlow(new IAnimListener() {
                    @Override
                    public void start(AnimationActionState state) {
                        Utils.write(TAG, "State BLOW Start " + square.id);
                    }

                    @Override
                    public void end(AnimationActionState state) {
                        if (callback != null) {
                            callback.warriorHasBlowed(square);
                        }
                    }
                });
            }
        })));
    }

    /**
     * The final state shows one fixed frame; the win flag is only stored in it.
     */
    public void finish(boolean isWinState) {
        if (mContext != null) {
            mContext.makeFinalState(isWinState);
        }
    }

    /**
     * Same switch as makeStop, with no listener and no log.
     */
    public void stop() {
        if (mContext != null && mContext.animationActionState != mContext.shieldActionStateUP) {
            mContext.makeShildUp(null);
        }
    }

    /**
     * Unlike stop, this rewinds the raise even if shield-up already shows, but it never interrupts
     * a blow in progress.
     */
    public void shieldUp() {
        if (mContext != null && mContext.animationActionState != mContext.blowtActionState) {
            mContext.makeShildUp(new IAnimListener() {
                @Override
                public void start(AnimationActionState state) {

                }

                @Override
                public void end(AnimationActionState state) {
                }
            });
        }
    }

    public void shieldDown(IAnimListener callback) {
        if (mContext != null) {
            // Logs before the state check, so the line appears even when lowering is already under
            // way.
            Utils.write(TAG, "ShieldDOWN!!!! " + square.id);
            if (mContext.animationActionState != mContext.shieldActionStateDOWN) {
                mContext.makeShildDown(callback);
            }
        }
    }


    /**
     * Throws if no square or type has been set.
     */
    @Override
    public String toString() {
        String result = "id=" + square.id +
                " type=" + mType.toString()
                ;
        return result;
    }

    /**
     * The current AnimationActionState and the type strategy live here; the make methods swap the
     * state and getDefaultTexture forwards each frame to whichever is current. It starts in the
     * walk state.
     */
    private class Context implements WarriorState, IAnimListener {
        private WarriorState state = null;
        public MoveActionState moveActionState = new MoveActionState();
        public FinalActionState finalActionState = new FinalActionState();
        public BlowActionState blowtActionState = new BlowActionState();
        public ShieldActionUp shieldActionStateUP;
        public ShildActionStateDown shieldActionStateDOWN;
        private AnimationActionState animationActionState;
        public FreezedState freezedState;

        public Context() {
            setActionAnimated(moveActionState);
        }

        public void setActionAnimated(AnimationActionState anim) {
            animationActionState = anim;
        }


        /**
         * The strategy is stored before the shield and freeze states are built, because their
         * initializers call getType(), which reads it back through mContext. Each state is built
         * only on the first call, so later calls keep the old frames.
         */
        public void setType(WarriorState state) {
            this.state = state;
            if (shieldActionStateDOWN == null) shieldActionStateDOWN = new ShildActionStateDown();
            if (shieldActionStateUP == null) shieldActionStateUP = new ShieldActionUp();
            if (freezedState == null) freezedState = new FreezedState();
        }

        public WarriorState getState() {
            return state;
        }

        public AnimationActionState getActionState() {
            return animationActionState;
        }

        /**
         * Switches to the walk loop without rewinding it.
         */
        private void makeMoved() {
            if (moveActionState == null) moveActionState = new MoveActionState();
            animationActionState = moveActionState;
        }

        /**
         * Rewinding means a repeat call replays the raise from frame 0.
         */
        private void makeShildUp(IAnimListener cb) {
            if (shieldActionStateUP == null) shieldActionStateUP = new ShieldActionUp();
            shieldActionStateUP.refreshAnim();
            shieldActionStateUP.setAnimListener(cb);
            animationActionState = shieldActionStateUP;
        }

        private void makeShildDown(IAnimListener cb) {
            if (shieldActionStateDOWN == null)
                shieldActionStateDOWN = new ShildActionStateDown();
            shieldActionStateDOWN.refreshAnim();
            shieldActionStateDOWN.setAnimListener(cb);
            animationActionState = shieldActionStateDOWN;
        }

        /**
         * Not rewound here; BlowActionState rewinds itself after it finishes.
         */
        private void makeBlow(IAnimListener cb) {
            if (blowtActionState == null) blowtActionState = new BlowActionState();
            blowtActionState.setAnimListener(cb);
            animationActionState = blowtActionState;
        }

        private void makeFinalState(boolean isWinstate) {
            if (finalActionState == null) finalActionState = new FinalActionState();

            finalActionState.isWinState(isWinstate);
            animationActionState = finalActionState;
        }

        /**
         * Also swaps the kill animation to the iced one. The freeze state is not rewound, so a
         * second freeze continues from the timer of the first.
         */
        private void makeFreezed(IAnimListener callback) {
            if (freezedState == null) {
                freezedState = new FreezedState();
            }
            initBlowAnimationIced(getWarriorAtlas());
            freezedState.setAnimListener(callback);
            animationActionState = freezedState;
        }


        /**
         * Picks by identity; a state that matches none of these falls back to shield-up.
         */
        @Override
        public TextureRegion getDefaultTexture(float delta) {
            return animationActionState == moveActionState ? moveActionState.getDefaultRegion(delta) :
                    animationActionState == blowtActionState ? blowtActionState.getDefaultRegion(delta) :
                            animationActionState == shieldActionStateUP ? shieldActionStateUP.getDefaultRegion(delta) :
                                    animationActionState == shieldActionStateDOWN ? shieldActionStateDOWN.getDefaultRegion(delta) :
                                            animationActionState == finalActionState ? finalActionState.getDefaultRegion(delta) :
                                                    animationActionState == freezedState ? freezedState.getDefaultRegion(delta) :
                                                            shieldActionStateUP.getDefaultRegion(delta);

        }

        @Override
        public WarriorType getType() {
            return state.getType();
        }

        @Override
        public void start(AnimationActionState state) {

        }

        @Override
        public void end(AnimationActionState state) {

        }
    }


    /**
     * Walk loop: getKeyFrame is called with looping on, so elapsedTime can grow without limit and
     * the frames wrap every 0.5 s.
     */
    class MoveActionState implements AnimationActionState {
        private float elapsedTime = 0;
        private boolean isEnd = false;

        private MoveActionState() {
        }

        @Override
        public TextureRegion getDefaultRegion(float delta) {
            // The finished test uses this call's delta, not the running time, so the reset branch
            // runs only when a single delta reaches 0.5 s (delta / 0.125 at least 4).
            isEnd = mAnimationWalk.isAnimationFinished(delta);
            TextureRegion keyFrame;
            if (!isEnd) {
                elapsedTime += delta;
                keyFrame = mAnimationWalk.getKeyFrame(elapsedTime, true);
            } else {
                elapsedTime = 0;
                keyFrame = mAnimationWalk.getKeyFrame(elapsedTime, true);
            }
            return keyFrame;
        }

        @Override
        public void refreshAnim() {
            elapsedTime = 0;
            isEnd = false;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {

        }

    }

    /**
     * Plays the kill animation once: start fires on the first call after a rewind and end when it
     * finishes, then it rewinds; if it is still current on the next frame it starts over and fires
     * start again.
     */
    private class BlowActionState implements AnimationActionState {
        private TextureRegion region;
        private boolean isEnd = false;
        private IAnimListener callBack;
        private float elapsedTime = 0;

        @Override
        public TextureRegion getDefaultRegion(float delta) {
            if (elapsedTime == 0 && callBack != null) {
                callBack.start(this);
            }
            elapsedTime += delta;
            // region is kept for draw, which reads it instead of currentTexture.
            region = mAnimationKill.getKeyFrame(elapsedTime, false);
            isEnd = mAnimationKill.isAnimationFinished(elapsedTime);
            if (isEnd) {
                if (callBack != null) callBack.end(this);
                refreshAnim();
            }
            return region;
        }

        @Override
        public void refreshAnim() {
            elapsedTime = 0;
            isEnd = false;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            callBack = listener;
        }

        /**
         * Centres the frame over the actor at native pixel size: a 120x120 region over an 80x80
         * actor is drawn 20 units left of getX and 20 below getY.
         */
        public void draw(Batch batch) {
            if (region != null) {
                batch.draw(region, getX() - (region.getRegionWidth() - getWidth()) / 2f, getY() - (region.getRegionHeight() - getHeight()) / 2f, region.getRegionWidth(), region.getRegionHeight());
            }
        }
    }

    /**
     * Lowering state; its frames are fixed when it is built and replaced only by rebindAnim.
     */
    public class ShildActionStateDown implements AnimationActionState {
        private TextureRegion region;
        private boolean isEnd = false;
        private IAnimListener callBack;
        private float elapsed = 0;
        /**
         * Built from getType() during construction, so a type must be set before this object is
         * created.
         */
        private Animation<TextureRegion> mAnimation = initShildAnimationDown(getType());

        ShildActionStateDown() {
            mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
        }

        public Animation<TextureRegion> getAnimation() {
            return mAnimation;
        }

        public void rebindAnim() {
            mAnimation = initShildAnimationDown(getType());
            mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
        }

        @Override
        public TextureRegion getDefaultRegion(float delta) {
            // elapsed is 0 only on the first call after a rewind, which is when start fires.
            if (elapsed == 0 && callBack != null) {
                callBack.start(this);
            }
            elapsed += delta;
            isEnd = mAnimation.isAnimationFinished(elapsed);
            region = mAnimation.getKeyFrame(elapsed, false);
            // Once finished, end fires on every later call while this state stays current, and the
            // last frame keeps showing.
            if (isEnd && callBack != null) {
                callBack.end(this);
            }
            return region;
        }

        @Override
        public void refreshAnim() {
            elapsed = 0;
            isEnd = false;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            callBack = listener;
        }


    }

    /**
     * Freeze state: shield frames lower, then freeze frames play, ending on the RomanFreeze5
     * frame.
     */
    class FreezedState implements AnimationActionState {
        private TextureRegion region;
        private TextureRegion lastRegion;
        private boolean isEnd = false;
        private IAnimListener callBack;
        private float elapsed = 0;
        private Animation<TextureRegion> mAnimation = initFreezeAnimation(getType());

        public FreezedState() {
            mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
            // Fill-in for the null tail slots of the freeze animation.
            lastRegion = getWarriorAtlas().findRegion(PREF_FREEZE + 5);
        }

        /**
         * start fires on the first frame; end fires once when the animation finishes.
         */
        @Override
        public TextureRegion getDefaultRegion(float delta) {
            if (elapsed == 0 && callBack != null) {
                callBack.start(this);
            }
            elapsed += delta;
            isEnd = mAnimation.isAnimationFinished(elapsed);

            region = mAnimation.getKeyFrame(elapsed, false);
            if (region == null) {
                region = lastRegion;
            }
            if (isEnd && callBack != null) {
                // Clearing the listener before calling it makes end fire only once, even if the
                // callback switches state or sets a new listener.
                IAnimListener cb = callBack;
                callBack = null;
                cb.end(this);
            }
            return region;
        }

        public void rebindAnim() {
            mAnimation = initFreezeAnimation(getType());
            mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
        }

        @Override
        public void refreshAnim() {
            elapsed = 0;
            isEnd = false;
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            callBack = listener;
        }

    }

    /**
     * Raised-shield state, also the fallback when the Context state matches nothing.
     */
    public class ShieldActionUp implements AnimationActionState {
        private TextureRegion region;
        private boolean isEnd = false;
        private IAnimListener callBack;
        private float elapsed = 0;
        private Animation<TextureRegion> mAnimation = initShildAnimationUp(getType());
        private TextureRegion mGlowRegion;
        private TextureRegion mFinishRegion;
        /**
         * Created only when the unit was a commander as this object was built.
         */
        private CommanderThreatenningController commanderThreatenningController;

        ShieldActionUp() {
            mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
            String predicate = getType().texturePredicate;
            if (!isCommander) {
                mGlowRegion = getWarriorAtlas().findRegion(PREF_SHIELD + predicate + "glow");
                mFinishRegion = getWarriorAtlas().findRegion(PREF_SHIELD + predicate + "4");
            } else {
                commanderThreatenningController = new CommanderThreatenningController(COMMANDER_THREAT_TIME, WarriorActor.this);
                mGlowRegion = mFinishRegion = getWarriorAtlas().findRegion(PREF_COMMANDER + "0");
            }
        }

        /**
         * Frame priority: a commander's controller supplies every frame when present; for other
         * units the threat controller wins when it returns a region; otherwise the raise plays and
         * then holds the glow or resting frame.
         */
        @Override
        public TextureRegion getDefaultRegion(float delta) {
            // elapsed grows even while a controller supplies the frame, so the raise may already
            // be over when the controller next yields null.
            elapsed += delta;
            if (isCommander) {
                if (commanderThreatenningController != null) {
                    return commanderThreatenningController.act(delta);
                }
            } else {
                if (mWarriorThretenningController != null) {
                    region = mWarriorThretenningController.act(delta);
                    if (region != null) {
                        return region;
                    }
                }
            }
            isEnd = mAnimation.isAnimationFinished(elapsed);
            region = mAnimation.getKeyFrame(elapsed, false);

            // After the raise, the glow frame if highlighted, else the resting frame 4; before
            // that, the current raise frame.
            return isEnd ? isHightLighted() ? mGlowRegion : mFinishRegion : region;

        }

        public Animation<TextureRegion> getAnimation() {
            return mAnimation;
        }

        /**
         * Reloads the glow frame for the current type and flag.
         */
        public void rebindGlowTexure() {
            if (!isCommander) {
                mGlowRegion = getWarriorAtlas().findRegion(PREF_SHIELD + getType().texturePredicate + "glow");
            } else {
                mGlowRegion = getWarriorAtlas().findRegion(PREF_COMMANDER + "0");
            }
        }

        /**
         * Reloads the resting frame: shield frame 4, or Commander0.
         */
        public void rebindDefTexture() {
            if (!isCommander) {
                mFinishRegion = getWarriorAtlas().findRegion(PREF_SHIELD + getType().texturePredicate + "4");
            } else {
                mFinishRegion = getWarriorAtlas().findRegion(PREF_COMMANDER + "0");
            }
        }

        @Override
        public void refreshAnim() {
            elapsed = 0;
            isEnd = false;
        }

        /**
         * Reloads the raise and both still frames. It does not create
         * commanderThreatenningController, so a state first built for a regular unit plays the
         * Commander raise frames after turning into a commander.
         */
        public void rebindAnim() {
            mAnimation = initShildAnimationUp(getType());
            mAnimation.setPlayMode(Animation.PlayMode.NORMAL);
            if (!isCommander) {
                String predicate = getType().texturePredicate;
                mGlowRegion = getWarriorAtlas().findRegion(PREF_SHIELD + predicate + "glow");
                mFinishRegion = getWarriorAtlas().findRegion(PREF_SHIELD + predicate + "4");
            } else {
                mGlowRegion = mFinishRegion = getWarriorAtlas().findRegion(PREF_COMMANDER + "0");
            }
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            callBack = listener;
        }


    }

    /**
     * Fixed end-of-round frame: RomanShield_0 for regular units, Commander0 for a commander.
     */
    private class FinalActionState implements AnimationActionState {
        private TextureRegion region;
        private boolean isEnd = false;
        private IAnimListener callBack;
        private float elapsedTime = 0;
        private boolean isWinState = false;


        @Override
        public TextureRegion getDefaultRegion(float delta) {
            // The region is looked up on every call; delta and the stored fields do not affect it.
            return !isCommander ? getWarriorAtlas().findRegion(PREF_SHIELD + "0") : getWarriorAtlas().findRegion(PREF_COMMANDER + "0");
        }

        @Override
        public void refreshAnim() {

        }

        /**
         * Fades out over 0.5 s, then removes the actor from the stage.
         */
        public void startAnimation() {
            addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            })));
        }

        @Override
        public void setAnimListener(IAnimListener listener) {
            callBack = listener;
        }

        public void isWinState(boolean b) {
            isWinState = b;
        }
    }

    /**
     * Each constant carries the letter used in the shield frame names; COMMANDER_RED's "cr" also
     * marks the commander in level data.
     */
    public enum WarriorType {
        BLUE_SQUARED("a"),
        ORANGE_SQUARED("b"),
        GREEN_SQUARED("c"),
        BLUE_CICLED("d"),
        RED_CICLE("e"),
        GREEN_CICLED("f"),
        BLUE_OVAL("g"),
        YELLOW_OVAL("h"),
        GREEN_OVAL("i"),
        COMMANDER_RED("cr");
        String texturePredicate;

        /**
         * Equal chance for all ten values, COMMANDER_RED included; Math.random() below 1 keeps the
         * index within 0 to 9.
         */
        public static WarriorType getRandom() {
            WarriorType[] items = WarriorType.values();
            return items[(int) (Math.random() * items.length)];
        }

        /**
         * Replaces "roman1", "roman2" and "roman3" with "a", "b" and "c" in the caller's array,
         * leaves other codes alone, then maps one entry chosen by Utils.getRandomIntFromArray.
         */
        public static WarriorType getRandomInArray(String[] units) {
            for (int i = 0; i < units.length; i++) {
                String item = units[i];
                if (item.equals("roman1")) {
                    units[i] = "a";
                } else if (item.equals("roman2")) {
                    units[i] = "b";
                } else if (item.equals("roman3")) {
                    units[i] = "c";
                }
            }
            String pref = Utils.getRandomIntFromArray(units);
            return getTypeByPrefs(pref);
        }

        WarriorType(String i) {
            texturePredicate = i;
        }

        public String getTexturePredicate() {
            return texturePredicate;
        }

        /**
         * A string that matches none of the listed letters, "i" among them, maps to GREEN_OVAL; a
         * null pref throws.
         */
        public static WarriorType getTypeByPrefs(String pref) {
            return pref.equals("a") ? BLUE_SQUARED :
                    pref.equals("b") ? ORANGE_SQUARED :
                            pref.equals("c") ? GREEN_SQUARED :
                                    pref.equals("d") ? BLUE_CICLED :
                                            pref.equals("e") ? RED_CICLE :
                                                    pref.equals("f") ? GREEN_CICLED :
                                                            pref.equals("g") ? BLUE_OVAL :
                                                                    pref.equals("h") ? YELLOW_OVAL :
                                                                            pref.equals("cr") ? COMMANDER_RED :
                                                                                    GREEN_OVAL;
        }
    }

    /**
     * warriorHasMoved gets null from moveBeyoundAnimated, since the unit has left the board;
     * warriorHasBlowed gets the square the unit held.
     */
    public interface WarriorCallback {
        void warriorHasMoved(PoleSquare targetSquare);

        void warriorHasBlowed(PoleSquare targetSquare);

    }


    /**
     * Each state fires these at its own moments: blow, shield-down and freeze call start on their
     * first frame and end when their animation finishes.
     */
    public interface IAnimListener {
        void start(AnimationActionState state);

        void end(AnimationActionState state);
    }

    /**
     * getDefaultRegion advances the state by delta and returns the frame to show, refreshAnim
     * rewinds it, and setAnimListener sets who hears start and end.
     */
    public interface AnimationActionState {

        TextureRegion getDefaultRegion(float delta);

        void refreshAnim();

        void setAnimListener(IAnimListener listener);
    }
}
