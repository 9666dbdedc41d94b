/*
 * Owns a GameBallPole built for the given screen and advances it by passing each update delta to
 * its act.
 */
package com.mirera.gallia.engine.model;

import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.screens.AbstractScreen;

public class World {

	private GameBallPole mBallPole;

	public World( AbstractScreen screen, MyGdxGame game ) {
		mBallPole = new GameBallPole(screen);
	}
	
	public void update(float delta) {
		mBallPole.act( delta );
	}

	public GameBallPole getmBallPole() {
		return mBallPole;
	}
}
