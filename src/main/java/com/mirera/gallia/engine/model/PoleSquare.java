/*
 * Holds one square cell of a grid: its row, column and id, a bounds rectangle whose size is fixed
 * at construction, a sprite to draw and a colour generated per instance. Equality and hashing rest
 * on id, row and column only. Two squares with the same id at the same grid place therefore match
 * even when their sprites or bounds differ.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mirera.gallia.managers.CoreDisplayManager;

public class PoleSquare{
	/**
	 * Read from CoreDisplayManager when the class is first loaded, so that manager must be ready
	 * before any PoleSquare is used; later display changes are not picked up.
	 */
	public static final float SIZE =  CoreDisplayManager.getInstance().getGameSquareBig();
	public static final float SIZE_SMALL =  CoreDisplayManager.getInstance().getGameSquareSmall();
	
	private int rowNum;
	private int colNum;

	private Vector2 stageLocalPosition;

	private boolean isInMaxColumn;

	public  int id;

	Color defColor;

	private Sprite mSprite;

	private Texture texture;

	Color redColor;

	Vector2 position = new Vector2();
	
	private ShapeRenderer mShapeRenderer;

	public Rectangle bounds = new Rectangle();

	Color color = new Color();

	/**
	 * This constructor gives a full-size square; the boolean constructor picks SIZE_SMALL when
	 * passed true.
	 */
	public PoleSquare(){
		super();
		bounds.width = SIZE;
		bounds.height = SIZE ;
		color = generateColor();
	}

	public PoleSquare( boolean isSmall ) {
		super();
		if (isSmall) {
			bounds.width = SIZE_SMALL;
			bounds.height = SIZE_SMALL ;
			color = generateColor();
		}else{
			bounds.width = SIZE;
			bounds.height = SIZE ;
			color = generateColor();
		}
	}
	
	public void setSprite( Sprite sprite ){
		this.mSprite = sprite;
		this.defColor = mSprite.getColor();
	}

	public Sprite getSprite(){
		return this.mSprite;
	}

	public void draw( Batch batch, float parentAlpha ){
		// Draws at the sprite's own coordinates, not at position or bounds, so setSprite must be
		// called first.
		batch.draw( mSprite, mSprite.getX(), mSprite.getY() );
	}

	public void setTexture( Texture texture ){
		this.texture = texture;
	}

	public Texture getTexture(){
		return texture;
	}

	public void setPosition( Vector2 position ){
		this.position = position;
	}

	public Vector2 getPosition(){
		return position;
	}

	public Rectangle getBounds(){
		return bounds;
	}

	public void setBounds( float x, float y ){
		// Moves only the rectangle's origin; width and height stay as the constructor set them.
		bounds.setX( x );
		bounds.setY( y );
	}

	private Color generateColor(){
		// Passes a random value and two fixed 0.5 values to Color.rgb888 and builds a Color from
		// the packed int, so each call differs.
		float hue = (float)Math.random();
		int rgb = Color.rgb888( hue, 0.5f, 0.5f );
		return new Color( rgb );
	}

	public Color getColor(){
		return color;
	}

	public int getRowNum(){
		return rowNum;
	}

	public void setRowNum( int rowNum ){
		this.rowNum = rowNum;
	}

	public Vector2 getStageLocalPosition(){
		return stageLocalPosition;
	}

	public void setStageLocalPosition( Vector2 stageLocalPosition ){
		this.stageLocalPosition = stageLocalPosition;
	}

	public int getColNum(){
		return colNum;
	}

	public void setColNum( int colNum ){
		this.colNum = colNum;
	}

	@Override
	public String toString(){
		com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
		// Gives id, column and row, each after a space, e.g. " 2 4 3".
		builder.append( " " ).append( id );
		builder.append(  " " ).append( getColNum() );
		builder.append( " " ).append(  getRowNum() );
		return builder.toString();
	}

	@Override
	public boolean equals( Object obj ){
		if( this == obj ) return true;
		if( obj == null || getClass() != obj.getClass() ) return false;

		PoleSquare that = (PoleSquare)obj;

		if( colNum != that.colNum ) return false;
		if( id != that.id ) return false;
		if( rowNum != that.rowNum ) return false;

		return true;
	}

	@Override
	public int hashCode(){
		// Hashes id, row and column with the usual 31 multiplier; id 2, row 3, column 4 gives
		// (2*31+3)*31+4 = 2019.
		int result = id;
		result = 31 * result + rowNum;
		result = 31 * result + colNum;
		return result;
	}

	public void isInMaxColumn( boolean isInMaxColumn ){
		this.isInMaxColumn = isInMaxColumn;
	}
}
