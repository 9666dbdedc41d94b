/*
 * Builds and runs the 6-by-7 playing field: every square is made once up front, and each warrior
 * or obstacle is a child actor of this group that points at a square whose id is rowNum * COLUMS +
 * colNum, with row 0 at the top. Level data seeds the pieces, then moveDownActorsNew lets movable
 * pieces fall one row per pass and re-queues itself from move callbacks until a pass moves
 * nothing; at that point checkIfGameComplete asks the filling controller for a win or loss. A shot
 * enters through getHittedAGameObjectByVector or its delayed variant, which uses getSame to pick
 * the objects affected by the bonus type and removes them. makeBlow then spawns new top-row
 * warriors and starts the next settle. The children list, busyIndxes and the running and ending
 * flags are shared by these paths, and busyIndxes is only as current as the last
 * refreshBusyIndexes or moveDownActorsNew call that rebuilt it.
 */
package com.mirera.gallia.engine.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.game.GameChantsController;
import com.mirera.gallia.actors.game.GamePoleFillingControllerActor;
import com.mirera.gallia.engine.model.balls.FireBall;
import com.mirera.gallia.engine.model.balls.PaintBall;
import com.mirera.gallia.engine.model.obstacles.ObstacleActor;
import com.mirera.gallia.engine.model.obstacles.ObstacleTypeEnum;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreDisplayManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;
import com.mirera.gallia.screens.AbstractScreen;
import com.mirera.gallia.screens.GameScreenTest;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class generates GamePole with all squares - 6 rows x 7 columns
 */
public class GamePole extends Group implements WarriorActor.WarriorCallback {

    /**
     * Row count. rowNum 0 is the top row, with square ids 0 to 6, and rowNum 5 is the bottom row,
     * with ids 35 to 41.
     */
    public static final int ROWS = 6;

    /**
     * Log tag passed to Utils.write and returned by toString.
     */
    private static final String TAG = "GamePole";
    /**
     * Total number of squares, ROWS * COLUMS. A target id at or beyond this value lies below the
     * bottom row, and moveDownActorsNew treats such a target as blocked.
     */
    public static final int COUNT = 42;
    /**
     * Column count. Moving one row down adds COLUMS to a square id, so square 10 drops to 17.
     */
    public static final int COLUMS = 7;



    private MyGdxGame game;


    private Texture mPoleTexture;

    /**
     * Cast from the constructor's AbstractScreen argument, so the pole needs a GameScreenTest. It
     * drives round start and end, the Roman and commander counters, touch blocking and the ending
     * screen.
     */
    private GameScreenTest screen;

    private float poleHeight;
    private float poleWidth;


    /**
     * Supplies the filling controller, the ball, the Zeus scenes and XP that the shot and settle
     * paths report to. Most methods use it without a null check, so it must be set before any shot
     * or settle.
     */
    public WorldActor mWorldActor;

    /**
     * This map will hold all 42 squares for logic
     */
    private Map<Integer, PoleSquare> poleSquares = new HashMap<Integer, PoleSquare>(42);

    private Rectangle bounds = new Rectangle();


    /**
     * Used only by the no-argument drawSquares.
     */
    ShapeRenderer mShapeRenderer = new ShapeRenderer();

    /**
     * Stage position of the pole's origin, taken once in the constructor. Later moves of the pole
     * do not update it.
     */
    private Vector2 localPosition = new Vector2();



    private BitmapFont font = Assets.fontAbout;


    /**
     * Set by the hit lookups when the object found is movable. It is cleared at the start of each
     * getHitted call.
     */
    private boolean isWarriorKilled;


    /**
     * Each warrior created by this pole is appended here as well as added as a child. The removal
     * code in this class works on the children, not on this array.
     */
    private Array<WarriorActor> warriorActors = new Array<WarriorActor>(ROWS * COLUMS);

    private Array<ObstacleActor> obstacleActors = new Array<ObstacleActor>(ROWS * COLUMS);

    /**
     * Square ids that hold any child, kept sorted. It is rebuilt by refreshBusyIndexes and at the
     * start of moveDownActorsNew, so it can lag behind the children between those calls.
     */
    private Set<Integer> busyIndxes = new TreeSet<Integer>();

    /**
     * Seeded with all seven top-row ids in the constructor.
     */
    private Set<Integer> busyIndexesInFirstRow = new HashSet<Integer>(7);
    /**
     * Ids and columns of every obstacle created, filled by both obstacle factories.
     */
    private Set<Integer> obstacleIndexes = new HashSet<Integer>(7);

    private Set<Integer> obstacleColumsIndexes = new HashSet<Integer>(7);


    /**
     * Set by addLevelData. appropriateIndexesToAdd() and generateMoreWarriors read its unit range,
     * so a level must have been added before either runs.
     */
    private CoreLevel levelData;

    /**
     * Ordered by AGameObject's compareTo, so two objects that compare as equal are stored only
     * once.
     */
    private TreeSet<AGameObject> allGameObjects = new TreeSet<AGameObject>();

    /**
     * Incremented whenever a shot finds no square, or finds a square with no object on it.
     */
    public int currentTurn = 0;


    /**
     * True from the delayed start of the first settle after level setup until that settle stops.
     * makeBlow ignores shots while it is set, and the pass that clears it places the default ball
     * and starts the round.
     */
    public boolean isPreGeneratedWarriorsRunning = false;

    /**
     * Guards showLostGroupWithDelay so the lost ending is scheduled only once. restart clears it.
     */
    public boolean isEndingScreenPrepareToShow = false;

    Array<Integer> toRemoveArray = new Array<>();

    boolean isBlowDelayed = true;


    /**
     * Sizes the group to 7 by 6 squares at its current position and builds all 42 squares. The
     * window size is read from the screen argument.
     */
    public GamePole(final MyGdxGame game, AbstractScreen screen, WorldActor worldActor) {
        this.game = game;
        mWorldActor = worldActor;
        setWidth(COLUMS * PoleSquare.SIZE);
        setHeight(ROWS * PoleSquare.SIZE);
        setBounds(getX(), getY(), getWidth(), getHeight());
        // Throws ClassCastException unless the screen passed in is a GameScreenTest.
        this.screen = (GameScreenTest) screen;
        poleHeight = screen.windowHeight;
        poleWidth = screen.windowWidth;
        localPosition = getStageLocation();
        busyIndexesInFirstRow.addAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        // Squares take absolute positions from getX() and getY() at this moment, which is why
        // setPosition rebuilds them.
        createPole();
    }

    /**
     * Returns a new rectangle on each call, so callers can change it without moving the pole.
     */
    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public CoreLevel getLevelData() {
        return levelData;
    }

    /**
     * Removes every child and replays the stored level. The running flag is set straight away, so
     * makeBlow ignores shots until the new opening settle finishes.
     */
    public void restart() {
        game.getSoundManager().changeGamePoleSoundVolume(0.13333334f);
        // Only the group's children are cleared; the squares stay as they are.
        getChildren().clear();
        if (levelData != null) {
            addLevelData(levelData);
        }
        isPreGeneratedWarriorsRunning = true;
        isEndingScreenPrepareToShow = false;
    }

    /**
     * Places the level's plain warriors, its obstacles and its typed units. preGenerateWarriors
     * then schedules the first settle.
     */
    public void addLevelData(CoreLevel level) {
        Utils.write(TAG, "Level num =" + level.getNum());
        levelData = level;
        int[] roman = null;
        roman = level.getRoman();
        if (roman != null && roman.length > 0) {
            for (int i = 0; i < roman.length; i++) {
                // Ids without a square are skipped. createWarrior makes a commander instead when
                // the world reports commander time.
                PoleSquare square = poleSquares.get(roman[i]);
                if (square != null) {
                    createWarrior(square);
                }
            }
        }
        // Obstacles are created before preGenerateWarriors schedules the settle, so the first pass
        // already sees them as fixed blockers.
        preGenerateObstacles(level);
        preGenerateWarriors(level);
    }

    /**
     * Creates one obstacle per entry of the level's map, keyed by square id. Nothing happens when
     * the level or its map is null.
     */
    public void preGenerateObstacles(CoreLevel level) {
        if (level != null) {
            if (level.getObstacleTypeHashMap() != null) {
                Map<Integer, ObstacleTypeEnum> obstacleTypeHashMap = level.getObstacleTypeHashMap();
                for (Map.Entry<Integer, ObstacleTypeEnum> entry : obstacleTypeHashMap.entrySet()) {
                    Integer squareId = entry.getKey();
                    ObstacleTypeEnum type = entry.getValue();
                    // A bubble starts hidden (ObstacleActor); the level's own are shown, as Zeus shows his.
                    createObstacletyped(poleSquares.get(squareId), type).setVisible(true);
                }
            }
        }
    }

    /**
     * Passes each frame's delta to the filling controller. It skips the call when the world or the
     * controller is missing.
     */
    private void controllThreatenning(float delta) {
        if (mWorldActor != null) {
            GamePoleFillingControllerActor gamePoleFillingControllerActor = mWorldActor.mGamePoleFillingControllerActor;
            if (gamePoleFillingControllerActor != null) {
                gamePoleFillingControllerActor.controllWarriorThreatenning(delta);
            }
        }
    }

    /**
     * Creates typed warriors and commanders from the level's maps. It always schedules the first
     * settle when a level is given, even if both maps are null.
     */
    public void preGenerateWarriors(CoreLevel level) {
        if (level != null) {
            if (level.getWarriorTypeMap() != null) {
                Map<Integer, WarriorActor.WarriorType> obstacleTypeHashMap = level.getWarriorTypeMap();
                for (Map.Entry<Integer, WarriorActor.WarriorType> entry : obstacleTypeHashMap.entrySet()) {
                    Integer squareId = entry.getKey();
                    WarriorActor.WarriorType type = entry.getValue();
                    createWarriorTyped(poleSquares.get(squareId), type);
                }
            }
            if (level.getCommandersTypeMap() != null) {
                Map<Integer, WarriorActor.WarriorType> obstacleTypeHashMap = level.getCommandersTypeMap();
                for (Map.Entry<Integer, WarriorActor.WarriorType> entry : obstacleTypeHashMap.entrySet()) {
                    Integer squareId = entry.getKey();
                    // The value in the commander map is not read, because
                    // createCommander(PoleSquare) sets the commander type itself.
                    createCommander(poleSquares.get(squareId));
                }
            }
            waitAndMovePreGeneratedWarriors();
        }
    }

    /**
     * Blocks touch input and starts the game on the screen. After 0.7 seconds it raises
     * isPreGeneratedWarriorsRunning and runs the first settle pass; moveDownActorsNew clears the
     * flag when a pass moves nothing.
     */
    private void waitAndMovePreGeneratedWarriors() {
        screen.blockAllActorsTouchingUntilAnimationFinished();
        screen.doStartGame();

        addAction(Actions.sequence(Actions.delay(0.7f), Actions.run(new Runnable() {
            @Override
            public void run() {
                isPreGeneratedWarriorsRunning = true;
                moveDownActorsNew();
            }
        })));
    }

    /**
     * Registers the obstacle in every obstacle collection and adds it as a child at its square's
     * local position. The obstacle is returned so the caller can set its visibility.
     */
    public ObstacleActor createObstacletyped(PoleSquare square, ObstacleTypeEnum type) {
        ObstacleActor actor = new ObstacleActor(game, this, square, type);
        obstacleActors.add(actor);
        obstacleIndexes.add(square.id);
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        obstacleColumsIndexes.add(square.getColNum());
        allGameObjects.add(actor);
        addActor(actor);
        Utils.write(TAG, "Obstacles in indexes = " + obstacleColumsIndexes);
        return actor;
    }

    /**
     * Adds a warrior of a fixed type in its stopped state, then tells the world to recount the
     * warriors.
     */
    private void createWarriorTyped(PoleSquare square, WarriorActor.WarriorType type) {
        WarriorActor actor = new WarriorActor(this, game, square, type);
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        actor.makeStop();
        addActor(actor);
        warriorActors.add(actor);
        allGameObjects.add(actor);
        mWorldActor.updateGamePoleFillingControllerWarriorCounter();
    }

    public int getGutterHeightForLowDens() {
        return screen != null ? screen._fillViewPortHorGutter : 0;
    }

    public Viewport getViewPort() {
        return screen != null ? screen.getViewport() : null;
    }

    /**
     * Adds a default warrior at the square. It becomes a commander when the world reports
     * commander time.
     */
    private void createWarrior(PoleSquare square) {
        WarriorActor actor = new WarriorActor(this, game, square);
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        if (mWorldActor.isCommanderTime()) {
            actor.setTypeCommander();
        }
        addActor(actor);
        warriorActors.add(actor);
        allGameObjects.add(actor);
        mWorldActor.updateGamePoleFillingControllerWarriorCounter();
    }

    /**
     * Adds a commander at the square, whatever the commander-time state.
     */
    private void createCommander(PoleSquare square) {
        WarriorActor actor = new WarriorActor(this, game, square);
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        actor.setTypeCommander();
        addActor(actor);
        warriorActors.add(actor);
        allGameObjects.add(actor);
        mWorldActor.updateGamePoleFillingControllerWarriorCounter();
    }


    /**
     * Spawns one red commander in a top-row column chosen by the weighted pick, with the draw
     * range's min and max both 1. No commander appears when the fallback index 0 falls on a
     * blocked column.
     */
    public void createCommander() {
        Array<Integer> blockedIndexes = new Array<>();
        for (PoleSquare square : poleSquares.values()) {

            if (square.id < COLUMS) {
                blockedIndexes.add(square.id);
            }
        }
        Array<Integer> indexes = appropriateIndexesToAdd(1, 1);
        for (Integer indexNumder : indexes) {
            PoleSquare square = poleSquares.get(indexNumder);
            createWarriorTyped(square, WarriorActor.WarriorType.COMMANDER_RED);
        }
    }


    /**
     * Spawns new warriors in the top row. Columns come from the weighted pick; any column that the
     * filling controller already lists as busy at the top is skipped and logged.
     */
    public void generateWarriorsRandom() {
        Array<Integer> blockedIndexes = new Array<>();
        for (PoleSquare square : poleSquares.values()) {

            if (square.id < COLUMS) {
                blockedIndexes.add(square.id);
            }
        }
        // The returned values are column numbers, which equal the top-row square ids 0 to 6.
        Set<Integer> indexes = appropriateIndexesToAdd();
        Set<Integer> busyedInFirstRow = mWorldActor.mGamePoleFillingControllerActor.getTopBusyMap().keySet();
        Array<Integer> freeSquares = new Array<>();
        for (Integer indexNumder : indexes) {
            if (!busyedInFirstRow.contains(indexNumder)) {
                PoleSquare square = poleSquares.get(indexNumder);
                createWarrior(square);
            } else {
                Utils.write(TAG, "ALREADY EXIST! " + indexNumder);
            }

        }
    }

    /**
     * Ids of the children in rowNum 0, obstacles included.
     */
    private Array<Integer> getAllBysiedIndexesInFirstRow() {
        Array<Integer> allWorkableActors = new Array<>();
        for (Actor actor : getChildren()) {
            AGameObject aGameObject = (AGameObject) actor;
            if (aGameObject.square.getRowNum() == 0) {
                allWorkableActors.add(aGameObject.square.id);
            }
        }
        return allWorkableActors;
    }


    /**
     * Chooses the columns for this turn's new units. Each open column gets a cumulative weight
     * based on how far down it is free, and newUnitsCount draws are made against those bounds.
     */
    private Set<Integer> appropriateIndexesToAdd() {

        refreshBusyIndexes();

        int min = levelData.getMinNewUnits();
        int max = levelData.getMaxNewUnits();
        int newUnitsCount = Utils.randInt(min, max);
        Array<Integer> freeSquaresK = new Array<Integer>();
        Set<Integer> busiedIndexes = busyIndxes;
        Set<Integer> selectedIndexes = new HashSet<>();
        int i;

        // Top-row columns that already hold an object get weight 0 and are never added.
        Array<Integer> blockedIndexes = getBusyIndxesInFirstRow();

        int k = 0, row, tempoK;
        for (i = 0; i < GamePole.COLUMS; i++) {
            row = 0;
            tempoK = 0;
            if (!blockedIndexes.contains(i, true)) {
                // Counts the free squares from the top of column i down to the first busy square
                // or the bottom. k grows by the same count.
                while (!busiedIndexes.contains(row * COLUMS + i)) {
                    tempoK++;
                    k++;
                    row++;
                    if (row >= ROWS) {
                        break;
                    }
                }
                // Adds tempoK to the power tempoK, so deep columns dominate. If column 0 is free
                // two squares down, k = 2 + 4 = 6. A fully free column 1 then gives 6 + 6 + 46656
                // = 46668, so column 1 covers every draw from 6 upward. The double result is
                // narrowed to int by the compound assignment.
                k += Math.pow(tempoK, tempoK);
                freeSquaresK.add(k);
            } else {
                freeSquaresK.add(0);
            }
        }

        for (; newUnitsCount > 0; newUnitsCount--) {
            // Picks a value in [0, largest cumulative bound]. The first column whose bound is greater
            // than it wins; if none is, index stays 0.
            int randK = Utils.randInt(0, maxBound(freeSquaresK));
            int index = 0;
            for (i = 0; i < freeSquaresK.size; i++) {
                if (randK < freeSquaresK.get(i)) {
                    index = i;
                    break;
                }
            }
            // Zeroing the chosen bound stops that column from matching again. Its former range
            // then falls to the next column with a larger bound.
            freeSquaresK.set(index, 0);
            if (!blockedIndexes.contains(index, true)) {
                selectedIndexes.add(index);
            }

        }
        // Because the result is a set, repeated fallback picks of column 0 collapse into one
        // entry.
        return selectedIndexes;
    }

    /**
     * Same weighted column pick as the set version, but the draw count is randInt(min, max) and
     * the results go into an Array, which keeps repeats.
     */
    private Array<Integer> appropriateIndexesToAdd(int min, int max) {

        refreshBusyIndexes();

        int newUnitsCount = Utils.randInt(min, max);
        Array<Integer> freeSquaresK = new Array<Integer>();
        Set<Integer> busiedIndexes = busyIndxes;
        Array<Integer> selectedIndexes = new Array<>();
        int i;

        Array<Integer> blockedIndexes = getBusyIndxesInFirstRow();

        int k = 0, row, tempoK;
        for (i = 0; i < GamePole.COLUMS; i++) {
            row = 0;
            tempoK = 0;
            if (!blockedIndexes.contains(i, true)) {
                while (!busiedIndexes.contains(row * COLUMS + i)) {
                    tempoK++;
                    k++;
                    row++;
                    if (row >= ROWS) {
                        break;
                    }
                }
                k += Math.pow(tempoK, tempoK);
                freeSquaresK.add(k);
            } else {
                freeSquaresK.add(0);
            }
        }

        for (; newUnitsCount > 0; newUnitsCount--) {
            int randK = Utils.randInt(0, maxBound(freeSquaresK));
            int index = 0;
            for (i = 0; i < freeSquaresK.size; i++) {
                if (randK < freeSquaresK.get(i)) {
                    index = i;
                    break;
                }
            }
            freeSquaresK.set(index, 0);
            if (!blockedIndexes.contains(index, true)) {
                selectedIndexes.add(index);
            }

        }
        return selectedIndexes;
    }

    /**
     * Busy top-row ids taken from busyIndxes, so it reflects the last time that set was rebuilt.
     */
    private Array<Integer> getBusyIndxesInFirstRow() {
        Array<Integer> blocked = new Array<>();
        for (Integer busy : busyIndxes) {
            if (busy < COLUMS) {
                blocked.add(busy);
            }
        }
        return blocked;
    }


    /**
     * Largest bound, or 0 when the list is empty or every bound is zero.
     */
    private int maxBound(Array<Integer> bounds) {
        int max = 0;
        for (Integer bound : bounds) {
            if (bound > max) {
                max = bound;
            }
        }
        return max;
    }

    /**
     * Index of the first bound greater than k, or 0 if there is none. This is the same lookup that
     * the pick loops do inline.
     */
    private int appropriateIndex(int k, Array<Integer> freeSquaresK) {
        int selectedIndex = 0;
        for (int i = 0; i < freeSquaresK.size; i++) {
            if (k < freeSquaresK.get(i)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Untyped obstacle. It is registered exactly like createObstacletyped does, but it is not
     * returned.
     */
    private void createObstacle(PoleSquare square) {
        ObstacleActor actor = new ObstacleActor(game, this, square);
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        addActor(actor);
        obstacleActors.add(actor);
        obstacleIndexes.add(square.id);
        obstacleColumsIndexes.add(square.getColNum());
        allGameObjects.add(actor);
        Utils.write(TAG, "Obstacles in indexes = " + obstacleColumsIndexes);
    }


    /**
     * Rebuilds busyIndxes from every child's square, obstacles and blowing objects included. Every
     * child must be an AGameObject or the cast fails.
     */
    public void refreshBusyIndexes() {
        busyIndxes.clear();
        for (Actor worldObject : getChildren()) {
            AGameObject aGameObject = (AGameObject) worldObject;
            int id = aGameObject.getSquare().id;
            busyIndxes.add(id);
        }
    }

    /**
     * Keeps each child that is not blowing, obstacles included, and sorts them by AGameObject's
     * natural order.
     */
    public Array<AGameObject> getAllMovableActorsOnPoleSorted() {
        Array<AGameObject> allWorkableActors = new Array<>();
        for (Actor actor : getChildren()) {
            AGameObject aGameObject = (AGameObject) actor;
            if (!aGameObject.isBlowing()) {
                allWorkableActors.add(aGameObject);
            }
        }
        allWorkableActors.sort();
        return allWorkableActors;
    }

    /**
     * Same filter as getAllMovableActorsOnPoleSorted, in child order.
     */
    public Array<AGameObject> getAllMovableActorsOnPole() {
        Array<AGameObject> allWorkableActors = new Array<>();
        for (Actor actor : getChildren()) {
            AGameObject aGameObject = (AGameObject) actor;
            if (!aGameObject.isBlowing()) {
                allWorkableActors.add(aGameObject);
            }
        }
        return allWorkableActors;
    }

    private void showBusiedInFirstRow(Array<Integer> array, String flag) {
        for (Integer id : array) {
            PoleSquare square = poleSquares.get(id);
            if (square != null) {
                int row = square.getRowNum();
            }
        }
    }

    private void showWhoIsLivingFirstRow(Array<Integer> array, String flag) {

        for (Integer id : array) {
            PoleSquare square = poleSquares.get(id);
            if (square != null) {
                int row = square.getRowNum();
            }
        }
    }

    /**
     * One settle pass. It plans a one-row drop, a sideways slide or a stop for every movable,
     * non-blowing piece and animates the drops. It re-queues itself from the move callbacks until
     * a pass moves nothing; that pass ends the round setup and checks for a win or loss.
     */
    public void moveDownActorsNew() {

        // busyIndxes is rebuilt here from the current children, blowing ones included.
        busyIndxes.clear();

        boolean hasFreeSquares = false;

        // willBeBusy holds the squares taken after this pass. willBeReleased holds the squares
        // whose shielded warrior lowered its shield this pass. booked holds the squares already
        // claimed as a target.
        Array<Integer> willBeBusyIndexesArray = new Array<>(COUNT);
        Array<Integer> willBeReleasedIndexesArray = new Array<>(COUNT);
        // Local list that shadows the obstacleIndexes field. It holds the squares that cannot be
        // entered this pass: immovable objects first, and frozen warriors added as they are
        // planned.
        Array<Integer> obstacleIndexes = new Array<>(COUNT);
        Array<Integer> bookedIndexes = new Array<>(COUNT);
        Array<Actor> allActors = getChildren();

        Array<AGameObject> allWorkableActors = new Array<>();
        for (Actor actor : allActors) {
            AGameObject mapObject = (AGameObject) actor;
            PoleSquare currentSquare = mapObject.getSquare();
            if (mapObject.isMovable() && !mapObject.isBlowing()) {
                allWorkableActors.add(mapObject);
            }
            if (!mapObject.isMovable()) {
                obstacleIndexes.add(currentSquare.id);
                willBeBusyIndexesArray.add(currentSquare.id);
            }
            busyIndxes.add(currentSquare.id);
        }

        Comparator compare = new ActorCompare();
        // Pieces are planned in AGameObject's natural order. Each plan reads the lists filled by
        // earlier plans, so this order decides which of two pieces gets a contested square.
        allWorkableActors.sort();

        for (int i = 0; i < allWorkableActors.size; i++) {
            AGameObject mapObject = allWorkableActors.get(i);
            PoleSquare currentSquare = mapObject.getSquare();
            int currentId = currentSquare.id;
            // The default target is the square directly below, so 17 for a piece on 10.
            int targetId = currentId + COLUMS;


            if (!mapObject.isMovable()) {
                obstacleIndexes.add(currentSquare.id);
                willBeBusyIndexesArray.add(currentSquare.id);
            } else {

                WarriorActor movableObject = ((WarriorActor) mapObject);


                // A frozen warrior stays where it is and counts as an obstacle for pieces planned
                // after it.
                if (movableObject.getAnimationActionState() == movableObject.getFreezState()) {
                    if (movableObject.getAnimationActionState() == movableObject.getFreezState()) {
                        obstacleIndexes.add(currentSquare.id);
                        willBeBusyIndexesArray.add(currentSquare.id);
                    }
                } else {
                    // With an obstacle below, the piece first tries the square to its left in the
                    // same row. For id 17 with an obstacle on 24, square 16 must be free, 23 must
                    // not be an obstacle, 9 must be empty, and the piece must not be in column 0.
                    // Failing that, it stops if the mirrored checks on the right fail, and
                    // otherwise slides right.
                    if (obstacleIndexes.contains(targetId, true)) {
                        Array<Integer> randIndexes = new Array<>();
                        int diagonalIndexLeft = currentId - 1 + COLUMS;
                        int diagonalIndexRight = currentId + 1 + COLUMS;
                        boolean diagonalLeftIsObstacle = obstacleIndexes.contains(diagonalIndexLeft, true);
                        boolean diagonalRightIsObstacle = obstacleIndexes.contains(diagonalIndexRight, true);

                        boolean leftWillBeBusyFromTop = busyIndxes.contains(currentId - 1 - COLUMS);
                        boolean rightWillBeBusyFromTop = busyIndxes.contains(currentId + 1 - COLUMS);
                        if (!busyIndxes.contains(currentId - 1)
                                && (currentId % COLUMS) > 0
                                && !diagonalLeftIsObstacle
                                && !leftWillBeBusyFromTop) {
                            randIndexes.add(currentId - 1);
                        } else if (busyIndxes.contains(currentId + 1)
                                || (currentId % COLUMS) >= 6
                                || diagonalRightIsObstacle
                                || rightWillBeBusyFromTop) {
                            movableObject.makeStop();
                            willBeBusyIndexesArray.add(currentId);
                            continue;
                        } else {
                            randIndexes.add(currentId + 1);
                        }
                        // randIndexes holds exactly one id at this point, so random() returns it.
                        targetId = randIndexes.random();
                    }


                    // Ids from 42 upward lie below the bottom row, so a bottom-row piece counts as
                    // blocked and stops.
                    boolean alreadyInBottomLine = targetId >= COUNT ? true : false;
                    boolean goalIsReleasing = willBeReleasedIndexesArray.contains(targetId, true);
                    boolean goalIsReleasingForShieldUpped = goalIsReleasing && movableObject.getAnimationActionState() == movableObject.getShieldActionStateUP();
                    boolean isMovingState = movableObject.getAnimationActionState() == movableObject.getMoveActionState() ? true : false;
                    Utils.write(TAG, "" + isMovingState);
                    boolean goalIsBlocked = willBeBusyIndexesArray.contains(targetId, true) || bookedIndexes.contains(targetId, true) || alreadyInBottomLine;
                    //if goal is will be free in next turn
                    if (goalIsReleasing && movableObject.getAnimationActionState() == movableObject.getMoveActionState()) {
                        // The piece keeps its square without makeStop, so its moving state carries
                        // into the next pass.
                        willBeBusyIndexesArray.add(currentId);
                    } else {// if goal is free and the shield is up, lower it and book the goal
                        if ((!goalIsBlocked || goalIsReleasingForShieldUpped)
                                && movableObject.getAnimationActionState() == movableObject.getShieldActionStateUP()) {
                            movableObject.shieldDown(new WarriorActor.IAnimListener() {
                                @Override
                                public void start(WarriorActor.AnimationActionState animationActionState) {

                                }

                                @Override
                                public void end(WarriorActor.AnimationActionState animationActionState) {

                                }
                            });
                            // The piece's own square is recorded as releasing, so a moving piece
                            // planned after it waits instead of being treated as blocked.
                            willBeReleasedIndexesArray.add(currentId);
                            showWhoIsLivingFirstRow(willBeReleasedIndexesArray, "1");
                            willBeBusyIndexesArray.add(targetId);
                            bookedIndexes.add(targetId);
                        }
                        // goalIsBlocked was computed before the booking above. A piece that just
                        // lowered its shield over a free target therefore still moves this pass; a
                        // blocked piece stops and keeps its square.
                        if (goalIsBlocked) {
                            movableObject.makeStop();
                            willBeBusyIndexesArray.add(currentId);
                        } else {
                            // Any planned move marks the pass as productive, so the round is not
                            // closed after this pass.
                            hasFreeSquares = true;
                            if (targetId <= COUNT) {


                                // Reserving the target stops later pieces in this pass from
                                // choosing the same square.
                                willBeBusyIndexesArray.add(targetId);
                                movableObject.isMoveDownAnimated(poleSquares.get(targetId), new WarriorActor.WarriorCallback() {


                                    @Override
                                    public void warriorHasMoved(PoleSquare targetSquare) {
                                        // Counts the actions still attached to all children. Only
                                        // when the total is exactly 1 is another pass queued, so
                                        // the board keeps settling pass by pass until a pass moves
                                        // nothing.
                                        int counter = 0;
                                        for (Actor a : getChildren()) {
                                            counter += a.getActions().size;
                                        }
                                        if (counter == 1) {
                                            // Queued as an action so the next pass runs in a later
                                            // act of this group, not inside the warrior's
                                            // callback.
                                            addAction(Actions.sequence(Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    moveDownActorsNew();
                                                }
                                            })));
                                        }
                                    }

                                    @Override
                                    public void warriorHasBlowed(PoleSquare targetSquare) {
                                    }
                                });

                            }


                        }
                    }


                }
            }


        }

        // A pass that moved nothing ends the settle.
        if (!hasFreeSquares) {

            // Only the opening settle after level setup places the default ball. It then starts
            // the round after 0.45 seconds and shows the hand hint 0.3 seconds after that.
            if (isPreGeneratedWarriorsRunning) {
                mWorldActor.putDefaultBall(true);
                isPreGeneratedWarriorsRunning = false;
                addAction(Actions.sequence(Actions.delay(0.45f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        screen.roundHasStarted();
                        addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                mWorldActor.makeHandHelpWithBall();
                            }
                        })));
                    }
                })));

            }
            // Each pass that moves nothing stamps the round start time and checks for a win or
            // loss.
            mWorldActor.setRoundIsStartedAt(System.currentTimeMillis());
            checkIfGameComplete();
        }
    }

    /**
     * Updates the attention line, then asks the filling controller for the outcome. A win is acted
     * on first when both flags are true.
     */
    public void checkIfGameComplete() {
        mWorldActor.makeGameAttentionLineActorControllFilling();
        boolean isGameLosted = mWorldActor.mGamePoleFillingControllerActor.isPlayerLost();
        boolean isGameWinned = mWorldActor.mGamePoleFillingControllerActor.isPlayerWin();
        if (isGameWinned) {
            screen.roundHasFinished();
            game.getSoundManager().changeGamePoleVolumeAndPlayRomans(true);

            //here we do Zeus kill warriors scene
            Array<AGameObject> gameObjects = getAllMovableActorsOnPoleSorted();
            gameObjects.shuffle();
            // Up to five randomly chosen non-blowing objects, obstacles included, become Zeus's
            // targets. With three objects left, all three are chosen.
            int count = 5;
            if (gameObjects.size < count) {
                count = gameObjects.size;
            }
            int targets[] = new int[count];
            for (int i = 0; i < count; i++) {
                targets[i] = gameObjects.get(i).square.id;
            }

            makeWorldremoveAllSupportActors();
            mWorldActor.makeZeusKillWarriors(targets);


            if (mWorldActor != null) {
                Utils.write(TAG, "isREstarted = " + mWorldActor.isRestartedLevel);
                //save progress only if the level was not restarted
                if (!mWorldActor.isRestartedLevel) {
                    game.saveProgressLevel(mWorldActor.getWorldStage().getLevelData().getNum());
                }
            }
        } else if (isGameLosted) {
            makeWorldremoveAllSupportActors();
            makeGameLostState(isGameLosted);
        }
    }

    /**
     * Clears the world's support actors when a world is attached.
     */
    protected void makeWorldremoveAllSupportActors() {
        if (mWorldActor != null) {
            mWorldActor.clearAllSupportActors();
        }
    }

    /**
     * Plays the loss. Each non-frozen warrior in a losing column drops one row and finishes, and
     * bottom-row warriors leave the pole downward. The lost screen is scheduled once.
     */
    private void makeGameLostState(final boolean isGameLosted) {
        game.getSoundManager().changeGamePoleVolumeAndPlayRomans(false);
        screen.roundHasFinished();
        mWorldActor.dropAiming();
        Array<Integer> obstacleColumnIndexes = new Array<>(COUNT);
        Array<AGameObject> movableActors = getAllMovableActorsOnPoleSorted();
        int counter = movableActors.size;
        Array<Integer> lostColumnIndexes = mWorldActor.mGamePoleFillingControllerActor.getLostColumsArray();
        float lostScreenDelay = 0;
        for (final AGameObject aGameObject : movableActors) {
            counter--;
            if (aGameObject.square.getRowNum() == 5) {

            }
            boolean isInColumnLost = false;
            // An empty lost-column list means every column counts as lost.
            if (lostColumnIndexes.size > 0) {
                if (lostColumnIndexes.contains(aGameObject.getSquare().getColNum(), true)) {
                    isInColumnLost = true;
                }
            } else {
                isInColumnLost = true;
            }
            // Objects are visited in sorted order. Once an obstacle adds its column, warriors
            // visited after it in that column finish in place instead of dropping.
            if (!aGameObject.isMovable()) {
                obstacleColumnIndexes.add(aGameObject.getSquare().getColNum());
            } else {
                if (!aGameObject.isFreezed()) {
                    final WarriorActor actor = (WarriorActor) aGameObject;
                    actor.isShaking(false);

                    int targetSquareId = aGameObject.square.id + COLUMS;
                    final int currentId = aGameObject.square.id;


                    // A bottom-row warrior is moved one square height below its square, outside
                    // the grid.
                    if (targetSquareId >= COUNT
                            && isInColumnLost
                            ) {
                        Vector2 vector2 = new Vector2(actor.getSquare().getStageLocalPosition().x, actor.getSquare().getStageLocalPosition().y - PoleSquare.SIZE);
                        actor.moveBeyoundAnimated(vector2, new WarriorActor.WarriorCallback() {

                            @Override
                            public void warriorHasMoved(PoleSquare targetSquare) {
                                int updatedIdNew = Math.min(currentId, actor.getSquare().id);
                                // Reaching rowNum 5 here schedules the lost screen at once. The
                                // flag in showLostGroupWithDelay makes this call and the final
                                // 0.5-second call share a single showing.
                                if (actor.getSquare().getRowNum() == 5) {
                                    showLostGroupWithDelay(0);
                                }
                            }

                            @Override
                            public void warriorHasBlowed(PoleSquare targetSquare) {
                            }
                        });
                        lostScreenDelay += 0.3f;
                    } else if (!obstacleColumnIndexes.contains(aGameObject.getSquare().getColNum(), true)
                            && isInColumnLost
                            ) {
                        actor.isMoveDownAnimated(poleSquares.get(targetSquareId), new WarriorActor.WarriorCallback() {
                            @Override
                            public void warriorHasMoved(PoleSquare targetSquare) {
                                actor.finish(isGameLosted);
                            }

                            @Override
                            public void warriorHasBlowed(PoleSquare targetSquare) {
                            }
                        });

                    } else if (isInColumnLost) {
                        actor.finish(isGameLosted);
                    }
                }
            }
        }
        showLostGroupWithDelay(0.5f);
    }

    /**
     * Schedules the lost ending after the given delay. Only the first call since the last restart
     * has any effect.
     */
    private void showLostGroupWithDelay(float delay) {
        if (!isEndingScreenPrepareToShow) {
            Utils.write(TAG, "IN showLostGroupWithDelay");
            isEndingScreenPrepareToShow = true;
            addAction(Actions.delay(delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    screen.setStateGameEnded(false);
                }
            })));
        }
    }

    /**
     * Shows the ending with the given result after 0.5 seconds. Unlike showLostGroupWithDelay, it
     * has no one-shot guard.
     */
    public void setGameEndingType(final boolean isWin) {
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.setStateGameEnded(isWin);
            }
        })));

    }

    /**
     * Registers a rectangle with the filling controller for each child in the top row.
     */
    void controllFilling() {
        if (mWorldActor != null) {
            Array<Actor> allActor = getChildren();
            for (Actor actor : allActor) {
                PoleSquare square = ((AGameObject) actor).getSquare();
                boolean isFirstRow = square.id < COLUMS;
                if (isFirstRow) {
                    mWorldActor.mGamePoleFillingControllerActor.createRectangleAndAdd(square);
                }
            }
        }

    }

    /**
     * Draws count random top-row columns from the level's unit range and adds a warrior on each
     * column that busyIndxes does not list. upperRow is only logged. busyIndxes is not refreshed
     * here or after each creation, so the check uses its last rebuild.
     */
    public void generateMoreWarriors() {
        Set<Integer> upperRow = new HashSet<Integer>(7);
        upperRow.addAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        upperRow.retainAll(busyIndxes);
        Utils.write(TAG, "upperow=" + upperRow);

        int min = levelData.getMinNewUnits();
        int max = levelData.getMaxNewUnits();
        int count = Utils.randInt(min, max);
        Utils.write(TAG, "generated = " + count);
        for (int i = 0; i < count; i++) {
            int squareId = Utils.randInt(0, 6);
            Utils.write(TAG, "generated id = " + squareId);
            if (!busyIndxes.contains(squareId)) {
                PoleSquare square = poleSquares.get(squareId);
                if (square != null) {
                    createWarrior(square);
                }
            }
        }
    }

    /**
     * Rebuilds the squares at the current position and keeps the children.
     */
    public void setPosition() {
        poleSquares.clear();
        createPole();
    }

    public Map<Integer, PoleSquare> getPoleSquares() {
        return poleSquares;
    }

    /**
     * Moving the pole discards every child as well as the squares, because squares hold absolute
     * positions based on getX() and getY(). Call it before placing level pieces.
     */
    @Override
    public void setPosition(float x, float y) {
        setBounds(x, y, getWidth(), getHeight());
        poleSquares.clear();
        getChildren().clear();
        createPole();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    /**
     * Fills poleSquares with 42 squares, column by column, from the bottom grid row upward.
     */
    private void createPole() {
        for (int i = 0; i < COLUMS; i++) {
            for (int j = 0; j < ROWS; j++) {
                PoleSquare square = generateSquare(i, j);
                poleSquares.put(square.id, square);
            }
        }

    }

    /**
     * Places square (col, row), with row counted upward from the bottom of the pole. For example,
     * col 3, row 0 sits at local (3 * size, 0) and gets rowNum 5 and id 42 - 7 + 3 = 38, in the
     * bottom row.
     */
    private PoleSquare generateSquare(int col, int row) {
        Vector2 squarePos = new Vector2();
        PoleSquare square = new PoleSquare();
        squarePos.x = col * square.getBounds().getWidth();
        squarePos.y = row * square.getBounds().getHeight();

        square.setStageLocalPosition(squarePos);
        // Flips the row so that rowNum 0 is the top and the id equals rowNum * COLUMS + colNum.
        square.setRowNum(ROWS - row - 1);
        square.setColNum(col);
        square.setPosition(new Vector2(getX() + squarePos.x, getY() + squarePos.y));
        square.setBounds(getX() + squarePos.x, getY() + squarePos.y);
        square.id = COUNT - (row + 1) * COLUMS + col;

        // The sprite is centred inside the square's bounds.
        square.setSprite(new Sprite(Assets.gamePoleTexture));
        square.getSprite().setPosition(square.getPosition().x + (square.bounds.width - square.getSprite().getWidth()) / 2,
                square.getPosition().y + (square.bounds.height - square.getSprite().getHeight()) / 2);
        return square;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn first. The batch colour is then set to the group's RGB at full alpha
        // for whatever draws next.
        super.draw(batch, parentAlpha);

        batch.setColor(getColor().r, getColor().g, getColor().b, 1);
    }

    private void drawSquares(Batch batch) {
        if (game._dispalyType != CoreDisplayManager.DisplayType.MEDIUM
                && game._dispalyType != CoreDisplayManager.DisplayType.FULLHD) {
            for (PoleSquare square : poleSquares.values()) {
            }
        }
    }

    /**
     * Fills each square with its own colour under alpha blending. Square positions include getX()
     * and getY(), so those are subtracted and the stage position of the origin is added back.
     */
    private void drawSquares() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        mShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Vector2 pos = localToStageCoordinates(new Vector2(0, 0));

        for (Map.Entry<Integer, PoleSquare> entry : poleSquares.entrySet()) {
            PoleSquare square = entry.getValue();

            mShapeRenderer.setColor(square.getColor());
            mShapeRenderer.rect(pos.x + square.getPosition().x - getX(), pos.y + square.getPosition().y - getY(), square.bounds.getWidth(), square.bounds.getHeight());
        }
        mShapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Runs the group's actions first, including queued settle passes, then the filling
     * controller's threat update.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        controllThreatenning(delta);
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Stage coordinates of the pole's local origin.
     */
    public Vector2 getStageLocation() {
        return localToStageCoordinates(new Vector2(0, 0));
    }

    /**
     * First square whose bounds contain the point, or null if the point is outside every square.
     * The bounds come from the pole's position at build time.
     */
    public PoleSquare getAimingSquare(Vector2 position) {
        for (PoleSquare sq : poleSquares.values()) {
            if (sq.bounds.contains(position)) {
                return sq;
            }
        }
        return null;
    }

    /**
     * Finds the first child whose square contains the point. A warrior sets isWarriorKilled; an
     * obstacle has its type's hit count raised by one. A miss increments currentTurn.
     */
    public AGameObject getHittedAGameObject(Vector2 position, BonusActor.BonusType type) {
        AGameObject result = null;
        isWarriorKilled = false;
        Utils.write(TAG, "CheckIfWarrior");
        for (Actor actor : getChildren()) {
            AGameObject mapObject = (AGameObject) actor;
            if (mapObject.getSquare().bounds.contains(position)) {
                Utils.write(TAG, "Hitted = " + mapObject.getSquare().id + " col " + mapObject.getSquare().getColNum() + " " + mapObject.getSquare().getRowNum());
                if (mapObject.isMovable()) {
                    isWarriorKilled = true;
                } else {
                    ((ObstacleActor) mapObject).getType().changeHitCount(1);
                }
                result = mapObject;
                break;
            }
        }
        if (result == null) {
            currentTurn++;
        }
        return result;
    }

    /**
     * Same lookup over the caller's array. It neither clears isWarriorKilled nor counts a miss.
     */
    public AGameObject findGameObjectInArrayByPosition(Vector2 localPosition, Array<AGameObject> where, BonusActor.BonusType type) {
        AGameObject result = null;
        if (where != null && where.size > 0) {
            for (AGameObject mapObject : where) {
                if (mapObject.getSquare().bounds.contains(localPosition)) {
                    Utils.write(TAG, "Hitted = " + mapObject.getSquare().id + " col " + mapObject.getSquare().getColNum() + " " + mapObject.getSquare().getRowNum());
                    if (mapObject.isMovable()) {
                        isWarriorKilled = true;
                        result = mapObject;
                        break;
                    } else {
                        ((ObstacleActor) mapObject).getType().changeHitCount(1);
                        result = mapObject;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only support bonuses act. ABSOLUTE_AIM switches highlighting on and RECHARGING turns on the
     * recharge bonus; other types do nothing here.
     */
    private void applySupportBonus(BonusActor.BonusType type, Array<AGameObject> same) {
        if (type != null) {
            if (!type.isAtackBonus) {
                switch (type) {

                    case ABSOLUTE_AIM:
                        mWorldActor.isHightLightingOn(true);
                        break;
                    case RECHARGING:
                        mWorldActor.isRechargingBonus(true);
                        break;
                }
            }
        }

    }


    /**
     * Resolves a shot at a point. Attack types remove the area that getSame returns with blow
     * animations, score it and update the attention line; support types apply their effect and
     * resolve the single object hit. Returns that area, or null when the point misses every
     * square, which also counts a turn.
     */
    public Array<AGameObject> getHittedAGameObjectByVector(Vector2 position, BonusActor.BonusType type) {

        isWarriorKilled = false;
        Utils.write(TAG, "CheckIfWarrior getHittedAGameObjectByVector");
        Array<AGameObject> same = null;
        PoleSquare square = getAimingSquare(position);
        if (square != null) {
            same = getSame(square, type, false);
            // By this point, getSame has already removed the warrior on the aimed square, or
            // struck an obstacle there and dropped it from same.
            if (type.isAtackBonus) {
                if (same != null) {
                    // Romans are counted from the area before removal starts.
                    updateRomanCounter(same);
                    removeWarriorsArray(same);
                    estimateShootQuality(same.size, position);
                    mWorldActor.makeGameAttentionLineActorDecidePlayerState(same);
                }
            } else {
                applySupportBonus(type, same);
                AGameObject hitted = getHittedAGameObject(position, type);
                if (hitted != null) {
                    Array<AGameObject> s = new Array<>();
                    s.add(hitted);
                    // A top-row hit feeds the attention line; a hit elsewhere makes the first-row
                    // controller recheck.
                    if (hitted.square.getRowNum() == 0) {
                        mWorldActor.makeGameAttentionLineActorDecidePlayerState(s);
                    } else {
                        mWorldActor.mGamePoleFillingControllerActor.controllFirstRow();
                    }
                    // COLOR and BALL_ICE leave the hit warrior on the pole, and obstacles are
                    // never removed here.
                    if (type != BonusActor.BonusType.COLOR
                            && type != BonusActor.BonusType.BALL_ICE
                            && hitted.isMovable()) {
                        ((WarriorActor) hitted).checkIfCommander();
                        removeWarrior(hitted);
                    }
                }
            }

        } else {
            currentTurn++;
        }
        return same;
    }

    /**
     * Scores 6 kills as good and 7 or more as excellent, then adds XP. Five or fewer kills give
     * nothing.
     */
    public void estimateShootQuality(int killded) {
        if (killded > 5) {
            if (killded < 7) {
                game.getSoundManager().playWithoutStoppingCurrent(SoundManager.SoundType.GAME_SHOT_GOOD, 0.2f);
                mWorldActor.showChant(GameChantsController.ChantsType.GOOD);
            } else {
                game.getSoundManager().playWithoutStoppingCurrent(SoundManager.SoundType.GAME_SHOT_AWESOM, 0.2f);
                mWorldActor.showChant(GameChantsController.ChantsType.EXCELLENT);
            }
            mWorldActor.addXp(killded);
        }
    }

    /**
     * Scores 5 or 6 kills as good and 7 or more as excellent, and adds animated XP at the given
     * point. The bonus counter resets on a good shot and on fewer than 5 kills. On an excellent
     * shot it resets only when rune time grants Zeus's bonus.
     */
    public void estimateShootQuality(int killded, Vector2 digitsPositionFlow) {
        Utils.write(TAG, "CheckIfWarrior getHittedAGameObjectByVector killded =" + killded);
        if (killded >= 5) {
            if (killded < 7) {
                game.getSoundManager().playWithoutStoppingCurrent(SoundManager.SoundType.GAME_SHOT_GOOD, 0.2f);
                mWorldActor.showChant(GameChantsController.ChantsType.GOOD);
                mWorldActor.mGamePoleFillingControllerActor.resetBonusCounter();
            } else {
                game.getSoundManager().playWithoutStoppingCurrent(SoundManager.SoundType.GAME_SHOT_AWESOM, 0.2f);
                mWorldActor.showChant(GameChantsController.ChantsType.EXCELLENT);
                if (mWorldActor.mGamePoleFillingControllerActor.isBonusRuneTime()) {
                    mWorldActor.makeZeusAddBonus(false);
                    mWorldActor.mGamePoleFillingControllerActor.resetBonusCounter();
                }
            }

            mWorldActor.addXpWithAnimation(killded, digitsPositionFlow);
        } else {
            mWorldActor.mGamePoleFillingControllerActor.resetBonusCounter();
        }
    }


    /**
     * Delayed variant of getHittedAGameObjectByVector. Removal is staggered and the total stagger
     * is returned, 0 when nothing is blown. A support hit is removed unless the type is COLOR or
     * BALL_ICE, and removeWarrior ignores obstacles.
     */
    public float getHittedAGameObjectByVectorDelayed(Vector2 position, BonusActor.BonusType type) {
        isWarriorKilled = false;
        float delay = 0;
        Utils.write(TAG, "CheckIfWarrior");
        PoleSquare square = getAimingSquare(position);
        if (square != null) {
            Array<AGameObject> same = getSame(square, type, false);
            if (type.isAtackBonus) {
                if (same != null) {
                    Utils.write(TAG, "CheckIfWarrior = " + same + " type=" + type);
                    updateRomanCounter(same);
                    delay = removeWarriorsDelayed(same);
                    estimateShootQuality(same.size, position);
                    mWorldActor.makeGameAttentionLineActorDecidePlayerState(same);
                }
            } else {
                applySupportBonus(type, same);
                AGameObject hitted = getHittedAGameObject(position, type);
                if (hitted != null) {
                    Array<AGameObject> s = new Array<>();
                    s.add(hitted);
                    if (hitted.square.getRowNum() == 0) {
                        mWorldActor.makeGameAttentionLineActorDecidePlayerState(s);
                    } else {
                        mWorldActor.mGamePoleFillingControllerActor.controllFirstRow();
                    }
                    if (type != BonusActor.BonusType.COLOR
                            && type != BonusActor.BonusType.BALL_ICE) {
                        removeWarrior(hitted);
                    }
                }
            }
        } else {
            currentTurn++;
        }
        return delay;
    }

    /**
     * First child on that square's id, or null if there is none.
     */
    public AGameObject getAGameObjectByPolesquare(PoleSquare square) {
        AGameObject result = null;
        for (Actor actor : getChildren()) {
            AGameObject mapObject = (AGameObject) actor;
            if (mapObject.getSquare().id == square.id) {
                result = mapObject;
                break;
            }
        }
        return result;
    }

    /**
     * All children, obstacles included, in the given column.
     */
    public Array<AGameObject> getAGameObjectsByColumnNum(int colNum) {
        Array<AGameObject> aGameObjects = new Array<>();
        for (Actor actor : getChildren()) {
            if ((((AGameObject) actor).getSquare().getColNum() == colNum)) {
                aGameObjects.add(((AGameObject) actor));
            }
        }
        return aGameObjects;
    }

    private void removeHittedWarrior(BonusActor.BonusType type) {
        switch (type) {
            case BOMB:

                break;
            case BALL_DEFAULT:
                break;

        }
    }

    /**
     * Collects the objects that a shot of the given type affects around the square. In
     * highlighting mode it only collects. Otherwise it also repaints for COLOR and, for attack
     * types, acts on the object on the aimed square.
     */
    public Array<AGameObject> getSame(PoleSquare square, BonusActor.BonusType type, boolean isHightlithindMode) {
        Array<AGameObject> same = null;

        AGameObject hittedGameObject = getAGameObjectByPolesquare(square);
        switch (type) {
            // BOMB and COMMANDER take the 3-by-3 block around the square.
            case BOMB:
            case COMMANDER:
                same = getWarriorsSquare(square);
                break;
            case COLOR:
                same = getWarriorsSquare(square);
                if (!isHightlithindMode) {
                    if (mWorldActor.mBall instanceof PaintBall) {
                        ((PaintBall) mWorldActor.mBall).repaintWarriors(hittedGameObject, same);
                    }
                }

                break;
            case RECHARGING:
            case ABSOLUTE_AIM:
                // These types affect only the object on the square, and same stays null on an
                // empty square.
                if (hittedGameObject != null) {
                    same = new Array<>();
                    same.add(hittedGameObject);
                }
                break;

            // The default ball takes the connected group reached through up, down, left and right
            // neighbours: frozen warriors if the hit one is frozen, otherwise warriors of the hit
            // one's type. A commander or an obstacle under the shot leaves same null.
            case ZEUS_LIGTHING:
            case BALL_DEFAULT:
                AGameObject hittedObject = getAGameObjectByPolesquare(square);
                if (hittedObject != null) {
                    if (hittedObject.isFreezed()) {
                        same = getSameWarriorsToRemoveFreezed(new Array<AGameObject>(), square.id, hittedObject);
                    } else if (hittedGameObject.isMovable() && !((WarriorActor) hittedGameObject).isCommander) {
                        same = getSameWarriorsToRemove(new Array<AGameObject>(), square.id, hittedObject);

                    }
                }
                break;
            case LIGHTING_HORIZONTAL:
                same = getWarriorsSameHorizontal(square);
                break;
            case LIGHTING_VERTICAL:
                same = getWarriorsSameVertical(square);
                break;
            case LIGHTING_CROSS:
                same = getWarriorsSameCross(square);
                break;
            // CRYSTAL takes everything on both diagonals through the square.
            case CRYSTAL:

                same = getAllDiagonallIndexes(square);
                break;
            // The first fire shot on a square takes a random sample of the 5-by-5 area and has the
            // ball remember that square. A shot at the remembered square takes the objects the
            // ball stored.
            case BALL_FIRE:
                int ballSelectedId = ((FireBall) mWorldActor.mBall).getTargetId();
                if (ballSelectedId != square.id) {
                    same = getWarriorsSquareWithStep(square, 2);
                    ((FireBall) mWorldActor.mBall).saveCurrentPoleId(square.id);
                } else {
                    same = ((FireBall) mWorldActor.mBall).getObjectsToRemove();
                }
                break;
            case BALL_STEEL:
                if (hittedGameObject != null) {
                    same = new Array<>();
                    same.add(hittedGameObject);
                }
                break;
            case BALL_ICE:
                // BALL_ICE takes every non-blowing object on the pole.
                same = getAllMovableActorsOnPoleSorted();
                break;
        }
        // Outside highlighting, an attack removes a warrior on the aimed square right away and
        // clears its first-row entry. An obstacle there takes one hit and is taken out of same, so
        // the removal step does not hit it a second time.
        if (!isHightlithindMode) {
            if (hittedGameObject != null && type.isAtackBonus) {
                if (hittedGameObject.isMovable()) {
                    ((WarriorActor) hittedGameObject).checkIfCommander();
                    removeWarrior(hittedGameObject);
                    mWorldActor.mGamePoleFillingControllerActor.removeFromFirstRowController(hittedGameObject.getSquare().id);
                } else {
                    ((ObstacleActor) hittedGameObject).checkIfBonusAndPassHit(1);
                    if (same!=null && same.contains(hittedGameObject, true)) {
                        same.removeValue(hittedGameObject, true);
                    }
                }
            }
        }
        return same;
    }

    /**
     * Passes one hit to an obstacle. Warriors and null are ignored.
     */
    private void hitObstacle(AGameObject hittedGameObject) {
        if (hittedGameObject != null && !hittedGameObject.isMovable()) {
            ((ObstacleActor) hittedGameObject).checkIfBonusAndPassHit(1);
        }
    }

    /**
     * Runs after a shot. It clears the attention line and, on levels up to 5, the green hand
     * hints, and it is ignored while the opening settle runs. On a decided game only the
     * completion check runs, and not for Zeus lightning; otherwise new warriors may spawn and a
     * settle pass starts.
     */
    public void makeBlow(Vector2 localPosition, final BonusActor.BonusType type) {
        mWorldActor.makeGameAttentionLineActorClear();
        if (screen != null && screen.mLevelData.getNum() <= 5) {
            screen.clearGreenIndicatorsHands();
        }
        if (!isPreGeneratedWarriorsRunning) {


            boolean isGameLosted = mWorldActor.mGamePoleFillingControllerActor.isPlayerLost();
            boolean isGameWin = mWorldActor.mGamePoleFillingControllerActor.isPlayerWin();

            boolean isPlayerDecided = mWorldActor.mGamePoleFillingControllerActor.isPlayerDestinyDecided();
            // increaseCurrentShoot runs on every accepted shot, including shots on a decided game.
            // A true result skips spawning for this shot.
            boolean isRecharchingFast = mWorldActor.mGamePoleFillingControllerActor.increaseCurrentShoot();

            boolean isTimedGameType = (mWorldActor.getScreen().mLevelData.getGameTypeEnum() == CoreLevel.LevelDescGameType.TIMED) ? true : false;
            boolean isTimedAndNeedGenerate = false;
            // In timed mode, warriors spawn only on a call with a null position. Other modes spawn
            // on every shot except Zeus lightning.
            if (isTimedGameType) {
                isTimedAndNeedGenerate = (localPosition == null) ? true : false;
            }


            boolean isZeusBonus = (type == BonusActor.BonusType.ZEUS_LIGTHING) ? true : false;

            if (isGameLosted || isGameWin) {
                if (!isZeusBonus) {
                    checkIfGameComplete();
                }
            } else {
                if (!isRecharchingFast) {
                    if (isTimedGameType) {
                        if (isTimedAndNeedGenerate) {

                            generateWarriorsRandom();
                        }

                    } else {
                        if (!isZeusBonus) {
                            generateWarriorsRandom();

                        }

                    }
                }


                moveDownActorsNew();
            }
        }
    }


    private void updateRomanCounter(Array<AGameObject> same) {
        if (screen != null) {
            // Only Romans count: obstacles and commanders in an area are not Romans.
            int romans = 0;
            for (AGameObject object : same) {
                if (object.isMovable() && !((WarriorActor) object).isCommander) {
                    romans++;
                }
            }
            screen.changeRomanCounter(romans);
        }
    }

    /**
     * Passes the value to the screen's commander counter when a screen is attached.
     */
    public void updateCommanderCounter(int val) {
        if (screen != null) {
            screen.changeCommanderCounter(val);
        }
    }

    private void updateRomanCounter(int val) {
        if (screen != null) {
            screen.changeRomanCounter(val);
        }
    }

    /**
     * Only warriors are removed. The killed counter goes up by one and the actor leaves the group,
     * then a rune check may make Zeus add a bonus.
     */
    public void removeWarrior(AGameObject toRemove) {
        if (toRemove != null) {
            if (toRemove.isMovable()) {
                mWorldActor.mGamePoleFillingControllerActor.updateWarriorKilledCounter(1);
                toRemove.remove();
                if (mWorldActor.mGamePoleFillingControllerActor.isRuneTime(mWorldActor._runeFactor)) {
                    mWorldActor.makeZeusAddBonus(true);
                }
            }
        }
    }

    /**
     * Obstacles in the area take one hit at once. Warriors get the commander check, run their blow
     * animation and leave the pole when it ends.
     */
    public void removeWarriorsArray(final Array<AGameObject> toRemove) {
        if (toRemove != null) {
            Utils.write(TAG, "REMOVING = " + toRemove.toString());
            for (final AGameObject object : toRemove) {
                // Each object's column is cleared from the first-row controller, obstacles
                // included.
                mWorldActor.mGamePoleFillingControllerActor.removeFromFirstRowController(object.getSquare().getColNum());
                if (!object.isMovable()) {
                    ((ObstacleActor) object).checkIfBonusAndPassHit(1);
                } else {
                    WarriorActor warriorActor = ((WarriorActor) object);
                    warriorActor.checkIfCommander();
                    warriorActor.blow(new WarriorActor.WarriorCallback() {
                                          @Override
                                          public void warriorHasMoved(PoleSquare targetSquare) {

                                          }

                                          @Override
                                          public void warriorHasBlowed(PoleSquare targetSquare) {
                                              removeWarrior(object);
                                          }
                                      }

                    );

                }
            }

        }
    }

    /**
     * Warriors blow one after another, each starting 0.04 seconds after the previous one. Three
     * warriors start at 0, 0.04 and 0.08, and the method returns 0.12. Obstacles only gain a hit
     * count and add no delay.
     */
    public float removeWarriorsDelayed(final Array<AGameObject> toRemove) {
        float delay = 0;
        if (toRemove != null) {
            Utils.write(TAG, "REMOVING = " + toRemove.toString());
            for (int i = 0; i < toRemove.size; i++) {
                final AGameObject object = toRemove.get(i);
                mWorldActor.mGamePoleFillingControllerActor.removeFromFirstRowController(object.getSquare().getColNum());
                if (!object.isMovable()) {
                    ((ObstacleActor) object).getType().changeHitCount(1);
                } else {
                    WarriorActor warriorActor = ((WarriorActor) object);
                    warriorActor.blowWithDelay(delay, new WarriorActor.WarriorCallback() {
                                          @Override
                                          public void warriorHasMoved(PoleSquare targetSquare) {

                                          }

                                          @Override
                                          public void warriorHasBlowed(PoleSquare targetSquare) {
                                              removeWarrior(object);
                                          }
                                      }

                    );
                    delay += 0.04f;
                }
            }

        }
        return delay;
    }

    /**
     * Drops the actor from the ordered set if it is there.
     */
    private void removeFromAllGameSer(AGameObject actor) {
        if (allGameObjects.contains(actor)) {
            allGameObjects.remove(actor);
        }
    }

    /**
     * Drops the id from busyIndxes if it is there.
     */
    private void removeFromBusyIndexesSet(int actorId) {
        if (busyIndxes.contains(actorId)) {
            busyIndxes.remove(actorId);
        }
    }

    /**
     * Clears highlighting on the children visited up to the one on hitIndex. That warrior is
     * highlighted if it is movable, not yet collected and of the hit type. Its same-type cross
     * neighbours are then gathered through getSameWarriorsToRemove. Returns null if that warrior
     * fails the checks.
     */
    public Array<AGameObject> doHightLightWarriors(Array<AGameObject> toRemoveArray, int hitIndex, AGameObject hittedActor) {
        if (hittedActor != null) {
            if (toRemoveArray == null) {
                toRemoveArray = new Array<>();
            }
            AGameObject mapObject = null;
            AGameObject currentObj = null;
            Actor actor;

            for (int i = 0; i < getChildren().size; i++) {
                actor = getChildren().get(i);
                mapObject = (AGameObject) actor;
                mapObject.setHightLighted(false);
                if (mapObject.isMovable() && mapObject.getSquare().id == hitIndex) {
                    currentObj = mapObject;
                    break;
                }
            }
            if (currentObj != null) {
                int hittedId = currentObj.getSquare().id;
                boolean isMovable = currentObj.isMovable();
                boolean isAlreadyChecked = toRemoveArray.contains(currentObj, true);
                boolean isDifferType = (hittedActor.getType() != currentObj.getType());

                if (isAlreadyChecked || !isMovable || isDifferType) {
                    return null;
                } else {
                    toRemoveArray.add(currentObj);
                    currentObj.setHightLighted(true);
                }

                Array<Integer> closestIndexes = getNeighborsCross(hittedId);
                Utils.write(TAG, "CLOSEST = " + closestIndexes);
                for (int i = 0; i < closestIndexes.size; i++) {
                    getSameWarriorsToRemove(toRemoveArray, closestIndexes.get(i), hittedActor);
                }
            }
            Utils.write(TAG, "ToRemove" + toRemoveArray);
            return toRemoveArray;
        }
        return null;
    }

    /**
     * Object on the square first, then any object in the eight surrounding squares inside the
     * grid. Neighbour ids are computed as rowNum * COLUMS + colNum.
     */
    private Array<AGameObject> getWarriorsSquare(PoleSquare p) {
        Array<AGameObject> n = new Array<>();
        AGameObject hitted = getAGameObjectByPolesquare(p);
        if (hitted != null) {
            n.add(hitted);
        }
        for (int dr = -1; dr <= 1; dr++) {
            for (int dc = -1; dc <= 1; dc++) {
                int r = p.getRowNum() + dr;
                int c = p.getColNum() + dc;
                if (r >= 0 && r < GamePole.ROWS && c >= 0 && c < GamePole.COLUMS && !(dr == 0 && dc == 0)) {
                    PoleSquare square = getPoleSquares().get(r * GamePole.COLUMS + c);
                    if (square != null) {
                        AGameObject aGameObject = getAGameObjectByPolesquare(square);
                        if (aGameObject != null) {
                            n.add(aGameObject);
                        }

                    }
                }
            }
        }
        Utils.write(TAG, "Neigors = " + n.toString());
        return n;
    }

    /**
     * Collects the objects within step rows and columns. For step 2 the outer ring goes to one
     * list and the inner ring to another, and a random part of each list is kept. The kept count
     * is size / 3 in integer division plus one, so 8 inner objects keep 3 and 2 objects keep 1.
     */
    private Array<AGameObject> getWarriorsSquareWithStep(PoleSquare p, int step) {
        Array<AGameObject> n = new Array<>();
        Map<Integer, Integer> map = new HashMap<>();
        Array<AGameObject> smallStepList = new Array<>();
        Array<AGameObject> bigStepList = new Array<>();
        AGameObject hitted = getAGameObjectByPolesquare(p);
        if (hitted != null) {
            n.add(hitted);
        }
        for (int dr = -step; dr <= step; dr++) {
            for (int dc = -step; dc <= step; dc++) {
                int r = p.getRowNum() + dr;
                int c = p.getColNum() + dc;
                if (r >= 0 && r < GamePole.ROWS && c >= 0 && c < GamePole.COLUMS && !(dr == 0 && dc == 0)) {
                    PoleSquare square = getPoleSquares().get(r * GamePole.COLUMS + c);
                    if (square != null) {
                        AGameObject aGameObject = getAGameObjectByPolesquare(square);
                        if (aGameObject != null) {
                            if ((module(dr) == 2) || module(dc) == 2) {
                                bigStepList.add(aGameObject);
                            } else {
                                smallStepList.add(aGameObject);
                            }
                        }
                    }
                }
            }
        }
        if (smallStepList.size > 0) {
            double coeffSmall = Math.ceil(smallStepList.size / 3);
            smallStepList.shuffle();
            for (int i = 0; i <= coeffSmall; i++) {
                n.add(smallStepList.get(i));
            }
        }

        if (bigStepList.size > 0) {
            double coeffBig = Math.ceil(bigStepList.size / 3);
            bigStepList.shuffle();
            for (int i = 0; i <= coeffBig; i++) {
                n.add(bigStepList.get(i));
            }
        }
        Utils.write(TAG, "Neigors = " + map.toString());
        return n;
    }

    /**
     * Absolute value.
     */
    private int module(int p) {
        return p < 0 ? p * -1 : p;
    }

    public Array<AGameObject> getWarriorsSameSteel(PoleSquare hittedSquare) {
        Array<AGameObject> array = new Array<>();
        AGameObject mapObject;
        Array<AGameObject> allAGameObjects = getAllMovableActorsOnPoleSorted();
        for (int i = 0; i < allAGameObjects.size; i++) {
            mapObject = allAGameObjects.get(i);

        }
        return array;
    }

    /**
     * Recursive flood fill over cross neighbours that gathers connected frozen warriors into
     * toRemoveArray. A visited or unfrozen warrior returns null and an empty square returns the
     * array unchanged, while the shared array keeps everything earlier calls added.
     */
    public Array<AGameObject> getSameWarriorsToRemoveFreezed(Array<AGameObject> toRemoveArray, int hitIndex, AGameObject hittedActor) {
        if (hittedActor != null) {
            if (toRemoveArray == null) {
                toRemoveArray = new Array<>();
            }
            AGameObject mapObject = null;
            AGameObject currentObj = null;
            Actor actor;

            for (int i = 0; i < getChildren().size; i++) {
                actor = getChildren().get(i);
                mapObject = (AGameObject) actor;
                if (mapObject.isMovable() && mapObject.getSquare().id == hitIndex) {
                    currentObj = mapObject;
                    break;
                }
            }
            if (currentObj != null) {
                int hittedId = currentObj.getSquare().id;
                boolean isMovable = currentObj.isMovable();
                boolean isAlreadyChecked = toRemoveArray.contains(currentObj, true);
                boolean isFreezed = currentObj.isFreezed();

                if (isAlreadyChecked || !isMovable || !isFreezed) {
                    return null;
                } else {
                    toRemoveArray.add(currentObj);
                }

                Array<Integer> closestIndexes = getNeighborsCross(hittedId);
                Utils.write(TAG, "CLOSEST = " + closestIndexes);
                for (int i = 0; i < closestIndexes.size; i++) {
                    getSameWarriorsToRemoveFreezed(toRemoveArray, closestIndexes.get(i), hittedActor);
                }
            }
            Utils.write(TAG, "ToRemove" + toRemoveArray);
            return toRemoveArray;
        }
        return null;
    }


    /**
     * Takes everything on the two diagonals through the square. For row 2, column 3, the
     * difference col - row is 1 and the sum row + col is 5, so (3, 4) matches the first diagonal
     * and (1, 4) the second; the hit square and obstacles are included.
     */
    public Array<AGameObject> getAllDiagonallIndexes(PoleSquare hittedSquare) {
        Array<AGameObject> objects = new Array<>();
        Array<Actor> allActors = getChildren();
        if (hittedSquare != null) {
            int hittedColRowDif = hittedSquare.getColNum() - hittedSquare.getRowNum();
            int hittedRowColDif = hittedSquare.getRowNum() + hittedSquare.getColNum();

            for (int i = 0; i < allActors.size; i++) {
                AGameObject aGameObject = (AGameObject) allActors.get(i);
                int currentColRowDif = aGameObject.square.getColNum() - aGameObject.square.getRowNum();
                int currentRowColDif = aGameObject.square.getRowNum() + aGameObject.square.getColNum();
                if (hittedColRowDif == currentColRowDif
                        || hittedRowColDif == currentRowColDif) {
                    objects.add(aGameObject);
                }
            }
        }
        return objects;
    }

    /**
     * Flood fill through diagonal neighbours that collects every warrior reached, regardless of
     * type or freezing. A warrior that was already collected ends that branch.
     */
    public Array<AGameObject> getWarriorsDiagonalCross(Array<AGameObject> toRemoveArray, int hitIndex, AGameObject hittedActor) {
        Array array = null;
        if (hittedActor != null) {
            if (toRemoveArray == null) {
                toRemoveArray = new Array<>();
            }
            AGameObject mapObject = null;
            AGameObject currentObj = null;
            Actor actor;

            for (int i = 0; i < getChildren().size; i++) {
                actor = getChildren().get(i);
                mapObject = (AGameObject) actor;
                if (mapObject.isMovable() && mapObject.getSquare().id == hitIndex) {
                    currentObj = mapObject;
                    break;
                }
            }
            if (currentObj != null) {
                int hittedId = currentObj.getSquare().id;
                boolean isAlreadyChecked = toRemoveArray.contains(currentObj, true);


                if (isAlreadyChecked) {
                    return array;
                } else {
                    toRemoveArray.add(currentObj);
                }


                Array<Integer> closestIndexes = getDiagonalNeighbors(hittedId);
                Utils.write(TAG, "CLOSEST = " + closestIndexes);
                for (int i = 0; i < closestIndexes.size; i++) {
                    getWarriorsDiagonalCross(toRemoveArray, closestIndexes.get(i), hittedActor);
                }
            }
            Utils.write(TAG, "ToRemove" + toRemoveArray);
            return toRemoveArray;
        }
        return array;
    }

    /**
     * Flood fill over cross neighbours that gathers non-frozen warriors of hittedActor's type.
     * Example: a hit on 10, with same-type warriors on 17 and 18 and squares 3, 9 and 11 empty,
     * visits 3, 17, 9 and 11. From 17 it reaches 18, and the result is 10, 17, 18.
     */
    public Array<AGameObject> getSameWarriorsToRemove(Array<AGameObject> toRemoveArray, int hitIndex, AGameObject hittedActor) {
        if (hittedActor != null) {
            if (toRemoveArray == null) {
                toRemoveArray = new Array<>();
            }
            AGameObject mapObject = null;
            AGameObject currentObj = null;
            Actor actor;

            for (int i = 0; i < getChildren().size; i++) {
                actor = getChildren().get(i);
                mapObject = (AGameObject) actor;
                if (mapObject.isMovable() && mapObject.getSquare().id == hitIndex) {
                    currentObj = mapObject;
                    break;
                }
            }
            if (currentObj != null) {
                int hittedId = currentObj.getSquare().id;
                boolean isMovable = currentObj.isMovable();
                boolean isAlreadyChecked = toRemoveArray.contains(currentObj, true);
                boolean isDifferType = (hittedActor.getType() != currentObj.getType());
                boolean isFreezed = currentObj.isFreezed();

                if (isAlreadyChecked || !isMovable || (isDifferType || isFreezed)) {
                    return null;
                } else {
                    toRemoveArray.add(currentObj);
                }

                Array<Integer> closestIndexes = getNeighborsCross(hittedId);
                Utils.write(TAG, "CLOSEST = " + closestIndexes);
                for (int i = 0; i < closestIndexes.size; i++) {
                    getSameWarriorsToRemove(toRemoveArray, closestIndexes.get(i), hittedActor);
                }
            }
            Utils.write(TAG, "ToRemove" + toRemoveArray);
            return toRemoveArray;
        }
        return null;
    }

    /**
     * All children, obstacles included, in the square's row.
     */
    public Array<AGameObject> getWarriorsSameHorizontal(PoleSquare square) {
        Array<AGameObject> toRemoveArray = new Array<>();
        Actor actor;
        AGameObject mapObject;

        for (int i = 0; i < getChildren().size; i++) {
            actor = getChildren().get(i);
            mapObject = (AGameObject) actor;

            if (mapObject.getSquare().getRowNum() == square.getRowNum()) {
                toRemoveArray.add(mapObject);
            }
        }
        return toRemoveArray;
    }

    /**
     * All children, obstacles included, in the square's column.
     */
    public Array<AGameObject> getWarriorsSameVertical(PoleSquare square) {
        Array<AGameObject> toRemoveArray = new Array<>();
        Actor actor;
        AGameObject mapObject;

        for (int i = 0; i < getChildren().size; i++) {
            actor = getChildren().get(i);
            mapObject = (AGameObject) actor;

            if (mapObject.getSquare().getColNum() == square.getColNum()) {
                toRemoveArray.add(mapObject);
            }
        }
        return toRemoveArray;
    }

    /**
     * All children in the square's row or column; an object at the crossing is added once.
     */
    public Array<AGameObject> getWarriorsSameCross(PoleSquare square) {
        Array<AGameObject> toRemoveArray = new Array<>();
        Actor actor;
        AGameObject mapObject;

        for (int i = 0; i < getChildren().size; i++) {
            actor = getChildren().get(i);
            mapObject = (AGameObject) actor;

            if (mapObject.getSquare().getColNum() == square.getColNum()
                    || mapObject.getSquare().getRowNum() == square.getRowNum()) {
                toRemoveArray.add(mapObject);
            }
        }
        return toRemoveArray;
    }

    /**
     * Non-blowing objects whose id is one before or one after the square's id, or one row above or
     * below it.
     */
    public Array<AGameObject> getWarriorsSquared(PoleSquare square) {
        Array<AGameObject> toRemoveArray = new Array<>();
        Actor actor;
        AGameObject mapObject;
        PoleSquare mapObjectPole;
        for (int i = 0; i < getAllMovableActorsOnPoleSorted().size; i++) {
            actor = getAllMovableActorsOnPoleSorted().get(i);
            mapObject = (AGameObject) actor;
            mapObjectPole = mapObject.getSquare();

            if (mapObjectPole.id == square.id + 1) {
                toRemoveArray.add(mapObject);
            } else if (mapObjectPole.id == square.id - 1) {
                toRemoveArray.add(mapObject);
            } else if (mapObjectPole.id == square.id + COLUMS) {
                toRemoveArray.add(mapObject);
            } else if (mapObjectPole.id == square.id - COLUMS) {
                toRemoveArray.add(mapObject);
            } else if (mapObjectPole.id == square.id + 1) {
                toRemoveArray.add(mapObject);
            }
        }
        return toRemoveArray;
    }


    /**
     * Up, down, left and right ids inside the grid. Ids above 35 are the bottom row, so 35 gives
     * 28 and 36.
     */
    private Array<Integer> getNeighborsCross(int id) {
        Array<Integer> indexes = new Array<>();
        boolean isTopRow = id < COLUMS;
        boolean isBottomRow = id > 35;
        boolean leftColumn = id % COLUMS == 0;
        boolean rightColumn = id % COLUMS == 6;

        if (!isTopRow) {
            indexes.add(id - COLUMS);
        }
        if (!isBottomRow) {
            indexes.add(id + COLUMS);
        }
        if (!leftColumn) {
            indexes.add(id - 1);
        }
        if (!rightColumn) {
            indexes.add(id + 1);
        }
        return indexes;
    }

    /**
     * Returns the same four neighbours as getNeighborsCross.
     */
    private Array<Integer> getNeighborsSquare(int id) {
        Array<Integer> indexes = new Array<>();
        boolean isTopRow = id < COLUMS;
        boolean isBottomRow = id > 35;
        boolean leftColumn = id % COLUMS == 0;
        boolean rightColumn = id % COLUMS == 6;

        if (!isTopRow) {
            indexes.add(id - COLUMS);
        }
        if (!isBottomRow) {
            indexes.add(id + COLUMS);
        }
        if (!leftColumn) {
            indexes.add(id - 1);
        }
        if (!rightColumn) {
            indexes.add(id + 1);
        }
        return indexes;
    }


    /**
     * Diagonal ids: 8 less is up-left, 6 less is up-right, 6 more is down-left and 8 more is
     * down-right. Id 10 gives 2, 4, 16 and 18.
     */
    private Array<Integer> getDiagonalNeighbors(int id) {
        Array<Integer> indexes = new Array<>();
        boolean isTopRow = id < COLUMS;
        boolean isBottomRow = id > 35;
        boolean leftColumn = id % COLUMS == 0;
        boolean rightColumn = id % COLUMS == 6;

        if (!isTopRow) {
            if (!leftColumn) {
                indexes.add(id - 8);
            }
            if (!rightColumn) {
                indexes.add(id - 6);
            }
        }
        if (!isBottomRow) {
            if (!leftColumn) {
                indexes.add(id + 6);
            }
            if (!rightColumn) {
                indexes.add(id + 8);
            }
        }
        return indexes;
    }

    /**
     * The pole's own callback does nothing. The settle and removal code use the callbacks they
     * pass to each warrior.
     */
    @Override
    public void warriorHasMoved(PoleSquare targetSquare) {

    }

    @Override
    public void warriorHasBlowed(PoleSquare targetSquare) {

    }


    /**
     * Delegates to AGameObject's compareTo. The settle pass sorts with that natural order
     * directly.
     */
    class ActorCompare implements Comparator<AGameObject> {
        @Override
        public int compare(AGameObject one, AGameObject two) {
            return one.compareTo(two);
        }
    }
}
