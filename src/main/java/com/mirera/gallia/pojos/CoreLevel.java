/*
 * Describes one game level and is filled by the libGDX Json reader through read, which copies
 * scalar settings and turns optional name lists into lookup maps. For each name listed under
 * units, blocks or commanders, the level object also holds a sibling array with that name that
 * lists square ids. Each of those ids is mapped to the type derived from the name, and a map stays
 * null when its list is absent or empty. setGameType keeps the numeric game type and its enum form
 * in step, and the two delay fields default to the public static constants.
 */
package com.mirera.gallia.pojos;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.engine.model.obstacles.ObstacleTypeEnum;
import com.mirera.gallia.managers.Utils;

import java.util.HashMap;
import java.util.Map;

public class CoreLevel implements Json.Serializable {
    private String[] units;
    private Map<Integer, WarriorActor.WarriorType> warriorTypeMap;
    private String[] blocks;
    private int[] roman;
    private int[] tree;
    private String[] commanders;
    private Map<Integer, WarriorActor.WarriorType> commandersTypeMap;

    private Map<Integer, ObstacleTypeEnum> obstacleTypeHashMap;

    /**
     * These are public and not final, so changing them before a CoreLevel is created or read
     * changes the defaults it picks up. read truncates them to whole numbers when it uses them as
     * fallbacks.
     */
    public static float COMMANDER_TIME = 30;
    public static float WARRIOR_CREATING_DELAY = 2;


    private float commanderRedDelay = COMMANDER_TIME;
    private float warriorsCreatingDelay = WARRIOR_CREATING_DELAY;
    private int gameType;
    private int num;
    private float mapX;
    private float mapY;
    private int coins;
    private int cityType = 0;
    private int minNewUnits = 0;
    private int maxNewUnits = 0;
    private CoreGameData mCoreGameData;
    private int totalRedCommanders;
    private int totalRunes;
    private int totalUnits;
    private int gameTime;

    /**
     * The enum form of gameType. Only setGameType and setGameTypeEnum change it, and it is null
     * until one of them runs with a known value.
     */
    private LevelDescGameType mGameType;

    public float getMapX() {
        return mapX;
    }

    public void setMapX(float mapX) {
        this.mapX = mapX;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public float getMapY() {
        return mapY;
    }

    public void setMapY(float mapY) {
        this.mapY = mapY;
    }

    public CoreGameData getmCoreGameData() {
        return mCoreGameData;
    }

    public void setmCoreGameData(CoreGameData mCoreGameData) {
        this.mCoreGameData = mCoreGameData;
    }

    @Override
    public String toString() {
        return "num=" + num + " x=" + mapX + " y=" + mapY;
    }

    public int getCityType() {
        return cityType;
    }

    public void setCityType(int cityType) {
        this.cityType = cityType;
    }

    public int getMinNewUnits() {
        return minNewUnits;
    }

    public void setMinNewUnits(int minNewUnits) {
        this.minNewUnits = minNewUnits;
    }

    public int getMaxNewUnits() {
        return maxNewUnits;
    }

    public void setMaxNewUnits(int maxNewUnits) {
        this.maxNewUnits = maxNewUnits;
    }

    public int[] getRoman() {
        return roman;
    }

    public void setRoman(int[] roman) {
        this.roman = roman;
    }

    public int[] getTree() {
        return tree;
    }

    public void setTree(int[] tree) {
        this.tree = tree;
    }

    public int getGameType() {
        return gameType;
    }

    /**
     * Only 0 (LIMITED) and 1 (TIMED) are translated. Any other number is stored but leaves the
     * previous enum value in place, so the two fields can then disagree.
     */
    public void setGameType(int gameType) {
        this.gameType = gameType;
        if (gameType == 0) {
            mGameType = LevelDescGameType.LIMITED;
        } else if (gameType == 1) {
            mGameType = LevelDescGameType.TIMED;
        }

    }

    public String[] getUnits() {

        return units;
    }

    public void setUnits(String[] units) {
        this.units = units;
    }

    public int getGameTime() {
        return gameTime;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public int getTotalUnits() {
        return totalUnits;
    }

    public void setTotalUnits(int totalUnits) {
        this.totalUnits = totalUnits;
    }

    public LevelDescGameType getGameTypeEnum() {
        return mGameType;
    }

    public void setGameTypeEnum(LevelDescGameType mGameType) {
        this.mGameType = mGameType;
    }

    @Override
    public void write(Json json) {
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Keys read with plain getInt or getFloat have no fallback and are expected in every level
        // entry. The optional keys go through the helpers below, which check has first.
        num = jsonData.getInt("num");
        if (num == 10) {
            Utils.write("", "");
        }
        coins = jsonData.getInt("coins");
        mapX = jsonData.getFloat("mapX");
        mapY = jsonData.getFloat("mapY");
        maxNewUnits = jsonData.getInt("maxNewUnits");
        minNewUnits = jsonData.getInt("minNewUnits");
        totalUnits = jsonData.getInt("totalUnits");
        totalRedCommanders = getIntIfExist("totalRedCommanders", jsonData);
        totalRunes = getIntIfExist("totalRunes", jsonData);
        gameTime = jsonData.getInt("game_time");
        // game_type defaults to 0, which setGameType turns into LIMITED.
        gameType = getIntIfExistWithDefault("game_type", jsonData, 0);
        setGameType(gameType);
        // The delays are read as whole numbers. A missing key and a stored 0 both give the
        // default; for example, an absent newRedCommandersDelay yields 30.
        commanderRedDelay = getIntIfExistWithDefault("newRedCommandersDelay", jsonData, (int) COMMANDER_TIME);
        warriorsCreatingDelay = getIntIfExistWithDefault("newUnitsDelay", jsonData, (int) WARRIOR_CREATING_DELAY);
        // Each list must be stored before its make*Typed call, because those methods read the
        // array field rather than the JSON key.
        if (jsonData.has("units")) {
            units = jsonData.get("units").asStringArray();
            makeWarriorTyped(jsonData);
        }
        if (jsonData.has("blocks")) {
            blocks = jsonData.get("blocks").asStringArray();
            makeObstacleTyped(jsonData);
        }
        if (jsonData.has("commanders")) {
            commanders = jsonData.get("commanders").asStringArray();
            makeCommandersTyped(jsonData);
        }
        // blocks is cleared once the obstacle map is built, so getBlocks returns null after read
        // while getObstacleTypeHashMap stays filled.
        blocks = null;

        Utils.write("CoreLevel", "" + units);
    }

    /**
     * Returns 0 for a null value or a missing tag.
     */
    private int getIntIfExist(String tag, JsonValue jsonValue) {
        int maybeTotalRedCommanders = 0;
        if (jsonValue != null && jsonValue.has(tag)) {
            maybeTotalRedCommanders = jsonValue.getInt(tag);
        }
        return maybeTotalRedCommanders;
    }

    /**
     * Zero counts as absent: both {"game_type":0} and a missing key yield def, so a stored 0 can
     * never override a non-zero default.
     */
    private int getIntIfExistWithDefault(String tag, JsonValue jsonValue, int def) {
        int maybeTotalRedCommanders = 0;
        if (jsonValue != null && jsonValue.has(tag)) {
            maybeTotalRedCommanders = jsonValue.getInt(tag);
        }
        if (maybeTotalRedCommanders == 0) {
            maybeTotalRedCommanders = def;
        }
        return maybeTotalRedCommanders;
    }

    /**
     * For blocks ["x"] and "x":[4,9], squares 4 and 9 map to the type ObstacleTypeEnum derives
     * from "x". A listed name with no matching array adds nothing, and if two arrays share a
     * square id, the later name wins.
     */
    private void makeObstacleTyped(JsonValue jsonData) {
        if (blocks != null && blocks.length > 0) {
            obstacleTypeHashMap = new HashMap<>(blocks.length);
        } else {
            return;
        }
        for (String block : blocks) {
            JsonValue value = get(block, jsonData.child);
            if (value != null) {
                int[] squares = value.asIntArray();
                for (int squareId : squares) {
                    obstacleTypeHashMap.put(squareId, ObstacleTypeEnum.getTypeByPrefs(block));
                }
            }
        }
    }

    /**
     * Walks the sibling chain from child, so passing jsonData.child searches only the level
     * object's direct members. Matching is exact and case-sensitive, the first match wins, and
     * null comes back when nothing matches.
     */
    public JsonValue get(String name, JsonValue child) {
        JsonValue current = child;
        while (current != null) {
            if (current.name.equals(name)) {
                return current;
            }
            current = current.next;
        }
        return null;
    }

    /**
     * Follows the same scheme as makeObstacleTyped, but maps square ids to the warrior type built
     * from each unit name.
     */
    private void makeWarriorTyped(JsonValue jsonData) {
        if (units != null && units.length > 0) {
            warriorTypeMap = new HashMap<>(units.length);
        } else {
            return;
        }
        for (String block : units) {
            JsonValue value = get(block, jsonData.child);
            if (value != null) {
                int[] squares = value.asIntArray();
                for (int squareId : squares) {
                    warriorTypeMap.put(squareId, WarriorActor.WarriorType.getTypeByPrefs(block));
                }
            }
        }
    }

    /**
     * Commanders use the same warrior type lookup as units but go into a separate map, so one
     * square id can appear in both maps.
     */
    private void makeCommandersTyped(JsonValue jsonData) {
        if (commanders != null && commanders.length > 0) {
            commandersTypeMap = new HashMap<>(commanders.length);
        } else {
            return;
        }
        for (String block : commanders) {
            JsonValue value = get(block, jsonData.child);
            if (value != null) {
                int[] squares = value.asIntArray();
                for (int squareId : squares) {
                    commandersTypeMap.put(squareId, WarriorActor.WarriorType.getTypeByPrefs(block));
                }
            }
        }
    }

    public Map<Integer, ObstacleTypeEnum> getObstacleTypeHashMap() {
        return obstacleTypeHashMap;
    }


    public Map<Integer, WarriorActor.WarriorType> getWarriorTypeMap() {
        return warriorTypeMap;
    }

    public String[] getBlocks() {
        return blocks;
    }

    public void setBlocks(String[] blocks) {
        this.blocks = blocks;
    }

    public int getTotalRedCommanders() {
        return totalRedCommanders;
    }

    public void setTotalRedCommanders(int totalRedCommanders) {
        this.totalRedCommanders = totalRedCommanders;
    }

    public int getTotalRunes() {
        return totalRunes;
    }

    public void setTotalRunes(int totalRunes) {
        this.totalRunes = totalRunes;
    }

    public Map<Integer, WarriorActor.WarriorType> getCommandersTypeMap() {
        return commandersTypeMap;
    }

    public void setCommandersTypeMap(Map<Integer, WarriorActor.WarriorType> commandersTypeMap) {
        this.commandersTypeMap = commandersTypeMap;
    }

    public String[] getCommanders() {
        return commanders;
    }

    public void setCommanders(String[] commanders) {
        this.commanders = commanders;
    }

    public float getCommanderRedDelay() {
        return commanderRedDelay;
    }

    public void setCommanderRedDelay(float commanderRedDelay) {
        this.commanderRedDelay = commanderRedDelay;
    }

    public float getWarriorsCreatingDelay() {
        return warriorsCreatingDelay;
    }

    public void setWarriorsCreatingDelay(float warriorsCreatingDelay) {
        this.warriorsCreatingDelay = warriorsCreatingDelay;
    }

    public enum LevelDescGameType {
        TIMED, LIMITED
    }
}
