/*
 * Sets progress 9 and a lost city 4 in prefs, launches, starts a GameScreenTest on city 9, then
 * calls saveProgressLevel with several level numbers. An old level and a far-ahead level leave
 * game_level at 9. The lost city clears the lost-city flags without moving progress. Only level
 * 10, the next one, advances progress, and it adds three bonus units both in BonusesAndSkuManager
 * and in the saved "bonuses" JSON.
 */
package com.mirera.gallia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.BonusesAndSkuManager;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyGdxGame.saveProgressLevel: which won level moves the progress on, and what else a win settles. */
@RunWith(RobolectricTestRunner.class)
public class MyGdxGameProgressRulesTest {

    @Test
    public void onlyTheNextLevelAdvancesAndALostCityIsWonBack() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_gallia", 0);
        // Written before launch so the game starts with progress 9 and city 4 marked lost.
        prefs.edit().putInt("game_level", 9).putBoolean("is_city_losted", true).putInt("losted_id", 4).commit();
        GalliaHost host = GalliaHost.launch();
        // saveProgressLevel is called while a game screen is running.
        host.game.startGame(new GameScreenTest(host.game, 1001, LevelsManager.getInstance().getCity(9)));
        LevelsManager.getInstance().getLevelsData(); // the map types the cities: city 4 burns
        host.frames(5);

        host.game.saveProgressLevel(5); // an old level
        assertEquals(9, prefs.getInt("game_level", 1));
        assertTrue(prefs.getBoolean("is_city_losted", false));
        // Winning the lost city clears the flag and sets losted_id to -1, and game_level stays 9.
        host.game.saveProgressLevel(4); // the lost city
        assertEquals(9, prefs.getInt("game_level", 1));
        assertFalse(prefs.getBoolean("is_city_losted", true));
        assertEquals(-1, prefs.getInt("losted_id", 0));
        host.game.saveProgressLevel(12); // not the next one
        assertEquals(9, prefs.getInt("game_level", 1));

        int bonuses = totalBonuses();
        host.game.saveProgressLevel(10); // the next one, and the tenth: three random bonuses +1
        assertEquals(10, prefs.getInt("game_level", 1));
        assertEquals(10, LevelsManager.getInstance().getCurrentProgressIndex());
        // Three random bonuses gain one unit each, so the total rises by exactly 3.
        assertEquals(bonuses + 3, totalBonuses());
        int saved = 0;
        // "bonuses" is libGDX Json of an ArrayMap from bonus name to Integer amount; the saved
        // amounts must add up to the in-memory total.
        for (Object amount : new Json().fromJson(ArrayMap.class, prefs.getString("bonuses", "")).values()) {
            saved += (Integer) amount;
        }
        assertEquals(bonuses + 3, saved);
    }

    private static int totalBonuses() {
        int total = 0;
        // Sums every bonus's amount held by the manager.
        for (BonusActor bonus : BonusesAndSkuManager.getInstance().getBonusDataArrayMap().values()) {
            total += bonus.getAmount();
        }
        return total;
    }
}
