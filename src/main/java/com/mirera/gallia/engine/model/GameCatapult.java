/*
 * Models the catapult as a 7-by-2 block of PoleSquare cells placed in stage coordinates and draws
 * the bowstring as two lines from fixed anchors to the loaded ball. setPosition prepares the state
 * that drawing reads: it recomputes the anchors from CoreDisplayManager offsets projected through
 * the screen camera, caches the stage location, and rebuilds the cells, which on low-density
 * displays replace the anchors with points on squares 9 and 11. draw suspends the caller's Batch
 * so the lines can be filled with a ShapeRenderer whose projection comes from the camera at
 * construction. getLaunchPadPosition exposes square 10, the middle of the bottom row, as the
 * launch point.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.engine.model.stages.WorldStage;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.utils.CoreColorUtils;

import java.util.HashMap;
import java.util.Map;

public class GameCatapult extends Actor {
    private static final String TAG = "GameCatapult";

    private static final int COUNT = 14;
    private static final int COLUMS = 7;
    private static final int ROWS = 2;
    ShapeRenderer mShapeRenderer;
    private Map<Integer, PoleSquare> poleSquares = new HashMap<>(COUNT);
    private AbstractBall mBall;
    private Vector2 stageLocation;
    private Rectangle bound;
    private WorldActor mWorldActor;
    private PoleSquare leftSquare;
    private PoleSquare rightSquare;
    /**
     * Bowstring anchors before projection: stored display offsets shifted by the screen's pixel
     * differences.
     */
    private Vector2 _bowstringToCatPositionRight;
    private Vector2 _bowstringToCatPositionLeft;
    /**
     * Projected anchors in window coordinates; each bowstring line starts at one of these.
     */
    private Vector3 _worldCoordinatesRight;
    private Vector3 _worldCoordinatesLeft;
    private int _lineWidth = 3;
    private MyGdxGame game;
    int _viewPortGutterY = 0;

    public GameCatapult(MyGdxGame game, WorldActor world) {
        mShapeRenderer = new ShapeRenderer();
        stageLocation = new Vector2();
        bound = new Rectangle();
        this.game = game;
        setHeight(ROWS * PoleSquare.SIZE);
        setWidth(COLUMS * PoleSquare.SIZE);
        setBounds(getX(), getY(), getWidth(), getHeight());
        this.mWorldActor = world;

        mWorldActor.getScreen().camera.update();
        // The projection is set once here, from the camera state right after this update.
        mShapeRenderer.setProjectionMatrix(mWorldActor.getScreen().camera.combined);
        createPole();

    }

    protected void initBowPositions(MyGdxGame game) {
        WorldStage worldStage = mWorldActor.getWorldStage();

        _viewPortGutterY = worldStage._fillViewPortHorGutter;
        Vector2 prefsBowstringLeftVector = CoreDisplayManager.getInstance().getGameBowstringToCatapultPosition(true);

        // Each anchor is the stored offset shifted by the current screen's pixDifferenceX and
        // pixDifferenceY; getScreen must return an AbstractScreen or the cast fails.
        float leftX = prefsBowstringLeftVector.x + ( (AbstractScreen) game.getScreen() ).pixDifferenceX;
        float leftY = ( (AbstractScreen) game.getScreen() ).pixDifferenceY + prefsBowstringLeftVector.y;

        _bowstringToCatPositionLeft = new Vector2(leftX, leftY);


        // The same recipe with false yields the right anchor, reusing the locals named for the
        // left one.
        prefsBowstringLeftVector = CoreDisplayManager.getInstance().getGameBowstringToCatapultPosition(false);
        leftX = prefsBowstringLeftVector.x + ( (AbstractScreen) game.getScreen() ).pixDifferenceX;
        leftY = ( (AbstractScreen) game.getScreen() ).pixDifferenceY + prefsBowstringLeftVector.y;
        _bowstringToCatPositionRight = new Vector2(leftX, leftY);

        _worldCoordinatesRight = new Vector3(_bowstringToCatPositionRight.x, _bowstringToCatPositionRight.y, 0);
        _worldCoordinatesLeft = new Vector3(_bowstringToCatPositionLeft.x, _bowstringToCatPositionLeft.y, 0);

        // project turns the world points into window coordinates over a viewport from 0,0 to the
        // camera's viewport size, writing the result back into the same vectors.
        mWorldActor.getScreen().camera.project(_worldCoordinatesRight, 0, 0, mWorldActor.getScreen().camera.viewportWidth, mWorldActor.getScreen().camera.viewportHeight);
        mWorldActor.getScreen().camera.project(_worldCoordinatesLeft, 0, 0, mWorldActor.getScreen().camera.viewportWidth, mWorldActor.getScreen().camera.viewportHeight);


    }

    @Override
    public void setPosition(float x, float y) {
        // Anchors are computed before createPole, so the low-density override there has the last
        // word.
        initBowPositions(game);
        Vector2 pos = parentToLocalCoordinates(new Vector2(x, y));
        setOrigin(getWidth() / 2, getHeight() / 2);
        setHeight(ROWS * PoleSquare.SIZE);
        setWidth(COLUMS * PoleSquare.SIZE);
        setBounds(x, y, getWidth(), getHeight());
        bound.set(x, y, getWidth(), getHeight());
        // Cached for draw and refreshed only here, so the bowstring ends follow the actor only
        // after a setPosition call.
        stageLocation = getStageLocation();

        Utils.write(TAG, pos.toString() + " x=" + x + " y=" + y + " stage=" + stageLocation);
        createPole();

    }

    private void createPole() {

        // Clearing first means every call replaces all 14 squares.
        if (poleSquares != null) {
            poleSquares.clear();
        }
        // Squares are positioned from the actor's stage origin, not from its parent-relative x and
        // y.
        Vector2 pos = localToStageCoordinates(new Vector2(0, 0));
        for (int i = 0; i < COLUMS; i++) {
            for (int j = 0; j < ROWS; j++) {
                Vector2 squarePos = new Vector2();
                PoleSquare square = new PoleSquare();
                squarePos.x = pos.x + i * square.getBounds().getWidth();
                squarePos.y = pos.y + j * square.getBounds().getHeight();
                square.setPosition(new Vector2(squarePos.x, squarePos.y));
                square.setStageLocalPosition(new Vector2(squarePos.x, squarePos.y));
                // The id is 14 - 7*(j+1) + i: the bottom row j=0 gets 7..13 from left to right and
                // the top row 0..6, so squares 9 and 11 are bottom-row columns 2 and 4, on either
                // side of square 10.
                square.id = COUNT - ((j + 1) * COLUMS) + i;
                poleSquares.put(square.id, square);

            }

        }
        leftSquare = poleSquares.get(9);
        rightSquare = poleSquares.get(11);

        if (CoreDisplayManager.isLowDens) {
            // On low-density displays the left anchor sits a quarter width in from the right edge
            // of square 9 and the right anchor a quarter width in from the left edge of square 11,
            // both on the top edge; with 40-wide squares that is square x + 30 and square x + 10.
            _worldCoordinatesLeft = new Vector3(leftSquare.getPosition().x + leftSquare.bounds.getWidth() - (leftSquare.bounds.getWidth()) / 4, leftSquare.getPosition().y + leftSquare.bounds.getHeight(), 0);
            _worldCoordinatesRight = new Vector3(rightSquare.getPosition().x + (rightSquare.bounds.getWidth()) / 4, rightSquare.getPosition().y + rightSquare.bounds.getHeight(), 0);
            _lineWidth = 2;
        }

    }


    private Vector3 getPositionOfBowForLowDensDevices(PoleSquare square, boolean isLeft) {
        return new Vector3(square.getPosition().x + square.bounds.getWidth() - (isLeft ? square.bounds.getWidth() * 0 : square.bounds.getWidth() * 0), square.getPosition().y + square.bounds.getHeight(), 0);
    }

    public void setBallActor(AbstractBall ballActor) {
        this.mBall = ballActor;
    }

    public Rectangle getBound() {
        return bound;
    }

    /**
     * Centre of the rectangle stored by setPosition; before that call it is the centre of an empty
     * rectangle at the origin, 0,0.
     */
    public Vector2 getCenterVector() {
        Vector2 vector2 = new Vector2();
        return bound.getCenter(vector2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A ShapeRenderer cannot draw while the Batch is open, so the batch is ended and begun
        // again around the lines.
        batch.end();
        drawSquaresAndLines();
        batch.begin();

    }

    private void drawSquaresAndLines() {
        mShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        drawSquares();

        // The string is drawn only while a ball is attached and not yet shot.
        if (mBall != null && !mBall.isShooted()) {

            mShapeRenderer.setColor(CoreColorUtils.CATAPULTA_LINE);
            // Each end of the string is inset by half of the stone's excess width over SIZE_SMALL,
            // so the two ends stay SIZE_SMALL apart: a 60-wide stone with SIZE_SMALL 40 gets ends
            // at stone x + 10 and stone x + 50.
            mShapeRenderer.rectLine(_worldCoordinatesLeft.x, _worldCoordinatesLeft.y, stageLocation.x + mBall.getStoneTextureX() + (mBall.getStoneTextureWidth() - PoleSquare.SIZE_SMALL) / 2, stageLocation.y + mBall.getBallCenterCoordinateY() - getY(), _lineWidth);
            mShapeRenderer.rectLine(_worldCoordinatesRight.x, _worldCoordinatesRight.y, stageLocation.x + mBall.getStoneTextureX() + mBall.getStoneTextureWidth() - (mBall.getStoneTextureWidth() - PoleSquare.SIZE_SMALL) / 2, stageLocation.y + mBall.getBallCenterCoordinateY() - getY(), _lineWidth);
        }
        mShapeRenderer.end();

    }


    private void drawSquares() {
    }

    void drawLine(SpriteBatch spriteBatch, int startX, int startY, int endX, int endY, int sz) {
        int dx = endX - startX;
        int dy = endY - startY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float angle = (float) Math.atan2(dy, dx);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public Vector2 getStageLocation() {

        return localToStageCoordinates(new Vector2(0, 0));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Vector2 pos = localToParentCoordinates(new Vector2(x, y));
        // A point counts only when strictly inside the local width and height; the touchable flag
        // plays no part, and outside points return null.
        return isActorHitted(x, y) ? this : null;
    }

    private boolean isActorHitted(float x, float y) {
        return (x > 0 && x < getWidth()) && (y > 0 && y < getHeight());
    }

    @Override
    public String toString() {
        return TAG;
    }

    public Vector2 getLaunchPadPosition() {
        Vector2 pos = null;
        if (poleSquares != null) {
            Group parent = getParent();
            float x = getX();
            float y = getY();

            // The ascendant conversion is only logged; the value returned is square 10's stored
            // stage position.
            pos = localToAscendantCoordinates(parent, new Vector2(x, y));
            Utils.write(TAG, "getLaunchPadPos=" + pos);

            float x1 = poleSquares.get(10).getPosition().x;
            float y1 = poleSquares.get(10).getPosition().y;
            pos = new Vector2(x1, y1);
        } else {
            pos = new Vector2(0, 0);
        }
        return pos;
    }
}
