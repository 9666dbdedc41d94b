/*
 * Draws a number as a row of sprites from the digits atlas: a plus sign, one sprite per digit,
 * then optional suffix characters. It can also float the number upward while fading it in and out,
 * then remove itself. parseInteger builds the sprite list, drawNumbers lays it out left to right
 * each frame, and moveUp runs the scene2d animation. The suffix from SIZE picks the small or big
 * glyph set, and addDefinition must come before parseInteger for its characters to be included.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;

public class ScoreDigitsActor extends Actor{

	private static final String TAG = "ScoreNumberActor";
	private TextureAtlas mTextureAtlas;
	/**
	 * Defaults for moveUp are a rise of 100 units over one second with no delay; setupAnimation
	 * changes them.
	 */
	private float _distanceY = 100.0f;
	private float _animTime = 1f;
	private float _delay = 0.0f;
	private String difinition;
	public int currentNum = 0;

	public enum SIZE{
		/**
		 * pref is appended to every atlas region name, so BIG looks up glyphs with the _02 suffix
		 * and SMALL uses the bare names.
		 */
		SMALL( "" ),
		BIG( "_02" );

		public String pref = "";

		SIZE( String mPref ){
			this.pref = mPref;
		}
	}

	private SIZE sizeType = SIZE.SMALL;

	private Sprite plusSprite;
	private Array<Sprite> mSpritesArray;
	private float plusSpriteHeight;
	private float plusSpriteWidth;
	private DigitsFlowAnimationListener flowAnimationListener;
	private MyGdxGame game;

	public ScoreDigitsActor( MyGdxGame game, SIZE size ) {
		mSpritesArray = new Array<Sprite>();
		init(game, size);

	}
	
	public ScoreDigitsActor( MyGdxGame game ) {
		mSpritesArray = new Array<Sprite>();
		init(game, SIZE.SMALL);

	}
	
	public SIZE getSizeType(){
		return sizeType;
	}

	public void setSizeType( final SIZE sizeType ){
		this.sizeType = sizeType;
	}

	protected void init( MyGdxGame game, SIZE sizeType ){
		this.game = game;
		this.sizeType = sizeType;
		mTextureAtlas = Assets.digitsAtlas;
		plusSprite = new Sprite( mTextureAtlas.createSprite( "+" + sizeType.pref ) );

		plusSpriteHeight = plusSprite.getHeight();
		plusSpriteWidth = plusSprite.getWidth();

		// Starts transparent, so the glyphs appear only as moveUp fades them in.
		setStartAlpha( 0f );

	}

	@Override
	public void setPosition( float x, float y ){
		super.setPosition( x, y );
		// Bounds start one plus-sign width left of x, with a fixed width of 300 until parseInteger
		// or drawNumbers resets them.
		setBounds( x - plusSpriteWidth, y, 300, plusSpriteHeight );
	}

	@Override
	public void act( float delta ){
		super.act( delta );
	}

	@Override
	public void draw( Batch batch, float parentAlpha ){
		super.draw( batch, parentAlpha );
		drawNumbers( batch );
	}

	private void drawNumbers( Batch batch ){
		if( mSpritesArray.size > 0 ){
			float delta = 0;
			// has sprites to draw
			for( int i = 0; i < mSpritesArray.size; i++ ){
				Sprite sprite = mSpritesArray.get( i );
				// Each sprite's x is the actor's x plus the widths of all sprites before it. For
				// example, a 10-wide plus and 15-wide digits put the digits at x+10 and x+25.
				if( i > 0 ){
					delta += mSpritesArray.get( i - 1 ).getWidth();
				}
				sprite.setPosition( getX() + delta, getY() );
				// Tinting with the actor colour lets alpha actions fade the glyphs.
				sprite.setColor( getColor() );
				sprite.draw( batch );
			}
			// Width becomes the sum of all widths except the last, 25 in that example.
			setBounds( getX(), getY(), delta, plusSpriteHeight );
		}
	}

	public int getCurrentNum(){
		return currentNum;
	}

	public Array<Sprite> getSpritesArray(){
		return mSpritesArray;
	}

	public void parseInteger( final int num ){
		// Appends to the existing list without clearing it, plus sign first.
		mSpritesArray.add( plusSprite );
		currentNum = num;
		float delta = 0;
		String stringVal = String.valueOf( num );
		for( int i = 0; i < stringVal.length(); i++ ){
			// A minus sign gives -1 from Character.digit, so its lookup name starts with -1;
			// regions missing from the atlas are skipped.
			int j = Character.digit( stringVal.charAt( i ), 10 );
			TextureAtlas.AtlasRegion region = mTextureAtlas.findRegion( j + sizeType.pref );
			if( region != null ){
				Sprite sprite = new Sprite( mTextureAtlas.findRegion( j + sizeType.pref ) );
				delta += sprite.getWidth();
				mSpritesArray.add( sprite );
			}
		}

		delta = parseDifinitionIfSetuped( delta );

		// delta sums the digit and suffix widths but not the plus sign, and the bounds are centred
		// on the old x. For example, two 15-wide digits shift x left by 15.
		setBounds( getX() - delta / 2, getY(), delta, plusSpriteHeight );
	}

	protected float parseDifinitionIfSetuped( float delta ){
		if( difinition != null && difinition.length() > 0 ){
			for( int j = 0; j < difinition.length(); j++ ){
				// Looks up each character with the size suffix, and characters with no region are
				// dropped.
				TextureAtlas.AtlasRegion region = mTextureAtlas.findRegion( difinition.charAt( j ) + sizeType.pref );
				if( region != null ){
					Sprite sprite = new Sprite( region );
					delta += sprite.getWidth();
					mSpritesArray.add( sprite );
				}
			}
		}
		return delta;
	}

	public void moveUp( final DigitsFlowAnimationListener flowAnimationListener ){
		final DelayAction delayAction = Actions.delay( _delay );

		final MoveToAction moveToAction = new MoveToAction();
		// The target is fixed from the position at call time.
		moveToAction.setPosition( getX(), getY() + _distanceY );
		moveToAction.setDuration( _animTime );

		// Fade in, hold and fade out each take a third of the move time, so the glyphs are fully
		// faded exactly when the move ends.
		final SequenceAction fadingSequenceAction = Actions.sequence( Actions.fadeIn( _animTime / 3 ), Actions.delay( _animTime / 3 ),
				Actions.fadeOut( _animTime / 3 ) );

		final ParallelAction movingAndFadingParrAction = Actions.parallel( moveToAction, fadingSequenceAction );

		final RunnableAction finish = Actions.run( new Runnable() {
			@Override
			public void run(){
				// The listener runs before the actor removes itself from its parent.
				if( flowAnimationListener != null ) flowAnimationListener.flowFinished();
				remove();
			}
		} );

		addAction( Actions.sequence( delayAction, movingAndFadingParrAction, finish ) );

	}

	public void setupAnimation( final float dist, final float animTime, final float delay ){
		this._distanceY = dist;
		this._animTime = animTime;
		this._delay = delay;
	}

	public void addDefinition( final String what ){
		this.difinition = what;
	}

	public void setStartAlpha( final float f ){
		getColor().a = f;
	}

	public static interface DigitsFlowAnimationListener{
		public void flowFinished();
	}
}
