/*
 * Starts CityDailyService through Robolectric's ServiceController with a chosen time since its
 * last run, stored in "list_run_time_city". It checks when a start posts the notification with
 * CityDailyService.ID and sets "is_city_losted", and that once a city is lost, no alarms or
 * notifications remain. losesACity resets both before each start, so every case is judged alone.
 */
package com.mirera.gallia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CityDailyServiceRulesTest {
    /** The service's "day" (its MILLISECS_PER_DAY) is 27 h. */
    private static final long CITY_DAY = 97200000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefs_gallia", 0);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final Intent alarm = new Intent(app, CityDailyService.class);

    /** One start, the given time after the last run; true when it posted and flagged a lost city. */
    private boolean losesACity(long sinceLastRun, Intent start, int flags, boolean bound) {
        // Sets the last run that far before now and clears any earlier lost flag.
        prefs.edit().putLong("list_run_time_city", System.currentTimeMillis() - sinceLastRun)
                .remove("is_city_losted").commit();
        // Cancels earlier notifications, so a notice left by a previous case cannot count as
        // posted.
        notifications.cancelAll();
        ServiceController<CityDailyService> service = Robolectric.buildService(CityDailyService.class, start).create();
        if (bound) {
            // A bound client is attached before the start command when the case asks for one.
            service.bind();
        }
        service.startCommand(flags, 1);
        boolean posted = shadowOf(notifications).getNotification(CityDailyService.ID) != null;
        // Checked in every case, so the notification and the flag must always agree.
        assertEquals(posted, prefs.getBoolean("is_city_losted", false));
        return posted;
    }

    @Test
    public void losesACityOnlyWhenItsDayHasPassedWithNoClientNoRetryAndNoCreateFlag() {
        // A minute past the day loses a city; a minute short does not. Each later case changes a
        // single condition from the first.
        assertTrue(losesACity(CITY_DAY + 60000, alarm, 0, false));
        assertFalse(losesACity(CITY_DAY - 60000, alarm, 0, false));
        assertFalse(losesACity(CITY_DAY + 60000, new Intent(alarm).putExtra(CityDailyService.CREATE_FLAG, true), 0, false));
        assertFalse(losesACity(CITY_DAY + 60000, alarm, Service.START_FLAG_RETRY, false));
        assertFalse(losesACity(CITY_DAY + 60000, alarm, 0, true));
    }

    @Test
    public void aLostCityEndsTheAlarmsAndTheReminders() {
        // The city is already lost, and the last run is placed at time 0.
        prefs.edit().putBoolean("is_city_losted", true).putLong("list_run_time_city", 0).commit();
        Robolectric.buildService(CityDailyService.class, alarm).create().startCommand(0, 1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Even with nothing posted, the service rewrites the last-run time to a positive value.
        assertTrue(prefs.getLong("list_run_time_city", 0) > 0);
    }
}
