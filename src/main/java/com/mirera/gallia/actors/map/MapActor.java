/*
 * A scene2d group that draws a map background stacked from four textures and shows city actors
 * only while their Y position lies inside a vertical visible band. The city actors come from the
 * LevelsManager singleton's shared map. addCities gives each city one shared click listener that
 * forwards touch events to the city and reports clicks to a MapCallback. addVisibleCityesIn sorts
 * every city into the visible or invisible index sets, queues only cities that changed side, then
 * adds or removes those children. The last band edges are kept so updateCities can rebuild the
 * children with them.
 */
package com.mirera.gallia.actors.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.ScoreDigitsActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.pojos.CoreLevel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapActor extends Group {

    /**
     * Edges of the last band passed to addVisibleCityesIn or addVisibleCityesInNew, reused by
     * updateCities; both stay 0 until one of those runs.
     */
    private int topVisibleEdge = 0;
    private int botVisibleEdge = 0;
    /**
     * Replaced in addCities by the map held by LevelsManager and keyed by the same city numbers
     * that the index sets store.
     */
    private Map<Integer, CityActor> mAllCityesActors = new HashMap<>();
    /**
     * A city number sits in at most one of these two sets, because adding it to either removes it
     * from the other.
     */
    private Set<Integer> visibleCityesIndexes = new HashSet<>();
    private Set<Integer> inVisibleCityesIndexes = new HashSet<>();
    /**
     * Transitions gathered during one classification pass; each set is applied and then emptied by
     * showCitiesInVision or removeCitiesNotInVision.
     */
    private Set<Integer> nowVisibleIndexes = new HashSet<>();
    private Set<Integer> nowInvisibleIndexes = new HashSet<>();
    private MapScrollPane pane;
    /**
     * Overlay drawn at 0,0 above the background; only generateTutorialTexture assigns it.
     */
    private Texture texture;
    private int currentProgressLevel;
    private MapCallback callback;
    private static final String TAG = "LevelPaneActor";
    private MyGdxGame game;
    private float _backgroundHeight;
    private float _backgroundWidth;
    /**
     * One listener instance is shared by all cities, so getListenerActor tells which city the
     * event belongs to.
     */
    private ClickListener clickListener = new ClickListener() {
        // ClickListener calls this after a press and release over the same city; the city is
        // reported only if a callback was set with setCallback.
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            Actor actor = event.getListenerActor();
            if (actor instanceof CityActor) {
                CityActor cityActor = ((CityActor) actor);

                ((CityActor) actor).getRelatedScore();
                if (callback != null) {
                    callback.cityClicked(cityActor);
                }
            }
        }

        // Lets the city react to the press before ClickListener records it; the returned value
        // decides whether touchUp and clicked still reach this listener for that pointer.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getListenerActor();
            if (actor instanceof CityActor) {
                CityActor cityActor = ((CityActor) actor);
                cityActor.touchDown();
            }
            return super.touchDown(event, x, y, pointer, button);

        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            Actor actor = event.getListenerActor();
            if (actor instanceof CityActor) {
                CityActor cityActor = ((CityActor) actor);
                cityActor.touchUp();

            }
            super.touchUp(event, x, y, pointer, button);
        }
    };
    private ShapeRenderer mShapeRenderer = new ShapeRenderer();
    /**
     * The four map textures are read from Assets when the actor is built and drawn bottom to top
     * in this order.
     */
    private Texture mFirstTexture = Assets.mapLevelTexture1;
    Texture mSecondTexture = Assets.mapLevelTexture2;
    Texture mThirdTexture = Assets.mapLevelTexture3;
    Texture mFouthTexture = Assets.mapLevelTexture4;
    Array<Texture> textures;
    private Array<CoreLevel> levelArray;

    /**
     * countHeight runs before setBounds so the group's size matches the stacked background; no
     * city is a child until addVisibleCityesIn runs.
     */
    public MapActor(MyGdxGame game, MapScrollPane parent) {
        Array<Texture> mapTextures = new Array<Texture>(4);
        this.game = game;
        this.pane = parent;
        this.textures = mapTextures;

        countHeight();

        setPosition(getX(), getY());
        setBounds(getX(), getY(), _backgroundWidth, _backgroundHeight);
        setSize(_backgroundWidth, _backgroundHeight);
        Utils.write(TAG, "PreLoading Cities ");

        addCities();
    }

    /**
     * Both index sets are cleared along with the children, so every city inside the saved band
     * counts as newly visible and is added again; without that, cities still listed as visible
     * would stay detached. Score digit actors are removed by the clear as well.
     */
    public void updateCities() {
        addCities();
        getChildren().clear();
        visibleCityesIndexes.clear();
        inVisibleCityesIndexes.clear();
        addVisibleCityesIn(topVisibleEdge, botVisibleEdge);
        Utils.write(TAG, "Children count=" + getChildren().size);
    }

    /**
     * Reports the background height whatever size was set on the actor, so layout code sees the
     * full map.
     */
    @Override
    public float getHeight() {
        return _backgroundHeight;
    }

    @Override
    public float getWidth() {
        return _backgroundWidth;
    }

    /**
     * Height is the sum of the four texture heights, for example 4 × 1024 = 4096, and width comes
     * from the first texture only.
     */
    private float countHeight() {
        _backgroundHeight = mFirstTexture.getHeight() + mSecondTexture.getHeight() + mThirdTexture.getHeight() + mFouthTexture.getHeight();
        _backgroundWidth = mFirstTexture.getWidth();
        return _backgroundHeight;
    }

    /**
     * Draw order puts the background first, then the overlay, then the children, so cities appear
     * above both.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

        drawBackground(batch);
        if (texture != null)
            batch.draw(texture, 0, 0);
        super.draw(batch, parentAlpha);
    }

    /**
     * The batch is ended while the ShapeRenderer draws, because the two cannot draw at once, and
     * is begun again afterwards; each city gets a black dot of radius 5 at its bounds offset by
     * this actor's position.
     */
    private void drawHelperPoints(Batch batch) {
        batch.end();
        mShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        mShapeRenderer.setColor(Color.BLACK);
        for (CityActor cityActor : mAllCityesActors.values()) {
            mShapeRenderer.circle(getX() + cityActor.bounds.getX(), getY() + cityActor.bounds.getY(), 5);
        }

        mShapeRenderer.end();
        batch.begin();
    }

    /**
     * Each texture is placed at the running sum of the heights below it, for example heights 1024
     * put the second at y + 1024 and the fourth at y + 3072.
     */
    private void drawBackground(Batch batch) {
        float stepY = 0;
        batch.draw(mFirstTexture, getX(), getY(), mFirstTexture.getWidth(), mFirstTexture.getHeight());
        stepY += mFirstTexture.getHeight();
        batch.draw(mSecondTexture, getX(), getY() + stepY, mSecondTexture.getWidth(), mSecondTexture.getHeight());
        stepY += mSecondTexture.getHeight();
        batch.draw(mThirdTexture, getX(), getY() + stepY, mThirdTexture.getWidth(), mThirdTexture.getHeight());
        stepY += mThirdTexture.getHeight();
        batch.draw(mFouthTexture, getX(), getY() + stepY, mFouthTexture.getWidth(), mFouthTexture.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Builds a screen-sized 40% black overlay with a fully transparent circle of radius 30 at x,y.
     * Blending is switched off so the circle writes alpha 0 instead of blending with the dark
     * fill, then restored. The pixmap is disposed once the texture has been created from it.
     */
    private Texture generateTutorialTexture(int x, int y) {
        Pixmap pixmap = new Pixmap(game.SCREEN_WIDTH, game.SCREEN_HEIGHT, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.4f);
        pixmap.fillRectangle(0, 0, game.SCREEN_WIDTH, game.SCREEN_HEIGHT);
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(1f, 1f, 1f, 0f);
        pixmap.fillCircle(x, y, 30);
        pixmap.setBlending(Pixmap.Blending.SourceOver);
        texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    /**
     * Refreshes progress, level data and the city map from LevelsManager, then resets each city's
     * type. clearListeners before addListener stops repeated calls, such as from updateCities,
     * from stacking the shared listener, but it also drops any other listener on the city.
     */
    public void addCities() {

        currentProgressLevel = LevelsManager.getInstance().getCurrentProgressIndex();
        levelArray = LevelsManager.getInstance().getLevelsData();
        mAllCityesActors = LevelsManager.getInstance().getmCitiesActorMap();

        for (CityActor actor : mAllCityesActors.values()) {
            actor.setCityType();
            actor.clearListeners();
            actor.addListener(clickListener);
        }
    }

    /**
     * Builds a city for a level with the shared click listener already attached.
     */
    private CityActor getCityActor(CoreLevel level) {
        CityActor actor = new CityActor(level);
        actor.addListener(clickListener);
        return actor;
    }

    /**
     * Adds floating digits only when the city's state type equals 3; the selection flag is read
     * only for the log. The digits start horizontally centred at two thirds of the city height,
     * for example a 60×90 city at (100,200) gives (130,260).
     */
    public void showScoreDigitsIfGoldState(CityActor cityActor, ScoreDigitsActor.DigitsFlowAnimationListener digitsFlowAnimationListener) {
        boolean isGold = false;
        if (cityActor.getState().getType() == 3) {
            isGold = true;
        }
        boolean isSelected = cityActor.getStateGold().isSelected;
        Utils.write(TAG, "Gold selection = " + isGold + " " + isSelected);
        if (cityActor != null && isGold) {
            ScoreDigitsActor actor = new ScoreDigitsActor(game);
            float cityX = cityActor.getX();
            float cityY = cityActor.getY();
            float cityWidth = cityActor.getWidth();
            float cityHeight = cityActor.getHeight();
            actor.setupAnimation(cityHeight, 0.8f, 0.4f);
            actor.setPosition(cityWidth / 2 + cityX, 2 * cityHeight / 3 + cityY);
            actor.parseInteger(cityActor.getRelatedScore());
            actor.moveUp(digitsFlowAnimationListener);
            addActor(actor);
        }
    }

    public void setCallback(MapCallback callback) {
        this.callback = callback;
    }

    /**
     * A city counts as visible when top >= y >= bot - heightMax, so a city whose body reaches into
     * the band stays visible. With top 1500, bot 700 and heightMax 120, y 600 is visible and y 570
     * is not. Newly visible cities are added before newly hidden ones are removed.
     */
    public void addVisibleCityesIn(int topCoordinates, int botCoordinates) {
        saveVisibleEdgesCoordinatesY(topCoordinates, botCoordinates);
        for (CityActor city : mAllCityesActors.values()) {
            float posY = city.getY();
            int num = city.getNum();
            if ((posY <= topCoordinates && posY >= botCoordinates - city.getHeightMax())) {
                //add visibles
                addToVisibleIndex(num);
            } else {
                removeFromVisibleIndex(num);
            }
        }

        showCitiesInVision();
        removeCitiesNotInVision();
        Utils.write(TAG, "SIZE=" + getChildren().size);
    }

    /**
     * Same pass over the level data using each level's map Y with no height allowance; levelArray
     * must already be filled by addCities, which the constructor does.
     */
    public void addVisibleCityesInNew(int topCoordinates, int botCoordinates) {
        saveVisibleEdgesCoordinatesY(topCoordinates, botCoordinates);
        for (CoreLevel city : levelArray) {
            float posY = city.getMapY();
            int num = city.getNum();
            if ((posY <= topCoordinates && posY >= botCoordinates)) {
                //add visibles
                addToVisibleIndex(num);
            } else {
                removeFromVisibleIndex(num);
            }
        }
        showCitiesInVision();
        removeCitiesNotInVision();
        Utils.write(TAG, "SIZE=" + getChildren().size);
    }

    private void saveVisibleEdgesCoordinatesY(int topCoordinates, int botCoordinates) {
        topVisibleEdge = topCoordinates;
        botVisibleEdge = botCoordinates;
    }

    /**
     * On a first pass this also removes cities that were never added; removeActor then simply
     * finds no child.
     */
    private void removeCitiesNotInVision() {

        if (nowInvisibleIndexes != null && nowInvisibleIndexes.size() > 0) {
            for (Integer index : nowInvisibleIndexes) {
                CityActor actor = mAllCityesActors.get(index);
                removeActor(actor);
                actor.unfocuse();
            }
            nowInvisibleIndexes.clear();
        }
    }

    /**
     * The city type is refreshed before each city is attached, so it shows its current state.
     */
    private void showCitiesInVision() {
        if (nowVisibleIndexes != null && nowVisibleIndexes.size() > 0) {
            for (Integer index : nowVisibleIndexes) {
                mAllCityesActors.get(index).setCityType();
                addActor(mAllCityesActors.get(index));
            }
            nowVisibleIndexes.clear();
        }
    }

    /**
     * A number is queued only when it crosses into view; calling this again for a city already
     * visible queues nothing.
     */
    private void addToVisibleIndex(int num) {
        if (!visibleCityesIndexes.contains(num))
            nowVisibleIndexes.add(num);
        visibleCityesIndexes.add(num);
        inVisibleCityesIndexes.remove(num);
    }

    /**
     * Mirrors addToVisibleIndex: on a first pass every city outside the band is queued once for
     * removal.
     */
    private void removeFromVisibleIndex(int num) {
        if (!inVisibleCityesIndexes.contains(num))
            nowInvisibleIndexes.add(num);
        visibleCityesIndexes.remove(num);
        inVisibleCityesIndexes.add(num);
    }

    public int getBackGroundHeight() {
        return (int) _backgroundHeight;
    }

    /**
     * Receives the city whose click ClickListener completed.
     */
    public static interface MapCallback {
        void cityClicked(CityActor cityActor);
    }
}
