/*
 * Loads level definitions from a display-specific levels.json into a position-ordered array and a
 * map from level number to CityActor. It also tracks unlocked progress, gold score and XP, all
 * persisted through CorePreferencesHelper. The constructor reads the saved values and parses the
 * levels, then countXp derives the XP step. getLevelsData reloads the gold set, restyles unlocked
 * cities as normal, gold or lost, and marks the next target. getCityForAtack picks the stored lost
 * city or else the next locked level.
 */
package com.mirera.gallia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.map.CityActor;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.pojos.MapArrayJsonReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LevelsManager {

    private static final String TAG = "LevelDescriptor";

    public static int LEVEL_MAX = 5;

    private static LevelsManager instance = null;
    /**
     * Count of unlocked levels. It serves both as a 1-based level number and as the 0-based
     * position of the first locked level.
     */
    public int currentProgressIndex = 1;
    public int currentScore = 0;
    public int currentXp = 0;
    /**
     * XP step between the current level and the previous one, divided by 100; recountXp scales
     * kill rewards with it.
     */
    public int _xpDifference = 10;

    /*
    * City for atacks (losted or last unloked)
    * */
    private CoreLevel cityForAtack = null;

    /*
    * Levels array and Map
    * */
    private Array<CoreLevel> mLevelsData = new Array<CoreLevel>();
    /**
     * Keyed by level number from getNum, while mLevelsData is indexed by position, so the map
     * takes numbers and the array takes positions.
     */
    private Map<Integer, CityActor> mCitiesActorMap = new HashMap<Integer, CityActor>();



    /*
    * Delimiter
    * */
    public static final String DLM = ",";

    /*
    * One level
    * */
    private CoreLevel coreLevel;

    /**
     * Gold city numbers; null until getLevelsData or removeCitiesGoldByIndexAndSave loads it from
     * preferences.
     */
    private Set<Integer> mGoldId;

    private int playerCurrentPlayingIndex = 1;


    public LevelsManager() {
        /*Current max progress on unlocked level*/
        currentProgressIndex = CorePreferencesHelper.getCurrentLevel();

        /*Current score*/
        currentScore = CorePreferencesHelper.getGoldPrefs(MyGdxGame.isPaidVersion);

        currentXp = CorePreferencesHelper.getCurrentXp();

        /*
        * Main parse
        * */
        parseDataJSON();

        Utils.write(TAG, "DATA = progressIndex=" + currentProgressIndex + " currentScore=" + currentScore + " currentXP=" + currentXp);

        /*
        * Count needed experience
        * */
        countXp();
    }

    static public LevelsManager getInstance() {
        if (instance == null) {
            instance = new LevelsManager();
        }
        return instance;
    }

    public Array<CoreLevel> getLevelsData() {
        // Parsing only when empty avoids duplicate entries, because parseDataJSON appends to the
        // array.
        if (mLevelsData.size == 0){
            parseDataJSON();
        }

        // The set is reloaded on every call, replacing any in-memory removals that
        // saveAllLevelGata has not yet written.
        mGoldId = CorePreferencesHelper.getCitiesGoldId();
        makeCitiesTyped();
        return mLevelsData;
    }

    public boolean isLevelLosted(int level){
        return mCitiesActorMap.get(level).isLostState();
    }

    /**
     * A base of 1000 grows by 10 percent per level from level 2; the step is the truncated int
     * delta divided by 100. At index 2 the total goes from 1000 to 2100, giving 11, and index 3
     * adds 1210, giving 12. An index of 1 or less keeps 10 without the division.
     */
    public void countXp(){
        double deltaXp = 1000;
        int currentXp = 1000;
        int prevXp = 0;
        int difference = 10;
        if (currentProgressIndex > 1) {
            for (int i = 2; i <= currentProgressIndex; i++){
                prevXp = currentXp;
                deltaXp *= 1.1;
                currentXp += deltaXp;
                difference = currentXp - prevXp;
                Utils.write(TAG, "Data Level = " + i + " xp=" + currentXp / 100 + " diff=" + difference / 100);
            }
            _xpDifference = difference / 100;
        }else {
            _xpDifference = difference;
        }
        // Only a saved XP of zero or less is replaced: the total plus the last growth, divided by
        // 100, gives 20 at level 1 and 32 at level 2.
        if (this.currentXp > 0){}else{
            this.currentXp = (int) (currentXp + deltaXp) / 100;
        }
        Utils.write(TAG, "Data currentLevel = " + currentProgressIndex + " currentXp = " + (currentXp + deltaXp) / 100 + " difference=" + _xpDifference);
    }

    /**
     * Same growth as countXp for any level number, with no state changes; it returns 10 for 1 or
     * less, 11 for 2 and 12 for 3.
     */
    public int getXpDifference(int forLvlNum){
        double deltaXp = 1000;
        int currentXp = 1000;
        int prevXp = 0;
        int difference = 10;
        if (forLvlNum > 1) {
            for (int i = 2; i <= forLvlNum; i++){
                prevXp = currentXp;
                deltaXp *= 1.1;
                currentXp += deltaXp;
                difference = currentXp - prevXp;
            }
            difference = difference / 100;
        }
        return difference;
    }

    /*
    * Xp calculate for killed enemies
    * */
    public int recountXp(int killWarrs) {
        // The reward is one fiftieth of the step per kill, truncated after multiplying: a step of
        // 11 with 10 kills gives 2.2, so 2 XP is added and saved.
        double factor = ((double) _xpDifference / (double) 50) * ((double) killWarrs);
        currentXp += (int) factor;
        saveCurrentXpToPrefs();
        return (int) factor;
    }

    public int recountXp(int killWarrs, int currentPlayingLevelNum) {
        double factor = ((double) getXpDifference(currentPlayingLevelNum) / (double) 50) * ((double) killWarrs);
        currentXp += (int) factor;
        saveCurrentXpToPrefs();
        return (int) factor;
    }


    public void saveCurrentXpToPrefs(){
        CorePreferencesHelper.saveCurrentXp(currentXp);
    }

    public int getCurrentProgressIndex() {
        return currentProgressIndex;
    }

    public void saveCurrentLevel(int level){
        // Writes preferences only; currentProgressIndex keeps its value until a new instance reads
        // it.
        CorePreferencesHelper.putCurrentLevel(level);
    }

    public int getCurrentXp(){
        return currentXp;
    }

    public void removeLostFlag(){
        CorePreferencesHelper.putLostCityFlag(false);
        CorePreferencesHelper.putLostCityIndex(-1);
    }

    /*
    * City for atack
    * */
    public CoreLevel getCityForAtack(){
        /*Check is losted city is available*/
        int lostedId = CorePreferencesHelper.getLostCityIndex();

        // A stored lost index is a 1-based position, hence the minus one. Otherwise position
        // currentProgressIndex is the first locked level, clamped to the last level once every
        // level is unlocked.
        if (lostedId != -1){
            cityForAtack = mLevelsData.get(lostedId - 1);
        }else {
            if (currentProgressIndex < mLevelsData.size){
                cityForAtack = mLevelsData.get(currentProgressIndex);
            }else {
                cityForAtack = mLevelsData.get(mLevelsData.size - 1);
            }
        }

        return cityForAtack;
    }

    /*
    * City for atack
    * */
    public void initCityOfAtack(){
        /*Check is losted city is available*/
        int lostedId = CorePreferencesHelper.getLostCityIndex();

        if (lostedId != -1){
            cityForAtack = mLevelsData.get(lostedId - 1);
        }else {
            if (currentProgressIndex < mLevelsData.size){
                cityForAtack = mLevelsData.get(currentProgressIndex);
            }else {
                cityForAtack = mLevelsData.get(mLevelsData.size - 1);
            }
        }
    }

    public CoreLevel getCity(int num){
        // num is a 0-based array position, unlike the level numbers used as map keys.
        playerCurrentPlayingIndex = num;
        return mLevelsData.get(num);
    }

    public int getPlayerCurrentPlayingIndex(){
        return playerCurrentPlayingIndex;
    }


    public void parseDataJSON() {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        json.setElementType(MapArrayJsonReader.class, "levels", CoreLevel.class);
        MapArrayJsonReader map = json.fromJson(MapArrayJsonReader.class, Gdx.files.internal(ResorcesPathResolver.getTextPathBtDisplayType("levels.json")));
        // Appends without clearing and creates one CityActor per level; a repeated level number
        // replaces the earlier actor in the map, while the array keeps both entries.
        for (CoreLevel m : map.levels) {
            mLevelsData.add(m);
            mCitiesActorMap.put(m.getNum(), getCityActor(m));
        }
    }

    private void parseExternal(){
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        json.setElementType(MapArrayJsonReader.class, "levels", CoreLevel.class);
        MapArrayJsonReader map = json.fromJson(MapArrayJsonReader.class, Gdx.files.external("levels.json"));
        for (CoreLevel m : map.levels) {
            mLevelsData.add(m);
            mCitiesActorMap.put(m.getNum(), getCityActor(m));
        }
    }

    private CityActor getCityActor(CoreLevel level){
        return new CityActor(level);
    }


    public void putCitiesGold(int[] ids){
        // Merges the ids into the stored set and writes it back at once, independent of mGoldId.
        Set<Integer> data = CorePreferencesHelper.getCitiesGoldId();
        for (int i = 0; i < ids.length; i++){
            data.add(ids[i]);
        }
        /*Save*/
        CorePreferencesHelper.convertGoldCitiesToStringAndPutShared(data);
    }


    public void removeCitiesGoldByIndexAndSave(int ids){
        if (mGoldId == null){
            mGoldId = CorePreferencesHelper.getCitiesGoldId();
        }

        /*Back to default city type*/
        mCitiesActorMap.get(ids).getRelatedData().setCityType(1);
        mGoldId.remove(ids);
    }



    public void saveScorePrefs(int score) {
        currentScore = score;
        CorePreferencesHelper.saveGoldPrefs(score);
    }

    public int getCurrentScore(){
        return currentScore;
    }


    private void makeCitiesTyped(){
        // Only the first currentProgressIndex positions, the unlocked levels, are styled. Each
        // gets type 1, or type 3 when its number is in the gold set, and the actor's related data
        // gets the same type before the actor's setCityType runs.
        for (int i = 0; i < currentProgressIndex; i++){
            coreLevel = mLevelsData.get(i);
            /*Default city type*/
            int type = 1;
            coreLevel.setCityType(type);

            if (mGoldId != null && coreLevel != null && mGoldId.contains(coreLevel.getNum())){
                /*Gold city type*/
                type = 3;
                coreLevel.setCityType(type);
            }

            mCitiesActorMap.get(coreLevel.getNum()).getRelatedData().setCityType(type);
            mCitiesActorMap.get(coreLevel.getNum()).setCityType();
        }

        boolean isLostFlagged = CorePreferencesHelper.getLostCityFlag();
        int lostCityIndex = CorePreferencesHelper.getLostCityIndex();
        CoreLevel lostedLevel = null;
        if (isLostFlagged){
            // With the lost flag set but no stored index, a random unlocked level from 1 to
            // currentProgressIndex is chosen and saved, so later calls keep the same lost city,
            // which then gets type 2.
            if (lostCityIndex == -1){
                /*Remove random Unlocked city and make losted*/
                lostCityIndex = randInt(1, currentProgressIndex);

                Utils.write(TAG, "RANDOM = " + lostCityIndex);

                lostedLevel = mLevelsData.get(lostCityIndex - 1);
                CorePreferencesHelper.putLostCityIndex(lostCityIndex);
            }else{
                Utils.write(TAG, "LOSTED = " + lostCityIndex);

                lostedLevel = mLevelsData.get(lostCityIndex - 1);
            }
        }

        if (lostedLevel != null) {
            /*Losted city type*/
            mCitiesActorMap.get(lostedLevel.getNum()).getRelatedData().setCityType(2);
            mCitiesActorMap.get(lostedLevel.getNum()).setCityType();
        }


        /*
        * Count next city for atack
        * */
        makeTargetCity(isLostFlagged);
    }


    /*
    * Target next for atack
    * */
    private void makeTargetCity(boolean isHasLosted){
        /*Next after current*/
        int targetIndex = currentProgressIndex + 1;

        // targetIndex is a level number one past the highest unlocked. It becomes the target only
        // when no lost city exists and is untargeted otherwise. containsKey skips it once the
        // final level is unlocked.
        if (!isHasLosted) {
            if (mCitiesActorMap.containsKey(targetIndex)) {
                mCitiesActorMap.get(targetIndex).makeCityAsTarget();
            }
        }else {
            if (mCitiesActorMap.containsKey(targetIndex)) {
                mCitiesActorMap.get(targetIndex).makeCityAsUnTarget();
            }
        }
    }



    /**
     * When max is below min the bound is zero or negative, and nextInt throws
     * IllegalArgumentException.
     */
    public static int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }


    public void saveAllLevelGata() {
        if (mGoldId != null){
            CorePreferencesHelper.convertGoldCitiesToStringAndPutShared(mGoldId);
        }
    }

    public Map<Integer, CityActor> getmCitiesActorMap() {
        return mCitiesActorMap;
    }
}
