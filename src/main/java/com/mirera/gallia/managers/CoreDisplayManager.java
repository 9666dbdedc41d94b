/*
 * Maps a screen size in pixels to one of six display classes and serves per-class layout values:
 * font sizes, positions, hit rectangles and offsets for the menu, score panel, map, shop and game
 * screens. convertDisplayMetrics or setCurrentDisplayType must run first. They set the static
 * currentDisplayType that every getter reads, and convertDisplayMetrics also sets the tablet and
 * low-density flags. Tables are indexed by that type's ordinal, so their entries follow enum order
 * STANDART, MEDIUM, HD, FULLHD, LARGE, LOW. Getters returning Rectangle or Vector2 hand back the
 * stored table element itself, so changing it alters what later calls return.
 */
package com.mirera.gallia.managers;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class CoreDisplayManager {
    private static final String TAG = "DisplayManager";

    /**
     * Created lazily by getInstance; the display state itself is static, so instance getters share
     * it with the static convertDisplayMetrics.
     */
    private static CoreDisplayManager instance = null;

    /**
     * Null until convertDisplayMetrics or setCurrentDisplayType runs; every table getter calls
     * ordinal() on it, which throws NullPointerException while it is null.
     */
    private static DisplayType currentDisplayType;

    /**
     * Set by convertDisplayMetrics when either side exceeds 800 pixels; a side of exactly 800 does
     * not count.
     */
    private static boolean isTablet = false;

    /**
     * True only after a size in the 480 to 533 height band; getDefaultFontSize then returns 20
     * whatever its table holds.
     */
    public static boolean isLowDens = false;

    protected CoreDisplayManager() {

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static CoreDisplayManager getInstance() {
        if (instance == null) {
            instance = new CoreDisplayManager();
        }

        return instance;
    }

    public DisplayType getCurrentDisplayType() {
        return currentDisplayType;
    }

    /**
     * Changes the type for all later getter calls but leaves isTablet and isLowDens as the last
     * convertDisplayMetrics call set them.
     */
    public void setCurrentDisplayType(DisplayType displayType) {
        currentDisplayType = displayType;
    }

    /**
     * Equals the enum constant count, six. Instance field initialisers run in declaration order,
     * so this is already set when playButtonX, subnameX and logoGameX are sized from it below.
     */
    int enumLenght = DisplayType.values().length;

    /**     * 0 - STANDARD    * 1 - MEDIUM    * 2 - HD    * 3 - FULLHD
     * 4 - LARGE   * 5 - LOW   */
    int[] fontDefault = { 18, 22, 26, 38, 51, 13 };
    /**
     * Score panel font per display type, read by getScorePanelFontSize; unlike the default font it
     * has no low-density override.
     */
    int[] fontScorePanel = { 22, 33, 39, 55, 75, 22 };

    public float getGameSquareSmall() {
        return gameSquareSmall[currentDisplayType.ordinal()];
    }

    public float getGameSquareBig() {
        return gameSquareBig[currentDisplayType.ordinal()];
    }

    /**     *      * 1 - game square small 44 50 70 106 142     * 2 - game
     * square big 60 70 98 146 198    */
    private float[] gameSquareSmall = { 44f, 50f, 70f, 106f, 142f, };

    private float[] gameSquareBig = { 60f, 70f, 98f, 146f, 198f, };

    /**     * init display metrics for working with resolution     *      * @param
     * displayWidth     * @param displayHeight     */
    public static DisplayType convertDisplayMetrics(int displayWidth,
            int displayHeight) {
        // Branches are tried top to bottom and the first match wins; a size that matches none
        // falls through to LARGE, so this method never yields LOW. The static field and the return
        // value always get the same type.
        DisplayType result = null;

        // Both flags are reset on each call so a previous screen leaves nothing behind. Example:
        // 720x1280 sets isTablet because the height exceeds 800, though the width does not.
        isTablet = false;
        if (displayHeight > 800 || displayWidth > 800) {
            isTablet = true;
        }

        isLowDens = false;
        // Example: 320x480 matches here, giving STANDART with isLowDens true. The width has only a
        // lower bound in this branch.
        if (displayHeight >= 480 && displayHeight <= 533 && displayWidth >= 320) {
            currentDisplayType = DisplayType.STANDART;
            result = DisplayType.STANDART;

            isLowDens = true;
        } else if (displayHeight >= 800 && displayHeight <= 960
                && (displayWidth >= 480 && displayWidth <= 540)) {
            // Only widths from 480 to 540 map here; other widths fall through, so a height of
            // exactly 960 with a width from 600 to 768 reaches the MEDIUM branch.
            currentDisplayType = DisplayType.STANDART;
            result = DisplayType.STANDART;

        } else if (displayHeight >= 960 && displayHeight <= 1136
                && displayWidth >= 600 && displayWidth <= 768) {
            // Example: 600x1024 lands here as MEDIUM, while 720x1280 misses this branch and
            // reaches HD below.
            currentDisplayType = DisplayType.MEDIUM;
            result = DisplayType.MEDIUM;

        } else if (displayHeight >= 1280 && displayHeight <= 1334
                && displayWidth >= 720 && displayWidth <= 800) {
            // Heights from 1280 to 1334 with widths from 720 to 800, e.g. 750x1334.
            currentDisplayType = DisplayType.HD;
            result = DisplayType.HD;

        } else if (displayHeight >= 1920 && displayWidth >= 1080
                && displayWidth <= 1200) {
            // The height has only a lower bound here, so 1080x2400 is FULLHD too, while 1440x2560
            // fails the width bound and becomes LARGE.
            currentDisplayType = DisplayType.FULLHD;
            result = DisplayType.FULLHD;
        } else {
            // Also catches sizes that fall between the bands above, e.g. 480x1000, whose height
            // misses the 800 to 960 band and whose width misses every later band.
            currentDisplayType = DisplayType.LARGE;
            result = DisplayType.LARGE;

        }

        return result;
    }

    public int getDefaultFontSize() {
        // Example: for HD the table gives 26, but if the last convertDisplayMetrics call set
        // isLowDens the method returns 20 instead.
        int size = fontDefault[currentDisplayType.ordinal()];

        if (isLowDens) {
            size = 20;
        }

        return size;
    }

    public int getScorePanelFontSize() {
        return fontScorePanel[currentDisplayType.ordinal()];
    }

    /**
     * Constant order fixes the column order of every layout table. Each constant carries a
     * lower-case label that toString returns in place of the constant name, e.g. STANDART prints
     * as standard.
     */
    public static enum DisplayType {

        STANDART("standard"), MEDIUM("medium"), HD("hd"), FULLHD("fullhd"), LARGE(
                "large"), LOW("low");

        public String name;
        private DisplayType(String name) {
            this.name = name;
        }

        /**
         * Compares against the label, not the constant name: STANDART matches "standard" but not
         * "STANDART", and null gives false.
         */
        public boolean equalsName(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }

        public String toStringCap() {
            // FULLHD gets the fixed form FullHd; every other label just gets an upper-case first
            // letter, e.g. hd becomes Hd and standard becomes Standard.
            StringBuilder builder = new StringBuilder(name);
            if (name.equals("fullhd")) {
                builder = new StringBuilder("FullHd");
            } else {
                builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            }

            return builder.toString();
        }
    }

    /** 0. Loading bar image center x **/
    float[] loadingBarX = { 181f, 230f, 237f, 301f, 496f, 230f };

    public float getLoadingBarX() {
        return loadingBarX[currentDisplayType.ordinal()];
    }

    /** 1. Play button x y**/
    float[] playButtonX = new float[enumLenght];

    float[] playButtonY = { 208f, 250f, 273f, 348f, 542f, 250f };

    public float getPlayButtonY() {
        return playButtonY[currentDisplayType.ordinal()];
    }

    /**
     * Each Rectangle is x, y, width, height; the LOW row repeats the MEDIUM row.
     */
    Rectangle[] playButtonHitRect = { new Rectangle(94f, 33f, 156f, 161f),
            new Rectangle(132f, 42f, 183f, 188f),
            new Rectangle(150f, 46f, 219f, 225f),
            new Rectangle(215f, 69f, 334f, 343f),
            new Rectangle(287f, 90f, 437f, 449f),
            new Rectangle(132f, 42f, 183f, 188f) };

    public Rectangle getPlayButtonHetRct() {
        return playButtonHitRect[currentDisplayType.ordinal()];
    }

    /** 2. Subname text label x y**/
    float[] subnameX = new float[enumLenght];

    float[] subNameY = { 623f, 755f, 905f, 1288f, 1746f, 755f };

    public float getSubnameY() {
        return subNameY[currentDisplayType.ordinal()];
    }

    /** 3. Logo game x y **/
    float[] logoGameX = new float[enumLenght];

    float[] logoGameY = new float[] { 647f, 783f, 937f, 1336f, 1808f, 783f };

    public float getLogoGameY() {
        return logoGameY[currentDisplayType.ordinal()];
    }

    float[] rollPaper = new float[] { 120f, 150f, 130f, 124f, 174f, 150f };

    public float getRollPaperY() {
        return rollPaper[currentDisplayType.ordinal()];
    }

    float[] rollExitButtonX = { 367f, 503f, 543f, 824f, 1088f, 503f };

    public float getRollExitButtonX() {
        return rollExitButtonX[currentDisplayType.ordinal()];
    }

    /** 5 Rock buttons X **/
    float[] rockFeedBackX = { 70f, 115f, 104f, 150f, 204f, 115f };

    public float getRockFeedbackX() {
        return rockFeedBackX[currentDisplayType.ordinal()];
    }

    float[] rockTopX = { 128f, 195f, 192f, 284f, 382f, 195f };

    public float getRockTopX() {
        return rockTopX[currentDisplayType.ordinal()];
    }

    float[] rockAboutX = { 316f, 455f, 474f, 712f, 944f, 455f };

    public float getRockAboutX() {
        return rockAboutX[currentDisplayType.ordinal()];
    }

    /**
     * Zero for every type, so getRockBgX returns 0 whatever the display.
     */
    float[] rockBgX = { 0f, 0f, 0f, 0f, 0f, 0f };

    public float getRockBgX() {
        return rockBgX[currentDisplayType.ordinal()];
    }

    float[] rockRateX = { 386f, 550f, 578f, 872f, 1154f, 550f };

    public float getRockRateX() {
        return rockRateX[currentDisplayType.ordinal()];
    }

    float[] rockSettingsX = { 226f, 330f, 337f, 506f, 672f, 330f };

    public float getRockSettingsX() {
        return rockSettingsX[currentDisplayType.ordinal()];
    }

    /** 3.0 Score panel texts center y**/
    float[] scorePanelTextY = { 45f, 73f, 68f, 101f, 135f, 152f };

    public float getScorePanelTextY() {
        return scorePanelTextY[currentDisplayType.ordinal()];
    }

    /** 3.1 Score panel gold count x **/
    float[] scorePanelGoldX = { 141f, 219f, 208f, 313f, 417f, 417f };

    public float getScorePanelGoldX() {
        return scorePanelGoldX[currentDisplayType.ordinal()];
    }

    /**
     * Reflects only the last convertDisplayMetrics call; setCurrentDisplayType does not update it.
     */
    public boolean isDeviceTablet() {
        return isTablet;
    }

    /** 3.2 Score panel level count x    3.3 Score panel xp count x**/
    float[] scorePanelLevelX = { 305f, 428f, 450f, 678f, 902f, 902f };
    float[] scorePanelXpX = { 438f, 595f, 644f, 966f, 1287f, 1297f };

    public float getScorePanelLevelX() {
        return scorePanelLevelX[currentDisplayType.ordinal()];
    }

    public float getScorePanelXpX() {
        return scorePanelXpX[currentDisplayType.ordinal()];
    }

    /**
     * Square in every row, e.g. 54 by 54 at (33, 23) for STANDART.
     */
    private Rectangle[] druidMapHitRect = {
            new Rectangle(33f, 23f, 54f, 54f), new Rectangle(42f, 30f, 80f, 80f),
            new Rectangle(45f, 34f, 80f, 80f), new Rectangle(68f, 53f, 116f, 116f),
            new Rectangle(98f, 71f, 154f, 154f), new Rectangle(33f, 23f, 54f, 54f) };

    public Rectangle getDruidMapHitRect() {
        return druidMapHitRect[currentDisplayType.ordinal()];
    }

    private Vector2[] backMapPosition = { new Vector2(15f, 28f),
            new Vector2(20f, 38f), new Vector2(22f, 41f),
            new Vector2(29f, 57f), new Vector2(45f, 82f),
            new Vector2(20f, 38f) };

    public Vector2 getBackMapPosition() {
        return backMapPosition[currentDisplayType.ordinal()];
    }

    /**
     * getBubbleTextCenterX picks this table or the flipped one; the flipped centers are a few
     * pixels smaller, e.g. 143 against 140 for STANDART.
     */
    private float[] bubbleTextCenter = { 143f, 163f, 201f, 306f, 402f };
    private float[] bubbleTextCenterFlipped = { 140f, 159f, 197f, 300f, 380f };

    public float getBubbleTextCenterX(boolean isFlipped) {
        if (!isFlipped) {
            return bubbleTextCenter[currentDisplayType.ordinal()];
        }

        return bubbleTextCenterFlipped[currentDisplayType.ordinal()];
    }

    private float[] bubbleGameDruidLeftDeltaX = { 20f, 70f, 20f, 55f, 60f };

    public float getBubbleGameDruidLeftDeltaX() {
        return bubbleGameDruidLeftDeltaX[currentDisplayType.ordinal()];
    }

    private float[] bubbleY = { 120f, 170f, 180f, 260f, 360f };

    public float getBubbleY() {
        return bubbleY[currentDisplayType.ordinal()];
    }

    /**
     * num 1 to 6 selects the matching coinsShopBuyPosition table; any other value, such as 0 or 7,
     * falls back to table 1. Example: for STANDART, num 3 gives (143, 219).
     */
    public Vector2 getShopCoinsPositionVector(int num) {
        Vector2 returnVector = null;

        switch (num) {
        case 1:
            returnVector = coinsShopBuyPosition_1[currentDisplayType.ordinal()];
            break;

        case 2:
            returnVector = coinsShopBuyPosition_2[currentDisplayType.ordinal()];
            break;

        case 3:
            returnVector = coinsShopBuyPosition_3[currentDisplayType.ordinal()];
            break;

        case 4:
            returnVector = coinsShopBuyPosition_4[currentDisplayType.ordinal()];
            break;

        case 5:
            returnVector = coinsShopBuyPosition_5[currentDisplayType.ordinal()];
            break;

        case 6:
            returnVector = coinsShopBuyPosition_6[currentDisplayType.ordinal()];
            break;

        default:
            returnVector = coinsShopBuyPosition_1[currentDisplayType.ordinal()];
            break;
        }

        return returnVector;
    }

    /**
     * The six tables share each type's x and step y down by a near-constant amount, e.g. 351, 285,
     * 219, 153, 86, 20 for STANDART, about 66 apart.
     */
    private Vector2[] coinsShopBuyPosition_1 = {
            new Vector2(143f, 351f), new Vector2(184f, 447f),
            new Vector2(205f, 496f), new Vector2(306f, 749f),
            new Vector2(421f, 977f), new Vector2(184f, 447f) };

    private Vector2[] coinsShopBuyPosition_2 = {
            new Vector2(143f, 285f), new Vector2(184f, 362f),
            new Vector2(205f, 403f), new Vector2(306f, 608f),
            new Vector2(421f, 793f), new Vector2(184f, 362f) };

    private Vector2[] coinsShopBuyPosition_3 = {
            new Vector2(143f, 219f), new Vector2(184f, 277f),
            new Vector2(205f, 309f), new Vector2(306f, 466f),
            new Vector2(421f, 609f), new Vector2(184f, 277f) };

    private Vector2[] coinsShopBuyPosition_4 = {
            new Vector2(143f, 153f), new Vector2(184f, 193f),
            new Vector2(205f, 215f), new Vector2(306f, 324f),
            new Vector2(421f, 425f), new Vector2(184f, 193f) };

    private Vector2[] coinsShopBuyPosition_5 = {
            new Vector2(143f, 86f), new Vector2(184f, 108f),
            new Vector2(205f, 121f), new Vector2(306f, 183f),
            new Vector2(421f, 241f), new Vector2(184f, 108f) };

    private Vector2[] coinsShopBuyPosition_6 = {
            new Vector2(143f, 20f), new Vector2(184f, 24f),
            new Vector2(205f, 27f), new Vector2(306f, 41f),
            new Vector2(421f, 57f), new Vector2(184f, 24f) };

    /**     * 1 - game pause button pos     */
    private Vector2[] gamePausePosition = { new Vector2(48f, 112f),
            new Vector2(128f, 141f), new Vector2(48f, 70f),
            new Vector2(73f, 68f), new Vector2(101f, 74f),
            new Vector2(48f, 112f) };

    public Vector2 getGamePauseButtonPosition() {
        return gamePausePosition[currentDisplayType.ordinal()];
    }

    /**     * 1 - game friendly druid bowler pos     */
    private Vector2[] gameBowlerSmallPosition = {
            new Vector2(48f, 261f), new Vector2(128f, 316f),
            new Vector2(48f, 309f), new Vector2(73f, 429f),
            new Vector2(101f, 563f), new Vector2(48f, 261f) };

    public Vector2 getGameDruidBowlerSmallPostion() {
        return gameBowlerSmallPosition[currentDisplayType.ordinal()];
    }

    /**
     * Both tables share each type's y, e.g. 432 for STANDART, and differ only in x, 226 on the
     * left against 314 on the right.
     */
    public Vector2 getGameBowstringToCatapultPosition(boolean isLeft) {
        Vector2 result;

        if (isLeft) {
            result = gameBowstringLeftToCatapultPosition[currentDisplayType
                    .ordinal()];
        } else {
            result = gameBowstringRightToCatapultPosition[currentDisplayType
                    .ordinal()];
        }
        return result;
    }

    /**     * 1 - game bowstring to catapult left pos     */
    private Vector2[] gameBowstringLeftToCatapultPosition = {
            new Vector2(226f, 432f), new Vector2(333f, 508f),
            new Vector2(328f, 583f), new Vector2(495f, 840f),
            new Vector2(660f, 1112f), new Vector2(226f, 432f) };

    /**     * 1 - game bowstring to catapult right pos     */
    private Vector2[] gameBowstringRightToCatapultPosition = {
            new Vector2(314f, 432f), new Vector2(435f, 508f),
            new Vector2(472f, 583f), new Vector2(705f, 840f),
            new Vector2(940f, 1112f), new Vector2(314f, 432f) };

    /**     * 2 - game remains time label     */
    private Vector2[] gameTimerLabelPositionCenter = {
            new Vector2(458f, 162f), new Vector2(615f, 197f),
            new Vector2(707f, 153f), new Vector2(1055f, 189f),
            new Vector2(1408f, 244f), new Vector2(162f, 458f) };

    /**
     * The table read here is declared further down; declaration order matters only among field
     * initialisers, not inside method bodies.
     */
    public Vector2 getGameRomanLabelPositionCenter() {
        return gameRomanLabelPositionCenter[currentDisplayType.ordinal()];
    }

    public Vector2 getGameTimerLabelPositionCenter() {
        return gameTimerLabelPositionCenter[currentDisplayType.ordinal()];
    }

    /**     * 3 - game time clock x y     */
    private Vector2[] gameTimerClockPosition = { new Vector2(-1f, 155f),
            new Vector2(-1f, 189f), new Vector2(-1f, 138f),
            new Vector2(-1f, 172f), new Vector2(-1f, 216f),
            new Vector2(-1f, 155f) };

    /**
     * The x is -1 in every row, so only y varies by display type.
     */
    public Vector2 getGameTimerClockPosition() {
        return gameTimerClockPosition[currentDisplayType.ordinal()];
    }

    /**     * 4 - game roman label position     */
    private Vector2[] gameRomanLabelPositionCenter = {
                    new Vector2(458f, 282f),
                    new Vector2(615f, 336f),
                    new Vector2(707f, 341f),
                    new Vector2(1055f, 477f),
                    new Vector2(1408f, 623f),
                    new Vector2(162f, 458f) };

    private float[] gameChantsY = { 420f, 490f, 570f, 810f, 1080f, 420f };

    public float getGameChantsY() {
        return gameChantsY[currentDisplayType.ordinal()];
    }

    /**
     * Each entry exceeds the matching gameChantsY entry, e.g. 440 against 420 for STANDART.
     */
    private float[] gameCatapultIndicatorY = { 440f, 516f, 590f, 855f, 1140f, 440f };

    public float getGameCatapultIndicatorY() {
        return gameCatapultIndicatorY[currentDisplayType.ordinal()];
    }

}
