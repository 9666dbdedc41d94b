/*
 * Stone obstacle state that shows BlockA regions and raises the number by each hit count through
 * the actor's findNext.
 */
package com.mirera.gallia.engine.model.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.managers.Assets;

public class ObstacleStoneState implements IObstacleState {
	private ObstacleActor mActor;

	ObstacleStoneState(ObstacleActor obstacleActor) {
		mActor = obstacleActor;
	}

	private int currentHit = 1;
	/**
	 * Initialisers run in textual order before the constructor body, so currentHit is already 1
	 * and this loads BlockA1.
	 */
	TextureRegion mTexture = getWarriorAtlas().findRegion(getType().pref + currentHit);

	@Override
	public TextureRegion getTexture(float dt) {

		return mTexture;
	}

	@Override
	public ObstacleTypeEnum getType() {
		return ObstacleTypeEnum.STONE;
	}

	@Override
	public void changeHitCount(int count) {
		currentHit += count;
		if (mActor != null) {
			mTexture = mActor.findNext(mTexture, getType(), currentHit);
		}
	}

	@Override
	public TextureAtlas getWarriorAtlas() {
		return Assets.warriorsAtlas;
	}

}
