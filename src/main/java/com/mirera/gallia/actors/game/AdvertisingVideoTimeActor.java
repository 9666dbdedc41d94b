/*
 * Counts down, once per tick, the seconds left in a five-minute window that starts at the time
 * stored under "last_video_time", ignoring the screen's real game state.
 */
package com.mirera.gallia.actors.game;

import com.mirera.gallia.managers.CorePreferencesHelper;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

public class AdvertisingVideoTimeActor extends GameTimeActor {
	
	// region Fields
	private static final String TAG = "GameSimpleTimeActor";
	
	private static final long TIME_INTERVAL_MILLIS = 60 * 1000 * 5;
	// endregion

	public AdvertisingVideoTimeActor(AbstractScreen screen) {
		super(screen);
		withScallingOnEnd = false;
	}

	@Override
	public void setTexturePosition(float texturePositionX, float texturePositionY) {
		_timeCenterX = getDigitsWidth()/2+ texturePositionX;
		_timeCenterY = texturePositionY;

		_textureX = texturePositionX;
		_textureY = texturePositionY;
		
		mTimeSprite = null;
		
		setY(_textureY);
		setX(_textureX);
	}
	
	/**
	 * No stored time defaults to now, so delta is 0 and the countdown is 0, as it also is for a
	 * future time or one over five minutes old. Example: 90000 ms elapsed leaves 300000 - 90000 =
	 * 210000 ms, or 210 seconds.
	 */
	public void checkAndSetTimeRemaining(){
		long now = System.currentTimeMillis();
		long timeOfLastVideo = CorePreferencesHelper.getLong("last_video_time", now);		
		Utils.write(TAG, "checkAndSetTimeRemaining = "+now);
		
		long delta = now - timeOfLastVideo;
		if ( delta <= 0 ){
			setTime(0);
		} else {
			boolean timeIsFinished = (delta < TIME_INTERVAL_MILLIS);
			if ( timeIsFinished ){
				long millisDelta = TIME_INTERVAL_MILLIS- delta;
				int neededSeconds = (int) (millisDelta / 1000);
				setTime(neededSeconds);
			} else {
				setTime(0);
			}			
		}
		
	}
	
	@Override
	public void update(GameScreenTest.GameState state, float delta, boolean isTouchBlocked) {
		// Forces Running and unblocked touch so the countdown keeps advancing whatever state the
		// caller passes.
		super.update(GameScreenTest.GameState.Running, delta, false);
	}
	
	@Override
	protected void tick(){
		// Stops at zero rather than going negative.
		if(_time>0){
			_time--;
			secondsToString(_time);
		}
	}

	@Override
	protected boolean isGameEnded() {
		return false;
	}

	@Override
	protected boolean isBonusShopClosed() {
		return true;
	}
}
