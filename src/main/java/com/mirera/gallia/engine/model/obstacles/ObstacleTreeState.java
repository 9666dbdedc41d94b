/*
 * Tree obstacle state that shows BlockB frames, starting at BlockB1 and asking the actor for the
 * next frame after each hit.
 */
package com.mirera.gallia.engine.model.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.managers.Assets;

public class ObstacleTreeState implements IObstacleState {
	ObstacleActor mActor;

	ObstacleTreeState(ObstacleActor obstacleActor) {
		mActor = obstacleActor;
	}

	private int currentHit = 1;
	/**
	 * The literal matches TREE's prefix, so the first frame agrees with the names findNext looks
	 * up later.
	 */
	TextureRegion mTexture = getWarriorAtlas().findRegion("BlockB" + currentHit);

	@Override
	public TextureRegion getTexture(float dt) {

		return mTexture;
	}

	@Override
	public ObstacleTypeEnum getType() {
		return ObstacleTypeEnum.TREE;
	}

	@Override
	public void changeHitCount(int count) {
		currentHit = currentHit + count;
		mTexture = mActor.findNext(mTexture, getType(), currentHit);
	}

	@Override
	public TextureAtlas getWarriorAtlas() {
		return Assets.warriorsAtlas;
	}

}
