/*
 * Plays a 14-frame commander animation once, then shows the still frame Commander0 for periodTime
 * seconds before playing it again. act is called every frame with the frame delta and returns the
 * region to draw. Because waitingTime starts at 0, the first call starts the animation at once.
 */
package com.mirera.gallia.engine.model.warriors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mirera.gallia.engine.model.WarriorActor;

public class CommanderThreatenningController {
    private static final int LIM_SWORD_UP = 3;
    private static final String COMMANDER = "Commander";
    private static final int ANIM_SIZE = 14;
    private Animation<TextureRegion> mAnimation;
    private float elapsedTime = 0f;
    private float periodTime = 0f;
    private float waitingTime = 0f;
    private boolean isStart = false;

    private WarriorActor mWarriorActor;

    public CommanderThreatenningController(float periodTime, WarriorActor warriorActor) {
        this.periodTime = periodTime;
        this.mWarriorActor = warriorActor;
        // Frame names run 0,1,2, then alternate 1 and 2 for i 3..11 (odd i gives 1, even i gives
        // 2), then 1,0 for i 12 and 13.
        TextureAtlas.AtlasRegion[] region = new TextureAtlas.AtlasRegion[ANIM_SIZE];
        for (int i = 0; i < ANIM_SIZE; i++) {
            if (i < LIM_SWORD_UP) {
                region[i] = mWarriorActor.getWarriorAtlas().findRegion(COMMANDER + i);
            } else if (i <= 11) {
                region[i] = mWarriorActor.getWarriorAtlas().findRegion(COMMANDER + getThreatingSpriteId(i));
            } else {
                region[i] = mWarriorActor.getWarriorAtlas().findRegion(COMMANDER + (ANIM_SIZE - 1 - i));
            }
        }
        // At 0.1 s per frame, one play lasts 1.4 s.
        mAnimation = new Animation(0.1f, region);
    }

    /**
     * Alternates between sprite 2 for even ids and sprite 1 for odd ids.
     */
    private int getThreatingSpriteId(int currentId) {
        return (currentId % 2 == 0) ? 2 : 1;
    }

    public TextureRegion act(float delta) {
        TextureRegion result;

        // waitingTime keeps decreasing during playback; stop resets it to periodTime, so the idle
        // gap is timed from the end of each play.
        waitingTime -= delta;
        if (waitingTime <= 0) {
            start();
        }

        if (isStart) {
            elapsedTime += delta;
            boolean isFinished = mAnimation.isAnimationFinished(elapsedTime);
            if (isFinished) {
                stop();
            }
            // On the frame where stop runs, elapsedTime is already 0, so the first frame is
            // returned.
            result = mAnimation.getKeyFrame(elapsedTime, true);
        } else {
            // Idle frame, looked up in the atlas on each call.
            result = mWarriorActor.getWarriorAtlas().findRegion(COMMANDER + 0);
        }


        return result;
    }

    private void start() {
        isStart = true;
    }

    private void stop() {
        elapsedTime = 0;
        isStart = false;
        waitingTime = periodTime;
    }
}
