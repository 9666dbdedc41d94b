/*
 * Loads the bonus catalogue from a bonuses.json file chosen for the current display type, applies
 * the amounts already owned from preferences, and keeps each bonus by id in a shared instance
 * reached through getInstance. Other code reads bonuses by id and changes their amounts. All
 * amounts are then saved as a JSON name-to-amount map, either directly through
 * CorePreferencesHelper or by handing the map to the game for the Android side. initBallByType
 * turns a bonus type into a ball actor whose number of uses comes from the matching bonus's
 * amount.
 */
package com.mirera.gallia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.engine.model.GamePole;
import com.mirera.gallia.engine.model.WorldActor;
import com.mirera.gallia.engine.model.balls.AbstractBall;
import com.mirera.gallia.engine.model.balls.AimBall;
import com.mirera.gallia.engine.model.balls.BombBallActor;
import com.mirera.gallia.engine.model.balls.CrystalBall;
import com.mirera.gallia.engine.model.balls.ElectricalCrossBall;
import com.mirera.gallia.engine.model.balls.ElectricalHorizontalBall;
import com.mirera.gallia.engine.model.balls.ElectricalVerticalBall;
import com.mirera.gallia.engine.model.balls.FireBall;
import com.mirera.gallia.engine.model.balls.IceBall;
import com.mirera.gallia.engine.model.balls.PaintBall;
import com.mirera.gallia.engine.model.balls.RechargingBall;
import com.mirera.gallia.engine.model.balls.RunesBall;
import com.mirera.gallia.engine.model.balls.SteelBall;
import com.mirera.gallia.engine.model.balls.StoneBallActor;
import com.mirera.gallia.pojos.MapArrayBonusJsonReader;
import com.mirera.gallia.screens.GameScreenTest;

/**
 * Manager (singleton) for parse bonuses data and other things
 */
public class BonusesAndSkuManager {


  private static final String TAG = "BonusesAndSkuManager";
  private static BonusesAndSkuManager instance = null;
  private TextureAtlas bonusesAtlas;

  /**
   * Bonuses keyed by id; the fixed ids used in initBallByType must be present here.
   */
  private ArrayMap<Integer, BonusActor> mBonusDataArrayMap;

  /**
   * Height and width of the first parsed bonus only, exposed as the preferred size.
   */
  private float _prefsHeight;
  private float _prefsWidth;

  public BonusesAndSkuManager() {
    mBonusDataArrayMap = new ArrayMap<Integer, BonusActor>();
    // Only the atlas reference that Assets holds at construction time is kept; a later change to
    // Assets.gameBonusAtlas is not seen here.
    bonusesAtlas = Assets.gameBonusAtlas;
    parseDataJSON();
  }

  /**
   * Creates the instance on the first call, and that call also parses bonuses.json and reads the
   * saved amounts.
   */
  public static BonusesAndSkuManager getInstance() {
    if (instance == null) {
      instance = new BonusesAndSkuManager();
    }
    return instance;
  }

  public TextureRegion getBonusTextureByName(String bonusName) {
    return bonusesAtlas.findRegion(bonusName);
  }

  public void parseDataJSON() {
    Json json = new Json();
    // Extra fields in the JSON are ignored instead of failing, and the elements of the "bonuses"
    // field are read as BonusActor.
    json.setIgnoreUnknownFields(true);
    json.setElementType(MapArrayBonusJsonReader.class, "bonuses", BonusActor.class);
    MapArrayBonusJsonReader map = json.fromJson(MapArrayBonusJsonReader.class,
                                                Gdx.files.internal(
																													ResorcesPathResolver
																															.getTextPathBtDisplayType(
																																	"bonuses.json")));
    // Saved amounts are read once, before the loop, and replace the JSON amount of any bonus whose
    // name matches a saved key.
    ArrayMap<String, Integer> savedBonuses = getOwnedBonusesFromPrefs();
    for (BonusActor a : map.bonuses) {
      BonusActor bonus = a;
      checkIfExistInPrefs(savedBonuses, a, bonus);
      bonus.bindSprite(CoreDisplayManager.getInstance().getCurrentDisplayType());
      bonus.setBonusType(getBonusByName(bonus.getName()));
      // Called before put, so only the first bonus, seen while the map is still empty, sets the
      // preferred size.
      setHeightWidth(bonus);

      // ArrayMap.put replaces the value of an id already present, so a duplicate id keeps the
      // later bonus.
      mBonusDataArrayMap.put(bonus.getId(), bonus);
    }
  }

  /**
   * a and bonus are the same object here; a bonus with no saved entry keeps the amount from the
   * JSON.
   */
  private void checkIfExistInPrefs(ArrayMap<String, Integer> savedBonuses, BonusActor a,
                                   BonusActor bonus) {
    if (savedBonuses.containsKey(a.getName())) {
      bonus.setAmount((savedBonuses.get(a.getName())).intValue());
    }
  }

  private void setHeightWidth(BonusActor m) {
    if (mBonusDataArrayMap.size == 0) {
      _prefsHeight = m.getHeight();
      _prefsWidth = m.getWidth();
    }
  }

  public ArrayMap<Integer, BonusActor> getBonusDataArrayMap() {
    return mBonusDataArrayMap;
  }

  public int getBonusSize() {
    return mBonusDataArrayMap.size;
  }

  public BonusActor getBonusById(int id) {
    return mBonusDataArrayMap.get(id);
  }

  public float getPrefsHeight() {
    return _prefsHeight;
  }

  public float getPrefsWidth() {
    return _prefsWidth;
  }


  /**
   * Increases the amount of a random selection of bonuses and saves them
   */
  public void generateRandomBonusesTypesAndSave(int onLaunch, MyGdxGame game) {
    // Shuffles the ids and takes the first onLaunch of them, so the chosen bonuses are distinct.
    // Example: with 12 bonuses and onLaunch 3, three different bonuses gain one each. An onLaunch
    // of 12 or more does nothing, because the check is strict.
    Array<Integer> bonusArray = mBonusDataArrayMap.keys().toArray();
    bonusArray.shuffle();
    //take (onLaunch) random items
    if (onLaunch < bonusArray.size) {
      // The game's current screen must be a GameScreenTest, or the cast below throws a
      // ClassCastException.
      for (int i = 0; i < onLaunch; i++) {
        BonusActor bonusActor = getBonusById(bonusArray.get(i));
        if (bonusActor != null) {
          bonusActor.amountIncrease();
          Utils.write(TAG, "GENERATE AND SAVe" + " = " + bonusActor.getName());
          // Every chosen bonus triggers a full save of all amounts, so three picks save three
          // times.
          getInstance().updateAndSaveBonusNewData(bonusActor);
          getInstance().writeBonusesToPrefsAsync(game);
          //trigger for update inventory amounts
          ((GameScreenTest) game.getScreen()).getWorldStage().updateInventoryAmounts(bonusActor);
        }
      }
    }
  }

  /**
   * Copies data from the given actor into the stored one with the same id; that id must be in the
   * map, or get returns null and updateData throws.
   */
  public void updateAndSaveBonusNewData(BonusActor bonusActor) {
    if (bonusActor != null) {
      mBonusDataArrayMap.get(bonusActor.getId()).updateData(bonusActor);
    }
  }

  /**
   * Saves every bonus as name to amount; names are the keys, so two bonuses with the same name
   * keep only the later amount.
   */
  public void writeBonusesToPrefs() {
    ArrayMap<String, Integer> bonusesAMAP = new ArrayMap<String, Integer>();
    for (BonusActor actor : mBonusDataArrayMap.values()) {
      bonusesAMAP.put(actor.getName(), actor.getAmount());
    }
    Json json = new Json();

    final String json1 = json.toJson(bonusesAMAP);
    CorePreferencesHelper.saveOwnedBonusesData(json1);
  }

  /**
   * For android - passes bonus data to the game for saving
   */
  public void writeBonusesToPrefsAsync(MyGdxGame game) {
    ArrayMap<String, Integer> bonusesAMAP = new ArrayMap<String, Integer>();
    for (BonusActor actor : mBonusDataArrayMap.values()) {
      bonusesAMAP.put(actor.getName(), actor.getAmount());
    }
    Json json = new Json();

    final String json1 = json.toJson(bonusesAMAP);
    // With a null game the map is built but nothing is saved.
    if (game != null) {
      game.androidSaveBonusData(json1);
    }
  }

  /**
   * A null or empty stored string gives an empty map, so when nothing is stored every bonus keeps
   * its JSON amount.
   */
  public ArrayMap<String, Integer> getOwnedBonusesFromPrefs() {
    String jsonValue = CorePreferencesHelper.getOwnedBonusesString();
    ArrayMap<String, Integer> map = null;
    if (jsonValue != null && jsonValue.length() > 0) {
      Json json = new Json();
      map = json.fromJson(ArrayMap.class, jsonValue);
    }
    else {
      map = new ArrayMap<String, Integer>();
    }
    return map;
  }

  public static BonusActor.BonusType fromString(String fromString) {
    return Utils.getEnumFromString(BonusActor.BonusType.class, fromString, false);
  }

  /**
   * Returns the first BonusType, in declaration order, whose sequence appears anywhere in name;
   * when one sequence contains another, the earlier-declared type wins. A null name or no match
   * gives null.
   */
  public static BonusActor.BonusType getBonusByName(String name) {
    if (name != null) {
      for (BonusActor.BonusType t : BonusActor.BonusType.values()) {
        if (t != null && name.contains(t.getSequence())) {
          return t;
        }
      }

      return null;
    }
    return null;
  }

  /**
   * Returns null when type, worldActor, its game or its GamePole is null, and also for any type
   * without a case below.
   */
  public AbstractBall initBallByType(BonusActor.BonusType type, WorldActor worldActor) {
    if (type == null || worldActor == null) {
      return null;
    }
    MyGdxGame game = worldActor.getGame();
    GamePole mGamePole = worldActor.mGamePole;
    if (mGamePole == null || worldActor.getGame() == null) {
      return null;
    }
    AbstractBall mCurrentBall = null;
    switch (type) {
      //Rune ball
      case RUNE:
        mCurrentBall = new RunesBall(worldActor.getGame(), worldActor.mGamePole);
        //always not limited amount
        mCurrentBall.parseInteger(-1);
        break;
      case BALL_DEFAULT:
        mCurrentBall = new StoneBallActor(worldActor.getGame(), worldActor.mGamePole);
        //always not limited amount
        mCurrentBall.parseInteger(-1);
        break;
      // Each limited ball takes its uses from a fixed bonus id, for example BOMB from id 0 and
      // RECHARGING from id 11; if that id was not loaded, getBonusById returns null and getAmount
      // throws.
      case LIGHTING_HORIZONTAL:
        mCurrentBall = new ElectricalHorizontalBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(3).getAmount());
        break;
      case LIGHTING_VERTICAL:
        mCurrentBall = new ElectricalVerticalBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(4).getAmount());
        break;
      case LIGHTING_CROSS:
        mCurrentBall = new ElectricalCrossBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(5).getAmount());
        break;
      case BOMB:
        mCurrentBall = new BombBallActor(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(0).getAmount());
        break;
      case COLOR:
        mCurrentBall = new PaintBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(1).getAmount());
        break;
      case BALL_FIRE:
        mCurrentBall = new FireBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(6).getAmount());
        break;
      case CRYSTAL:
        mCurrentBall = new CrystalBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(2).getAmount());
        break;
      case ABSOLUTE_AIM:
        mCurrentBall = new AimBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(10).getAmount());
        break;
      case BALL_STEEL:
        mCurrentBall = new SteelBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(7).getAmount());
        break;
      case BALL_ICE:
        mCurrentBall = new IceBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(8).getAmount());
        break;
      case RECHARGING:
        mCurrentBall = new RechargingBall(game, mGamePole);
        mCurrentBall.parseInteger(getBonusById(11).getAmount());
        break;
    }
    return mCurrentBall;
  }

}
