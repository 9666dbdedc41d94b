package com.mirera.gallia.utils;

/**
 * Keeps whether an item blinks; GameTimeActor blinks its colon with its own actions.
 */
public class Blinker {

    /**
     * Starts off; only setBlinking changes it.
     */
    private boolean blinking = false;

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }
}
