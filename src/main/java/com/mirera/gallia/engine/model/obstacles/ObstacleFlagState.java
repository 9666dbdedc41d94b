/*
 * Flag obstacle state that shows BlockC regions from the shared warriors atlas, starting at
 * BlockC1 and moving to higher numbers as hits add up. A missing region makes the actor remove
 * itself.
 */
package com.mirera.gallia.engine.model.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.managers.Assets;

public class ObstacleFlagState implements IObstacleState {
	private int currentHit = 1;
	/**
	 * Field initialisers run before the constructor body, so this lookup needs only the atlas and
	 * currentHit 1, not the actor.
	 */
	private TextureRegion mTexture = getWarriorAtlas().findRegion(getType().pref + currentHit);
	private ObstacleActor mActor;

	public ObstacleFlagState(ObstacleActor obstacleActor) {
		mActor = obstacleActor;
	}

	@Override
	public TextureRegion getTexture(float dt) {

		return mTexture;
	}

	@Override
	public ObstacleTypeEnum getType() {
		return ObstacleTypeEnum.FLAG;
	}

	@Override
	public void changeHitCount(int count) {
		currentHit += count;
		mTexture = mActor.findNext(mTexture, getType(), currentHit);

	}
	@Override
	public TextureAtlas getWarriorAtlas() {
		return Assets.warriorsAtlas;
	}

}
