/*
 * Board obstacle that sits on a pole square and hands its look and hit handling to one state
 * object chosen by its type. Tree, stone and flag states swap atlas regions as hits add up, while
 * the bubble state counts down, holds a bonus or rune ball and bursts. Every constructor calls
 * setObstacleTypeEnum, so the private Context holds a state once construction ends. Each frame,
 * act moves the bubble's ball and centres the current texture over the square, and draw paints the
 * ball under it. Hits come in through checkIfBonusAndPassHit, and states call findNext back to get
 * the next damage frame or remove the actor.
 */
package com.mirera.gallia.engine.model.obstacles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.engine.model.balls.RunesBall;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.GameScreenTest;

public class ObstacleActor extends AGameObject {
	public static final String PREF = "Block";
	private static final String TAG = ObstacleActor.class.getSimpleName();
	public MyGdxGame game;
	private PoleSquare square;
	private GamePole mGamePole;
	private float _positionX;
	private float _positionY;
	private ObstacleTypeEnum mType;
	private Context mContext;
	private ObstacleTreeState mObstacleTreeState;
	private ObstacleStoneState mObstacleStoneState;
	private ObstacleFlagState mObstacleFlagState;
	private ObstacleBubble mObstacleBubble;
	/**
	 * Hit rectangle kept in step with the actor: it takes the square's corner and size at
	 * construction and in setSquare, and the new corner in setPosition.
	 */
	private Rectangle bound = new Rectangle();
	public float countDown = 0;

	/**
	 * Builds a tree obstacle without a game pole; the tree, stone and flag states are created up
	 * front and tree is selected.
	 */
	public ObstacleActor(MyGdxGame game, PoleSquare square) {
		super(game, square);
		this.game = game;
		this.square = square;
		mContext = new Context();
		setBounds(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
		bound.set(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
		mObstacleTreeState = new ObstacleTreeState(this);
		mObstacleStoneState = new ObstacleStoneState(this);
		mObstacleFlagState = new ObstacleFlagState(this);
		setObstacleTypeEnum(ObstacleTypeEnum.TREE);
		setMovable(false);
	}

	/**
	 * Builds a tree obstacle but also prepares a bubble state holding a fresh RunesBall, so a
	 * later switch to BUBBLE reuses it instead of drawing a random bonus ball.
	 */
	public ObstacleActor(MyGdxGame game, GamePole gamePole, PoleSquare square) {
		super(game, square);
		this.game = game;
		this.square = square;
		mGamePole = gamePole;

		mContext = new Context();
		setBounds(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
		bound.set(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
		mObstacleBubble = new ObstacleBubble(this, new RunesBall(game, gamePole));
		mObstacleTreeState = new ObstacleTreeState(this);
		mObstacleStoneState = new ObstacleStoneState(this);
		mObstacleFlagState = new ObstacleFlagState(this);

		setObstacleTypeEnum(ObstacleTypeEnum.TREE);
		setMovable(false);
	}

	/**
	 * Creates an obstacle of the given type; bubbles with bonuses and runes are made here.
	 */
	public ObstacleActor(MyGdxGame game, GamePole gamePole, PoleSquare square, ObstacleTypeEnum type) {
		super(game, square);
		this.game = game;
		this.square = square;
		mGamePole = gamePole;
		mContext = new Context();
		setBounds(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
		bound.set(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());

		// Only the state for this type is created, lazily inside setObstacleTypeEnum; the others
		// stay null until a later type change asks for them.
		setObstacleTypeEnum(type);
		setMovable(false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Before the burst starts, the bubble's ball is drawn first so the bubble texture lies
		// over it; once isStartBlow is set, only the burst frames show.
		if (mType == ObstacleTypeEnum.BUBBLE && mObstacleBubble.mCurrentBall != null && !mObstacleBubble.isStartBlow) {
			mObstacleBubble.mCurrentBall.draw(batch, parentAlpha);
		}
		if (currentTexture != null)
			batch.draw(currentTexture, _positionX, _positionY, getWidth(), getHeight());
	}

	/**
	 * Returns a rune ball when asked, otherwise a ball for the bonus the manager returns for
	 * Utils.randInt(0, 7); the result is null if that bonus has no type.
	 */
	private AbstractBall generateRandomBonusBall(boolean isRune) {
		AbstractBall ball = null;
		BonusType bonusType;
		if(isRune){
			bonusType = BonusType.RUNE;
		} else {
			bonusType =  (BonusesAndSkuManager.getInstance().getBonusById(Utils.randInt(0, 7))).getBonusType();
		}

		if (bonusType != null) {
			ball = BonusesAndSkuManager.getInstance().initBallByType(bonusType, mGamePole.mWorldActor);
		}
		return ball;

	}

	public GamePole getGamePole() {
		return mGamePole;
	}

	public void setBubbleInteractionCallback() {
		if (mType == ObstacleTypeEnum.BUBBLE) {
		}
	}

	/**
	 * check bonuses, if it`s runes or ordinary. for runes update rune data
	 * otherwise update inventory. Also animate bubble by digit
	 */
	public void checkIfBonusAndPassHit(int currentHit) {
		if (mType == ObstacleTypeEnum.BUBBLE) {
			// The isStartBlow check lets a bubble pay out once: the changeHitCount call at the end
			// of this method sets that flag, so later hits skip this block.
			if (mGamePole.mWorldActor != null && !mObstacleBubble.isStartBlow) {
				mObstacleBubble.mCurrentBall.setBallVisibility(false);
				Vector2 localPosition = stageToLocalCoordinates((new Vector2(getX(), getY())));

				// The digits start at the ball's centre; the y term subtracts the y of the actor's
				// own position converted from stage to local coordinates.
				Vector2 digitsPositionFlow = new Vector2(getX() + (mObstacleBubble.mCurrentBall.getWidth() / 2),
						getY() - localPosition.y + mObstacleBubble.mCurrentBall.getHeight() / 2);
				BonusType type = mObstacleBubble.mCurrentBall.getBonusType();
				if (type != BonusType.RUNE) {
					putBonusToCatapult();
				} else {
					putRuneToExtra();
				}

				// animate the gained xp
				ScoreDigitsActor mFlyDigitsActor = new ScoreDigitsActor(game, ScoreDigitsActor.SIZE.BIG);
				mFlyDigitsActor.setStartAlpha(0.2f);
				mFlyDigitsActor.addDefinition("xp");
				// The number shown is whatever addXp(5) returns after five experience points are
				// added.
				mFlyDigitsActor.parseInteger(mGamePole.mWorldActor.addXp(5));
				mFlyDigitsActor.setPosition(mFlyDigitsActor.getWidth() / 2f - PoleSquare.SIZE_SMALL / 2f + digitsPositionFlow.x, digitsPositionFlow.y);
				mFlyDigitsActor.setupAnimation(PoleSquare.SIZE, 1.0f, 0.0f);
				mGamePole.mWorldActor.addXpWithAnimation(mFlyDigitsActor);
				game.getSoundManager().playPickUpSound();
			}
		}
		// Every hit reaches the current state: solid obstacles move to their next damage frame,
		// and a bubble starts bursting.
		getType().changeHitCount(currentHit);
	}

	/**
	 * Adds one to the inventory slot that matches the ball's bonus type and refreshes its count on
	 * screen. The current screen must be a GameScreenTest, or the cast throws.
	 */
	protected void putBonusToCatapult() {
		// get bonus with current type and increase 1 score to slot
		BonusActor bonusActor = mGamePole.mWorldActor.getGameInventoryGroup()
				.getDataByType(mObstacleBubble.mCurrentBall.getBonusType());
		bonusActor.amountIncrease();
		((GameScreenTest)game.getScreen()).getWorldStage().updateInventoryAmounts(bonusActor);
		mGamePole.mWorldActor.isBonusKilled(true);
	}

	/**
	 * Runes do not go into the inventory; the screen recomputes its rune data instead, and nothing
	 * happens when the world actor has no screen.
	 */
	protected void putRuneToExtra() {
		GameScreenTest gameScreen = mGamePole.mWorldActor.getScreen();
		if (gameScreen != null) {
			gameScreen.updateRuneData();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The bubble's ball is ticked here through the actor, just as draw paints it from here.
		if (mType == ObstacleTypeEnum.BUBBLE && mObstacleBubble.mCurrentBall != null) {
			mObstacleBubble.mCurrentBall.act(delta);
		}
		if (currentTexture != null) {
			// Size follows the current region, so a damage frame larger than a square makes the
			// actor larger, and countPosition keeps it centred.
			countPosition();
			setWidth(currentTexture.getRegionWidth());
			setHeight(currentTexture.getRegionHeight());
		}
	}

	/**
	 * Offsets the drawing corner so the region is centred on the square. A region 20 pixels wider
	 * than PoleSquare.SIZE is drawn 10 pixels further left, while the actor's own position stays
	 * at the square's corner.
	 */
	private void countPosition() {
		if (currentTexture != null) {
			_positionX = getX() - ((currentTexture.getRegionWidth() - PoleSquare.SIZE) / 2f);
			_positionY = getY() - ((currentTexture.getRegionHeight() - PoleSquare.SIZE) / 2f);
		}
	}

	/**
	 * Moves the obstacle onto another square and resets both the actor bounds and the hit
	 * rectangle to that square.
	 */
	@Override
	public void setSquare(PoleSquare square) {
		this.square = square;
		setBounds(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
		bound.set(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
	}

	/**
	 * Each call advances the active state by _dt, which for a bubble drives its countdown and
	 * burst.
	 */
	@Override
	public TextureRegion getCurrentTexture(float _dt) {
		return mContext.getState().getTexture(_dt);
	}

	/**
	 * Keeps the bubble's ball at the actor's corner; the hit rectangle takes the new corner but
	 * keeps the square's size.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		if (mType == ObstacleTypeEnum.BUBBLE && mObstacleBubble != null && mObstacleBubble.mCurrentBall != null) {
			mObstacleBubble.mCurrentBall.setPosition(getX(), getY());
		}
		bound.set(x, y, square.bounds.getWidth(), square.bounds.getHeight());
	}

	@Override
	public PoleSquare getSquare() {
		return square;
	}

	/**
	 * Switches the active state, creating it on first use and reusing it afterwards, so hit
	 * progress is kept when switching away and back. A bubble hides the actor and gets a rune or a
	 * random bonus ball depending on the BUBBLE constant's isRune flag.
	 */
	public void setObstacleTypeEnum(ObstacleTypeEnum type) {
		mType = type;
		switch (mType) {
		case TREE:
			if (mObstacleTreeState == null) mObstacleTreeState = new ObstacleTreeState(this);
			mContext.setState(mObstacleTreeState);
			break;
		case STONE:
			if (mObstacleStoneState == null) mObstacleStoneState = new ObstacleStoneState(this);
			mContext.setState(mObstacleStoneState);
			break;
		case FLAG:
			if (mObstacleFlagState == null) mObstacleFlagState = new ObstacleFlagState(this);
			mContext.setState(mObstacleFlagState);
			break;
		case BUBBLE:
			if (mObstacleBubble == null)
				mObstacleBubble = new ObstacleBubble(this, generateRandomBonusBall(mType.isRune));
			setVisible(false);
			mContext.setState(mObstacleBubble);
			setBubbleInteractionCallback();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the region named by the type prefix and the hit count: a stone hit once with count
	 * 1 asks for BlockA2. When no such region exists, the actor is removed from its parent and the
	 * old texture is handed back to the caller.
	 */
	public TextureRegion findNext(TextureRegion texture, ObstacleTypeEnum obstacleEnum, int lifeCurrent) {
		TextureRegion res = null;

		res = mContext.getState().getWarriorAtlas().findRegion(obstacleEnum.pref + lifeCurrent);

		// no region for this hit count: the obstacle is destroyed
		if (res == null) {
			remove();
			res = texture;
		}
		return res;
	}

	@Override
	public IObstacleState getType() {
		return mContext.getState();
	}

	@Override
	public String toString() {
		return "id=" + square.id + " type=" + getType();
	}

	/**
	 * Holds the active state, which is null only until the constructor's setObstacleTypeEnum call.
	 */
	private class Context {
		private IObstacleState state;

		public Context() {
			state = null;
		}

		public void setState(IObstacleState state) {
			this.state = state;
		}

		public IObstacleState getState() {
			return state;
		}
	}
}
