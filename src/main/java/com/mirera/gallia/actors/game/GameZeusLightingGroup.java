/*
 * Manages Zeus lightning effects on the game pole. A finale can be prepared: initTargets builds
 * one lightning per target square, and startKilling plays them one after another, 0.4 seconds
 * apart, then clears the group and tells the screen the game has ended. Besides that, single
 * strikes can hit a screen position, or hit a random square and leave a bubble obstacle,
 * optionally marked as a rune. Each lightning is added as a child while it plays and removed from
 * the group when its completion callback fires.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.engine.model.balls.ZeusLighting;
import com.mirera.gallia.engine.model.obstacles.ObstacleTypeEnum;
import com.mirera.gallia.managers.Utils;

/**
 * Class control all Zeus Lightings
 * */
public class GameZeusLightingGroup extends Group {
	private static final String TAG = "GameZeusLightingGroup";
	private Array<ZeusLighting> array;
	private int limit;
	/**
	 * Starts at -1 so the first increment in recursizeBlowAllZeuses selects index 0.
	 */
	private int currentNum = -1;
	public boolean isAllReady = false;
	private float duration =  0.4f;
	boolean isKillingStart = false;
	boolean isBreaked = false;
	private WorldActor mParentActor;

	public GameZeusLightingGroup(WorldActor mParentActor) {
		this.mParentActor = mParentActor;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	private void addLightingArray(Array<ZeusLighting> array){
		Utils.write(TAG, "array = " + array);
		this.array = array;
		limit = this.array.size;
	}

	/**
	 * Targets are built only once; later calls are ignored until clearAll resets isAllReady.
	 */
	public void initTargets(int[] targetsId){
	if(!isAllReady) {
		Array<ZeusLighting> lightings = new Array<ZeusLighting>(targetsId.length);
			for (int i = 0; i < targetsId.length; i++) {
				ZeusLighting zeusLighting = new ZeusLighting(
						mParentActor.getScreen().game, mParentActor.mGamePole);
				zeusLighting.setTarget(targetsId[i]);
				lightings.add(zeusLighting);
		}
		addLightingArray(lightings);
		isAllReady = true;
		}

	}

	/**
	 * The flag stops a second call from starting another chain before clearAll runs.
	 */
	public void startKilling(){
		if (!isKillingStart) {
			addAction(Actions.sequence(Actions.delay(duration), Actions.run(new Runnable() {
				@Override
				public void run() {
					recursizeBlowAllZeuses();
				}
			})));
			isKillingStart = true;

		}


	}

	public void strikeAt(Vector2 pos){
		final ZeusLighting lighting = new ZeusLighting(
				mParentActor.getScreen().game, mParentActor.mGamePole);
		addActor(lighting);
		lighting.blowAtPosition(pos, new ZeusLighting.IZeusLightingComplete() {
			@Override
			public void compete(int id) {
				lighting.remove();
			}
		});
	}

	public void addBonusAT(final int idPoleSquare){
		final ZeusLighting lighting = new ZeusLighting(mParentActor.getScreen().game, mParentActor.mGamePole);
		// The lightning strikes a random square between 21 and 41 as setRandomTarget reads those
		// bounds, but the bubble goes on the square passed in, not on the one struck.
		lighting.setRandomTarget(21, 41);
		addActor(lighting);
		lighting.blow(new ZeusLighting.IZeusLightingComplete() {
			@Override
			public void compete(int id) {
				mParentActor.mGamePole.createObstacletyped(
						mParentActor.mGamePole.getPoleSquares().get(idPoleSquare), ObstacleTypeEnum.BUBBLE);
				lighting.remove();
			}
		});
	}


	public void addBonusATRandom(int min, int max, final boolean isRune){
		Utils.write(TAG, "addBonusATRandom");
		final ZeusLighting lighting = new ZeusLighting(mParentActor.getScreen().game, mParentActor.mGamePole);
		lighting.setRandomTarget(min, max);
		addActor(lighting);
		lighting.blow(new ZeusLighting.IZeusLightingComplete() {
			@Override
			public void compete(int id) {
				PoleSquare square = mParentActor.mGamePole.getPoleSquares().get(id);
				AGameObject aGameObject = mParentActor.mGamePole.getAGameObjectByPolesquare(square);
				if (aGameObject != null){
					aGameObject.remove();
					Utils.write(TAG, "IS WARRIOR");
				}
				ObstacleTypeEnum obstacleTypeEnum = ObstacleTypeEnum.BUBBLE;
				// The flag is set on the shared enum constant, so it is cleared again after
				// creation to keep later bubbles from being marked as runes.
				obstacleTypeEnum.isRune(isRune);
				mParentActor.mGamePole.createObstacletyped(
						lighting.getTargetPoleSquare(),
						obstacleTypeEnum).setVisible(true);
				obstacleTypeEnum.isRune(false);

				lighting.remove();
				// After a single bonus strike the whole group detaches itself from its parent.
				GameZeusLightingGroup.this.remove();
			}
		});
	}

	/**
	 * With three targets, calls with currentNum 0, 1 and 2 each play one lightning, and each
	 * completion queues the next call after the delay; the call with currentNum 3 schedules
	 * clearAll and the game-ended state 0.4 seconds later.
	 */
	private void recursizeBlowAllZeuses() {
		currentNum++;
		if (currentNum < limit) {
			if (array != null) {
				final ZeusLighting zeusLighting = array.get(currentNum);
				addActor(zeusLighting);
				zeusLighting.blow(new ZeusLighting.IZeusLightingComplete() {
					@Override
					public void compete(int id) {
						Utils.write(TAG, "complete Zeus = " + currentNum);
						if (currentNum < limit) {
							addAction(Actions.sequence(Actions.delay(duration), Actions.run(new Runnable() {
								@Override
								public void run() {
									recursizeBlowAllZeuses();
								}
							})));
						}
						zeusLighting.remove();
					}
				});
			}
		} else {
				Utils.write(TAG, "Start eNDING");
				addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(new Runnable() {
					@Override
					public void run() {
						clearAll();
						mParentActor.getScreen().setStateGameEnded(true);
					}
				})));
		}
	}

	/**
	 * Unlike the chain, this starts every lightning on a timer: the first after 0.4 seconds, then
	 * each 0.2 seconds later.
	 */
	private void blowZeus() {
		float deley = 0.2f;
		for (final ZeusLighting lighting : array) {
			deley +=0.2f;
			addActor(lighting);
			addAction(Actions.sequence(Actions.delay(deley), Actions.run(new Runnable() {
				@Override
				public void run() {
					lighting.blow(new ZeusLighting.IZeusLightingComplete() {
						@Override
						public void compete(int id) {
							lighting.remove();
						}
					});
				}

			})));
		}
	}

	/**
	 * Clearing actions first cancels any queued chain step or ending, so a restart cannot end the
	 * game afterwards.
	 */
	public void restart(){
		clearActions();
		clearAll();
	}

	public void clearAll() {
		isAllReady = false;

		if (array != null){
			array.clear();
			array = null;
		}

		isKillingStart= false;
		currentNum = -1;
	}
}
