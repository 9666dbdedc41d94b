/*
 * Builds two threat animations for a warrior, sword and fist, and plays one of them frame by
 * frame. Each animation puts extra atlas frames between the warrior's shield-down key frames and
 * its shield-up key frames. act is called once per frame with the delta: it may first call start
 * through the countdown, then advances elapsedTime while running and returns the current frame, or
 * null when idle. start picks a type at random only when none is set. stop resets the clock,
 * clears the type and reloads the countdown from periodTime, so the next start picks again.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;

public class WarriorThretenningController {

    private static final String COMMANDER = "CommanderThreatenningController";

    private static final int LIM_SWORD_UP = 3;

    /**
     * Seconds the current animation has played; reset to 0 by stop.
     */
    private float elapsedTime = 0F;

    /**
     * Value copied into waitingTime on every stop.
     */
    private float periodTime = 0F;

    /**
     * Seconds left before startByWaitingTime calls start; starts at 0.
     */
    private float waitingTime = 0F;


    private Animation<TextureRegion> mAnimationSword;

    private Animation<TextureRegion> mAnimationFist;

    private Animation<TextureRegion> mCurrentAnimation;

    private static final int ANIM_SIZE = 14;

    /**
     * True between start and stop; act returns frames only while it is set and an animation is
     * chosen.
     */
    public boolean isStart = false;

    /**
     * Gates the countdown in startByWaitingTime; while false, only an outside call to start begins
     * playback.
     */
    private boolean isWaitable = false;

    private Type mCurrentType;

    private WarriorActor mWarriorActor;

    /**
     * Both animations are built here, so the warrior's shield states and Assets.warriorsAtlas must
     * already be loaded.
     */
    public WarriorThretenningController(float _periodTime, WarriorActor _warririor) {
        this.periodTime = _periodTime;
        mWarriorActor = _warririor;
        initAnimationsAll(mWarriorActor);
    }

    public void initAnimationsAll(WarriorActor _warrior) {
        mWarriorActor = _warrior;
        initSword();
        initFist();
    }

    protected void initSword() {
        TextureRegion[] defaultFrames = mWarriorActor.getShieldActionStateDOWN().getAnimation()
            .getKeyFrames();
        TextureRegion[] finishFrames = mWarriorActor.getShieldActionStateUP().getAnimation()
            .getKeyFrames();

        TextureRegion tSword1 = Assets.warriorsAtlas.findRegion("RomanSword1");
        TextureRegion tSword2 = Assets.warriorsAtlas.findRegion("RomanSword2");
        TextureRegion tSword3 = Assets.warriorsAtlas.findRegion("RomanSword3");
        TextureRegion tSword4 = Assets.warriorsAtlas.findRegion("RomanSword4");
        TextureRegion tSword5 = Assets.warriorsAtlas.findRegion("RomanSword5");

        // RomanSword5 appears three times, so the last pose holds for 0.3 s at 0.1 s per frame;
        // the full animation lasts (down frames + 7 + up frames) * 0.1 s.
        TextureRegion[] swordFrames =
            new TextureRegion[] {tSword1, tSword2, tSword3, tSword4, tSword5, tSword5, tSword5};
        TextureRegion[] merged = merge(defaultFrames, swordFrames, finishFrames);
        mAnimationSword = new Animation(0.100F, merged);
    }

    protected void initFist() {
        TextureRegion[] defaultFrames = mWarriorActor.getShieldActionStateDOWN().getAnimation()
            .getKeyFrames();
        TextureRegion[] finishFrames = mWarriorActor.getShieldActionStateUP().getAnimation()
            .getKeyFrames();

        TextureRegion fist1 = Assets.warriorsAtlas.findRegion("RomanFist1");
        TextureRegion fist2 = Assets.warriorsAtlas.findRegion("RomanFist2");

        // Two regions alternate four times, 0.8 s in all between the shield frames.
        TextureRegion[] swordFrames =
            new TextureRegion[] {fist1, fist2, fist1, fist2, fist1, fist2, fist1, fist2};
        TextureRegion[] merged = merge(defaultFrames, swordFrames, finishFrames);
        mAnimationFist = new Animation(0.100F, merged);
    }


    /**
     * With 3 down and 3 up frames, the sword animation has 13 frames, and isAnimationFinished
     * turns true once elapsedTime reaches about 1.3 s.
     */
    public TextureRegion act(float _delta) {
        TextureRegion result = null;
        // The countdown runs first, so a start it triggers yields a frame on this same call.
        startByWaitingTime(_delta);
        if (isStart && mCurrentAnimation != null) {
            elapsedTime += _delta;
            final boolean b = mCurrentAnimation.isAnimationFinished(elapsedTime);
            if (b) {
                stop();
            }
            // When stop has just run, elapsedTime is 0, so this call returns the first shield-down
            // frame.
            result = mCurrentAnimation.getKeyFrame(elapsedTime, true);
        }
        return result;
    }


    private Animation<TextureRegion> getCurrentAnimation() {
        Animation<TextureRegion> result;
        // mCurrentType must be set before this call; start sets it right before calling here.
        switch (mCurrentType) {
            case SWORD:
                result = mAnimationSword;
                break;
            case FIST:
                result = mAnimationFist;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    protected void startByWaitingTime(float _delta) {
        if (isWaitable) {
            waitingTime -= _delta;
            // From here on, start runs on every act until stop reloads waitingTime; repeat calls
            // only set isStart again because the type is already chosen.
            if (waitingTime <= 0) {
                start();
            }
        }
    }

    /**
     * Index 0 gives SWORD and index 1 gives FIST, because of the declaration order in Type.
     */
    protected Type reselectIfNeed() {
        int index = getRandomIntex();
        return Type.values()[index];
    }

    // Picks 0 or 1 with roughly equal chance.
    private int getRandomIntex() {
        int res = 1;
        double r = Math.random() * 100;
        // For example, r = 37.2 becomes -12.8, which gives 0.
        r -= 50.0;
        if (r < 0.0) {
            res = 0;
        } else {
            res = 1;
        }
        return res;
    }

    public void start() {
        // The type is chosen only if none is set, so calling start mid-play keeps the same
        // animation and elapsed time.
        if (mCurrentType == null) {
            mCurrentType = reselectIfNeed();
            mCurrentAnimation = getCurrentAnimation();
        }
        isStart = true;
    }

    private void stop() {
        elapsedTime = 0F;
        isStart = false;
        waitingTime = periodTime;
        // Clearing the type forces a new random pick on the next start; mCurrentAnimation keeps
        // the old value until then.
        mCurrentType = null;
    }

    /**
     * Copies the region references into one new array in argument order; lengths 3, 7 and 3 give
     * 13, with the second array starting at index 3.
     */
    public static TextureRegion[] merge(TextureRegion[]... arrays) {
        int size = 0;
        for (TextureRegion[] a : arrays) size += a.length;

        TextureRegion[] mergedArray = new TextureRegion[size];

        int start = 0;
        for (TextureRegion[] sa : arrays) {
            System.arraycopy(sa, 0, mergedArray, start, sa.length);
            start += sa.length;
        }
        return mergedArray;
    }

    /**
     * reselectIfNeed maps its index by this order.
     */
    private enum Type {
        SWORD, FIST
    }
}
