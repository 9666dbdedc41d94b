/*
 * Lays out a 7-by-6 board of squares keyed by id, places a level's warriors and obstacles on it,
 * and moves warriors down with animation. createPole must run before addLevelData, because
 * placement looks squares up by id in poleSquares. Occupancy is kept in shared id sets: busyIndxes
 * for warriors and obstacleIndexes for obstacles. Placement fills both sets, and moveDownAnimated
 * reads them to pick each warrior's target and updates busyIndxes as each warrior moves. Ids run
 * from 0 at the top-left to 41 at the bottom-right, so adding COLUMS gives the square directly
 * below.
 */
package com.mirera.gallia.engine;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.AGameObject;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.PoleSquare;
import com.mirera.gallia.engine.model.WarriorActor;
import com.mirera.gallia.engine.model.obstacles.ObstacleActor;
import com.mirera.gallia.engine.model.obstacles.ObstacleTypeEnum;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamePoleCoordinator {
    public static final int COUNT = 42;
    public static final int COLUMS = 7;
    private static final int ROWS = 6;
    private static final String TAG = "GamePoleCoordinator";
    private Array<WarriorActor> warriorActors = new Array<>(COUNT);
    private Array<ObstacleActor> obstacleActors = new Array<>(COUNT);
    /**
     * Ids of squares holding a warrior; obstacle squares go to obstacleIndexes instead.
     */
    private Set<Integer> busyIndxes = new HashSet<>(COUNT);
    /**
     * Set in moveDownAnimated to the occupied top-row ids.
     */
    private Set<Integer> busyIndexesInFirstRow = new HashSet<>(COLUMS);
    private Set<Integer> obstacleIndexes = new HashSet<>(COLUMS);
    /**
     * Columns that hold at least one obstacle.
     */
    private Set<Integer> obstacleColumsIndexes = new HashSet<>(COLUMS);
    private Map<Integer, PoleSquare> poleSquares = new HashMap<>(COUNT);
    private Set<AGameObject> allGameObjects = new HashSet<>(COUNT);
    private GamePole mGamePole;
    private MyGdxGame game;

    private CoreLevel coreLevel;

    public GamePoleCoordinator(MyGdxGame game, GamePole mGamePole) {
        this.game = game;
        this.mGamePole = mGamePole;
    }

    public Array<WarriorActor> getWarriorActors() {
        return warriorActors;
    }

    public void setWarriorActors(Array<WarriorActor> warriorActors) {
        this.warriorActors = warriorActors;
    }

    public Array<ObstacleActor> getObstacleActors() {
        return obstacleActors;
    }

    public void setObstacleActors(Array<ObstacleActor> obstacleActors) {
        this.obstacleActors = obstacleActors;
    }

    public Set<Integer> getBusyIndxes() {
        return busyIndxes;
    }

    public void setBusyIndxes(Set<Integer> busyIndxes) {
        this.busyIndxes = busyIndxes;
    }

    public Set<Integer> getBusyIndexesInFirstRow() {
        return busyIndexesInFirstRow;
    }

    public void setBusyIndexesInFirstRow(Set<Integer> busyIndexesInFirstRow) {
        this.busyIndexesInFirstRow = busyIndexesInFirstRow;
    }

    public Set<Integer> getObstacleIndexes() {
        return obstacleIndexes;
    }

    public void setObstacleIndexes(Set<Integer> obstacleIndexes) {
        this.obstacleIndexes = obstacleIndexes;
    }

    public Set<Integer> getObstacleColumsIndexes() {
        return obstacleColumsIndexes;
    }

    public void setObstacleColumsIndexes(Set<Integer> obstacleColumsIndexes) {
        this.obstacleColumsIndexes = obstacleColumsIndexes;
    }

    public void addLevelData(CoreLevel level) {
        Utils.write(TAG, "Level num =" + level.getNum());
        coreLevel = level;
        // Each roman entry is a square id, and an id with no square is skipped. An empty array
        // places no warriors, but obstacles are still generated.
        int[] roman = level.getRoman();
        if (roman.length > 0) {
            PoleSquare square;
            for (int i = 0; i < roman.length; i++) {
                square = poleSquares.get(roman[i]);
                if (square != null) createWarrior(square);
            }
        }
        generateObstacles(level);
    }

    public void generateObstacles(CoreLevel level) {
        // A null level or type map adds no obstacles. Entries are placed in the map's own
        // iteration order.
        if (level != null && level.getObstacleTypeHashMap() != null) {
            Map<Integer, ObstacleTypeEnum> obstacleTypeHashMap = level.getObstacleTypeHashMap();
            for (Map.Entry<Integer, ObstacleTypeEnum> entry : obstacleTypeHashMap.entrySet()) {
                Integer squareId = entry.getKey();
                ObstacleTypeEnum type = entry.getValue();
                createObstacletyped(poleSquares.get(squareId), type);
            }
        }
    }

    public void createPole() {
        for (int i = 0; i < COLUMS; i++) {

            // Builds all 42 squares, column by column, each stored under its computed id.
            for (int j = 0; j < ROWS; j++) {
                PoleSquare square = generateSquare(i, j);
                poleSquares.put(square.id, square);
            }

        }
    }

    private PoleSquare generateSquare(int col, int row) {
        Vector2 squarePos = new Vector2();

        PoleSquare square = new PoleSquare();
        // Local position is column and row times the square's size, with local row 0 at the bottom
        // of the pole.
        squarePos.x = col * square.getBounds().getWidth();
        squarePos.y = row * square.getBounds().getHeight();

        square.setStageLocalPosition(squarePos);
        // rowNum counts from the top, so local row 0 gets rowNum 5. Together with the id formula
        // this gives id = rowNum * COLUMS + col. For example, local row 0, column 2 has rowNum 5
        // and id 37.
        square.setRowNum(ROWS - row - 1);

        square.setColNum(col);
        // Position and bounds add the pole's own x and y, while the stage-local position does not.
        square.setPosition(new Vector2(mGamePole.getX() + squarePos.x, mGamePole.getY() + squarePos.y));
        square.setBounds(mGamePole.getX() + squarePos.x, mGamePole.getY() + squarePos.y);

        // ids are counted row by row starting from the top row
        square.id = COUNT - (row + 1) * COLUMS + col;
        square.setSprite(new Sprite(Assets.gamePoleTexture));
        square.getSprite().setPosition(square.getPosition().x, square.getPosition().y);
        return square;
    }


    private void createWarrior(PoleSquare square) {
        WarriorActor actor = new WarriorActor(mGamePole, game, square);

        // The actor is a child of the pole, so it takes the pole-relative position.
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        mGamePole.addActor(actor);
        warriorActors.add(actor);
        busyIndxes.add(square.id);
        allGameObjects.add(actor);
    }

    private void createObstacle(PoleSquare square) {
        ObstacleActor actor = new ObstacleActor(game, mGamePole, square);
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        mGamePole.addActor(actor);
        obstacleActors.add(actor);
        obstacleIndexes.add(square.id);
        actor.setObstacleTypeEnum(ObstacleTypeEnum.TREE);
        obstacleColumsIndexes.add(square.getColNum());
        allGameObjects.add(actor);
        Utils.write(TAG, "Obstacles in indexes = " + obstacleColumsIndexes);
    }


    /**
     * Recording the id and column makes moveDownAnimated and getFreeIdInRow treat this square as
     * blocked.
     */
    private void createObstacletyped(PoleSquare square, ObstacleTypeEnum type) {
        ObstacleActor actor = new ObstacleActor(game, mGamePole, square, type);
        actor.setPosition(square.getStageLocalPosition().x, square.getStageLocalPosition().y);
        mGamePole.addActor(actor);
        obstacleActors.add(actor);
        obstacleIndexes.add(square.id);
        obstacleColumsIndexes.add(square.getColNum());
        allGameObjects.add(actor);
        Utils.write(TAG, "Obstacles in indexes = " + obstacleColumsIndexes);
    }

    public void moveDownAnimated() {
        // Refilled with all top-row ids and then intersected with busyIndxes, so only occupied
        // top-row squares remain. Within this class the result is only logged and returned by its
        // getter.
        busyIndexesInFirstRow.addAll(Arrays.asList(new Integer[]{
                0, 1, 2, 3, 4, 5, 6}));
        Array<Integer> goalIndexesArray = new Array<>(COUNT);
        Array<Integer> willBeBusyIndexesArray = new Array<>(COUNT);

        Utils.write(TAG, "BysuIndexes= " + busyIndxes.toString());
        busyIndexesInFirstRow.retainAll(busyIndxes);
        Utils.write(TAG, "BysuIndexesAtRow= " + busyIndexesInFirstRow.toString());

        // When all 42 ids are busy no warrior can move, so the pass is skipped.
        boolean hasFreeSquares = busyIndxes.size() < COUNT;

        if (hasFreeSquares) {
            // Warriors are handled in list order, and each move updates busyIndxes before the next
            // warrior is checked, so results depend on that order.
            for (int i = 0; i < warriorActors.size; i++) {
                WarriorActor actor = warriorActors.get(i);
                int currentId = actor.getSquare().id;
                // This is the number of rows below the warrior, and bottomId is the last-row
                // square in the same column. For id 9 (rowNum 1, column 2) there are 4 rows below,
                // so bottomId is 37.
                int targetRowNum = ROWS - actor.getSquare().getRowNum() - 1;

                int belowId = currentId + COLUMS;
                int bottomId = (currentId + targetRowNum * COLUMS);
                int targetId = getFreeIdInRow(currentId, bottomId);
                // When an obstacle is directly below, the warrior tries a sideways step, left
                // first and then right. The neighbour must be free of warriors and obstacles,
                // inside the board, and have no obstacle diagonally below it. If neither side
                // qualifies, the warrior stays.
                boolean goalIsObstacle = obstacleIndexes.contains(currentId + COLUMS);
                if (goalIsObstacle) {
                    int diagonalIndexLeft = (currentId - 1) + COLUMS;
                    int diagonalIndexRight = (currentId + 1) + COLUMS;
                    boolean diagonalLeftIsObstacle = obstacleIndexes.contains(diagonalIndexLeft);
                    boolean diagonalRightIsObstacle = obstacleIndexes.contains(diagonalIndexRight);
                    Array<Integer> randIndexes = new Array<>();
                    // currentId % COLUMS > 0 stops a column-0 warrior from stepping left into the
                    // previous row's last square.
                    if ((!busyIndxes.contains(currentId - 1) && !obstacleIndexes.contains(currentId - 1) && currentId % COLUMS > 0 && !diagonalLeftIsObstacle)) {
                        randIndexes.add(currentId - 1);
                    } else {
                        if ((!busyIndxes.contains(currentId + 1) && !obstacleIndexes.contains(currentId + 1) && currentId % COLUMS < COLUMS - 1 && !diagonalRightIsObstacle)) {
                            randIndexes.add(currentId + 1);
                        } else {
                            goalIndexesArray.add(currentId);
                            willBeBusyIndexesArray.add(currentId);
                            continue;
                        }
                    }
                    // randIndexes holds exactly one id here, so random returns it. For example, a
                    // warrior at 16 with an obstacle at 23, a free 15 and no obstacle at 22 gets
                    // target 15.
                    targetId = randIndexes.random();
                }
                // Ids of 42 and above lie past the last row, so the warrior keeps its square.
                boolean curIsBottomLevel = targetId >= COUNT;
                if (curIsBottomLevel) {
                    goalIndexesArray.add(currentId);
                    willBeBusyIndexesArray.add(currentId);
                } else {
                    // If an earlier warrior in this pass already claimed the target, this one
                    // stays where it is.
                    boolean goalIsAlreadyBusy = goalIndexesArray.contains(targetId, true);
                    if (goalIsAlreadyBusy) {
                        goalIndexesArray.add(currentId);
                        willBeBusyIndexesArray.add(currentId);
                    } else {
                        goalIndexesArray.add(targetId);
                        willBeBusyIndexesArray.add(targetId);
                        moveActor(actor, currentId, targetId);
                    }
                }
            }

            Utils.write(TAG, "goalIndexesArray= " + goalIndexesArray.toString());
            Utils.write(TAG, "willBeBusyIndexesArray= " + willBeBusyIndexesArray.toString());
            // The goal arrays only guard against duplicate targets within one pass and are emptied
            // afterwards.
            goalIndexesArray.clear();
            willBeBusyIndexesArray.clear();
        }
    }

    /**
     * Walks up the column from botLimit towards currentId, and each busy or obstacle square sets
     * the limit to the square above it. The last one set, the highest blocker, wins. With
     * currentId 9, botLimit 37 and 30 busy, the result is 23. With no blocker it is botLimit, and
     * if the square just below is blocked it is currentId.
     */
    private int getFreeIdInRow(int currentId, int botLimit) {
        int limitId = botLimit;
        for (int i = botLimit; i > currentId; i -= COLUMS) {
            if (busyIndxes.contains(i)) {
                limitId = i - COLUMS;
            } else if (obstacleIndexes.contains(i)) {
                limitId = i - COLUMS;
            }
        }
        Utils.write(TAG, "CURRENT ID = " + currentId + " BOT LIMIT=" + limitId);

        return limitId;
    }

    private void moveActor(WarriorActor actor, int currentId, int targetId) {
        PoleSquare targetSquare = poleSquares.get(targetId);

        // Occupancy switches to the target before the animation starts, so later warriors in the
        // same pass already see the square as taken.
        removeFromBusyIndexesSet(currentId);
        busyIndxes.add(targetSquare.id);

        actor.isMoveDownAnimated(targetSquare, new WarriorActor.WarriorCallback() {
            @Override
            public void warriorHasMoved(PoleSquare square) {

            }

            @Override
            public void warriorHasBlowed(PoleSquare targetSquare) {

            }
        });

    }

    private void removeFromAllGameSer(WarriorActor actor) {
        if (allGameObjects.contains(actor)) {
            allGameObjects.remove(actor);
        }
    }

    private void removeFromBusyIndexesSet(int actorId) {
        // Set has no index-based remove, so the int is boxed and removed by value.
        if (busyIndxes.contains(actorId)) {
            busyIndxes.remove(actorId);
        }
    }


    private Array<PoleSquare> getNeighborsAll(PoleSquare p) {
        Array<PoleSquare> n = new Array<PoleSquare>();
        for (int dr = -1; dr <= 1; ++dr) {
            for (int dc = -1; dc <= 1; ++dc) {
                int r = p.getRowNum() + dr;
                int c = p.getColNum() + dc;

                if (r >= 0 && r < ROWS &&
                        c >= 0 && c < COLUMS &&
                        (dr != 0 || dc != 0)) {
                    PoleSquare poleSquare = new PoleSquare(false);
                    poleSquare.setColNum(c);
                    poleSquare.setRowNum(r);
                    poleSquare.id = r * COLUMS + c;
                    n.add(poleSquare);
                }
            }
        }
        return n;
    }


}
