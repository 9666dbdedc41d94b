/*
 * Builds and runs the bonus-ball inventory panel, centred over the world's ball pole. Its grid of
 * ball actors starts with the stone default, then holds one ball per bonus entry that
 * initBallByType can build, and each ball shows its remaining amount. setPosition triggers init,
 * which reads the bonus data from BonusesAndSkuManager and creates the balls. Selecting, shooting
 * and spending go through setCurrentBallSelected, saveCurrentAmount and decreseAmmount. These
 * change counts on the manager's BonusActor objects and push the new numbers to the matching balls
 * via updateDataAmount. show, hide and the two blink methods fade the whole group with scene2d
 * actions.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.engine.model.balls.AimBall;
import com.mirera.gallia.engine.model.balls.BombBallActor;
import com.mirera.gallia.engine.model.balls.CrystalBall;
import com.mirera.gallia.engine.model.balls.ElectricalCrossBall;
import com.mirera.gallia.engine.model.balls.ElectricalHorizontalBall;
import com.mirera.gallia.engine.model.balls.ElectricalVerticalBall;
import com.mirera.gallia.engine.model.balls.FireBall;
import com.mirera.gallia.engine.model.balls.IceBall;
import com.mirera.gallia.engine.model.balls.PaintBall;
import com.mirera.gallia.engine.model.balls.RechargingBall;
import com.mirera.gallia.engine.model.balls.SteelBall;
import com.mirera.gallia.engine.model.balls.StoneBallActor;
import com.mirera.gallia.managers.BonusesAndSkuManager;

public class GameInventoryGroup extends Group {

	private static final String TAG = "GameInventoryGroup";
	private static final float ANIM_DUR = 0.1f;
	private SequenceAction showAction;
	private SequenceAction hideAction;
	/**
	 * Type whose unit is currently held out of stock; setCurrentBallSelected gives that unit back
	 * when another type is chosen.
	 */
	private BonusType mCurrentBallSelected;
	private BonusType mLastBoughtedType;
	private Array<AbstractBall> mBallArray;
	private WorldActor mWorldActor;
	private boolean isDebugMode = true;
	private ArrayMap<Integer, BonusActor> mBonusData;
	private float _paddingHor, _paddingVert;
	private MyGdxGame game;
	/**
	 * Set by saveCurrentAmount once the selected ball has been used, so the next selection does
	 * not refund its unit; cleared on every new selection.
	 */
	private boolean isCurrentShooted = false;

	public GameInventoryGroup( MyGdxGame game, WorldActor worldActor ){
		this.game = game;
		mWorldActor = worldActor;
		// Starts fully transparent and hidden, so the first show() fades in from zero alpha.
		setColor( getColor().r, getColor().g, getColor().b, 0.0f );
		this.setVisible( false );
	}

	protected void init(){
		// Cell gaps are a seventh of a square across and a sixth down, and the panel spans four
		// columns and three rows of padded squares. With SIZE 70, each cell is 80 wide and the
		// panel is 320 by about 245.
		_paddingHor = PoleSquare.SIZE / 7f;
		_paddingVert = PoleSquare.SIZE / 6f;

		final float _height = ( PoleSquare.SIZE + _paddingVert ) * 3;
		final float _width = ( PoleSquare.SIZE + _paddingHor ) * 4;
		// Centres the panel over the ball pole, offset from the group's current position.
		final float _x = getX() + ( mWorldActor.mBallPole.getWidth() - _width ) / 2;
		final float _y = getY() + ( mWorldActor.mBallPole.getHeight() - _height ) / 2;

		setBounds( _x, _y, _width, _height );

		mBonusData = BonusesAndSkuManager.getInstance().getBonusDataArrayMap();

		mBallArray = new Array<AbstractBall>();
		AbstractBall defBallActor = initBallByType( BonusType.BALL_DEFAULT );
		mBallArray.add( defBallActor );
		float _deltaWidth = _paddingHor / 2;
		// Puts the default ball in the top-left cell, half a gap in from the left and half a gap
		// below the top edge.
		float _deltaHeight = -_paddingVert / 2 + _height - defBallActor.getHeight();
		defBallActor.setPosition( _deltaWidth, _deltaHeight );
		defBallActor.isInInventoryNow = true;
		addActor( defBallActor );

		// lay out the bonus balls in rows of four
		float _counterHor = 0.0f;
		float _counterVer = 0.0f;
		// Each placed ball moves x on by one padded cell before the row check, so the first row
		// holds the default plus three bonuses and later rows hold four each. With SIZE 70, x runs
		// 5, 85, 165, 245, and the fourth bonus wraps back to 5 one row lower. Entries with no
		// ball type are skipped and take no cell.
		for( BonusActor bonusActor : mBonusData.values() ){
			AbstractBall ball = initBallByType( bonusActor.getBonusType() );
			if( ball != null ){
				_deltaWidth += PoleSquare.SIZE + _paddingHor;
				_counterHor++;
				if( _counterHor >= 4.0f ){
					_counterHor = 0.0f;
					_counterVer++;
					_deltaWidth = _paddingHor / 2;
					_deltaHeight -= PoleSquare.SIZE + _paddingVert;
				}
				ball.setPosition( _deltaWidth, _deltaHeight );
				ball.isInInventoryNow = true;
				mBallArray.add( ball );
				addActor( ball );
			}
		}
	}

	@Override
	public void setPosition( float x, float y ){
		super.setPosition( x, y );
		// Every repositioning reruns init, which computes the layout from the new position.
		init();
	}

	@Override
	public void act( float delta ){
		super.act( delta );
	}

	@Override
	public void draw( Batch batch, float parentAlpha ){
		super.draw( batch, parentAlpha );
	}

	public void setCurrentBallSelected( BonusType bonusType ){

		// Only types with a non-negative id are counted in stock; one unit is taken from the newly
		// chosen type at once and its ball label is updated.
		if( bonusType.id >= 0 ){
			// take -1 from input
			BonusActor input = getBonusById( bonusType.id );
			input.amounDecrease( 1 );
			updateDataAmount( input );
		}
		// return -1 to prev
		if( mCurrentBallSelected != null && mCurrentBallSelected.id >= 0 && !isCurrentShooted ){
			BonusActor current = getBonusById( mCurrentBallSelected.id );
			current.amountIncrease();
			updateDataAmount( current );
		}
		mCurrentBallSelected = bonusType;
		isCurrentShooted = false;
	}

	private BonusActor getBonusById( final int _id ){
		return BonusesAndSkuManager.getInstance().getBonusById( _id );
	}

	public void doBlink(){
		// Flashes to half opacity over ANIM_DUR, then fades out and hides, taking 0.2 seconds in
		// all at 0.1 each.
		addAction( Actions.sequence( Actions.show(), Actions.alpha( 0.5f, ANIM_DUR ), Actions.fadeOut( ANIM_DUR ), Actions.hide() ) );
	}

	public void updateDataAmount( BonusActor... bonusActors ){
		// Matches balls to actors by bonus type id on both sides and sets each matching ball's
		// label to the actor's amount. A call with exactly one BonusActor binds to the
		// single-argument overload below, because Java prefers fixed-arity methods over varargs.
		for( AbstractBall ball : mBallArray ){
			for( BonusActor bonusActor : bonusActors ){
				if( ball.getBonusType().id == bonusActor.getBonusType().id ){
					ball.parseInteger( bonusActor.getAmount() );
				}
			}
		}
	}

	/**
	 * Builds the ball actor for a bonus type and labels it with the amount from the manager's
	 * BonusActor under a fixed id for that type; the stone default gets -1. Returns null for a
	 * null type or any type without a case, and init leaves such entries out.
	 */
	public AbstractBall initBallByType( BonusType type ){
		AbstractBall ball = null;
		if( type == null ){
			return null;
		}
		switch( type ){
		case BALL_DEFAULT:
			ball = new StoneBallActor( game, mWorldActor.mGamePole );
			ball.parseInteger( -1 );
			break;
		case LIGHTING_HORIZONTAL:
			ball = new ElectricalHorizontalBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 3 ).getAmount() );
			break;
		case LIGHTING_VERTICAL:
			ball = new ElectricalVerticalBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 4 ).getAmount() );
			break;
		case LIGHTING_CROSS:
			ball = new ElectricalCrossBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 5 ).getAmount() );
			break;
		case BOMB:
			ball = new BombBallActor( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 0 ).getAmount() );
			break;
		case COLOR:
			ball = new PaintBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 1 ).getAmount() );
			break;
		case BALL_FIRE:
			ball = new FireBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 6 ).getAmount() );
			break;
		case CRYSTAL:
			ball = new CrystalBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 2 ).getAmount() );
			break;
		case ABSOLUTE_AIM:
			ball = new AimBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 10 ).getAmount() );
			break;
		case BALL_STEEL:
			ball = new SteelBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 7 ).getAmount() );
			break;
		case BALL_ICE:
			ball = new IceBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 8 ).getAmount() );
			break;
		case RECHARGING:
			ball = new RechargingBall( game, mWorldActor.mGamePole );
			ball.parseInteger( getBonusById( 11 ).getAmount() );
			break;
		default:
			break;
		}
		return ball;
	}

	public BonusActor getDataByType( BonusType type ){
		// Reads the map loaded in init, keyed by the type's id; before init it returns null.
		return mBonusData != null ? mBonusData.get( type.id ) : null;
	}

	public void show(){
		addAction( Actions.sequence( Actions.show(), Actions.fadeIn( ANIM_DUR ) ) );
		// Touch is enabled right away rather than after the fade, so the panel accepts input while
		// it fades in.
		if( !isTouchable() ) setTouchable( Touchable.enabled );
	}

	public void hide(){
		addAction( Actions.sequence( Actions.fadeOut( ANIM_DUR ), Actions.hide() ) );
		// Touch is cut at once, so the panel ignores input for the whole fade-out.
		if( isTouchable() ) setTouchable( Touchable.disabled );
	}

	public void blink(){
		// Slower flash: half a second to half opacity, a half-second hold, then a half-second
		// fade, 1.5 seconds in all.
		addAction( Actions.sequence( Actions.show(), Actions.alpha( 0.5f, 0.5f ), Actions.delay( 0.5f ), Actions.fadeOut( 0.5f ), Actions.hide() ) );
	}

	public void updateDataAmount( BonusActor bonusActor ){
		for( AbstractBall ball : mBallArray ){
			// Compares against the actor's getId rather than its type id.
			if( ball.getBonusType().id == bonusActor.getId() ){
				ball.parseInteger( bonusActor.getAmount() );
			}
		}
	}

	public BonusType getLastBuyedBonusType(){
		return mLastBoughtedType;
	}

	public void setLastBuyedBonusType( BonusType lastBuyedBonusType ){
		this.mLastBoughtedType = lastBuyedBonusType;
	}

	public void decreseAmmount( BonusType bonusType ){
		// The default ball is never counted, and an id for which the manager returns null is
		// ignored.
		if( bonusType == BonusType.BALL_DEFAULT ) return;

		BonusActor bonusActor = getBonusById( bonusType.id );
		if( bonusActor != null ){
			bonusActor.amounDecrease( 1 );
			updateDataAmount( bonusActor );
		}
	}

	public void saveCurrentAmount(){
		// There is nothing to save when no ball is selected or the default ball is.
		if( mCurrentBallSelected == null || mCurrentBallSelected == BonusType.BALL_DEFAULT ) return;
		// Marks the current unit as spent, so the next setCurrentBallSelected does not refund it.
		isCurrentShooted = true;
		BonusActor bonusActor = getBonusById( mCurrentBallSelected.id );
		if( bonusActor != null ){
			// Casts each child to AbstractBall, so the group must hold only balls, as init adds
			// them.
			for( Actor actor : getChildren() ){
				if( ( (AbstractBall)actor ).getBonusType().id == bonusActor.getId() ){
					( (AbstractBall)actor ).parseInteger( bonusActor.getAmount() );
				}
			}
			// do saving
			BonusesAndSkuManager.getInstance().updateAndSaveBonusNewData( bonusActor );
			// After the manager records the changed actor, it is asked to write the bonuses to
			// preferences.
			BonusesAndSkuManager.getInstance().writeBonusesToPrefsAsync( game );
		}
	}
}
