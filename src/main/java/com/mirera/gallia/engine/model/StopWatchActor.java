/*
 * Counts down from 300 seconds by frame delta and renders the remaining minutes and seconds as
 * text with the default font. When time runs out it notifies a callback, then restarts from 300.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.pojos.CoreLevel;

public class StopWatchActor extends Actor {

	private static final String TAG = "StopWatchActor";
	private BitmapFont font = Assets.fontDefault;
	private float totalTime = 300;
	private OnStopWatchCallback callback;
	private MyGdxGame game;
	private CoreLevel coreLevel;
	private String timePlayed;

	public StopWatchActor( MyGdxGame game, int levelID ) {
		super();
		this.game = game;
		// Level ids are one-based here, while the manager is indexed from zero.
		coreLevel = LevelsManager.getInstance().getCity( levelID - 1 );
	}

	@Override
	public void act( float delta ){
		super.act( delta );
		totalTime -= delta;
		// The cast binds before the division, so 125.7 seconds gives minutes 2 and seconds 5.
		int minutes = (int)totalTime / 60;
		int seconds = (int)totalTime % 60;
		timePlayed = String.format( "Minutes:" + minutes + " Seconds:" + seconds );

		if( totalTime <= 0 ){
			// The callback fires once each time the count runs out, the timer then restarts, and
			// the returned boolean is ignored.
			if( callback != null ) callback.countDownFinished();
			totalTime = 300;
		}

	}

	@Override
	public void draw( Batch batch, float parentAlpha ){
		super.draw( batch, parentAlpha );
		font.draw( batch, timePlayed, getX(), getY() );
	}

	public static interface OnStopWatchCallback{
		public boolean countDownFinished();

	}

}
