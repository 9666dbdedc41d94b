/*
 * Shows a sight texture, one PoleSquare.SIZE square in size, that glides between board squares
 * inside a scene2d stage. Callers aim it with move(PoleSquare), which queues a 0.15-second moveTo
 * and raises isMovingNow until the closing run action clears the flag and snaps the actor onto the
 * square. An IAimListener hears of the new target only when another action is still queued at the
 * moment of the call. The show and hide variants toggle visibility, and hide forgets the previous
 * target, so the next move to any square counts as a new destination.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;

public class GameAimActor extends Actor {

    private static final String TAG = "GameAimActor";
    /**
     * Set by move(PoleSquare) and cleared by its closing run action or by restart().
     */
    public boolean isMovingNow = false;
    private MyGdxGame game;
    private TextureRegion texture;
    private PoleSquare targetSquare;
    private PoleSquare prevTargetSquare;
    private IAimListener iAimListener;

    public GameAimActor(MyGdxGame game) {
        this.game = game;
        texture = Assets.gameElementsAtlas.findRegion("Sight");
        // The aim starts hidden and with no previous target.
        hide();
    }

    public IAimListener getiAimListener() {
        return iAimListener;
    }

    public void setAimListener(IAimListener iAimListener) {
        this.iAimListener = iAimListener;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void setPosition(float x, float y) {
        // Negative coordinates are ignored and the actor keeps its old place; accepted ones also
        // reset the size to one square.
        if (x >= 0 && y >= 0) {

            setX(x);
            setY(y);
            setBounds(getX(), getY(), PoleSquare.SIZE, PoleSquare.SIZE);
        }
    }

    public void setTargetSquare(PoleSquare square) {
        this.targetSquare = square;
    }

    /**
     * While a move runs this returns prevTargetSquare, which move() set to the square being
     * approached.
     */
    public PoleSquare getTargetSquare() {
        if (isMovingNow) {
            return prevTargetSquare;
        }
        return targetSquare;
    }

    public void move(float x, float y) {
        final float x1 = x;
        final float y1 = y;
        SequenceAction action = Actions.sequence(
                Actions.moveTo(x1, y1, 0.02F)
        );
        addAction(action);
    }

    public void move(float x, float y, Action run) {
        final float x1 = x;
        final float y1 = y;
        SequenceAction action = Actions.sequence(
                Actions.moveTo(x1, y1, 0.02F),
                run
        );
        addAction(action);
    }

    public void move(final PoleSquare endSquare) {

        // State changes only for a new destination; repeating the current target still queues
        // another animation below.
        if (prevTargetSquare != endSquare) {
            if (prevTargetSquare != null && targetSquare != null) {
                Utils.write(TAG, "moving prev!=target  endSquare = " + endSquare.id + " target=" + targetSquare.id + " prev = " + prevTargetSquare.id);
            }
            isMovingNow = true;
            prevTargetSquare = endSquare;
            targetSquare = endSquare;

        }

        // Fires only when an earlier action is still pending, that is, when the aim is redirected
        // mid-move; the listener's return value is discarded.
        if (iAimListener != null && getActions().size > 0) {
            Utils.write(TAG, "CALLLLLLLLL!!!!!");
            iAimListener.targetChanged(endSquare);
        }

        // Trimming happens before the new move is added, so the new move itself is never removed
        // here.
        limitActions();

        SequenceAction action = Actions.sequence(
                Actions.moveTo(endSquare.getPosition().x, endSquare.getPosition().y, 0.15F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The snap through setPosition puts the actor exactly on the square once
                        // the tween has ended.
                        isMovingNow = false;
                        targetSquare = endSquare;
                        setPosition(targetSquare.getPosition().x, targetSquare.getPosition().y);
                    }
                })
        );
        addAction(action);
    }

    protected void informCallback() {
    }

    /**
     * With more than two pending actions it removes entries other than index 0 and the index that
     * was last before the loop started; with two or fewer nothing changes.
     */
    private void limitActions() {
        Array<Action> actionses = getActions();
        int last = actionses.size - 1;

        if (actionses.size > 0 && actionses.size > 2) {
            for (int i = 0; i < actionses.size; i++) {
                if (i != 0 && i != last) {
                    actionses.removeIndex(i);
                }
            }
        }

    }

    public boolean isTargetChanging() {

        // A hidden aim never reports a change, even while isMovingNow is still set.
        if (!isVisible()) return false;

        return isMovingNow;
    }

    public void hide() {
        setVisible(false);
        prevTargetSquare = null;
    }

    public void hide(PoleSquare square) {
        setVisible(false);
        prevTargetSquare = null;
    }

    public void show() {
        setVisible(true);
    }


    public void show(final PoleSquare square) {


        // Only a hidden aim gets the quick 0.02-second move and snap; a visible one stays where it
        // is and just stays shown.
        if (!isVisible()) {


            move(square.getPosition().x, square.getPosition().y, Actions.run(new Runnable() {
                @Override
                public void run() {
                    setPosition(square.getPosition().x, square.getPosition().y);
                }
            }));
        }
        setVisible(true);
    }

    public void show(float x, float y) {

        setVisible(true);
        setPosition(x, y);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }

    public void restart() {
        hide();
        // hide() leaves the flag alone, so it is cleared here as well; targetSquare is kept.
        isMovingNow = false;
    }

    public static interface IAimListener {
        PoleSquare targetChanged(PoleSquare target);
    }


}
