/*
 * Builds and runs the playing field as one scene2d Group: the game pole, the ball pole used as a
 * touch pad, the catapult, the current ball, the aim, the inventory, chants, Zeus lightning and
 * the pole-filling controller. A touch listener drives play: touching the ball starts aiming or
 * swaps in an inventory ball, dragging moves the ball inside the ball pole and retargets the aim,
 * and releasing outside the catapult shoots at the aimed pole square. The current ball lives in
 * mBall and is swapped through changeBall and copyBallAndPutInCatapult, which also re-register it
 * with the catapult. setPosition lays out the children and must run before draw, because it loads
 * the indicator regions and, on TIMED levels, creates the timer that makes act spawn warriors at a
 * fixed interval.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.game.GameChantsController;
import com.mirera.gallia.actors.game.GameChantsController.ChantsType;
import com.mirera.gallia.actors.game.GameHandActor;
import com.mirera.gallia.actors.game.GamePoleFillingControllerActor;
import com.mirera.gallia.actors.game.GameZeusLightingGroup;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.ScoreDigitsActor.DigitsFlowAnimationListener;
import com.mirera.gallia.engine.model.ScoreDigitsActor.SIZE;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.engine.model.balls.BombBallActor;
import com.mirera.gallia.engine.model.balls.CommanderBall;
import com.mirera.gallia.engine.model.balls.FireBall;
import com.mirera.gallia.engine.model.balls.GameKillingLightingActor;
import com.mirera.gallia.engine.model.balls.StoneBallActor;
import com.mirera.gallia.engine.model.stages.WorldStage;
import com.mirera.gallia.interfaces.ISpriteAnimListener;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.GameScreenTest.GameState;
import com.mirera.gallia.utils.CoreColorUtils;

import java.util.Map;

/**
 * Many fields are public and are read or replaced by other game classes; mBall is the single ball
 * currently sitting in the catapult and is replaced, not mutated, when the ball type changes.
 */
public class WorldActor extends Group {
    private static final String TAG = "World";
    public GamePole mGamePole;
    public GameKillingLightingActor mChangingLightActor;
    public BombBallActor mBomb;
    public GameCatapult mCatapult;
    public GameBallPole mBallPole;
    public GameAimActor mAim;
    public GamePoleFillingControllerActor mGamePoleFillingControllerActor;
    /**
     * Set in refreshBounds to the ball pole area extended upward by half the catapult height, in
     * this group's parent coordinates; touchDragged tests the ball center converted to stage
     * coordinates against it.
     */
    public Rectangle ballPoleBound = new Rectangle();
    /**
     * While true the timer interval is stretched by 1.5 and the X2 indicator is drawn.
     */
    public boolean isRechargingOn = false;
    public AbstractBall mBall;
    /**
     * Integer result of total units divided by total runes plus one; the plus one keeps a level
     * with zero runes from dividing by zero. Example: 60 units and 2 runes give 20.
     */
    public int _runeFactor = 0;
    ShapeRenderer mShapeRenderer;
    private GameHandActor mHandActor;
    private MyGdxGame game;
    private GameScreenTest mScreen;
    private CoreLevel mLevelData;
    private int totalUnits;
    /**
     * Filled from the ball pole's square map once in the constructor.
     */
    private Map<Integer, PoleSquare> touchpadMap;
    private Rectangle bound = new Rectangle();
    /**
     * Starts on and is switched off from level 5 onward; it gates both the group highlighting in
     * the aim listener and the lightbulb indicator in draw.
     */
    private boolean isHightLightingOn = true;
    private GameInventoryGroup mGameInventoryGroup;
    /**
     * Read by controllTouchablingOfChildrens to decide the touchable state of every child.
     */
    private boolean disableTouchInChilds = false;
    /**
     * This flag and isBonusBallKilled choose which ball the putDefault methods load next; both are
     * cleared after each such call.
     */
    private boolean isCommanderKilled = false;
    private boolean isBonusBallKilled = false;
    private ScoreDigitsActor mFlyDigitsActor;
    private TimeWarriorController mTimeWarriorController;
    private GameZeusLightingGroup mGameZeusLightingGroup;
    /**
     * Set here only by restartGame, and only when the player had already won.
     */
    boolean isRestartedLevel = false;
    /**
     * Called by the aim when its target square changes: it first clears every highlight, then, if
     * the aim is visible and highlighting is on, lights up the group that getSame returns for the
     * current ball's bonus type. The square is returned unchanged.
     */
    private GameAimActor.IAimListener aimListener = new GameAimActor.IAimListener() {
        @Override
        public PoleSquare targetChanged(PoleSquare ballOnSquare) {
            if (ballOnSquare != null) {
                removeHightLighting();
                if (mAim.isVisible()) {
                    if (mGamePole != null) {
                        if (isHightLightingOn) {
                            // highlight the group the current ball would hit
                            Array<AGameObject> array = mGamePole
                                    .getSame(ballOnSquare,
                                            mBall.getBonusType(), true);
                            if (array != null) {
                                // A fire ball keeps this same group so it knows which objects to
                                // remove when it lands.
                                saveObjectToRemoveIfFireBall(array);
                                for (AGameObject object : array) {
                                    // Only movable objects are highlighted, so
                                    // removeHightLighting, which walks the movable actors, can
                                    // clear every one of them.
                                    if (object.isMovable()) {
                                        object.setHightLighted(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return ballOnSquare;
        }
    };

    /**
     * Creation order matters: the level data must be stored before the highlighting decision and
     * the rune factor, and the catapult, game pole and ball pole must exist before refreshBounds
     * sums their sizes.
     */
    public WorldActor(MyGdxGame game, AbstractScreen screen, CoreLevel dataLevel) {
        this.game = game;
        mScreen = (GameScreenTest) screen;
        mLevelData = dataLevel;
        // Runs before any other child is added, so a level-2 hand actor becomes the first child
        // and is drawn under the rest until makeHandHelpWithBall moves it to the front.
        desideAboutHightlighting();
        _runeFactor = mLevelData.getTotalUnits() / (mLevelData.getTotalRunes() + 1);
        mCatapult = new GameCatapult(game, this);
        mGamePole = new GamePole(game, screen, this);
        mCurrentGameType = mLevelData.getGameTypeEnum();
        initChangingLightActor(game);
        mGamePoleFillingControllerActor = new GamePoleFillingControllerActor(mGamePole);
        mGameZeusLightingGroup = new GameZeusLightingGroup(this);
        // The starting ball is a hidden stone ball; copyBallAndPutInCatapult makes a ball visible
        // when it is swapped into the catapult.
        mBall = new StoneBallActor(game, mGamePole);
        mBall.setBallVisibility(false);
        if (mCatapult != null) {
            mCatapult.setBallActor(mBall);
        }
        // The launch pad position is only logged here; the ball's real launch pad is set in
        // setBallPosition and copyBallAndPutInCatapult.
        Vector2 catapult = localToStageCoordinates(mCatapult.getLaunchPadPosition());
        Utils.write(TAG, " launchpad = " + catapult);
        mBallPole = new GameBallPole(screen);
        mAim = new GameAimActor(game);
        mAim.setAimListener(aimListener);
        mGameInventoryGroup = new GameInventoryGroup(game, this);
        mGameChantsController = new GameChantsController(this);
        refreshBounds();
        mShapeRenderer = new ShapeRenderer();
        touchpadMap = mBallPole.getPoleSquares();
        // Children are drawn in the order they are added, so the game pole is at the back and the
        // inventory and chants are on top; the ball is later reinserted just before the chants
        // controller.
        addActor(mGamePole);
        addActor(mGamePoleFillingControllerActor);
        addActor(mGameZeusLightingGroup);
        addActor(mBallPole);
        addActor(mCatapult);
        addActor(mBall);
        addActor(mAim);
        addActor(mGameInventoryGroup);
        addActor(mGameChantsController);
        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                boolean tapped = false;
                // Touches count only while the game is running, the world stage is not blocking
                // and the round's outcome is still open. Otherwise the default InputListener
                // touchDown answers false, so this listener gets no drag or release for that
                // pointer.
                if (mScreen.getGameState() == GameState.Running && !getWorldStage().isBlockingState() && !mGamePoleFillingControllerActor.isPlayerDestinyDecided()) {
                    Actor target = event.getTarget();
                    Utils.write("GameScreenTest", target.toString());
                    if (target.isTouchable()) {
                        tapped = ballTouch(target);
                    }
                } else {
                    tapped = false;
                }
                // Returning true claims the pointer, which is what lets touchDragged and touchUp
                // reach this listener.
                return tapped ? true : super.touchDown(event, x, y, pointer,
                        button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // x and y are in this group's local coordinates, the same space as the catapult
                // and ball pole bounds.
                boolean isInCatapult = mCatapult.getBound().contains(x, y);
                boolean isBallInPole = mBallPole.getBounds().contains(x, y);
                if (mScreen.getGameState() == GameState.Running) {
                    // Releasing a dragged ball outside the catapult fires it; releasing inside the
                    // catapult cancels the shot.
                    if (mBall.isDragged() && !isInCatapult && !mBall.isShooted()) {
                        doShoot();
                    }
                    // Any ball that was not fired springs back to its launch position, whether or
                    // not it was dragged.
                    if (!mBall.isShooted()) {
                        mBall.moveToStartPosition(true);
                    }
                    if (isInCatapult) {
                        mAim.hide();
                        if (isHightLightingOn)
                            removeHightLighting();
                    }
                    // Every release while running ends the drag, even one that started off the
                    // ball.
                    mBall.dragged(false);
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y,
                                     int pointer) {
                super.touchDragged(event, x, y, pointer);
                // The ball center is converted to stage coordinates because ballPoleBound is kept
                // in parent coordinates.
                Vector2 coords = localToStageCoordinates(new Vector2(mBall
                        .getBallCenterCoordinateX(), mBall
                        .getBallCenterCoordinateY()));
                boolean catapultContains = mCatapult.getBound().contains(x, y);
                boolean polecontains = ballPoleBound.contains(coords.x, coords.y);
                Actor target = event.getTarget();
                // Only a drag that started on a ball, and only while the ball is flagged as
                // dragged, moves it and updates the aim.
                if (target instanceof AbstractBall) {
                    if (mBall.isDragged()) {
                        // Inside the pole area the ball is clamped with a half-height lift;
                        // outside it is clamped without the lift and without passing the pole to
                        // changePosition.
                        if (polecontains) {
                            dragBallTouchInPole(x, y);
                        } else {
                            dragBallTouchOutPole(x, y);
                        }
                        // The aim is recomputed after every move so it follows the ball's square
                        // on the touch pad.
                        doAiming();
                    }
                }
            }
        });
    }

    public MyGdxGame getGame() {
        return game;
    }

    /**
     * Loads the lightbulb and X2 regions and places both at the same point, centered horizontally
     * on the X2 region's width; called from setPosition, and draw relies on it having run.
     */
    protected void initCatapultIndicators() {
        mIndicatorLight = Assets.gameElementsAtlas.findRegion("BgGameLightbulb");
        mIndicatorX2 = Assets.gameElementsAtlas.findRegion("BgGameX2");
        _indicatorY = CoreDisplayManager.getInstance()
                .getGameCatapultIndicatorY() + mScreen.pixDifferenceY;
        _indicatorX = getX() + (getWidth() - mIndicatorX2.getRegionWidth()) / 2f;
    }

    /**
     * Only switches highlighting off, from level 5 onward; it never switches it back on. Level 2
     * gets a hand actor, created once, and every other level removes any existing one.
     */
    protected void desideAboutHightlighting() {
        Utils.write(TAG, "LevelNum = " + mLevelData.getNum());
        int levelNum = mLevelData.getNum();
        if (levelNum >= 5)
            isHightLightingOn(false);
        if (levelNum == 2) {
            if (mHandActor == null) {
                mHandActor = new GameHandActor(game);
                addActor(mHandActor);
            }
        } else {
            removeHandActorIfExist();
        }
    }

    public void removeHandActorIfExist() {
        if (mHandActor != null) {
            mHandActor.remove();
            mHandActor = null;
        }
    }

    /**
     * Returns true when the touch was used. A ball outside the inventory starts aiming and closes
     * an open inventory; a ball in the inventory may be swapped in; a touch on anything else only
     * closes an open inventory, and is reported unused when the inventory was already closed.
     */
    protected boolean ballTouch(Actor target) {
        boolean isInventoryOpened = mGameInventoryGroup.isVisible();
        boolean res = true;
        if (target instanceof AbstractBall) {
            removeHandActorIfExist();
            AbstractBall targetBall = ((AbstractBall) target);
            if (!targetBall.isInInventoryNow) {
                startAiming();
                if (isInventoryOpened) {
                    hideInventory();
                }
            } else {
                // An inventory ball is acted on when its type differs from the current ball, or
                // when it has the same non-default type but zero stock, in which case the shop
                // opens. Tapping the default ball while it is already loaded does nothing but
                // still counts as used.
                if (targetBall.getBonusType() != mBall.getBonusType()
                        || (targetBall.getBonusType() != BonusType.BALL_DEFAULT
                        && (mGameInventoryGroup.getDataByType(targetBall.getBonusType())).getAmount() == 0)) {
                    changeBallOrOpenShopBonus(targetBall);
                }
            }
        } else {
            // A tap off any ball closes the inventory and is consumed; with the inventory already
            // closed, the tap passes through.
            if (isInventoryOpened) {
                hideInventory();
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * A bonus id of zero or more is backed by inventory stock: zero or negative stock opens the
     * shop scroller at that id, and positive stock loads the ball animated and closes the
     * inventory. A negative id loads the ball with no stock check. A type with no inventory data
     * does nothing.
     */
    public void changeBallOrOpenShopBonus(AbstractBall targetBall) {
        int hash = targetBall.getBonusType().id;
        if (hash >= 0) {
            BonusActor data = mGameInventoryGroup.getDataByType(targetBall.getBonusType());
            if (data != null) {
                int amount = data.getAmount();
                if (amount <= 0) {
                    //open shop bonus scroller
                    getWorldStage().showShopBonusScrollAt(hash);
                } else {
                    //change ball
                    changeBall(mGameInventoryGroup
                            .initBallByType(targetBall.getBonusType()), true);
                    hideInventory();
                }
            }
        } else {
            changeBall(mGameInventoryGroup.initBallByType(targetBall
                    .getBonusType()), true);
            hideInventory();
        }
    }

    protected WorldStage getWorldStage() {
        return mScreen.getWorldStage();
    }

    public void showInventory() {
        if (mGameInventoryGroup != null) {
            mGameInventoryGroup.show();
        }
    }

    public void hideInventory() {
        if (mGameInventoryGroup != null) {
            mGameInventoryGroup.hide();
        }
    }

    public GameInventoryGroup getGameInventoryGroup() {
        return mGameInventoryGroup;
    }

    /**
     * The shared Zeus group receives the target ids first and then starts killing them.
     */
    public void makeZeusKillWarriors(int[] targetsId) {
        mGameZeusLightingGroup.initTargets(targetsId);
        mGameZeusLightingGroup.startKilling();
    }

    /**
     * Each call adds a new GameZeusLightingGroup as a child, separate from mGameZeusLightingGroup;
     * the two numbers and the rune flag are passed on unchanged.
     */
    public void makeZeusAddBonus(boolean isRune) {
        GameZeusLightingGroup group = new GameZeusLightingGroup(this);
        addActor(group);
        group.addBonusATRandom(21, 41, isRune);
    }

    /**
     * The hand is placed at the ball's x and vertically centered on the ball's center, then
     * brought to the front so it draws over the field; the 3f is passed to helpWithBall as given.
     */
    public void makeHandHelpWithBall() {
        if (mHandActor != null) {
            mHandActor.helpWithBall(new Vector2(mBall.getPositionVector().x, mBall.getBallCenterCoordinateY() - mHandActor.getHeight() / 2), 3f);
            mHandActor.toFront();
        }
    }

    public void isHightLightingOn(boolean isOn) {
        isHightLightingOn = isOn;
    }

    /**
     * Only the off-to-on change rescales the timer line, dividing its length by 1.5 to match the
     * 1.5-times longer interval. Example: 300 px after 2 s of a 4 s interval becomes 200 px, which
     * is 2 s of the new 6 s interval; switching off leaves the line as it is.
     */
    public void isRechargingBonus(boolean isOn) {
        if (!isRechargingOn && isOn && mTimeWarriorController != null) {
            mTimeWarriorController.updateLineDist();
        }
        isRechargingOn = isOn;
    }

    public GameScreenTest getScreen() {
        return mScreen;
    }

    public void setDisableTouchInChilds(boolean makeDisabled) {
        disableTouchInChilds = makeDisabled;
    }

    /**
     * The selection is reset to the default first, then the replacement is chosen: a commander
     * ball if the commander was killed, else a fresh ball of the last bought bonus type if a bonus
     * ball was killed, else a stone ball. Only the stone case honors the animated argument.
     */
    public void putDefaultBall(boolean animated) {
        mGameInventoryGroup.setCurrentBallSelected(BonusType.BALL_DEFAULT);
        if (isCommanderKilled) {
            CommanderBall commanderBall = new CommanderBall(game, mGamePole);
            changeBall(commanderBall, true);
        } else if (isBonusBallKilled) {
            BonusType type = mGameInventoryGroup.getLastBuyedBonusType();
            AbstractBall commanderBall = mGameInventoryGroup.initBallByType(type);
            commanderBall.isInInventoryNow = false;
            changeBall(commanderBall, true);
        } else {
            changeBall(new StoneBallActor(game, mGamePole), animated);
        }
        isCommanderKilled = false;
        isBonusBallKilled = false;
    }

    /**
     * Loads a caller-supplied ball and selects its type; the current ball is hidden first, which
     * also affects its animated exit.
     */
    public void putDefaultBall(boolean animated, AbstractBall abstractBall) {
        mGameInventoryGroup.setCurrentBallSelected(abstractBall.getBonusType());
        mBall.setBallVisibility(false);
        changeBall(abstractBall, animated);
    }

    public void isCommanderKilled(boolean isCommanderKilled) {
        this.isCommanderKilled = isCommanderKilled;
    }

    public void isBonusKilled(boolean isBonusBallKilled) {
        this.isBonusBallKilled = isBonusBallKilled;
    }

    /**
     * Uses the same choice as putDefaultBall, but the stone case goes straight into the catapult
     * without changeBall, so no bonus bubble is shown and the inventory selection is left as it
     * was. The bonus case places the ball and then also runs changeBall on it. The delay argument
     * is not read here.
     */
    public void putDefaultWithOutRemovingCurrentBall(float delay, boolean animated) {
        Utils.write(TAG, "putDefaultWithOutRemovingCurrentBall is commander = " + isCommanderKilled + " isBonus=" + isBonusBallKilled);
        if (isCommanderKilled) {
            CommanderBall commanderBall = new CommanderBall(game, mGamePole);
            changeBall(commanderBall, true);
        } else if (isBonusBallKilled) {
            BonusType type = mGameInventoryGroup.getLastBuyedBonusType();
            AbstractBall commanderBall = mGameInventoryGroup.initBallByType(type);
            commanderBall.isInInventoryNow = false;
            copyBallAndPutInCatapult(commanderBall);
            changeBall(commanderBall, true);
        } else {
            copyBallAndPutInCatapult(new StoneBallActor(game, mGamePole));
        }
        isCommanderKilled = false;
        isBonusBallKilled = false;
    }

    /**
     * Resets each sub-actor and the round state, re-runs the per-level highlighting and hand
     * decision, turns recharging off and clears any aim, timer, chants, hand, flying digits,
     * inventory or shop left from the last round.
     */
    public void restartGame() {
        if (mGamePoleFillingControllerActor.isPlayerWin()) {
            isRestartedLevel = true;
        }
        mGamePole.restart();
        mGamePoleFillingControllerActor.restart();
        mBallPole.restart();
        mAim.restart();
        mBall.setBallVisibility(false);
        _roundStartedTime = 0;
        desideAboutHightlighting();
        isRechargingBonus(false);
        isCommanderKilled = false;
        if (mTimeWarriorController != null)
            mTimeWarriorController.restart();
        clearAllSupportActors();
    }

    private void initChangingLightActor(MyGdxGame game) {
        mChangingLightActor = new GameKillingLightingActor(game);
        mChangingLightActor.setListener(changingLightingActorISpriteAnimListener);
    }

    /**
     * Both balls are marked as out of the inventory. When animated, the old ball plays its
     * changing light and the new ball is inserted only when that animation ends; otherwise the old
     * ball is removed at once. The inventory selection is updated right away in both cases, before
     * any animation finishes.
     */
    public void changeBall(final AbstractBall ball, boolean animated) {
        // remove mBall
        ball.isInInventoryNow = false;
        mBall.isInInventoryNow = false;
        showInfoAboutBonus(ball);
        if (animated) {
            mBall.makeChangingLightingBegin(animated, new AbstractBall.IAnimListener() {
                @Override
                public void start(AbstractBall.State removing) {
                    if (ball.isInInventoryNow)
                        ball.isInInventoryNow = false;
                }

                @Override
                public void end(AbstractBall.State adding) {
                    copyBallAndPutInCatapult(ball);
                }

            });
        } else {
            mBall.remove();
            copyBallAndPutInCatapult(ball);
        }
        mGameInventoryGroup.setCurrentBallSelected(ball.getBonusType());
    }

    /**
     * The default ball shows nothing. Other types look up the bonus by id and show a bubble
     * reading the localized name, then " -", a line break and the text stored under the name plus
     * "_desc".
     */
    protected void showInfoAboutBonus(AbstractBall ball) {
        if (ball.getBonusType() != BonusType.BALL_DEFAULT) {
            int bonusId = ball.getBonusType().id;
            BonusActor bonus = BonusesAndSkuManager.getInstance().getBonusById(bonusId);
            if (bonus != null) {
                String name = game.getStringCurrentBundle(bonus.getName());
                String desc = game.getStringCurrentBundle(bonus.getName() + "_desc");
                com.badlogic.gdx.utils.StringBuilder strBuilder = new com.badlogic.gdx.utils.StringBuilder();
                strBuilder.append(name).append(" -").append("\n").append(desc);
                mScreen.getGameGUIStage().showBubbleHelpBonus(strBuilder.toString());
            }
        }
    }

    /**
     * The launch pad is computed from the outgoing ball's size, and the new ball takes the old
     * ball's region size. Example: a catapult at (0, 100) with origin (120, 80) and a 40x40 ball
     * gives (100, 120). The old ball is told about its removal and removed, then the new ball is
     * registered with the catapult and inserted before the chants controller so chants draw above
     * it.
     */
    protected void copyBallAndPutInCatapult(AbstractBall ball) {
        Vector2 mBallPosition = new Vector2(mCatapult.getX()
                + mCatapult.getOriginX()
                - mBall.getWidth() / 2, mCatapult.getY()
                + mCatapult.getOriginY() / 2 - mBall.getHeight() / 2);
        ball.setPosition(mBallPosition.x, mBallPosition.y);
        ball.setCurrentRegionHeight(mBall.getCurrentRegionHeight());
        ball.setCurrentRegionWidth(mBall.getCurrentRegionWidth());
        ball.countBagPosition();
        ball.isInInventoryNow = false;
        // The callback runs before remove so the old ball still reports its position while it is
        // on the stage.
        mBall.callCallBackRemoving(mBall.getPositionVector());
        mBall.remove();
        mBall = ball;
        mBall.setPosition(mBallPosition.x, mBallPosition.y);
        mBall.countStonePosition();
        mBall.setLaunchpadCoordinates(mBallPosition);
        if (mCatapult != null)
            mCatapult.setBallActor(ball);
        addActorBefore(mGameChantsController, mBall);
        Utils.write(TAG, "putDefaultWithOutRemovingCurrentBall 2 " + mBall.isInInventoryNow + " " + ball.isInInventoryNow);
        if (!mBall.isBallVisibile()) {
            mBall.setBallVisibility(true);
            if (mBall.isInInventoryNow) {
                mBall.isInInventoryNow = false;
            }
        }
        // Bounds are refreshed and touches unblocked only after the swap is complete.
        refreshBounds();
        mScreen.unblockAllActorsTouchingUntilAnimationFinished();
    }

    public void showChant(ChantsType type) {
        if (mGameChantsController != null) {
            mGameChantsController.showChantAnimated(type);
        }
    }

    /**
     * The XP amount comes from LevelsManager for the kill count and level number, and the score
     * panel is refreshed after that call.
     */
    public int addXp(int killedWarriors) {
        int xp = LevelsManager.getInstance().recountXp(killedWarriors, mLevelData.getNum());
        getWorldStage().updateScorePanelXp();
        return xp;
    }

    /**
     * The digits start at 0.2 alpha, rise one pole square, and remove themselves through
     * removeFlyingDigitsIfExist when the flow ends; with width 0 the x offset leaves the given x
     * unchanged.
     */
    public void addXpWithAnimation(int killedWarriors, Vector2 digitsPositionFlow) {
        mFlyDigitsActor = new ScoreDigitsActor(game, SIZE.BIG);
        float x = digitsPositionFlow.x;
        float y = digitsPositionFlow.y;
        float width = 0;
        float height = PoleSquare.SIZE;
        mFlyDigitsActor.setStartAlpha(0.2f);
        mFlyDigitsActor.setupAnimation(height, 1f, 0f);
        mFlyDigitsActor.setPosition(x + width / 2, y);
        mFlyDigitsActor.addDefinition("xp");
        mFlyDigitsActor.parseInteger(addXp(killedWarriors));
        mFlyDigitsActor.moveUp(new DigitsFlowAnimationListener() {

            @Override
            public void flowFinished() {
                removeFlyingDigitsIfExist();
            }
        });
        addActor(mFlyDigitsActor);
    }

    /**
     * Plays the rising flow for a caller-prepared digits actor and adds it as a child; a null
     * argument does nothing.
     */
    public void addXpWithAnimation(ScoreDigitsActor mFlyDigitsActor) {
        if (mFlyDigitsActor != null) {
            mFlyDigitsActor.moveUp(new DigitsFlowAnimationListener() {

                @Override
                public void flowFinished() {
                    removeFlyingDigitsIfExist();
                }
            });
            addActor(mFlyDigitsActor);
        }
    }

    /**
     * atan2 of the x offset and the negated y offset from the catapult center gives 0 degrees for
     * a ball pulled straight down and 90 for one pulled straight to the right.
     */
    private void setBallRotation(float x, float y) {
        float degrees = (float) (Math.atan2(x - mCatapult.getCenterVector().x,
                -(y - mCatapult.getCenterVector().y)) * 180.0 / Math.PI);
        Utils.write(TAG, "ANGLE = " + getAngle(new Vector2(mBall.getBallCenterCoordinateX(),
                mBall.getBallCenterCoordinateY()), mCatapult.getCenterVector()) + " " + degrees);
        mBall.setRotation(degrees);
    }

    /**
     * Returns the counterclockwise angle from the positive x axis in the range 0 to 360. Example:
     * a touch directly below the center gives -90 from atan2, which becomes 270.
     */
    public float getAngle(Vector2 touch, Vector2 center) {
        float angle = (float) Math.toDegrees(Math.atan2(touch.y - center.y,
                touch.x - center.x));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    private GameChantsController mGameChantsController;

    /**
     * Listener for the killing-lighting actor whose start and end callbacks do nothing.
     */
    private ISpriteAnimListener<GameKillingLightingActor> changingLightingActorISpriteAnimListener = new ISpriteAnimListener<GameKillingLightingActor>() {
        @Override
        public void start(GameKillingLightingActor animationActor) {

        }

        @Override
        public void end(GameKillingLightingActor animationActor) {

        }
    };
    private TextureRegion mIndicatorLight;
    private TextureRegion mIndicatorX2;
    private float _indicatorX;
    private float _indicatorY;
    /**
     * Set once in the constructor from the level data and used to gate the timed game logic.
     */
    private CoreLevel.LevelDescGameType mCurrentGameType;

    /**
     * Only TIMED levels store the round start time; restartGame resets it to 0.
     */
    public void setRoundIsStartedAt(long roundStartedTime) {
        if (mCurrentGameType == CoreLevel.LevelDescGameType.TIMED) {
            this._roundStartedTime = roundStartedTime;
        }
    }

    /**
     * Draws the timer line and reports when the next warrior should be created.
     */
    private class TimeWarriorController extends Actor {
        private float elapsedTime = 0;
        /**
         * The creation interval in seconds is read from the level when the controller is built in
         * setPosition, after the bounds are already laid out.
         */
        private float timePerFrame = mLevelData.getWarriorsCreatingDelay();
        private Color mLineColor = CoreColorUtils.WORLD_TIME_LINE;
        private Color mShadowColor = CoreColorUtils.WORLD_TIME_LINE_SHADOW;
        private float _dist = 0;
        /**
         * The line starts at the world's left edge and sits four line heights below the top of the
         * window.
         */
        private float _x = bound.getX();
        private ShapeRenderer mRenderer = new ShapeRenderer();
        private float _height = PoleSquare.SIZE / 20f;
        private float _y = (mScreen.windowHeight - _height * 4.0f);

        TimeWarriorController() {
        }

        public void updateLineDist() {
            // Shortens the line when recharging starts so its length still matches the elapsed
            // share of the longer interval.
            _dist /= 1.5f;
        }

        /**
         * Returns true once per full interval and resets both the time and the line. The line
         * grows by width divided by the interval each second, so it spans the full width exactly
         * when the interval ends. Example: a 480 px width and a 4 s interval give 120 px/s, or 80
         * px/s over 6 s while recharging.
         */
        public boolean controllWarriorCreating(float delta) {
            elapsedTime += delta;
            _dist += (bound.getWidth() / (timePerFrame * getPauseTimeFactor())) * delta;
            if (elapsedTime >= (timePerFrame * getPauseTimeFactor())) {
                elapsedTime = 0;
                _dist = 0;
                return true;
            }
            return false;
        }

        /**
         * Recharging stretches the interval by half again; this factor is read on every tick, so
         * switching it mid-interval changes both the growth rate and the deadline at once.
         */
        private float getPauseTimeFactor() {
            return (isRechargingOn) ? 1.5f : 1f;
        }

        public void restart() {
            elapsedTime = 0f;
            _dist = 0f;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // The sprite batch is ended before the ShapeRenderer begins and restarted afterward,
            // because the two cannot be drawing at the same time.
            batch.end();
            mRenderer.begin(ShapeRenderer.ShapeType.Filled);
            mRenderer.setColor(mLineColor);
            mRenderer.rectLine(_x, _y, _x + _dist, _y, _height);
            mRenderer.setColor(mShadowColor);
            // A 1 px shadow line is drawn just below the main line, over the same length.
            mRenderer.rectLine(_x, _y + 2 - _height, _x + _dist, _y + 2 - _height, 1);
            mRenderer.end();
            batch.begin();
        }
    }

    private long _roundStartedTime = 0;

    /**
     * On TIMED levels the timer runs only while the game is unpaused, no pre-generated warriors
     * are running, the ending screen is not being prepared, the shop is closed, touch is not
     * blocked and the outcome is still open. Each finished interval checks the first row and then
     * triggers a blow on the pole with no arguments.
     */
    private void controllGameLogicByType(float delta) {
        if (mCurrentGameType == CoreLevel.LevelDescGameType.TIMED) {
            if (!mScreen.isPaused() && mGamePole != null && !mGamePole.isPreGeneratedWarriorsRunning && !mGamePole.isEndingScreenPrepareToShow
                    && !mScreen.getWorldStage().isShopOpened() && !getWorldStage().touckBlock && !mGamePoleFillingControllerActor.isPlayerDestinyDecided() && mTimeWarriorController != null)
                if (mTimeWarriorController.controllWarriorCreating(delta)) {
                    Utils.write(TAG, "Create Warrior");
                    if (mGamePole != null) {
                        mGamePoleFillingControllerActor.controllFirstRow();
                        mGamePole.makeBlow(null, null);
                    }
                }
        }
    }

    public TimeWarriorController getTimeWarriorController() {
        return mTimeWarriorController;
    }

    public void resetTimeController() {
        if (mTimeWarriorController != null)
            mTimeWarriorController.restart();
    }
    /**
     * Drops any aim, resets the timer and removes or hides every transient helper: chants, hand,
     * flying digits, inventory and shop.
     */
    public void clearAllSupportActors() {
        dropAiming();
        resetTimeController();
        removeChantsIfExist();
        removeHandActorIfExist();
        removeFlyingDigitsIfExist();
        hideInventory();
        hideScrollShop();
    }

    protected void hideScrollShop() {
        WorldStage worldStage = getWorldStage();
        if (worldStage != null) {
            worldStage.decideToCloseShop();
        }
    }

    /**
     * While the world stage is blocking, only the game pole, the ball and the shared Zeus group
     * keep animating; the timed logic is called in both cases and applies its own checks.
     */
    @Override
    public void act(float delta) {
        if (!mScreen.getWorldStage().isBlockingState()) {
            super.act(delta);
        } else {
            mGamePole.act(delta);
            mBall.act(delta);
            mGameZeusLightingGroup.act(delta);
        }
        controllGameLogicByType(delta);
    }

    private void actAllChild() {
    }

    /**
     * The indicators are drawn before the children so they sit under the field; both share one
     * position, so X2 covers the lightbulb when both are on. They rely on setPosition having
     * loaded the regions.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isHightLightingOn) {
            batch.draw(mIndicatorLight, _indicatorX, _indicatorY);
        }
        if (isRechargingOn) {
            batch.draw(mIndicatorX2, _indicatorX, _indicatorY);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Manually acts and draws the ball pole, game pole, catapult and ball in that order while
     * running; in any other state the same four are drawn without acting, which freezes them.
     */
    public void render(SpriteBatch batch, int parentAlpha, float delta, GameState gameState) {
        if (gameState == GameState.Running) {
            if (mBallPole != null) {
                mBallPole.act(delta);
                mBallPole.draw(batch, parentAlpha);
                mGamePole.act(delta);
                mGamePole.draw(batch, parentAlpha);
                mCatapult.act(delta);
                mCatapult.draw(batch, parentAlpha);
                mBall.act(delta);
                mBall.draw(batch, parentAlpha);
            }
        } else {
            mBallPole.draw(batch, parentAlpha);
            mGamePole.draw(batch, parentAlpha);
            mCatapult.draw(batch, parentAlpha);
            mBall.draw(batch, parentAlpha);
        }
    }

    /**
     * Applies one touchable state to every current child: disabled when disableTouchInChilds is
     * set, enabled otherwise.
     */
    private void controllTouchablingOfChildrens() {
        for (Actor actor : getChildren()) {
            actor.setTouchable((disableTouchInChilds) ? Touchable.disabled : Touchable.enabled);
        }
    }

    public Map<Integer, PoleSquare> getTouchPadSquares() {
        return mBallPole.getPoleSquares();
    }

    /**
     * Stacks the field upward from local y 0: the ball pole, centered on the catapult's width,
     * then the catapult, then the game pole. Example: a 100 px ball pole and a 150 px catapult put
     * the catapult at y 100 and the game pole at y 250. On a TIMED level, each call creates and
     * inserts a new TimeWarriorController.
     */
    @Override
    public void setPosition(float x, float y) {
        Vector2 position = new Vector2(x, y);
        Utils.write(TAG, "x=" + x + " y=" + y + " " + position.toString());
        setX(x);
        setY(y);
        allHeight = mCatapult.getHeight() + mGamePole.getHeight()
                + mBallPole.getHeight();
        refreshBounds();
        mBallPole.setPosition((mCatapult.getWidth() - mBallPole.getWidth()) / 2,
                0);
        mCatapult.setPosition(0, mBallPole.getHeight());
        mGamePole.setPosition(0, mCatapult.getHeight()
                + mBallPole.getHeight());
        // The filling controller gets the group's stage x, and its y adds the passed y to the
        // stacked heights, since it is positioned differently from the local children.
        mGamePoleFillingControllerActor.setPosition(getStageLocation().x, mCatapult.getHeight() + y
                + mBallPole.getHeight());
        mGameInventoryGroup.setPosition(mBallPole.getX(), mBallPole.getY());
        mGameChantsController.setPosition((getWidth() - mGameChantsController.getWidth()) / 2,
                mScreen.pixDifferenceY + CoreDisplayManager.getInstance().getGameChantsY() - getY());
        // Indicator placement depends on this group's final x and width, so it runs after the
        // layout above.
        initCatapultIndicators();
        setBallPosition();
        // Level data goes to the game pole only after the pole has its position.
        mGamePole.addLevelData(mLevelData);
        if (mLevelData != null && mLevelData.getGameTypeEnum() == CoreLevel.LevelDescGameType.TIMED) {
            mTimeWarriorController = new TimeWarriorController();
            // The timer is inserted just before the filling controller so it draws beneath it.
            addActorBefore(mGamePoleFillingControllerActor, mTimeWarriorController);
        }
    }

    /**
     * Uses the same launch pad formula as copyBallAndPutInCatapult; a z index equal to the child
     * count moves the ball to the end of the child list, drawing it over the other children.
     */
    private void setBallPosition() {
        if (mBall != null) {
            Vector2 mBallPosition = new Vector2(mCatapult.getX()
                    + mCatapult.getOriginX()
                    - mBall.getWidth() / 2, mCatapult.getY()
                    + mCatapult.getOriginY() / 2 - mBall.getHeight() / 2);
            mBall.setPosition(mBallPosition.x, mBallPosition.y);
            mBall.setLaunchpadCoordinates(mBallPosition);
            mBall.setZIndex(getChildren().size);
            mBall.countStonePosition();
            mBall.countBagPosition();
        }
    }

    public Vector2 getStageLocation() {
        return localToStageCoordinates(new Vector2(0, 0));
    }

    float allHeight = 0f;

    /**
     * Width is the wider of the catapult and game pole, and height is the sum of all three stacked
     * parts; bound mirrors these values for the timer line.
     */
    private void refreshBounds() {
        setWidth(Math.max(mCatapult.getWidth(), mGamePole.getWidth()));
        setHeight(mCatapult.getHeight() + mGamePole.getHeight()
                + mBallPole.getHeight());
        setBounds(getX(), getY(), getWidth(), getHeight());
        bound.setX(getX());
        bound.setY(getY());
        bound.setWidth(getWidth());
        bound.setHeight(getHeight());
        ballPoleBound.set(getX() + mBallPole.getX(), getY(), mBallPole.getWidth(), mBallPole.getHeight() + mCatapult.getHeight() / 2);
    }

    /**
     * Clamps the pointer so the ball's texture stays inside the ball pole, using half the texture
     * size as the margin. Example: pole x 40, width 400, texture width 60: x 50 clamps to 70 and x
     * 420 clamps to 410. The top clamp is applied before the bottom clamp, so the bottom wins when
     * both trigger.
     */
    public void dragBallTouchOutPole(float x, float y) {
        boolean _isLeftEdge = (mBallPole.getX() >= x
                - mBall.getTextureBounds().getWidth() / 2) ? true
                : false;
        boolean _isRightEdge = (mBallPole.getX() + mBallPole.getBounds().getWidth() <= mBall.getTextureBounds().getWidth() / 2
                + x) ? true : false;
        // The bottom test here uses half the actor height, not half the texture height as the
        // other tests do.
        boolean _isBotEdge = (mBallPole.getY() >= y - mBall.getHeight() / 2) ? true
                : false;
        boolean _isTopEdge = (mBallPole.getY() + mBallPole.getBounds().getHeight() <= mBall.getTextureBounds().getHeight() / 2
                + y) ? true : false;
        float _pointerNextX = (_isLeftEdge) ? mBallPole.getX() + mBall.getTextureBounds().getWidth() / 2
                : x;
        _pointerNextX = (_isRightEdge) ? mBallPole.getX() + mBallPole.getWidth() - mBall.getTextureBounds().getWidth() / 2
                : _pointerNextX;
        float _pointerNextY = (_isTopEdge) ? mBallPole.getY() + mBallPole.getBounds().getHeight() - mBall.getTextureBounds().getHeight() / 2
                : y;
        _pointerNextY = (_isBotEdge) ? mBallPole.getY() + mBall.getTextureBounds().getHeight() / 2
                : _pointerNextY;
        mBall.changePosition(_pointerNextX, _pointerNextY, null);
    }

    /**
     * The same clamp as dragBallTouchOutPole, but y is first raised by half the ball height so the
     * ball sits above the finger, and the ball pole is passed to changePosition.
     */
    public void dragBallTouchInPole(float x, float y) {
        y += mBall.getHeight() / 2;
        boolean _isLeftEdge = (mBallPole.getX() >= x
                - mBall.getTextureBounds().getWidth() / 2) ? true
                : false;
        boolean _isRightEdge = (mBallPole.getX() + mBallPole.getWidth() <= mBall.getTextureBounds().getWidth() / 2
                + x) ? true : false;
        boolean _isTopEdge = (mBallPole.getY() + mBallPole.getBounds().getHeight() <= mBall.getTextureBounds().getHeight() / 2
                + y) ? true : false;
        boolean _isBotEdge = (mBallPole.getY() >= y
                - mBall.getTextureBounds().getHeight() / 2) ? true
                : false;
        float _pointerNextX = (_isLeftEdge) ? mBallPole.getX() + mBall.getTextureBounds().getWidth() / 2
                : x;
        _pointerNextX = (_isRightEdge) ? mBallPole.getX() + mBallPole.getWidth() - mBall.getTextureBounds().getWidth() / 2
                : _pointerNextX;
        float _pointerNextY = (_isTopEdge) ? mBallPole.getY() + mBallPole.getBounds().getHeight() - mBall.getTextureBounds().getHeight() / 2
                : y;
        _pointerNextY = (_isBotEdge) ? mBallPole.getY() + mBall.getTextureBounds().getHeight() / 2
                : _pointerNextY;
        mBall.changePosition(_pointerNextX, _pointerNextY, mBallPole);
    }

    /**
     * The pull sound plays only when the ball goes from not dragged to dragged, so repeated
     * touches during a drag stay silent.
     */
    public void startAiming() {
        if (!mBall.isDragged()) {
            game.getSoundManager().play(SoundManager.SoundType.GAME_CATAPULT_PULL, 0.8f);
        }
        mBall.dragged(true);

    }

    /**
     * Does nothing unless a drag is in progress; it then returns the ball to its launch position
     * without animation, recomputes the bag position and resets the aim.
     */
    public void dropAiming() {
        if (mBall != null) {
            if (mBall.isDragged()) {
                mBall.dragged(false);
                mBall.moveToStartPosition(false);
                mBall.countBagPosition();
                mAim.restart();
            }
        }
    }

    public void removeChantsIfExist() {
        if (mGameChantsController != null) {
            mGameChantsController.hideAll();
        }
    }

    public void removeFlyingDigitsIfExist() {
        if (mFlyDigitsActor != null) {
            mFlyDigitsActor.remove();
            mFlyDigitsActor = null;
        }
    }

    /**
     * The aim's center is mapped to a game pole square, which is looked up again by id in the
     * pole's own map; the ball is fired, and highlights cleared, only when both lookups succeed.
     * The aim is hidden at that square either way.
     */
    public void doShoot() {
        Vector2 dist = new Vector2(mAim.getX() + mAim.getWidth() / 2,
                mAim.getY() + mAim.getWidth() / 2);
        PoleSquare square = mGamePole.getAimingSquare(dist);
        mAim.hide(square);
        PoleSquare square1 = square;
        if (square1 != null) {
            PoleSquare square2 = mGamePole
                    .getPoleSquares().get(square1.id);
            if (square2 != null) {
                mBall.shoot(square2);
                removeHightLighting();
            }
        }
    }

    /**
     * The ball center is mapped to a ball-pole square, and the game pole square with the same id
     * becomes the target, so the touch pad mirrors the field. Off every square, the aim hides at
     * its current target and all highlights are cleared.
     */
    public void doAiming() {
        Utils.write(TAG, "AIMMING");
        PoleSquare square = mBallPole.getSquareByCoords(mBall.getBallCenterCoordinateX(), mBall.getBallCenterCoordinateY());
        if (square != null) {
            PoleSquare square2 = mGamePole
                    .getPoleSquares().get(square.id);
            if (square2 != null) {
                mAim.show(square2);
                mAim.move(square2);
            }
        } else {
            mAim.hide(mGamePole
                    .getAimingSquare(new Vector2(mAim.getX() + mAim.getWidth() / 2,
                            mAim.getY() + mAim.getWidth() / 2)));
            removeHightLighting();
        }
    }

    /**
     * Only a BALL_FIRE ball is cast to FireBall to store the group it will remove.
     */
    protected void saveObjectToRemoveIfFireBall(Array<AGameObject> array) {
        if (mBall.getBonusType() == BonusActor.BonusType.BALL_FIRE) {
            ((FireBall) mBall).setObjectsToRemove(array);
        }
    }

    /**
     * This method and the next two act only while the game is running; isCommanderTime answers
     * false otherwise.
     */
    public void makeGameAttentionLineActorControllFilling() {
        if (mGamePoleFillingControllerActor != null && mScreen.getGameState() == GameState.Running) {
            mGamePoleFillingControllerActor.controllFilling();
        }
    }

    public void updateGamePoleFillingControllerWarriorCounter() {
        if (mGamePoleFillingControllerActor != null && mScreen.getGameState() == GameState.Running) {
            mGamePoleFillingControllerActor.updateWarriorWasCreatedCounter(1);
        }
    }

    public boolean isCommanderTime() {
        return (mGamePoleFillingControllerActor != null && mScreen.getGameState() == GameState.Running) ? mGamePoleFillingControllerActor.isCommanderTime() : false;
    }

    /**
     * The shaking check runs only for a non-null array, while the first-row check runs on every
     * call.
     */
    public void makeGameAttentionLineActorDecidePlayerState(Array<AGameObject> array) {
        if (mGamePoleFillingControllerActor != null) {
            if (array != null) {
                mGamePoleFillingControllerActor.isWarriorShakesNow(array);
            }
            mGamePoleFillingControllerActor.controllFirstRow();
        }
    }

    public void makeGameAttentionLineActorClear() {
        if (mGamePoleFillingControllerActor != null) {
            mGamePoleFillingControllerActor.clearRects();
        }
    }

    /**
     * Clears the highlight on every movable actor on the pole, whether or not it was lit.
     */
    private void removeHightLighting() {
        Array<AGameObject> mAllActors = mGamePole.getAllMovableActorsOnPole();
        for (Actor actor : mAllActors) {
            ((AGameObject) actor).setHightLighted(false);
        }
    }

    /**
     * The switch has only a default branch, so every bonus type gets the same Stone1 region from
     * the bomb atlas.
     */
    public TextureRegion getBonusRegionByType(BonusType type) {
        TextureRegion region = null;
        switch (type) {
            default:
                region = Assets.bombBombAtlas.findRegion("Stone1");
                break;
        }
        return region;
    }

}
