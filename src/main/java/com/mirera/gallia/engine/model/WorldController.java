/*
 * Keeps the WorldActor it is given; update and the private init have empty bodies, so calls change
 * nothing.
 */
package com.mirera.gallia.engine.model;

public class WorldController{

	private static final String TAG = "WorldController";
	private WorldActor worldActor;

	public WorldController( WorldActor worldActor ) {
		this.worldActor = worldActor;
	}

	private void init(){}

	public void update( float deltatime ){}

}
