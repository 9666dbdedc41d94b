/*
 * Scene2d actor for a stone that rests in a bag at a launch point, can be dragged, and can be shot
 * at a PoleSquare, where it flies and then plays an explosion. A BallContext holds the active
 * State (default, fly or blow), and each `act` pulls a texture region from it and resizes the
 * actor and repositions the stone and bag to match; `draw` layers the bag back, the stone and the
 * bag front. `shoot` queues move and scale actions, then switches to the blow state, whose
 * listener reports landing and completion through GameBallInteraction and snaps the stone back to
 * the default state at the launch position. The launch position stays (0,0) until
 * `setLaunchpadCoordinates` is called.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;

public class BallActor extends Actor {

    private static final String TAG = "BallActor";

    private MyGdxGame game;
    private GameBallInteraction mCallback;

    /*bag related things*/
    float currentRegionWidth, currentRegionHeight;
    /**
     * Written by the overridden setRotation only; drawing reads the Actor's own rotation.
     */
    float _rotation = 0f;
    float _bagPositionX, _bagPositionY, _stonePositionX, _stonePositionY;
    /**
     * Blow size comes from the last "StoneBoom" frame, since saveBlowBounds overwrites it for each
     * frame in turn.
     */
    private float _widthBlow;
    private float _heightBlow;
    private float _widthDefault;
    private float _heightDefault;

    private TextureRegion mBagTextureBack, mBagTexture;
    private BallContext mContext;
    /**
     * Created lazily by the getState* methods and reused, so the context can compare states by
     * identity.
     */
    private State mStateDefault, mStateFly, mStateBlow;
    private Animation<TextureRegion> mAnimationBlow;
    private Animation<TextureRegion> mAnimationMove;

    private TextureRegion currentFrame;
    private Texture mTexture;

    /**
     * Only while this is true does changePosition follow the pointer; shoot clears it.
     */
    private boolean isDragged = false;
    /**
     * Stays true from shoot until the blow animation ends, which keeps moveToStartPosition from
     * moving the stone mid-flight.
     */
    private boolean isShooted = false;

    private Vector2 startPosition = new Vector2();
    private Vector2 stagePosition = new Vector2();

    private Rectangle bounds = new Rectangle();
    private Rectangle hitRect = new Rectangle();
    private ShapeRenderer mShapeRenderer;

    public BallActor(MyGdxGame game) {
        super();
        this.game = game;
        mContext = new BallContext();
        mTexture = Assets.gameStoneTexture;
        mBagTexture = Assets.gameElementsAtlas.findRegion("Meshok1");
        mBagTextureBack = Assets.gameElementsAtlas.findRegion("Meshok2");

        TextureAtlas allAtlas = Assets.gameBonusAtlas;

        initMoveAnimation(allAtlas);
        initBlowAnimation(allAtlas);
        // Besides choosing the state, getStateDefault sets currentFrame to the whole stone
        // texture; act skips all its work while currentFrame is null.
        mContext.setState(getStateDefault());

        setBounds(getX(), getY(), PoleSquare.SIZE, PoleSquare.SIZE);
        bounds.set(getX(), getY(), PoleSquare.SIZE, PoleSquare.SIZE);
        // Rebuilt in act on every frame with a 50-unit margin, so this 10-unit version lasts only
        // until the first act.
        hitRect.set(getX() - 10, getY() - 10, getWidth() + 10, getHeight() + 10);

        stagePosition = getStageLocation();
        mShapeRenderer = new ShapeRenderer();
    }

    public void setInteractionCallback(GameBallInteraction callback) {
        mCallback = callback;
    }

    private void initMoveAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[3];
        for (int i = 1; i < 4; i++) {
            TextureAtlas.AtlasRegion f = allAtlas.findRegion("Stone" + String.valueOf(i));
            frames[i - 1] = f;
            // Always stores PoleSquare.SIZE whatever the frame size, so fly and default bounds are
            // one board square.
            saveDefaultBounds(f);
        }
        // Three frames at 1/3 s each make a one-second cycle for the flying stone.
        mAnimationMove = new Animation(1f / 3f, frames);
    }

    private void saveBlowBounds(TextureAtlas.AtlasRegion f) {
        _heightBlow = f.getRegionHeight();
        _widthBlow = f.getRegionWidth();
    }

    private void initBlowAnimation(TextureAtlas allAtlas) {
        TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[8];
        for (int i = 1; i < 9; i++) {
            TextureAtlas.AtlasRegion f = allAtlas.findRegion("StoneBoom" + String.valueOf(i));
            frames[i - 1] = f;
            saveBlowBounds(f);
        }
        // Eight frames at 0.075 s each give a 0.6 s explosion; BlowState treats it as finished
        // once its elapsed time passes that.
        mAnimationBlow = new Animation(0.075f, frames);


    }

    private void saveDefaultBounds(TextureAtlas.AtlasRegion f) {
        this._heightDefault = PoleSquare.SIZE;
        this._widthDefault = PoleSquare.SIZE;
    }



    public void setLaunchpadCoordinates(Vector2 coordinates) {
        this.startPosition.x = coordinates.x;
        this.startPosition.y = coordinates.y;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Reaches 50 units to the left and below, but the width and height grow by only 50 in
        // total, so it extends no further right or up.
        hitRect.set(getX() - 50, getY() - 50, getWidth() + 50, getHeight() + 50);
        if (currentFrame != null && mContext != null) {
            // getRegion advances animation time once per act call; outside the blow state the
            // region it kept is reused below.
            currentFrame = mContext.getRegion(delta);
            currentRegionHeight = currentFrame.getRegionHeight();
            currentRegionWidth = currentFrame.getRegionWidth();


            // Outside the blow state the actor is kept one board square in size, and the stone is
            // centred in it at its natural region size.
            if (mContext.state != mStateBlow) {
                currentFrame = mContext.region;

                currentRegionHeight = PoleSquare.SIZE;
                currentRegionWidth = PoleSquare.SIZE;

                setWidth(currentRegionWidth);
                setHeight(currentRegionHeight);

                // Example: width 100 and a 60-wide region give x + 20, centring the region in the
                // square.
                _stonePositionX = getX() + ((getWidth() - currentFrame.getRegionWidth()) / 2);
                _stonePositionY = getY() + ((getHeight() - currentFrame.getRegionHeight()) / 2);

            } else {
                setWidth(currentRegionWidth);
                setHeight(currentRegionHeight);
            }

            setWidth(currentRegionWidth);
            setHeight(currentRegionHeight);
            // Centres the bag on the actor: a 140-wide bag around a 100-wide actor starts 20 units
            // left of getX().
            _bagPositionX = getX() - ((mBagTexture.getRegionWidth() - currentRegionWidth)) / 2;
            _bagPositionY = getY() - (mBagTexture.getRegionHeight() - currentRegionHeight) / 2;


        }


    }

    @Override
    public void setRotation(float degrees) {
        // Super is not called, so Actor's rotation, and thus getRotation() used in draw, is not
        // changed by this method.
        _rotation = degrees;

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (currentFrame == null) return;
        // Bag back, then stone, then bag front, so the stone looks as if it sits inside the bag;
        // both bag layers appear only in the default state.
        drawBagBg(batch);


        if (mContext.state != mStateBlow) {
            TextureRegion screenshot = currentFrame;

            // Non-blow frames keep their own pixel size centred in the actor, while the blow
            // branch below stretches the frame to the actor's bounds, which act set to the frame
            // size.
            batch.draw(screenshot, getX() + (getWidth() - currentFrame.getRegionWidth()) / 2,
                    getY() + (getHeight() - currentFrame.getRegionHeight()) / 2,
                    getOriginX(), getOriginY(),
                    currentFrame.getRegionWidth(), currentFrame.getRegionHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        } else {
            batch.draw(currentFrame,
                    getX(),
                    getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }

        drawBag(batch);


    }

    private void drawBag(Batch batch) {
        if (mContext.state == mStateDefault) {
            batch.draw(mBagTexture, _bagPositionX, _bagPositionY);

        }
    }

    private void drawBagBg(Batch batch) {
        if (mContext.state == mStateDefault) {
            batch.draw(mBagTextureBack, _bagPositionX, _bagPositionY);
        }
    }


    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // The touchable flag is ignored, so the ball reports a hit even when it is set
        // non-touchable.
        if (isActorHitted(x, y)) return this; else return null;
    }

    private boolean isActorHitted(float x, float y) {
        // Works in actor-local coordinates: it accepts from 20 units left of and below the origin
        // up to 40 units beyond the width and height.
        return x+20 > 0 && x < getWidth()+40 && y+20 > 0 && y < getHeight()+40;
    }

    public void dragged(boolean dragged) {
        this.isDragged = dragged;
    }

    public boolean isDragged() {
        return isDragged;
    }

    public boolean isShooted() {
        return isShooted;
    }

    public void changePosition(float x, float y, GameBallPole ballPole) {
        if (isDragged) {
            // Centres the actor on the pointer; calls made while the stone is not dragged are
            // ignored.
            setPosition(x - getWidth() / 2, y - getHeight() / 2);
        }
    }

    public void shoot(final PoleSquare targetSquare) {
        final float x2 = targetSquare.getPosition().x;
        final float y2 = targetSquare.getPosition().y;

        float cons = targetSquare.getRowNum() / 10f;
        // Straight-line distance from the ball's centre to the target square's corner position.
        double r1 = Math.sqrt(Math.pow((y2 - getBallCenterCoordinateY()), 2) + Math.pow((x2 - getBallCenterCoordinateX()), 2));
        // flight time grows exponentially with the distance r1
        float duration = (float) Math.exp(r1 / 4000);
        duration /= 2;
        Utils.write(TAG, "DISTANCE=" + duration);

        MoveToAction m11 = Actions.moveTo((getX() + x2) / 2, (getY() + y2) / 2, duration / 2, Interpolation.pow2Out);
        MoveToAction m12 = Actions.moveTo(x2, y2, duration / 2, Interpolation.pow2In);
        MoveToAction m2 = Actions.moveTo(x2, y2, duration);
        ScaleToAction s1 = Actions.scaleTo(1.5f, 1.5f, duration / 2);
        ScaleToAction s2 = Actions.scaleTo(1, 1, duration / 2);


        Vector2 local = new Vector2(x2, y2);
        Vector2 stage = localToStageCoordinates(local);

        Utils.write(TAG, "Target pos local = " + stage + " x=" + x2 + " y=" + y2);
        Actions.parallel(m11, Actions.sequence(Actions.delay((duration / 2) - 0.12f), m12));


        mContext.setState(getStateFly());


        // The linear move and the scale up to 1.5 and back run side by side over the same
        // duration, and the run step fires after the scaling, switching to the blow state at the
        // target.
        addAction(Actions.parallel(m2, Actions.sequence(s1, s2, Actions.run(new Runnable() {
            @Override
            public void run() {
                Utils.write(TAG, "NeedBlow");
                BlowState state = getStateBlow();
                // Uses the actor's size at the moment the flight ends, which setState keeps at one
                // board square during flight.
                state.setBlowPosition(new Vector2(x2 + getWidth() / 2, y2 + getHeight() / 2));
                mContext.setState(state);
            }
        }))));
        // Set after queueing the actions; the actions only run on later act calls, so these flags
        // hold before the flight advances.
        isDragged = false;
        isShooted = true;

    }

    @Override
    public void setPosition(float x, float y) {
        // Every position change also re-centres the rotation and scale origin and mirrors the new
        // rectangle into `bounds`.
        setBounds(x, y, getWidth(), getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        bounds.set(x, y, getWidth(), getHeight());
        stagePosition.cpy().add(x, y);
    }


    public void moveToStartPosition(boolean animation) {
        // Resets to the default state even while a shot is in flight; only the move is skipped in
        // that case.
        mContext.setState(getStateDefault());
        if (!isShooted) {
            if (animation) {
                // Animated return takes 0.2 s; the direct branch snaps at once.
                addAction(Actions.moveTo(startPosition.x, startPosition.y, 0.2f));
            } else {
                setPosition(startPosition.x, startPosition.y);
            }

        }
    }

    public Rectangle getBounds() {
        return bounds;

    }

    public float getBallCenterCoordinateX() {
        return getX() + PoleSquare.SIZE / 2f;
    }

    public float getBagPositionY() {
        return _bagPositionY;
    }

    public float getBagPositionX() {
        return _bagPositionX;
    }

    public float getBagTextureHeight() {
        return mBagTexture.getRegionHeight();
    }

    public float getBagTextureWidth() {

        return mBagTexture.getRegionWidth();
    }

    public float getStoneTextureWidth() {
        return currentFrame.getRegionWidth();
    }

    public float getStoneTextureHeight() {
        return currentRegionHeight;
    }

    public float getStoneTextureX() {
        return _stonePositionX;
    }

    public float getStoneTextureY() {
        return _stonePositionY;
    }

    public float getBagWingX() {
        // Lies beyond the bag's edge, away from the stone: bag x 90 and stone x 100 give 90 +
        // (−10)/2 = 85.
        return _bagPositionX + (_bagPositionX - _stonePositionX) / 2;
    }

    public float getBallCenterCoordinateY() {
        return getY() + PoleSquare.SIZE / 2f;
    }

    public float getStartPositionX() {
        return startPosition.x;
    }

    public float getStartPositionY() {
        return startPosition.y;
    }

    public Vector2 getStageLocation() {
        return localToStageCoordinates(new Vector2(0, 0));
    }

    @Override
    public float getWidth() {
        return super.getWidth();
    }

    @Override
    public float getHeight() {
        return super.getHeight();
    }


    public Rectangle getTextureBounds() {
        // Delegates to the active state, which reads its last stored region; calling this before
        // that state has produced a region throws a NullPointerException.
        return mContext.state.getBounds();
    }

    private void dragBallTouchInPole(float x, float y, GameBallPole mBallPole) {
        changePosition(x, y, mBallPole);
    }

    private FlyState getStateFly() {
        if (mStateFly == null) {
            mStateFly = new FlyState();
            mStateFly.setAnimListener(new IAnimListener() {
                @Override
                public void start(State state) {

                }

                @Override
                public void end(State state) {
                    // Restarts the fly timer; FlyState itself never calls this listener.
                    mStateFly.refreshAnim();
                }
            });

        }
        return (FlyState) mStateFly;
    }

    private BlowState getStateBlow() {
        if (mStateBlow == null) {
            mStateBlow = new BlowState();
            mStateBlow.setAnimListener(new IAnimListener() {
                @Override
                public void start(State state) {
                    Utils.write(TAG, "Blow started " + state.toString());
                    // Fires on the first blow frame, because BlowState calls start when its timer
                    // is still zero.
                    if (mCallback != null)
                        mCallback.onLanded(((BlowState) mStateBlow).getBlowPosition());

                }

                @Override
                public void end(State state) {
                    // Cleared before moveToStartPosition so that the stone is actually moved back
                    // to the launch point.
                    isShooted = false;
                    moveToStartPosition(false);
                    Utils.write(TAG, "Blow ended " + state.toString());
                    // Resets the timer so the next shot starts the explosion from its first frame
                    // and fires start again.
                    state.refreshAnim();

                    if (mCallback != null)
                        mCallback.onBlowed(((BlowState) mStateBlow).getBlowPosition());


                }
            });
        }
        return (BlowState) mStateBlow;
    }


    private DefaultState getStateDefault() {
        // Every call replaces currentFrame with a region covering the whole stone texture, not
        // just when the state is created.
        currentFrame = new TextureRegion(mTexture);
        if (mStateDefault == null) {
            mStateDefault = new DefaultState();
        }
        return (DefaultState) mStateDefault;
    }

    public class BallContext implements State {
        private State state;
        TextureRegion region;
        private Rectangle bounds = new Rectangle();

        BallContext() {

        }

        @Override
        public TextureRegion getRegion(float deltaTime) {
            // The state is queried once, so time-based states advance by the delta per call.
            region = state.getRegion(deltaTime);
            return region;
        }

        @Override
        public void refreshAnim() {
            state.refreshAnim();
        }

        @Override
        public void setAnimListener(IAnimListener callBack) {
            state.setAnimListener(callBack);
        }


        public void setState(State state) {
            this.state = state;
            // Uses the enclosing actor's setBounds and position; for blow the larger explosion
            // frame is centred on the square, for example a 200-wide frame on a 100 square shifts
            // x left by 50.
            if (state == mStateBlow) {
                setBounds(getX() - _widthBlow / 2 + _widthDefault / 2,
                        getY() - _heightBlow / 2 + _heightDefault / 2,
                        _widthBlow,
                        _heightBlow);
            } else if (state == mStateFly) {
                setBounds(getX(),
                        getY(),
                        _widthDefault,
                        _heightDefault);
            } else
                setBounds(getX(),
                        getY(),
                        _widthDefault,
                        _heightDefault);
        }

        public State getState() {
            return state;
        }

        @Override
        public Rectangle getBounds() {
            return state.getBounds();
        }


        @Override
        public String toString() {
            return state.toString();
        }


        public float getOriginX() {
            if (state == mStateBlow)
                return region.getRegionWidth();
            return 0;
        }

        public float getOriginY() {
            if (state == mStateBlow)
                return region.getRegionHeight();
            return 0;
        }
    }


    private interface IAnimListener {
        void start(State state);

        void end(State state);
    }

    public interface State {
        TextureRegion getRegion(float deltaTime);

        void refreshAnim();

        void setAnimListener(IAnimListener callBack);

        Rectangle getBounds();
    }

    private class BlowState implements State {
        private Vector2 blowPosition;
        private TextureRegion region;
        float elapsedTime = 0;
        boolean isEnd = false;
        private IAnimListener callBack;
        private Rectangle bounds = new Rectangle();


        @Override
        public TextureRegion getRegion(float deltaTime) {
            // A zero timer marks the start of a run, so start fires once after creation or each
            // refreshAnim.
            if (elapsedTime == 0) {
                if (callBack != null)
                    callBack.start(this);
            }
            elapsedTime += deltaTime;
            isEnd = mAnimationBlow.isAnimationFinished(elapsedTime);
            if (isEnd) {
                Utils.write(TAG, " " + isEnd);
                if (callBack != null) {
                    // Without a listener, isEnd stays true and the animation just holds its last
                    // frame.
                    isEnd = false;
                    // The listener resets the state and timer, so the key frame taken below is the
                    // first blow frame rather than the last.
                    callBack.end(this);
                }
            }
            region = mAnimationBlow.getKeyFrame(elapsedTime, false);
            return region;
        }

        @Override
        public void setAnimListener(IAnimListener callBack) {
            this.callBack = callBack;
        }

        @Override
        public void refreshAnim() {
            elapsedTime = 0;
            isEnd = false;
        }

        public void setBlowPosition(Vector2 blowPosition) {
            this.blowPosition = blowPosition;

        }

        public Vector2 getBlowPosition() {
            return blowPosition;
        }

        @Override
        public Rectangle getBounds() {
            // Only the region size is halved: width 100 and region 80 give x = getX() + 60.
            float x = getX() + (getWidth() - region.getRegionWidth() / 2);
            float y = getY() + (getHeight() - region.getRegionHeight() / 2);

            bounds.set(x,
                    y,
                    region.getRegionWidth(),
                    region.getRegionHeight());

            return bounds;
        }

        @Override
        public String toString() {
            return "Blow State";
        }
    }

    private class FlyState implements State {

        private IAnimListener callBack;
        float elapsed = 0;
        private TextureRegion region;
        private Rectangle bounds = new Rectangle();

        @Override
        public TextureRegion getRegion(float deltaTime) {
            elapsed += deltaTime;
            // Looping mode, so the three stone frames repeat for as long as the flight lasts.
            region = mAnimationMove.getKeyFrame(elapsed, true);
            return region;
        }

        @Override
        public void refreshAnim() {
            elapsed = 0;
        }

        @Override
        public void setAnimListener(IAnimListener callBack) {
            this.callBack = callBack;
        }

        @Override
        public Rectangle getBounds() {
            float x = getX() + (getWidth() - region.getRegionWidth() / 2);
            float y = getY() + (getHeight() - region.getRegionHeight() / 2);

            bounds.set(x,
                    y,
                    region.getRegionWidth(),
                    region.getRegionHeight());
            return bounds;
        }
    }

    private class DefaultState implements State {
        private IAnimListener callBack;
        float elapsedTime = 0;
        private TextureRegion region;
        private Rectangle bounds = new Rectangle();


        @Override
        public TextureRegion getRegion(float deltaTime) {
            // The timer never advances here, so the default state always shows the move
            // animation's first frame.
            region = mAnimationMove.getKeyFrame(elapsedTime);
            return region;
        }

        @Override
        public void refreshAnim() {
            elapsedTime = 0;
        }

        @Override
        public void setAnimListener(IAnimListener callBack) {
            this.callBack = callBack;
        }

        @Override
        public Rectangle getBounds() {

            float x = getX() + (getWidth() - region.getRegionWidth() / 2);
            float y = getY() + (getHeight() - region.getRegionHeight() / 2);

            bounds.set(x,
                    y,
                    region.getRegionWidth(),
                    region.getRegionHeight());
            return bounds;
        }


    }

    /**
     * Extends the ball callback with blow events: onLanded on the first explosion frame, onBlowed
     * after the explosion ends, both given the target position offset by half the actor's size.
     */
    public interface GameBallInteraction extends AbstractBall.GameBallInteraction {
        void onBlowed(Vector2 position);

        void onLanded(Vector2 position);
    }

}
