/*
 * Tracks how full the top row of the game pole gets and decides when the round is lost. It also
 * times rune, bonus, commander and warrior-threat events. Each controllFilling pass finds occupied
 * top-row squares and collects every square id in those columns into shakeIndexes. It then starts
 * the shake on the movable warriors there and, through saveIndexesForGreen, raises a per-square
 * counter in topBusyMap. updateGreenIndicatorData turns topBusyMap into a Turn sprite and a
 * countdown digit over each busy column, which draw renders until the round is decided. The loss
 * threshold uses _limitForLostState, which is 0 until recharging is on and 2 after that, and
 * restart returns most counters and flags to their starting values.
 */
package com.mirera.gallia.actors.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Scene2d actor whose own rotation, driven by the spin action, is copied onto the indicator
 * sprites, and whose alpha is copied into color on each act.
 */
public class GamePoleFillingControllerActor extends Actor {

    /**
     * Tag passed to Utils.write for every log line in this class.
     */
    private static final String TAG = "GameAttentionLineActor";
    /**
     * Seconds between warrior-threat rounds, compared against the frame deltas added up in
     * controllWarriorThreatenning.
     */
    private static final int WARRIOR_THREAT_TIME = 10;
    private static float FADE_IN_LIM = 0.15f;
    private static float FADE_OUT_LIM = 0.0f;
    /**
     * Value _limitForLostState takes once recharging is on; it gives a busy column two extra turns
     * before it counts as lost.
     */
    private static int LOSTSTATE_LIMIT = 2;
    /**
     * Y of the indicator row: the pole top minus half a Turn sprite, so half of each sprite sits
     * above the top edge. It is set only in setPosition, so indicators built before that call sit
     * at y 0.
     */
    private float _gamePoleTopY;

    public enum RoundState{
        WIN, LOST, UNDEF;
    }

    /**
     * Round result kept for callers; only the accessors read or change it.
     */
    private RoundState mRoundState;

    /**
     * Seconds added up since the last threat round; it is reset to 0 after each round, so any time
     * past ten seconds is dropped.
     */
    private float _warriorThreatenngElipsedTime = 0;

    /**
     * Column rectangles keyed by top square id, filled by createRectangleAndAdd and cleared by
     * restart and clearRects.
     */
    private HashMap<Integer, Rectangle> rectangleHashMap = new HashMap<>();

    public boolean isShaking = false;

    /**
     * Number of consecutive getObjectsInColumn passes that found a busy column; a pass with none
     * resets it to 0.
     */
    public int currentLostCounter = 0;

    private boolean isPlayerLost = false;

    /**
     * Smallest top-row square id that went over the limit in controllFirstRow, or -1 while there
     * is none.
     */
    private int isLostBecauseId = -1;

    /**
     * Square ids of every busy column; the TreeSet keeps them in ascending order, so shakes start
     * in id order.
     */
    private Set<Integer> shakeIndexes = new TreeSet<>();

    /**
     * For each top-row square id, how many controllFirstRow passes found it occupied, counting
     * from 0.
     */
    private Map<Integer, Integer> firstRowHashMap = new HashMap<>(7);

    /**
     * For each top-row square id, how many shake passes saw a movable warrior there; it drives the
     * indicator digits and the loss check.
     */
    private Map<Integer,Integer> topBusyMap = new HashMap<>(7);

    private boolean isPlayerWin = false;

    /**
     * Rebuilt in full by updateGreenIndicatorData: one indicator for each topBusyMap entry, and
     * one digit for each entry whose countdown is not negative.
     */
    private Array<Sprite> mGreenIndicatorArray = new Array<>();

    private Array<Sprite> mDigitsArray = new Array<>();

    private int currentShoot = 0;

    /**
     * Extra turns allowed before a loss: 0 at start and after restart, LOSTSTATE_LIMIT once
     * setlimitForLostState runs while recharging is on.
     */
    private int _limitForLostState = 0;

    private int _warriorWasCreatedCounter = 0;

    private int _warriorWasKilledCounter = 0;

    /**
     * Starts at 1 and restart sets it back to 1; it rises each time isRuneTime returns true.
     */
    private int _runeCounter = 1;

    /**
     * Rises on every isBonusRuneTime call while the round is open; resetBonusCounter sets it back
     * to zero.
     */
    private int _comboCounterBig = 0;

    /**
     * One-shot notification flags, set by the isTimeTo methods and cleared only by restart.
     */
    private boolean isUserHasBeenNotifiedAboutShop = false;

    private boolean isUserHasBeenNotifiedAboutIndicators = false;

    public RoundState getmRoundState() {
        return mRoundState;
    }

    public void setmRoundState(RoundState mRoundState) {
        this.mRoundState = mRoundState;
    }

    /**
     * Fill colour for column rectangles; act overwrites its alpha from the actor's colour every
     * frame.
     */
    Color color = new Color(255,229,213,1f);

    private GamePole gamePole;

    private ShapeRenderer renderer;

    private Sprite mSpriteTurn;

    /**
     * Needs Assets.gameElementsAtlas loaded and the pole's squares already built, because the Turn
     * sprite and the square map are taken here only once.
     */
    public GamePoleFillingControllerActor(GamePole gamePole){

        this.gamePole = gamePole;
        rectangleHashMap = new HashMap<>();
        renderer =  new ShapeRenderer();
        mSpriteTurn = new Sprite(Assets.gameElementsAtlas.findRegion("Turn"));
        poleSquareMap = gamePole.getPoleSquares();
        AlphaAction fadeIn  = new AlphaAction();
        fadeIn.setAlpha(FADE_IN_LIM);
        fadeIn.setDuration(0.1f);
        AlphaAction fadeOut  = new AlphaAction();
        fadeOut.setAlpha(FADE_OUT_LIM);
        fadeOut.setDuration(0.25f);
        DelayAction delayAction = new DelayAction(0.5f);

    }

    public int getCurrentShoot() {
        return currentShoot;
    }

    public void setCurrentShoot(int currentShoot) {
        this.currentShoot = currentShoot;
    }

    public void updateWarriorWasCreatedCounter(int val){
        _warriorWasCreatedCounter +=val;
    }

    public void updateWarriorKilledCounter(int val){
        _warriorWasKilledCounter +=val;
        Utils.write(TAG, "KILLED = " + _warriorWasKilledCounter);
    }

    /**
     * Returns true when the kill count is a positive multiple of runeFactor, for example factor 5
     * with 10 kills, and raises _runeCounter when it does. A factor of 0 or less, no kills, or a
     * decided round all give false, and repeated calls at the same kill count each return true.
     */
    public boolean isRuneTime(int runeFactor){
        //Check for runetime
        boolean isTime = false;
        if(!isPlayerDestinyDecided()) {
            if(_warriorWasKilledCounter>0&&runeFactor>0) {
                if (_warriorWasKilledCounter % runeFactor == 0) {
                    isTime = true;
                }
            }

            // The log line computes the remainder, so it is guarded by runeFactor>0 to avoid
            // dividing by zero.
            if(runeFactor>0) {
                Utils.write(TAG, "KILLED  = " + _warriorWasKilledCounter + " runefactor=" + runeFactor + " dif=" + _warriorWasKilledCounter % runeFactor +" runecounter=" +_runeCounter + " isRuneTime="+ isTime);
            }

            if (isTime) {
                _runeCounter++;
            }
        }

        return isTime;
    }

    public void updateComboCounterBig(){
        _comboCounterBig++;
    }

    public void resetBonusCounter(){
        _comboCounterBig = 0;
    }

    /**
     * Counts the call before it tests, so while the round is open it returns true on every second
     * call: call 1 gives false, 2 gives true, 3 gives false. Calls after the round is decided
     * neither count nor return true.
     */
    public boolean isBonusRuneTime(){
        boolean z = false;
        if(!isPlayerDestinyDecided()) {
            updateComboCounterBig();
            if (_comboCounterBig > 0) {
                if (_comboCounterBig % 2 == 0) {
                    z = true;
                }
            }
        }
        return z;
    }

    public boolean isCommanderTime(){
        boolean z = false;
        // Fires when the created count is a positive multiple of the level's commander delay, for
        // example at 4, 8 and 12 for a delay of 4. The delay must be nonzero, or the modulo throws
        // ArithmeticException.
        if(_warriorWasCreatedCounter>0 && _warriorWasCreatedCounter%gamePole.getLevelData().getCommanderRedDelay()==0){
            z = true;
        }
        return z;
    }

    /**
     * Acts only while recharging is on: it fixes the lost-state limit, counts the shot and returns
     * true on odd counts (first, third, and so on). A null pole gives false without counting.
     */
    public boolean increaseCurrentShoot(){
        boolean z = false;
        if(gamePole!=null&&gamePole.mWorldActor.isRechargingOn){
            setlimitForLostState();
            currentShoot++;
            if((currentShoot%2)!=0){
                z = true;
            }
        }
        return z;
    }

    /**
     * One-shot: the first call while the round is open returns true and sets the flag; later calls
     * return false until restart.
     */
    public boolean isTimeToShopNotifyingAboutShop(){
        boolean z = false;

        if(!isPlayerDestinyDecided()&&!isUserHasBeenNotifiedAboutShop){
            isUserHasBeenNotifiedAboutShop = true;
            z = true;
        }

        return z;
    }

    public boolean isTimeToNotifyingAboutGreenIndicator(){
        boolean z = false;
        if(!isPlayerDestinyDecided()&&!isUserHasBeenNotifiedAboutIndicators){
            isUserHasBeenNotifiedAboutIndicators = true;
            z = true;
        }

        return z;
    }

    /**
     * Has effect only while recharging is on; only restart lowers the limit back to 0.
     */
    public void setlimitForLostState() {
        if(gamePole.mWorldActor.isRechargingOn) {
            _limitForLostState = LOSTSTATE_LIMIT;
        }
    }

    /**
     * Columns whose countdown _limitForLostState+3-value is 1 or less, meaning a count of at least
     * limit+2, which is 4 or more when the limit is 2. Entries come in HashMap order.
     */
    public Array<Integer> getLostColumsArray(){
        Array<Integer> lostArray = new Array<Integer>();
        if(topBusyMap!=null&&topBusyMap.size()>0){
            for (Map.Entry<Integer,Integer> col: topBusyMap.entrySet()) {
                int columnId = col.getKey();
                int value = col.getValue();
                if(1>=(_limitForLostState+3-value)){
                    lostArray.add(columnId);
                }
            }
        }
        return lostArray;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        _gamePoleTopY = gamePole.getY()+gamePole.getHeight()-mSpriteTurn.getHeight()/2f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Copies the alpha, so fades on this actor also fade the rectangle colour.
        color.a = getColor().a;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Nothing is drawn once the round is won or lost; only the indicators follow the actor's
        // rotation, and the digits stay upright.
        if(!isPlayerLost && !isPlayerWin) {
            drawSprites(mGreenIndicatorArray,true,batch);
            drawSprites(mDigitsArray,false,batch);
        }
        // Leaves the batch at this actor's RGB with full alpha for whatever draws next.
        batch.setColor(getColor().r,getColor().g,getColor().b,1f);
    }

    public void drawSprites(Array<Sprite> array, boolean withRotation, Batch batch){
        if(array!=null&&array.size>0){
            for (Sprite sprite: array) {
                if(withRotation) {
                    sprite.setRotation(getRotation());
                }
                sprite.draw(batch);
            }
        }
    }

    /**
     * Resets the round for a new game; mRoundState, the threat timer, the warriors' shake actions
     * and any running spin are left as they are.
     */
    public void restart() {
        isShaking = false;
        currentLostCounter = 0;
        shakeIndexes.clear();
        rectangleHashMap.clear();
        isPlayerLost = false;
        isPlayerWin = false;
        firstRowHashMap.clear();
        topBusyMap.clear();
        mGreenIndicatorArray.clear();
        mDigitsArray.clear();
        currentShoot = 0;
        _limitForLostState = 0;
        _warriorWasCreatedCounter = 0;
        _warriorWasKilledCounter = 0;
        _runeCounter = 1;
        _comboCounterBig = 0;
        isUserHasBeenNotifiedAboutShop = false;
        isUserHasBeenNotifiedAboutIndicators = false;
        isLostBecauseId = -1;

    }

    private void drawRenderer(Batch batch){
        batch.end();
        Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(color);
        for (Rectangle rectangle : rectangleHashMap.values()){
            renderer.rect(rectangle.x,rectangle.y,rectangle.width,rectangle.getHeight());
        }
        renderer.end();

        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
        batch.begin();
    }


    /**
     * Maps the parent's origin into this actor's local coordinates through
     * parentToLocalCoordinates, which changes the vector it is given.
     */
    public Vector2 getStageLocation(){
        return  parentToLocalCoordinates(new Vector2(0,0));
    }

    /**
     * Stores a rectangle that spans the pole's full height under the given top square, keyed by
     * its id, so a repeat call replaces it.
     */
    public void createRectangleAndAdd(PoleSquare upperSquare) {
        Rectangle rectangle = new Rectangle();
        rectangle.x = getX() + upperSquare.getStageLocalPosition().x;
        rectangle.y = getY();
        rectangle.width = upperSquare.getBounds().width;
        rectangle.height = gamePole.getHeight();
        rectangleHashMap.put(upperSquare.id, rectangle);
    }

    /**
     * Square map cached from the pole in the constructor; controllFirstRow reads it, and
     * updateGreenIndicatorData uses it for indicator x positions.
     */
    Map<Integer,PoleSquare> poleSquareMap;
    public void controllFilling() {
        getObjectsInColumn();
    }

    /**
     * Counts repeat sightings of an id: the first call stores 0 and later calls raise it up to 3.
     * Once it is at 3, further calls only log and set no loss flag.
     */
    public void addIdToFirstRow(int id){
        if(firstRowHashMap!=null){
            if(firstRowHashMap.containsKey(id)){
                int currentCounter = firstRowHashMap.get(id);
                if(currentCounter>2){
                    Utils.write(TAG, "Player Lost because id= " +id);
                }else{
                    currentCounter++;
                    firstRowHashMap.put(id,currentCounter);
                }
            }else{
                firstRowHashMap.put(id, 0);
            }
        }
    }

    /**
     * For each top-row square holding a non-blowing object, counts consecutive passes, starting at
     * 0 on first sight and adding 1 each pass after. Once the count reaches limit+1 (the second
     * pass with limit 0, the fourth with limit 2), the lowest offending id is kept. Free squares
     * are skipped without resetting their count; only removeFromFirstRowController clears it.
     */
    public void controllFirstRow(){
        for(int i=0;i<GamePole.COLUMS;i++){
            PoleSquare upperSquare = poleSquareMap.get(i);
            AGameObject aGameObject = gamePole.getAGameObjectByPolesquare(upperSquare);
            if(aGameObject==null||(aGameObject!=null&&aGameObject.isBlowing())){
                // Square is free
            }else {
                if(!firstRowHashMap.containsKey(upperSquare.id)){
                    firstRowHashMap.put(upperSquare.id, 0);
                }else{
                    int val = firstRowHashMap.get(upperSquare.id);
                    val++;
                    firstRowHashMap.put(upperSquare.id,val);
                    if (val >= (_limitForLostState + 1)) {
                        // Keeps the smallest id: a later, lower id replaces the stored one, and a
                        // higher id does not.
                        if(isLostBecauseId>=0) {
                            if (upperSquare.id <= isLostBecauseId) {
                                isLostBecauseId = upperSquare.id;
                            }
                        }else{
                            isLostBecauseId = upperSquare.id;
                        }
                        Utils.write(TAG, "Player Lost because id =" + isLostBecauseId);
                    }
                }
            }
        }

        Utils.write(TAG, "controllFirstRow=" + firstRowHashMap.toString());
    }

    public int getFaultIndex(){
        return isLostBecauseId;
    }

    /**
     * Called when an object at id leaves: it drops the id's first-row count, clears the lost flag
     * if a count existed, and removes the matching busy entry.
     */
    public void removeFromFirstRowController(int id){
        if(firstRowHashMap.containsKey(id)){
            firstRowHashMap.remove(id);
            isPlayerLost = false;
        }
        removeByColomnId(id);
        Utils.write(TAG, "controllFirstRow=" + firstRowHashMap.toString());
    }

    /**
     * Looks up the busy entry by the square's column number; when an entry is removed, the
     * indicators are rebuilt without the spin.
     */
    protected void removeByColomnId(int id){
        PoleSquare square = gamePole.getPoleSquares().get(id);
        if(square!=null){
            if(topBusyMap.containsKey(square.getColNum())){
                topBusyMap.remove(square.getColNum());
                updateGreenIndicatorData(false);
            }
        }
    }

    /**
     * Counts the same way as saveIndexesForGreen for any square id, but without the loss check or
     * an indicator rebuild.
     */
    protected void addToBusyMap(int id){
        PoleSquare square = gamePole.getPoleSquares().get(id);
        int curVal;
        if(square!=null){
            if(topBusyMap.containsKey(square.id)){
                curVal = topBusyMap.get(square.id);
                curVal++;
                topBusyMap.put(square.id,curVal);
            }else {
                topBusyMap.put(square.id,1);
            }
        }
    }

    protected void removeFromBusyMap(){

    }

    /**
     * Marks every square of each occupied column for shaking and drops the busy entries of columns
     * whose top square is free. When something shakes, each movable non-blowing object in those
     * columns gets its top-row count raised and its shake started; when nothing shakes, the lost
     * counter and the indicators are cleared.
     */
    public void getObjectsInColumn() {
        if(gamePole!=null){
            Map<Integer,PoleSquare> poleSquareMap = gamePole.getPoleSquares();
            for (int i = 0; i < GamePole.COLUMS; i++) {
                PoleSquare upperSquare = poleSquareMap.get(i);
                if(gamePole.getAGameObjectByPolesquare(upperSquare)!=null){
                    // There's at least one object
                    //Add square indexes, then shake them beneath
                    for (int j = upperSquare.id; j < GamePole.COUNT; j += GamePole.COLUMS) {
                        // Steps by COLUMS, so only the squares of the same column, from top to
                        // bottom, are added.
                        shakeIndexes.add(poleSquareMap.get(j).id);
                    }
                }else{
                    // Square is free
                    if(topBusyMap.containsKey(upperSquare.id)) {
                        topBusyMap.remove(upperSquare.id);
                    }
                }
            }

        }
        Utils.write(TAG, "Shake Indexes = " + shakeIndexes.toString());
        // shakeIndexes is not cleared here, so ids from earlier passes stay until clearRects,
        // restart or isWarriorShakesNow removes them.
        if (shakeIndexes.size() > 0) {
            isShaking = true;
            currentLostCounter++;

            for (Iterator<Integer> it = shakeIndexes.iterator(); it.hasNext(); ) {
                int index = it.next();
                PoleSquare square = gamePole.getPoleSquares().get(index);
                AGameObject aGameObject = gamePole.getAGameObjectByPolesquare(square);
                int startFrame = square.getRowNum();
                if (aGameObject != null) {
                    if (aGameObject.isMovable() && !aGameObject.isBlowing()) {
                        saveIndexesForGreen(aGameObject.square);
                        // Every movable object here is cast to WarriorActor, which throws for any
                        // other type.
                        WarriorActor warriorActor = (WarriorActor) aGameObject;
                        // Start frame is row plus column, so row 2 column 3 starts at frame 5,
                        // which staggers the shake between neighbours.
                        startFrame += square.getColNum();
                        warriorActor.getShakerAction().setCurrentFrame(startFrame);
                        warriorActor.isShaking(true);
                    }
                }
            }
            //Notify the GUI about the green indicators once
            if(mGreenIndicatorArray.size>0){
                // isTimeToNotifyingAboutGreenIndicator sets its flag, so the GUI hears about the
                // indicators at most once per round.
                if(isTimeToNotifyingAboutGreenIndicator()&&gamePole!=null&&gamePole.mWorldActor!=null) {
                    gamePole.mWorldActor.getScreen().notifyGuiForGreenIndicator(mGreenIndicatorArray);
                }
            }
        } else {
            currentLostCounter = 0;
            mGreenIndicatorArray.clear();
            mDigitsArray.clear();
        }
    }

    public Map<Integer,Integer> getTopBusyMap(){
        return topBusyMap;
    }

    /**
     * Counts only top-row squares; other rows just trigger the rebuild. A count above limit+2
     * marks the loss, so with limit 2 the fifth pass loses. Once the round is decided, the
     * indicators are cleared instead.
     */
    protected void saveIndexesForGreen(PoleSquare square) {
        int curVal;
        if(!isPlayerWin && !isPlayerLost) {
            if (square.getRowNum() == 0) {
                if (topBusyMap.containsKey(square.id)) {
                    curVal = topBusyMap.get(square.id);
                    curVal++;
                    topBusyMap.put(square.id, curVal);
                    if (curVal > _limitForLostState + 2) {
                        isPlayerLost = true;
                    }
                } else {
                    topBusyMap.put(square.id, 1);
                }
            }
            updateGreenIndicatorData(true);
            Utils.write(TAG, "TOP BUSY = " + topBusyMap.toString());
        }else {
            mGreenIndicatorArray.clear();
            mDigitsArray.clear();
        }
    }

    /**
     * Rebuilds the indicator and digit sprites from topBusyMap. Each indicator is a new copy of
     * the Turn sprite at the keyed square's x on _gamePoleTopY, with its digit centred on it. A
     * count that reaches limit+3 sets the loss flag here as well.
     */
    public void updateGreenIndicatorData(boolean withRotation) {
        mGreenIndicatorArray.clear();
        mDigitsArray.clear();
        int lastChanceCounter = 0;
        for (Map.Entry<Integer,Integer> entry: topBusyMap.entrySet()) {
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            Utils.write(TAG, "COLNUM = " + key + " value=" +value);
            Sprite sprite = new Sprite(mSpriteTurn);
            sprite.setPosition(poleSquareMap.get(key).getPosition().x,_gamePoleTopY);
            // Puts the origin at the centre, so the spin turns each indicator in place.
            sprite.setOriginCenter();
            mGreenIndicatorArray.add(sprite);
            if(value>=_limitForLostState+3){
                isPlayerLost = true;
            }
            // Digit shown is turns left before loss. Limit 2 and value 4 give 2+3-4 = 1, the last
            // chance; value 5 gives 0. Negative values get no digit sprite.
            int currentDigit = _limitForLostState+3-value;
            if(currentDigit==1){
                lastChanceCounter++;
                // When two or more columns reach their last chance in one rebuild, the GUI gets
                // the druid-strike notice, at most once per round.
                if(lastChanceCounter>=2 && isTimeToShopNotifyingAboutShop()){
                    gamePole.mWorldActor.getScreen().notifyGuiForDruidStrike();
                }
            }
            Sprite numSprite = parseInteger(currentDigit);
            if(numSprite!=null){
                numSprite.setPosition(sprite.getX()+(sprite.getWidth()-numSprite.getWidth())/2f,sprite.getY()+(sprite.getHeight()-numSprite.getHeight())/2f);
                mDigitsArray.add(numSprite);
            }
        }
        // Starts a half-second full turn only when no action is running, so repeated rebuilds
        // don't stack spins.
        if(withRotation && getActions().size==0){
            addAction(Actions.sequence(Actions.rotateBy(-360f, 0.5f)));
        }

    }


    /**
     * Returns null for negative numbers; otherwise returns the digits atlas region named by the
     * decimal text. Counts start at 1 and the limit is at most 2, so the value is at most 4.
     */
    public Sprite parseInteger(int num){
        if(num<0){
            return null;
        }
        String number = String.valueOf(num);
        return new Sprite(Assets.digitsAtlas.findRegion(""+number));
    }

    public boolean isPlayerLost(){
        return isPlayerLost;
    }

    /**
     * Returns the same flag as isPlayerLost.
     */
    public boolean isPlayerPreparingToLost(){
        return isPlayerLost;
    }

    /**
     * True once either outcome flag is set; the rune, bonus and notification checks all return
     * false from then on.
     */
    public boolean isPlayerDestinyDecided(){
        return (isPlayerLost||isPlayerWin);
    }

    public boolean isWarriorShakesNow(int id) {
        return  shakeIndexes.contains(id);
    }

    /**
     * Walks the objects in order, removing each one's id from first-row and busy tracking. It
     * stops at the first id found in shakeIndexes, removes that id and returns true, and objects
     * after it keep their tracking.
     */
    public boolean isWarriorShakesNow(Array<AGameObject> what){
        boolean z = false;
        for (AGameObject aGameObject: what) {
            int id = aGameObject.getSquare().id;
            removeFromFirstRowController(id);
            if(isWarriorShakesNow(id)){
                z = true;
                shakeIndexes.remove(id);
                break;
            }
        }

        return z;
    }

    /**
     * Casts every pole child to AGameObject, so the pole must hold only those. For movable objects
     * with a square id below 7 it logs the objects of that column and changes no state.
     */
    public void controllShakeNew() {
        if(gamePole!=null){
            Map<Integer,PoleSquare> poleSquareMap = gamePole.getPoleSquares();
            Array<Actor> gamePoleActors = gamePole.getChildren();
            if(poleSquareMap!=null&&gamePoleActors!=null){
                for (Actor actor: gamePoleActors) {
                    if(((AGameObject)actor).isMovable()){
                        PoleSquare square = ((AGameObject)actor).getSquare();
                        boolean isFirstRowSquare = square.id<7;

                        if(isFirstRowSquare){
                            Array<AGameObject> aGameObjects = gamePole.getAGameObjectsByColumnNum(square.id);
                            if(aGameObjects!=null){
                                Utils.write(TAG, aGameObjects.toString());
                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * Clears the rectangles and the shake marks, then stops the shake on every movable child, each
     * of which is cast to WarriorActor.
     */
    public void clearRects(){

        rectangleHashMap.clear();
        shakeIndexes.clear();
        isShaking = false;
        if(gamePole!=null){
            Map<Integer,PoleSquare> poleSquareMap = gamePole.getPoleSquares();
            Array<Actor> gamePoleActors = gamePole.getChildren();
            if(poleSquareMap!=null&&gamePoleActors!=null){
                for (Actor actor: gamePoleActors) {
                    if(((AGameObject)actor).isMovable()){
                        //Clear shaker
                        ((WarriorActor)actor).clearShakeAction();
                    }
                }
            }
        }
    }

    /**
     * Every WARRIOR_THREAT_TIME seconds, picks a random tenth of the movable actors and schedules
     * their threat animation on the pole at 2, 4, 6 seconds and so on. The tenth uses integer
     * division, so 25 actors give 2 and fewer than 10 give none. The delay grows even when a
     * blowing or frozen object is skipped, which leaves a gap.
     */
    public void controllWarriorThreatenning(float delta) {
        if(gamePole!=null){
            _warriorThreatenngElipsedTime += delta;
            if(_warriorThreatenngElipsedTime >= WARRIOR_THREAT_TIME){
                Array<AGameObject> aGameObjectArray = gamePole.getAllMovableActorsOnPole();
                aGameObjectArray.shuffle();
                int limit = aGameObjectArray.size/10;
                if(limit>0){
                    float delay = 0.0f;
                    for (int i=0;i<limit;i++){
                        delay+=2.0f;
                        // Declared final so the anonymous Runnable can capture it; the state check
                        // runs now, not when the action fires.
                        final AGameObject aGameObject = aGameObjectArray.get(i);
                        if(aGameObject.isMovable()&&!aGameObject.isBlowing()&&!aGameObject.isFreezed()){
                            gamePole.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ((WarriorActor) aGameObject).startWarriorThreatenning();
                                }
                            })));
                        }
                    }
                }
                _warriorThreatenngElipsedTime = 0;
            }

        }
    }


    public void controllShakeTop(){
    }

    public boolean isPlayerWin() {
        return isPlayerWin;
    }

    public void setPlayerWin(boolean isPlayerWin) {
        this.isPlayerWin = isPlayerWin;
    }

    /**
     * Sets the flag directly; removeFromFirstRowController also clears it.
     */
    public void setPlayerLost(boolean isPlayerLost){
        this.isPlayerLost = isPlayerLost;
    }
}
