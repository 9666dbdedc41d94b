/*
 * Steel ball that flies to a target square, lands and then rolls on, knocking down the objects it
 * passes. shoot moves the actor onto the square while scaling it to 1.5 and back to 1; when the
 * scaling ends it lowers the ammo count and calls doLand with the ball's center. doLand hits the
 * object at the landing point, starts a 2 s roll away from the catapult and starts the inner
 * controller, which each frame hits the object under the ball's center and records it in
 * removedArray. When the roll ends the ball fades, blows, a default ball is put in place and the
 * removed objects are reported; meanwhile a ten-frame blast is drawn over the target square.
 */
package com.mirera.gallia.engine.model.balls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.BonusActor.BonusType;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.engine.model.WarriorActor.WarriorCallback;
import com.mirera.gallia.engine.model.obstacles.ObstacleActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;

/**
 * Стальной шар.
 * При выстреле шар сначала увеличивается, а затем уменьшается до нормального размера.
 * После приземления он прокатывается дальше, сбивая объекты на своем пути.
 */

public class SteelBall extends AbstractBall {

    private static final String TAG = "SteelBall";
    /**
     * Время (2 секунды), за которое шар прокатывается после приземления
     */
    private static float _movingTime = 2;
    /**
     * Цыкл данной аниации
     */
    private Animation<TextureRegion> mCustomAnimation;
    /**
     * frame, который отображается на экране
     */
    private TextureRegion animationFrame;
    /**
     * Клетка, в которую летит шар.
     */
    private PoleSquare targetPoleSquare;
    /**
     * Флаг, начената ли анимация взрыва.
     */
    boolean isAnimationStart = false;
    /**
     * дистанция, которую шар прокатывается после приземления
     */
    private float _movingDistance = PoleSquare.SIZE * 3;
    /**
     * Массив который содержит все удаленые обьекты.
     */
    private Array<AGameObject> removedArray = new Array<AGameObject>();
    /**
     * По этой переменной вычисляем текущий progress animation
     */
    float elapsedTime = 0;
    /**
     * Контроллер, который сбивает объекты на пути шара.
     */
    private SteelBallController mSteelBallController;
    /**
     * куча предметой на стадии.
     */
    private Array<AGameObject> mGameObjectsArray;

    public SteelBall(MyGdxGame game, GamePole gamePole) {
        super(game, gamePole, BonusType.BALL_STEEL);
        // Builds the blast frames after the superclass constructor, since it relies on
        // getAssetsTextureAtlas and getBlowSpriteName.
        initCustomBlowAnimation();
        mSteelBallController = new SteelBallController();
        // The controller searches this array for objects under the ball; it is fetched once, when
        // the ball is created.
        mGameObjectsArray = gamePole.getAllMovableActorsOnPoleSorted();
    }

    @Override
    public String getMovingSpriteName() {
        return "Steel";
    }

    @Override
    public String getBlowSpriteName() {
        return "SteelBoom";
    }

    @Override
    public TextureAtlas getAssetsTextureAtlas() {
        return Assets.bombSteelAtlas;
    }

    /**
     * Анимация взрыва стального шара:
     */
    private void initCustomBlowAnimation() {
        AtlasRegion[] regions = new AtlasRegion[10];
        for (int i = 1; i < 11; i++) {
            AtlasRegion region = this.getAssetsTextureAtlas().findRegion(getBlowSpriteName() + i);
            regions[i - 1] = region;

            saveBlowBounds(region);
        }
        // Ten frames at 0.05454546 s each play for about 0.545 s, after which act sets
        // animationFrame to null and draw stops showing the blast.
        mCustomAnimation = new Animation(0.05454546f, regions);

    }

    /**
     * Вместо взрыва - один кадр самого шара, проигрываемый по кругу:
     */
    @Override
    protected void initBlowAnimation(TextureAtlas allAtlas) {
        AtlasRegion[] regions = new AtlasRegion[1];
        // Loads "Steel1", the moving sprite name plus 1, so the blow state keeps showing the ball;
        // LOOP keeps this single frame on screen for as long as that state lasts.
        AtlasRegion region = allAtlas.findRegion(getMovingSpriteName() + 1);
        regions[0] = region;

        saveBlowBounds(region);

        mAnimationBlow = new Animation(0.05454546f, regions);
        mAnimationBlow.setPlayMode(Animation.PlayMode.LOOP);
    }

    /**
     * взрыв на отдельной клетке переданной вектором.
     */
    @Override
    public void doBlow(Vector2 blowPostion) {
        if (mGamePole != null) {
            mGamePole.makeBlow(blowPostion, BonusType.BALL_STEEL);
        }
    }

    /**
     * Переопределяем базовый Land: после приземления шар прокатывается дальше от катапульты,
     * сбивая объекты на пути, и только потом исчезает и взрывается.
     */
    @Override
    public void doLand(final Vector2 landedPosition) {
        // Turns on the blast in act and draw; its clock starts with the first act after landing.
        isAnimationStart = true;
        game.getSoundManager().play(SoundManager.SoundType.GAME_BOOM_BALL_STEEL, 0.4f / 1.5f);
        if (mGamePole != null) {
            // The object at the landing point is hit here, before the roll and the controller's
            // hits begin.
            mGamePole.getHittedAGameObjectByVector(landedPosition, BonusType.BALL_STEEL);
        }
        // lim is already the actor's bottom-left corner for moveTo, because getFinishPointVector
        // subtracts half the ball's size.
        Vector2 lim = getFinishPointVector(landedPosition);
        // exp5Out moves the ball quickly at first and slows it sharply near the end; the callback
        // runs only after the full 2 s.
        addAction(Actions.sequence(Actions.moveTo(lim.x, lim.y, _movingTime, Interpolation.exp5Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                startFadingOutAndRemove(landedPosition);
                // The report and the shot-quality estimate happen only when the roll knocked
                // something down.
                if (removedArray != null && removedArray.size > 0) {
                    Utils.write(TAG, "REMOVED = " + removedArray);
                    mWorldActor.makeGameAttentionLineActorDecidePlayerState(removedArray);
                    mGamePole.estimateShootQuality(removedArray.size, landedPosition);
                }
            }
        })));
        // The controller runs for the same _movingTime as the roll, so its hits follow the ball
        // along the whole path.
        mSteelBallController.start();
    }


    @Override
    public void shoot(PoleSquare targetSquare) {
        targetPoleSquare = targetSquare;
        game.getSoundManager().play(SoundManager.SoundType.GAME_LAUNCH_STONE, 0.3f / 1.5f);
        final float targetX = targetSquare.getPosition().x;
        final float targetY = targetSquare.getPosition().y;
        // Время полета зависит от расстояния до цели
        final float flyTime = (float) (Math.exp(Math.sqrt(Math.pow((targetY - getBallCenterCoordinateY()), 2) + Math.pow(targetX - getBallCenterCoordinateX(), 2)) / 4000f)) / 2f;

        // flyTime is e^(d/4000)/2 for the distance d from the ball's center to the target: d = 0
        // gives 0.5 s, and d = 800 gives about 0.61 s.
        MoveToAction defMoveAction = Actions.moveTo(targetX, targetY, flyTime);
        // Each scale step takes half the flight, so the ball is largest, at 1.5 times, at
        // mid-flight and back to normal size when the move ends. The callback after the second
        // step therefore fires on arrival.
        ScaleToAction firstScale = Actions.scaleTo(1.5f, 1.5f, flyTime / 2f);
        ScaleToAction secondScale = Actions.scaleTo(1f, 1f, flyTime / 2f);
        // targetLocal is only written to the log.
        Vector2 targetLocal = localToStageCoordinates(new Vector2(targetX, targetY));
        Utils.write(TAG, "Target pos local = " + targetLocal + " x=" + targetX + " y=" + targetY);
        mContext.setState(getStateFly());
        addAction(Actions.parallel(
                defMoveAction,
                Actions.sequence(firstScale, secondScale, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Utils.write(TAG, "NeedBlow");
                        decreseAmmount();
                        // moveTo places the actor's bottom-left corner at the target, so adding
                        // half the width and half the height gives the ball's center as the
                        // landing point.
                        doLand(new Vector2(targetX + getWidth() / 2f, targetY + getHeight() / 2f));
                    }
                }))
        ));
        isDragged = false;
        isShooted = true;
    }


    /**
     * Обновляет кадр анимации взрыва и контроллер.
     **/
    @Override
    public void act(float delta) {
        super.act(delta);

        if (isAnimationStart) {
            elapsedTime += delta;
            // With the default play mode the animation counts as finished after about 0.545 s; a
            // null frame tells draw to skip the blast.
            boolean isEnd = mCustomAnimation.isAnimationFinished(elapsedTime);
            if (!isEnd) {
                animationFrame = mCustomAnimation.getKeyFrame(elapsedTime);
            } else {
                animationFrame = null;
            }
        }
        // Called every frame; the controller does nothing until doLand starts it.
        mSteelBallController.act(delta);

    }

    /**
     * Отдельная анимация взрыва только для данного класа, рисуется поверх базовой.
     **/
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Passes the actor's own alpha times parentAlpha, so the fade-out in
        // startFadingOutAndRemove dims the ball as it is drawn.
        super.draw(batch, (getColor().a) * parentAlpha);


        if (batch != null && targetPoleSquare != null && isAnimationStart) {

            // Centers the frame on the square using its region size. For an actor 100 wide and a
            // region 160 wide, x is the square's stage-local x minus 30. y uses the square's
            // position, not its stage-local position.
            if (animationFrame != null)
                batch.draw(animationFrame,
                        (targetPoleSquare.getStageLocalPosition().x) + (getWidth() - animationFrame.getRegionWidth()) / 2f,
                        (targetPoleSquare.getPosition().y) + (getHeight() - animationFrame.getRegionHeight()) / 2f,
                        getOriginX(),
                        getOriginY(),
                        animationFrame.getRegionWidth(),
                        animationFrame.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        }

    }

    /**
     * Плавно скрывает шар, затем взрыв и установка нового шара.
     */
    private void startFadingOutAndRemove(final Vector2 landedPosition) {
        // The 0.2 s fade finishes before the cell blow and before the default ball is put in
        // place.
        addAction(
                Actions.sequence(
                        Actions.fadeOut(.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                doBlow(landedPosition);
                                mWorldActor.putDefaultBall(false);
                            }
                        })));
    }

    private void setBallRotation(float x, float y) {
        double angle = 0;
        angle = Math.atan2(x - mGamePole.mWorldActor.mCatapult.getCenterVector().x, -(y - mGamePole.mWorldActor.mCatapult.getCenterVector().y));
        angle = (angle * 180 / Math.PI);
        float EndRotationAngle = (float) angle;
    }

    private Vector2 getFinishPointVector(Vector2 landPos) {
        float x_finish, y_finish;
        // The angle runs from the catapult's center to the landing point, so the finish lies on
        // the same line, farther from the catapult.
        float angle = getAngle(new Vector2(landPos.x, landPos.y), mGamePole.mWorldActor.mCatapult.getCenterVector());
        // Example: with the catapult center at (0, 0) and the landing at (100, 100), the angle is
        // 45°. The ball rolls 3 × PoleSquare.SIZE along the diagonal, about 2.12 × SIZE in x and
        // in y.
        x_finish = (float) (landPos.x + _movingDistance * Math.cos(Math.toRadians(angle)));
        y_finish = (float) (landPos.y + _movingDistance * Math.sin(Math.toRadians(angle)));
        return new Vector2(x_finish - getWidth() / 2f, y_finish - getHeight() / 2f);
    }

    public float getAngle(Vector2 target, Vector2 pointer) {
        float angle = (float) Math.toDegrees(Math.atan2(target.y - pointer.y, target.x - pointer.x));
        // Maps atan2's range of -180 to 180 onto 0 to 360; a target straight below the pointer
        // gives -90, which is stored as 270.
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Пока шар катится после приземления, сбивает объекты на его пути
     * и добавляет их в массив удаленных.
     */
    private class SteelBallController {
        /**
         * Время с момента запуска
         */
        private float elapsedTime = 0;
        /**
         * конечное, насколько должно пробежать с начального
         */
        private float _limitTime = 0;
        /**
         * Начат ли процесс.
         */
        private boolean isStart = false;
        private int _warriorKilled = 0;
        /**
         * Текущее значение вектора
         */
        private Vector2 hittedWarriorVector = new Vector2();
        ;

        public SteelBallController() {
            // Matches the roll duration, so the hit window closes when the roll ends.
            _limitTime = SteelBall._movingTime;
        }

        public void act(float delta) {
            if (isStart) {
                elapsedTime += delta;
                // Each frame during the roll, the object under the ball's center is hit once per roll.
                if (elapsedTime <= _limitTime) {
                    Utils.write(TAG, "HI");

                    // Uses the ball's current center, which moves each frame with the roll action.
                    hittedWarriorVector.set((getX() + getWidth() / 2f), (getY() + getHeight() / 2f));

                    // Only objects in mGameObjectsArray can be found; bonusType is passed on to
                    // the pole's lookup.
                    AGameObject aGameObject = mWorldActor.mGamePole.findGameObjectInArrayByPosition(
                            hittedWarriorVector, mGameObjectsArray, bonusType);


                    if (aGameObject != null) {
                        Utils.write(TAG, "Finded = " + String.valueOf(aGameObject.getSquare().id));
                        // An object is listed in removedArray only once and is hit only on the
                        // first frame the ball is over it.
                        if (removedArray.contains(aGameObject, false)) {
                            // Leaves act for this frame, so nothing more happens until the ball is
                            // over a different object.
                            return;
                        }
                        // Recorded before the hit starts, so a warrior still playing its blow
                        // animation is not hit again on the next frame.
                        removedArray.add(aGameObject);

                        // Every movable object is taken to be a WarriorActor and every other
                        // object an ObstacleActor; any other type fails its cast.
                        if (aGameObject.isMovable()) {
                            final WarriorActor warriorActor = (WarriorActor) aGameObject;
                            warriorActor.blow(new WarriorCallback() {
                                @Override
                                public void warriorHasMoved(PoleSquare targetSquare) {
                                    // Does nothing...
                                }

                                @Override
                                public void warriorHasBlowed(final PoleSquare targetSquare) {
                                    // The commander check runs before the warrior is taken off the
                                    // stage.
                                    warriorActor.checkIfCommander();
                                    warriorActor.remove();

                                }
                            });

                        } else {
                            ObstacleActor aObstacleActor = (ObstacleActor) aGameObject;
                            // When the ball first overlaps an obstacle, the obstacle takes a hit
                            // of 1.
                            aObstacleActor.checkIfBonusAndPassHit(1);

                        }
                    }

                } else {
                    // stop resets the clock and the flag, so a later start opens a fresh 2 s
                    // window; removedArray is not cleared.
                    stop();
                }
            }
        }

        public void start() {
            isStart = true;
        }

        public void stop() {
            elapsedTime = 0;
            isStart = false;
        }

    }

}
