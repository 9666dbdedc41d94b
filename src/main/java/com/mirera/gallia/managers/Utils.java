package com.mirera.gallia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * libGDX-side helpers: logging and random picks. The Android-side helpers live in
 * com.mirera.gallia.utils.Utils.
 */
public class Utils {

    /**
     * Logs through the libGDX logger; does nothing while there is no libGDX application.
     */
    public static void write(String tag, String msg) {
        // Checks for an application each call, so calls made before libGDX starts are dropped
        // rather than failing.
        if (Gdx.app != null) {
            Gdx.app.log(tag, msg);
        }
    }

    /**
     * Random int from min to max, both included: randInt(0, 6) gives one of the 7 columns.
     */
    public static int randInt(int min, int max) {
        return MathUtils.random(min, max);
    }

    /**
     * MathUtils.random(n) includes n, hence length - 1: a 3-element array gives index 0, 1 or 2.
     * The array must not be empty.
     */
    public static int getRandomIntFromArray(int[] array) {
        return array[MathUtils.random(array.length - 1)];
    }

    /**
     * Same pick for strings; the array must not be empty.
     */
    public static String getRandomIntFromArray(String[] array) {
        return array[MathUtils.random(array.length - 1)];
    }

    /**
     * The array must not be empty.
     */
    public static int getRandomIntFromArray(Array<Integer> array) {
        return array.random();
    }

    /**
     * The constant whose name is the given string, or null if there is none.
     */
    public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string, boolean ignoreCase) {
        // A null class or null name gives null rather than an exception.
        if (c != null && string != null) {
            for (T constant : c.getEnumConstants()) {
                if (ignoreCase ? constant.name().equalsIgnoreCase(string) : constant.name().equals(string)) {
                    return constant;
                }
            }
        }
        return null;
    }

    // Absolute value
    public static float getModule(float value) {
        return Math.abs(value);
    }
}
