/*
 * Shared libGDX colors, each parsed once from a hex string, plus a helper that parses any hex
 * string on demand.
 */
package com.mirera.gallia.utils;

import com.badlogic.gdx.graphics.Color;

public class CoreColorUtils {
    public static Color SCROLL_GREY_DARK = new Color(Color.valueOf("6a685e"));
    public static Color SCROLL_LABEL = new Color(Color.valueOf("E7DECC"));
    public static Color SCROll_GREY_LIHGT = new Color(Color.valueOf("a69f92"));

    /**
     * Same hex as SCROLL_GREY_DARK but a separate instance, so changing one leaves the other as it
     * was.
     */
    public static Color SCROll_BROWN = new Color(Color.valueOf("6a685e"));

    public static Color LEVEL_BG_TOP = new Color(Color.valueOf("bfced0"));
    public static Color LEVEL_BG_BOT = new Color(Color.valueOf("6fc4e1"));
    public static Color BUBBLE_TEXT = new Color(Color.valueOf("515151"));
    public static Color CATAPULTA_LINE = new Color(Color.valueOf("4A4434"));
    public static Color WORLD_TIME_LINE = new Color(Color.valueOf("ffd23f"));
    public static Color WORLD_TIME_LINE_SHADOW = new Color(Color.valueOf("647002"));
    public static Color SCROLL_EXIT_RED = new Color(Color.valueOf("de775a"));
    /**
     * White with zero alpha, so drawing with it shows nothing.
     */
    public static Color TRANSPARENT = new Color(1,1,1,0);

    /**
     * Returns a new Color on each call, and six-digit strings get full alpha.
     */
    public static Color getColorByString(String colorString){
        return Color.valueOf(colorString);
    }
}
