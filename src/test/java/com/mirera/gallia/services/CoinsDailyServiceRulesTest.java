/*
 * Checks, under Robolectric, when CoinsDailyService posts its reminder and which city ids it saves
 * under "cities_with_gold_id". Each case rewrites the "prefs_gallia" preferences, then builds,
 * creates and starts the service. The reminds and gold helpers each wrap one such start, so every
 * assertion rests on freshly set state.
 */
package com.mirera.gallia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CoinsDailyServiceRulesTest {
    /**
     * One day in milliseconds; cases sit a minute (60000) either side of it.
     */
    private static final long DAY = 86400000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefs_gallia", 0);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Cases copy this with new Intent(alarm) before adding extras, so the plain intent stays
     * unchanged between calls.
     */
    private final Intent alarm = new Intent(app, CoinsDailyService.class);

    /** One start, the given time after the last run; true when it posted the reminder. */
    private boolean reminds(long sinceLastRun, Intent start, int flags, boolean bound) {
        // Back-dates the last run and drops the alarm mark and saved ids left by an earlier call;
        // commit writes them before the service starts.
        prefs.edit().putLong("list_run_time_coins", System.currentTimeMillis() - sinceLastRun)
                .remove("coins_alarmed").remove("cities_with_gold_id").commit();
        // Clears the previous call's reminder, so the lookup below sees only this start.
        notifications.cancelAll();
        ServiceController<CoinsDailyService> service = Robolectric.buildService(CoinsDailyService.class, start).create();
        if (bound) {
            service.bind();
        }
        service.startCommand(flags, 1);
        boolean posted = shadowOf(notifications).getNotification(CoinsDailyService.ID) != null;
        // The reminder and the saved ids must appear together or not at all.
        assertEquals(posted, prefs.contains("cities_with_gold_id"));
        return posted;
    }

    @Test
    public void remindsOnlyWhenADayHasPassedWithNoClientNoRetryAndNoCreateFlag() {
        // Of these five cases, only this first one reminds; each of the others changes one thing:
        // a minute short of a day, the create flag, a retried start, or a bound client.
        assertTrue(reminds(DAY + 60000, alarm, 0, false));
        assertFalse(reminds(DAY - 60000, alarm, 0, false));
        assertFalse(reminds(DAY + 60000, new Intent(alarm).putExtra(CoinsDailyService.CREATE_FLAG, true), 0, false));
        assertFalse(reminds(DAY + 60000, alarm, Service.START_FLAG_RETRY, false));
        assertFalse(reminds(DAY + 60000, alarm, 0, true));
        // After a boot, a stored time a day old still reminds.
        assertTrue(reminds(DAY + 60000, new Intent(alarm).putExtra(AppBootReceiver.BOOT_RECEIVER, true), 0, false));
    }

    private Set<Integer> gold(int progress, int lost, String saved) {
        prefs.edit().putInt("game_level", progress).putInt("losted_id", lost).putString("cities_with_gold_id", saved)
                .putLong("list_run_time_coins", System.currentTimeMillis() - DAY - 60000).remove("coins_alarmed").commit();
        Robolectric.buildService(CoinsDailyService.class, alarm).create().startCommand(0, 1);
        Set<Integer> ids = new TreeSet<>();
        // String.split drops trailing empty pieces, so "20," gives just 20; an absent key would
        // give "" and parseInt would throw.
        for (String id : prefs.getString("cities_with_gold_id", "").split(",")) {
            ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    @Test
    public void goldGoesToUpToFiveCitiesDownFromTheProgressButNotTheLostOne() {
        // Progress 9 gives 9 down to 5; progress 3 stops at 1; lost city 7 is skipped, not
        // replaced, leaving four; a saved 20 stays beside 1 and 2.
        assertEquals(set(5, 6, 7, 8, 9), gold(9, -1, "null"));
        assertEquals(set(1, 2, 3), gold(3, -1, "null"));
        assertEquals(set(5, 6, 8, 9), gold(9, 7, "null"));
        assertEquals(set(1, 2, 20), gold(2, -1, "20,"));
    }

    /**
     * Compared with the TreeSet from gold through Set.equals, which ignores set type and order.
     */
    private static Set<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
