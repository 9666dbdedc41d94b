/*
 * A scroll pane whose only content is an internal table holding one full-width row per page, used
 * to bring the current city to attack to the middle of the view. Every layout pass jumps straight
 * there. A target scroll Y plus a TargetScrollPositionYCallback form a one-shot completion hook:
 * act checks each frame whether the scroll Y equals the target, then runs the callback and resets
 * the target to -1. scrollToCityForAtackThroughBottom uses that hook to jump to the end of the
 * content and then scroll smoothly to the city. act also records whether panning, dragging or
 * flinging happened on the previous frame.
 */
package com.mirera.gallia.actors.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.utils.MySpeedableScrollPane;

public class MapScrollPane extends MySpeedableScrollPane {

    public static final String TAG = "MapScrollPane";
    /**
     * Called by scrollCompleted when the target is reached; its return value is ignored.
     */
    private TargetScrollPositionYCallback mScrollCallback;
    Table mContent;
    private boolean wasPanDragFling = false;
    /**
     * A value of -1 means no target is pending, which keeps checkScrollingComplete from firing.
     */
    float targetScrollPositionY = -1;
    boolean isTargetScrollYCompleted = false;
    private MyGdxGame game;
    /**
     * Grows more negative by 200 on each createResistance call and is never reset.
     */
    float _resistance = 0;
    float factor = 1;

    public interface TargetScrollPositionYCallback {
        public boolean isCompleted();
    }

    /**
     * The parent is built with no widget because setup installs the content table right afterwards
     * through super.setWidget.
     */
    public MapScrollPane(MyGdxGame game) {
        super(null);
        this.game = game;
        setup();
    }

    private void setup() {
        mContent = new Table();
        super.setWidget(mContent);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    /**
     * Each page becomes its own row stretched to the pane width; setHeight later gives every row
     * the pane height.
     */
    public void addPage(Actor actor) {
        mContent.add(actor).expandX().fillX().row();
    }

    /**
     * Uses the first row, so this throws if no page has been added yet.
     */
    public float getPageHeight() {
        float height = mContent.getCells().get(0).getPrefHeight();
        Utils.write(TAG, "Page h=" + height);
        return height;

    }

    public float getPageWidth() {
        float width = mContent.getCells().get(0).getPrefWidth();
        Utils.write(TAG, "Page h=" + width);
        return width;

    }

    public Actor getBottomActor() {
        return mContent.getCells().get(0).getActor();
    }

    // The content table is created in setup(); external widgets are ignored.
    @Override
    public void setWidget(Actor widget) {

    }

    /**
     * Every row is set to the viewport height so one page fills the view; mContent is null until
     * setup has run.
     */
    @Override
    public void setHeight(float height) {
        super.setHeight(height);

        if (mContent != null) {
            for (Cell<?> cell : mContent.getCells())
                cell.height(height);
            mContent.invalidate();
        }
        Utils.write(TAG, "height = " + height + " sum= " + mContent.getPrefHeight());
    }

    /**
     * Each layout pass re-centres on the city to attack, so any resize or relayout moves the view
     * back there.
     */
    @Override
    public void layout() {
        Utils.write(TAG, "DELTA = layout " + Gdx.graphics.getDeltaTime());
        super.layout();

        scrollToCityForAtackFast();

    }

    /**
     * Scrolling is locked on both axes during the jump, then vertical locking is lifted.
     * prefHeight minus the view height is the largest scroll Y, the end of the content.
     */
    public void scrollToCityForAtackThroughBottom() {
        setScrollingDisabled(true, true);
        setTargetScrollPositionY(mContent.getPrefHeight() - getHeight(), new TargetScrollPositionYCallback() {
            @Override
            public boolean isCompleted() {
                scrollToCityForAtack();
                return false;
            }
        });

        setSmoothScrolling(false);
        // Smooth scrolling is off, so the scroll Y becomes the target at once and the next act can
        // report completion.
        setScrollY(getTargetScrollPositionY());
        setScrollingDisabled(true, false);
    }

    public void scrollToCityForAtackFast() {
        // No setScrollingDisabled here: in libGDX 1.9.12 it relayouts, and layout calls this.
        setSmoothScrolling(false);
        float targetPositionY;
        CoreLevel coreLevel = LevelsManager.getInstance().getCityForAtack();
        // Turns the city's map Y, counted up from the content bottom, into a scroll offset from
        // the top and centres it: prefHeight 4096, mapY 1000 and view height 800 give 4096 - 1000
        // - 400 = 2696.
        targetPositionY = mContent.getPrefHeight() - coreLevel.getMapY() - getHeight() / 2;
        setScrollY(targetPositionY);
        setOverlook(false, true);
        fixOverlookLimits(0, targetPositionY);
    }

    /**
     * The new target is set inside an action delayed by 0.3 s, so it runs after scrollCompleted
     * has reset the old target to -1; setting it at once would let that reset wipe it.
     */
    private void scrollToCityForAtack() {
        setSmoothScrolling(true);
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                float targetPositionY;
                CoreLevel coreLevel = LevelsManager.getInstance().getCityForAtack();
                if (coreLevel != null) {
                    targetPositionY = mContent.getPrefHeight() - coreLevel.getMapY() - getHeight() / 2;
                    setTargetScrollPositionY(targetPositionY, new TargetScrollPositionYCallback() {
                        @Override
                        public boolean isCompleted() {
                            return false;
                        }
                    });
                    setFlickScroll(true);
                    setScrollY(getTargetScrollPositionY());
                    setOverlook(false, true);
                    fixOverlookLimits(0, targetPositionY);
                }
            }
        })));
    }

    /**
     * The target is reset only when a callback exists, and the callback itself stays set.
     */
    public void scrollCompleted() {
        if (mScrollCallback != null) {
            mScrollCallback.isCompleted();
            targetScrollPositionY = -1;
            isTargetScrollYCompleted = true;
        }
    }

    public CoreLevel getCityForAtack() {
        return LevelsManager.getInstance().getCityForAtack();
    }

    private void scrollToBottom() {
        float max = getMaxY();
        float pageHeight = getHeight();
        Array<Actor> children = mContent.getChildren();
    }

    /**
     * With pages at y 0 and 800 and page height 800, a scroll Y of 150 is below 0 + 200, so the
     * view snaps to 0.
     */
    private void scrollToPage() {
        float height = getHeight();
        float scrollY = getScrollY();
        float maxY = getMaxY();
        float newY = 0;

        //  Overflow
        if (scrollY >= maxY) {
            return;
        }

        //  Underflow
        if (scrollY <= 0) {
            return;
        }

        //
        //	Here is how it works.  Starting at the first page, we look to see
        //	if the current scroll position is located before 1/4 of the way
        //	into the page.  If so, we animate/scroll back to the beginning of
        //	that page.  This effectively snaps scrolling from one page to the
        //	next.
        //
        Array<Actor> pages = mContent.getChildren();
        if (pages.size > 0) {
            for (Actor actor : pages) {
                newY = actor.getY();
                float pageHeight = actor.getHeight();
                if (scrollY < newY + pageHeight * 0.25) {
                    break;
                }
            }
            setScrollY(MathUtils.clamp(newY, 0, maxY));
        }
    }

    /**
     * Leaves the scroll alone at either end of the range; otherwise it jumps to the stored target.
     */
    private void scrollToCity() {
        float height = getHeight();
        float scrollY = getScrollY();
        float maxY = getMaxY();
        float newY = 0;

        //  Overflow
        if (scrollY >= maxY) {
            return;
        }

        //  Underflow
        if (scrollY <= 0) {
            return;
        }

        Array<Actor> pages = mContent.getChildren();
        if (pages.size > 0) {
            for (Actor actor : pages) {
                newY = actor.getY();
                float pageHeight = actor.getHeight();
                if (scrollY < newY + pageHeight * 0.25) {
                    break;
                }
            }
        }
        setScrollY(targetScrollPositionY);
    }

    public void setTargetScrollPositionYCallback(TargetScrollPositionYCallback scrollCallback) {
        mScrollCallback = scrollCallback;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }


    /**
     * Leaves the callback in place, so any earlier callback fires when this new target is reached.
     */
    public void setTargetScrollPositionY(float targetPositionY2) {
        isTargetScrollYCompleted = false;
        targetScrollPositionY = targetPositionY2;

    }

    public void setTargetScrollPositionY(float targetY, TargetScrollPositionYCallback callback) {
        Utils.write(TAG, "target = " + targetY);
        isTargetScrollYCompleted = false;
        targetScrollPositionY = targetY;
        mScrollCallback = callback;
    }

    /**
     * Uses the visual scroll Y, the animated position, truncated to an int rather than the target
     * amount.
     */
    public int getTopEdgeCoordinates() {
        Utils.write(TAG, "ScrollY =" + getScrollY() + " height=" + getHeight());
        return (int) this.getVisualScrollY();

    }

    public int getHeightInteger() {
        return (int) getHeight();
    }

    public float getTargetScrollPositionY() {
        return targetScrollPositionY;
    }

    /**
     * super.act runs first so the completion check sees this frame's scroll position.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        checkScrollingComplete();
        if (isPanning() && !isFlinging()) {
            Utils.write(TAG, "Is panning");
            if (this.isOverlookStartedY()) {
            }
        }
        // wasPanDragFling stays true while any pan, drag or fling is active and drops back to
        // false on the first idle frame.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {

            wasPanDragFling = false;
            //This code runs when it's not panning, but it was last frame
        } else if (isPanning() || isDragging() || isFlinging()) {

            wasPanDragFling = true; //It is panning, so set wasPanDragFling to true
        }
    }

    /**
     * Between the ends of the range, each call moves further: the first adds 200 to the scroll Y,
     * the second 400, and so on.
     */
    private void createResistance() {
        float height = getHeight();
        float scrollY = getScrollY();
        float maxY = getMaxY();

        if (scrollY >= maxY) {//  Overflow
            return;
        }

        //  Underflow
        if (scrollY <= 0) {
            return;
        }

        setScrollY(scrollY - (_resistance -= 200));
    }

    private void checkOverlook() {

    }

    /**
     * Fires only for a pending target, never -1, once the pane is taller than 150, and needs the
     * scroll Y to equal the target exactly.
     */
    private void checkScrollingComplete() {
        if (!isTargetScrollYCompleted && targetScrollPositionY > -1 && getHeight() > 150) {
            if (getScrollY() == targetScrollPositionY) {
                scrollCompleted();
            }
        }
    }
}
