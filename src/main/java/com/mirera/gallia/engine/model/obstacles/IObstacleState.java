/*
 * Defines one visual state of an obstacle: its current frame, its kind, how it reacts to hits, and
 * the atlas its frames come from.
 */
package com.mirera.gallia.engine.model.obstacles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface IObstacleState {

	TextureRegion getTexture(float delta);

	ObstacleTypeEnum getType();

	void changeHitCount(int count);

	public TextureAtlas getWarriorAtlas();

}
