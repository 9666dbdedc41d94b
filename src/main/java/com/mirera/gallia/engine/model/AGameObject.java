/*
 * Base scene2d actor for an object that sits on one PoleSquare of the board; the constructor
 * copies the square's position and size into both the actor bounds and the public `bound`
 * rectangle. Each `act` asks the subclass for the texture matching the elapsed time, and `draw`
 * stretches that texture over the actor's bounds. Two objects are equal when they have the same
 * class, movable flag and square. Sorting runs by square id, highest first. Blowing, highlighted
 * and frozen flags are only stored here, except that turning blowing on raises the actor above its
 * siblings.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirera.gallia.MyGdxGame;

public abstract class AGameObject extends Actor implements Comparable<AGameObject> {

    /**
     * Set only in the constructor here, so it keeps the square's rectangle even if the actor is
     * moved later.
     */
    public Rectangle bound = new Rectangle();
    private boolean isMovable;
    private boolean isBlowing;
    private boolean isHightLighted = false;
    private boolean isFreezed = false;
    protected MyGdxGame gameParent;
    public PoleSquare square;

    protected TextureRegion currentTexture;


    public AGameObject(MyGdxGame game, PoleSquare poleSquare) {
        super();
        gameParent = game;
        this.square = poleSquare;
        setBounds(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
        bound.set(square.getPosition().x, square.getPosition().y, square.bounds.getWidth(), square.bounds.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Null until the first `act` call, so an object added and drawn before acting renders
        // nothing of its own.
        if (currentTexture != null){
            batch.draw(currentTexture,getX(), getY(), getWidth(), getHeight());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The texture is picked here rather than in draw, so a frame is chosen once per delta
        // however often draw runs.
        currentTexture = getCurrentTexture(delta);
    }

    public abstract TextureRegion getCurrentTexture(float deltaTime);


    public abstract PoleSquare getSquare();

    public abstract void setSquare(PoleSquare poleSquare);

    public abstract Object getType();

    public boolean isMovable() {
        return isMovable;
    }

    public void setMovable(boolean isMovable) {
        this.isMovable = isMovable;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (this != o){
            if (o == null || getClass() != o.getClass()){equal = false;}
            else {
                AGameObject that = (AGameObject) o;
                if (isMovable != that.isMovable){equal = false;}
                else if (!square.equals(that.square)){equal = false;}
            }
        }
        return equal;
    }

    public int compareTo(AGameObject o){
        // Arguments are swapped to give descending order: with this id 3 and other id 7,
        // compare(7, 3) returns 1, so 3 sorts after 7.
        return Integer.compare(o.square.id, square.id);
    }

    @Override
    public int hashCode() {
        // Built from the same square and movable flag that equals compares, so equal objects get
        // equal hashes.
        int result = square.hashCode();
        result = 31 * result + (isMovable ? 1 : 0);
        return result;
    }


    public boolean isBlowing() {
        return isBlowing;
    }

    public boolean isFreezed() {
        return isFreezed;
    }

    public void setFreezed(boolean freezed) {
        isFreezed = freezed;
    }

    public void setBlowing(boolean isBlowing) {
        this.isBlowing = isBlowing;
        if (this.isBlowing){
            // Moves the actor to the end of its parent's children so it is drawn over the other
            // objects while blowing.
            toFront();
        }
    }


    public void setHightLighted(boolean isHightLighted){this.isHightLighted = isHightLighted;}

    public boolean isHightLighted() {
        return isHightLighted;
    }
    @Override
    public String toString() {
        return super.toString();
    }

}
