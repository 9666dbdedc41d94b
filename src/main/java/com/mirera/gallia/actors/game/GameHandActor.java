/*
 * Shows a hint hand sprite driven by scene2d actions: each helper sets position and rotation, then
 * queues fade and move steps. act copies the actor's position, rotation and alpha onto the sprite,
 * which draw then renders. pokeInPosition and moveFromToPosition loop forever and start only when
 * no action is queued, so repeated calls do not stack. helpWithBall plays twice and hides, and
 * rotateAndHelp removes the actor at the end. update advances actions only while the game is
 * Running.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.screens.GameScreenTest;

public class GameHandActor extends Actor {
    private static final String  TAG = "GameHandActor";
    private Sprite mSprite = new Sprite(Assets.gameElementsAtlas.findRegion("HelpHand"));

    public GameHandActor(MyGdxGame gallius) {
        // Starts hidden and not touchable, sized to the hand region, so it never takes input.
        setVisible(false);

        setWidth(mSprite.getWidth());
        setHeight(mSprite.getHeight());

        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The sprite follows the actor only here; draw shows whatever act last copied.
        mSprite.setPosition(getX(), getY());
        mSprite.setRotation(getRotation());
        mSprite.setAlpha(getColor().a);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        mSprite.draw(batch, parentAlpha);
    }

    /**
     * Must be settled in stage
     * From position to position with halfDuration
     */
    public void helpWithBall(Vector2 positionOfBall, float animationTime) {
        // Plays the same stroke twice: fade in, move down by a quarter of the hand height plus
        // PoleSquare.SIZE_SMALL over half of animationTime, fade out, then jump back to the ball's
        // y at once. x stays at the ball's x throughout, and the hand is hidden at the end.
        setPosition(positionOfBall.x, positionOfBall.y);

        addAction(
                Actions.sequence(Actions.show(), Actions.sequence(Actions.fadeIn(0.1f), Actions.moveTo(getX(), positionOfBall.y - getHeight() / 4 - PoleSquare.SIZE_SMALL, animationTime / 2), Actions.fadeOut(0.1f))/*moving down to point*/,
                        Actions.parallel(Actions.moveTo(getX(), positionOfBall.y))/*first condition*/,
                        Actions.sequence(Actions.fadeIn(0.1f), Actions.moveTo(getX(), positionOfBall.y - getHeight() / 4 - PoleSquare.SIZE_SMALL, animationTime / 2), Actions.fadeOut(0.1f))/*moving down to point*/,
                        Actions.parallel(Actions.moveTo(getX(), positionOfBall.y))/*final condition*/, Actions.hide())
        );
    }

    /**
     * Must be settled on stage
     * Static hand with dynamic rotation => aka wrong swipe
     *
     * @param isVertical defines starting point position
     */
    public void rotateAndHelp(Vector2 position, float degrease, boolean isVertical, float animationTime) {
        float xDelta = 0;
        float yDelta = 0;
        setVisible(true);
        // The hand is first centred on position and rotated by the given degrees.
        setPosition(position.x - getWidth() / 2, position.y - getHeight() / 2);
        setRotation(degrease);

        xDelta = (isVertical) ? 0 : getWidth() / 2;
        yDelta = (isVertical) ? getHeight() / 2 : 0;
        // Slides from position minus the offset to position plus it, each leg taking half of
        // animationTime; the offset is half the width, or half the height when isVertical. The
        // final action resets rotation and removes the actor from its parent.
        addAction(
                Actions.sequence(Actions.moveTo(position.x - xDelta, position.y - yDelta, animationTime / 2), Actions.moveTo(position.x + xDelta, position.y + yDelta, animationTime / 2), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setRotation(0);
                        remove();
                    }
                }))
        );
    }

    /**
     * Setting position will rotate to steady one - left
     */
    public void helpWithDruidOnMap(Vector2 position, float animationTime) {
        // With rotation -90, pokeInPosition moves toward angle 0, i.e. right along x by half the
        // width.
        pokeInPosition(position, -90.f, getWidth() / 2, animationTime);
    }


    public void helpWithDruidOnGame(Vector2 position, float animationTime) {
        // With rotation 0, the poke angle is 90, so the hand moves up by a third of its width.
        pokeInPosition(position, 0.f, getWidth() / 3, animationTime);
    }

    public void helpWithIndicatorsGame(Vector2 fromPosition, Vector2 toPosition, float animationTime) {
        moveFromToPosition(fromPosition, toPosition, 0.f, animationTime);
    }

    /**
     * Helper poket hand
     *
     * @param position
     * @param rotation
     * @param distance
     * @param animationTime
     */
    private void pokeInPosition(Vector2 position, final float rotation, float distance, float animationTime) {
        // Skipped while any action is queued, so a running loop is not restarted. Each cycle shows
        // the hand, fades in, moves to the offset point over half of animationTime, fades out,
        // jumps back and hides.
        if (getActions().size == 0) {
            setPosition(position.x, position.y);
            setRotation(rotation);
            Vector2 distPos = getCurPos(position, 90.f + rotation, distance);

            addAction(Actions.forever(
                    Actions.sequence(Actions.show(), Actions.fadeIn(0.1f), Actions.moveTo(distPos.x, distPos.y, animationTime / 2), Actions.fadeOut(0.1f), Actions.moveTo(position.x, position.y), Actions.hide())
            ));
        }
    }

    private void moveFromToPosition(Vector2 fromPosition, Vector2 toPosition, final float rotation, float animationTime) {
        if (getActions().size == 0) {
            setPosition(fromPosition.x, fromPosition.y);
            setRotation(rotation);

            // The move takes half of animationTime, and the fade-out covers its second half (a
            // quarter delay, then a quarter fade), so the hand vanishes as it arrives.
            addAction(Actions.forever(
                    Actions.sequence(Actions.show(), Actions.fadeIn(0.1f), Actions.parallel(Actions.moveTo(toPosition.x, toPosition.y, animationTime / 2), Actions.sequence(Actions.delay(animationTime / 4), Actions.fadeOut(animationTime / 4))), Actions.moveTo(fromPosition.x, fromPosition.y), Actions.hide())
            ));
        }
    }

    /**
     * Offsets curPos by distance along angle in degrees, counterclockwise from +x; e.g. angle 90,
     * distance 10 gives (x, y+10).
     */
    public Vector2 getCurPos(Vector2 curPos, float angle, float distance) {
        // ctg и tg - это fabs(b) * cos(a), fabs(b) * sin(a), учитывая знак b &  cos & sin
         float y = (float) Math.sin(Math.toRadians(angle)) * distance;
         float x = (float) Math.cos(Math.toRadians(angle)) * distance;

        return new Vector2(curPos.x + x, curPos.y + y);
    }

    public void update(GameScreenTest.GameState state, float delta) {
        // Actions advance only in the Running state, so hint animations freeze otherwise.
        if (state == GameScreenTest.GameState.Running) {
            act(delta);
        }
    }

    public void reset() {
        // Clearing actions lets the looping helpers, which start only with an empty queue, start
        // again.
        getActions().clear();

        setVisible(false);

        setWidth(mSprite.getWidth());
        setHeight(mSprite.getHeight());

        setTouchable(Touchable.disabled);
    }
}
