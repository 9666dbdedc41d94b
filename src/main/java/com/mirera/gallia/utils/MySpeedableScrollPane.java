package com.mirera.gallia.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * ScrollPane that can be scrolled programmatically past its limits ("overlook") and whose
 * horizontal limit can be set before the first layout.
 */
public class MySpeedableScrollPane extends ScrollPane {

    /**
     * Both start off, so fixOverlookLimits moves nothing until setOverlook turns an axis on.
     */
    private boolean overlookX, overlookY;
    /**
     * Horizontal limit set by setMaxX; -1 when ScrollPane's own limit applies. Cleared by layout.
     */
    private float fixedMaxX = -1;

    public MySpeedableScrollPane(Actor widget) {
        super(widget);
    }

    public MySpeedableScrollPane(Actor widget, ScrollPaneStyle style) {
        super(widget, style);
    }

    public MySpeedableScrollPane(Actor widget, Skin skin) {
        super(widget, skin);
    }

    public MySpeedableScrollPane(Actor widget, Skin skin, String styleName) {
        super(widget, skin, styleName);
    }

    /**
     * Turns the overlook on or off per axis: while on, fixOverlookLimits moves that axis to its
     * target even past the scroll limits.
     */
    public void setOverlook(boolean x, boolean y) {
        overlookX = x;
        overlookY = y;
    }

    /**
     * Scrolls each overlook axis to the given position without clamping it to [0, max]. A position
     * past a limit is pulled back by the pane's overscroll once nothing pans it.
     */
    public void fixOverlookLimits(int x, float y) {
        if (overlookX) {
            // ScrollPane's scrollX sets the amount without clamping, which is what lets the pane
            // pass its limits.
            scrollX(x);
        }
        if (overlookY) {
            scrollY(y);
        }
    }

    /**
     * Whether the y overlook has taken the pane past its vertical limits.
     */
    public boolean isOverlookStartedY() {
        return overlookY && (getScrollY() < 0 || getScrollY() > getMaxY());
    }

    /**
     * Sets the horizontal limit until the next layout computes it, so setScrollX can be used
     * before the pane was first laid out.
     */
    public void setMaxX(float maxX) {
        fixedMaxX = maxX;
    }

    @Override
    public float getMaxX() {
        // Any negative value, not only -1, means no fixed limit.
        return fixedMaxX >= 0 ? fixedMaxX : super.getMaxX();
    }

    @Override
    public void setScrollX(float pixels) {
        // Clamps with getMaxX, so a limit from setMaxX holds before layout: after setMaxX(300),
        // setScrollX(500) scrolls to 300.
        scrollX(MathUtils.clamp(pixels, 0, getMaxX()));
    }

    @Override
    public void layout() {
        // Cleared before super.layout so the limit that layout computes replaces the fixed one.
        fixedMaxX = -1;
        super.layout();
    }
}
