/*
 * Seeds "prefs_gallia" before GalliaHost.launch, then calls getLevelsData after each change and
 * reads every city's type from the map fetched once at the start. So the test relies on
 * getLevelsData updating those same CityActor instances. Cases cover gold and lost cities, the
 * targeted city, the attacked city, and the random choice of a lost city.
 */
package com.mirera.gallia.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.mirera.gallia.actors.map.CityActor;
import com.mirera.gallia.host.GalliaHost;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the map's cities are typed from the progress and the saved gold and lost cities. */
@RunWith(RobolectricTestRunner.class)
public class LevelsManagerRulesTest {

    @Test
    public void citiesAreWonGoldLostOrTargetedByProgressAndPrefs() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_gallia", 0);
        // Progress 5, gold on cities 2 and 4 (comma-separated ids), and city 3 marked lost.
        prefs.edit().putInt("game_level", 5).putString("cities_with_gold_id", "2,4,")
                .putBoolean("is_city_losted", true).putInt("losted_id", 3).commit();
        GalliaHost.launch();
        LevelsManager levels = LevelsManager.getInstance();
        Map<Integer, CityActor> cities = levels.getmCitiesActorMap();

        levels.getLevelsData();
        // Cities 1 to 5 are won, with 2 and 4 gold and 3 lost; city 6 is still Roman.
        assertTypes(cities, CityActor.GALLIA, CityActor.GOLD, CityActor.LOST, CityActor.GOLD, CityActor.GALLIA,
                CityActor.ROME);
        // While a city is lost, it is the one to attack and the Roman city 6 is not targeted.
        assertFalse(cities.get(6).isTargetedCity());
        assertEquals(3, levels.getCityForAtack().getNum());

        prefs.edit().putBoolean("is_city_losted", false).putInt("losted_id", -1).putString("cities_with_gold_id", "")
                .commit();
        levels.getLevelsData();
        assertTypes(cities, CityActor.GALLIA, CityActor.GALLIA, CityActor.GALLIA, CityActor.GALLIA, CityActor.GALLIA,
                CityActor.ROME);
        // With nothing lost, the next Roman city becomes both the target and the city to attack.
        assertTrue(cities.get(6).isTargetedCity());
        assertEquals(6, levels.getCityForAtack().getNum());

        // A lost flag without a city loses one won city at random, and keeps it.
        prefs.edit().putBoolean("is_city_losted", true).commit();
        levels.getLevelsData();
        // The chosen city is written back to "losted_id"; 1 to 5 are exactly the won cities.
        int lost = prefs.getInt("losted_id", -1);
        assertTrue("lost " + lost, lost >= 1 && lost <= 5);
        assertEquals(CityActor.LOST, cities.get(lost).getState().getType());
        assertFalse(cities.get(6).isTargetedCity());

        levels.currentProgressIndex = 76;
        prefs.edit().putBoolean("is_city_losted", false).putInt("losted_id", -1).commit();
        // No getLevelsData call here: the attacked city follows currentProgressIndex as set
        // directly.
        assertEquals(76, levels.getCityForAtack().getNum());
    }

    private static void assertTypes(Map<Integer, CityActor> cities, int... types) {
        // Map keys start at 1, so types[0] is city 1.
        for (int i = 0; i < types.length; i++) {
            assertEquals("city " + (i + 1), types[i], cities.get(i + 1).getState().getType());
        }
    }
}
