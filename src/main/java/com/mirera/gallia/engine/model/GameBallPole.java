/*
 * Lays out a 7-by-6 board of PoleSquare cells, each given the touchpad texture as sprite and
 * texture, and keys them by id in a map that other code reads through getPoleSquares. Cells are
 * placed from the actor's own x and y, so each setPosition call clears the map and builds fresh
 * squares at the new origin. getSquareByCoords maps a point in the same space as the squares'
 * bounds to a cell, and hit claims touches that fall strictly inside the actor's width and height.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;

import java.util.HashMap;
import java.util.Map;

public class GameBallPole extends Actor {
    private static final String TAG = "GameBallPole";
    private static final int COUNT = 42;
    private static final int COLUMS = 7;
    private static final int ROWS = 6;
    SpriteBatch mSpiteBatch;
    ShapeRenderer mShapeRenderer;
    private AbstractScreen screen;
    private Rectangle bounds = new Rectangle();
    private Map<Integer, PoleSquare> poleSquares = new HashMap<>(COUNT);
    private float poleHeight, poleWidth;
    private PoleSquare currentPoleSquare;


    public GameBallPole(AbstractScreen screen) {
        mSpiteBatch = new SpriteBatch();
        mShapeRenderer = new ShapeRenderer();
        setWidth(COLUMS * PoleSquare.SIZE_SMALL);
        setHeight(ROWS * PoleSquare.SIZE_SMALL);
        setBounds(getX(), getY(), getWidth(), getHeight());
        this.screen = screen;
        poleHeight = screen.windowHeight;
        poleWidth = screen.windowWidth;

        // The board is first built here at the actor's default origin of 0,0; setPosition later
        // rebuilds it at the real place.
        createPole();

    }

    /**
     * Rebuilds the squares at the current x and y, discarding the old objects, so squares obtained
     * earlier are no longer in the map.
     */
    public void setPosition() {
        poleSquares.clear();
        createPole();
    }

    public Map<Integer, PoleSquare> getPoleSquares() {
        return poleSquares;
    }

    @Override
    public void setPosition(float x, float y) {
        Vector2 pos = parentToLocalCoordinates(new Vector2(x, y));

        Utils.write(TAG, localToStageCoordinates(new Vector2(0, 0)) + "");
        setWidth(COLUMS * PoleSquare.SIZE_SMALL);
        setHeight(ROWS * PoleSquare.SIZE_SMALL);
        setBounds(x, y, getWidth(), getHeight());
        // The stored bounds reach 70 units above the board, unlike the actor bounds set on the
        // line before.
        bounds.set(x, y, getWidth(), getHeight() + 70);
        poleSquares.clear();
        createPole();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Points inside the board claim the hit; any other point falls back to the default Actor
        // test.
        return isActorHitted(x, y) ? this : super.hit(x, y, touchable);
    }

    private boolean isActorHitted(float x, float y) {
        return (x > 0 && x < getWidth()) && (y > 0 && y < getHeight());
    }

    private void createPole() {

        // Column i and row j place each square at getX() plus i square widths and getY() plus j
        // square heights, using each square's own bounds size.
        for (int i = 0; i < COLUMS; i++) {
            for (int j = 0; j < ROWS; j++) {
                Vector2 squarePos = new Vector2();
                PoleSquare square = new PoleSquare(true);
                squarePos.x = i * square.getBounds().getWidth();
                squarePos.y = j * square.getBounds().getHeight();
                Vector2 position = new Vector2(getX() + squarePos.x, getY() + squarePos.y);
                square.setPosition(position);
                square.setBounds(position.x, position.y);
                square.setSprite(new Sprite(Assets.gameTouchpadTexture));
                square.getSprite().setPosition(position.x, position.y);
                square.setTexture(Assets.gameTouchpadTexture);
                // The id simplifies to 7*j + 6 - i: rows count upward and columns right to left,
                // so the bottom row reads 6..0 from the left and the top row 41..35; for i=2, j=1
                // it gives 42 - (42 - 14 + 3) = 11.
                square.id = COUNT - (COUNT - ((j + 1) * COLUMS) + i + 1);
                poleSquares.put(square.id, square);
            }

        }


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawSquares(batch);
    }

    private void drawSquares(Batch batch) {
    }

    private void drawSquares() {

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        mShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Vector2 pos = localToStageCoordinates(new Vector2(0, 0));

        for (Map.Entry<Integer, PoleSquare> entry : poleSquares.entrySet()) {
            PoleSquare square = entry.getValue();

            mShapeRenderer.setColor(square.getColor());
            mShapeRenderer.rect(pos.x + square.getPosition().x - getX(), pos.y + square.getPosition().y - getY(), square.bounds.getWidth(), square.bounds.getHeight());
        }
        mShapeRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public String toString() {
        return TAG;
    }

    public Vector2 getStageLocation() {

        return localToStageCoordinates(new Vector2(0, 0));
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public PoleSquare getSquareByCoords(float x, float y) {
        PoleSquare poleSquare = null;

        // Returns the first square whose bounds contain the point, or null when none does;
        // Rectangle.contains includes edges, so a point on a shared edge goes to whichever
        // neighbour the HashMap yields first.
        for (Map.Entry<Integer, PoleSquare> entry : poleSquares.entrySet()) {
            poleSquare = entry.getValue();
            Integer key = entry.getKey();
            Rectangle bounds = poleSquare.getBounds();
            if (bounds.contains(x, y)) {
                break;
            }
            poleSquare = null;
        }

        return poleSquare;
    }

    public void restart() {

    }
}
