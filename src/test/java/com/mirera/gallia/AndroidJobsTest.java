/*
 * Drives the game's Android-side jobs under Robolectric. Each test writes the "prefs_gallia"
 * preferences, launches the game through GalliaHost, and then does Android's part by hand: it
 * starts recorded services, fires scheduled alarms through their saved PendingIntents, sends
 * notification content intents, and reads back notifications, alarms, started activities and
 * tracker hits. The helpers started, run and fire turn Robolectric's records of service starts and
 * alarms into real service lifecycles. That lets one test follow a reminder from unbind to alarm
 * to notification and on to the city map. read and openMap reach the private fields and map cities
 * that the assertions check.
 */
package com.mirera.gallia;

import static com.mirera.gallia.host.GalliaHost.all;
import static com.mirera.gallia.host.GalliaHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mirera.gallia.actors.ButtonActor;
import com.mirera.gallia.actors.map.CityActor;
import com.mirera.gallia.actors.map.ScoreActor;
import com.mirera.gallia.host.GalliaHost;
import com.mirera.gallia.managers.LevelsManager;
import com.mirera.gallia.screens.GameScreenTest;
import com.mirera.gallia.screens.LevelScreen;
import com.mirera.gallia.services.CityDailyService;
import com.mirera.gallia.services.CoinsDailyService;
import com.mirera.gallia.services.ExpansionFileAlarmReceiver;
import com.mirera.gallia.services.ExpansionFileDownloadService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/** The jobs that Android starts: lifecycle, alarms, boot, notifications, purchases. */
@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
    /**
     * Milliseconds in 24 hours (24 × 3600 × 1000). The coins reminder is expected to be armed this
     * far after its last recorded run.
     */
    private static final long DAY = 86400000L;
    /** CityDailyService's "day" (its MILLISECS_PER_DAY) is 27 h. */
    private static final long CITY_DAY = 97200000L;

    /**
     * JUnit builds a new instance for each test, so every test gets these handles fresh, and
     * startId starts again at 0.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the game's own preferences file. Tests write the level, language and counters here
     * before launch so the game reads them on start, and they read back what services and the game
     * stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefs_gallia", 0);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Counts up across run calls, so each delivered start gets a distinct id, beginning at 1.
     */
    private int startId;

    @Test
    public void dailyGoldReminderPostsAndGildsWonCities() throws Exception {
        // Level 8 with French: the gilded set asserted below ends at city 8, and the notification
        // text is compared with the French push_gold string.
        prefs.edit().putInt("game_level", 8).putString("lang", "fr").commit();
        GalliaHost host = GalliaHost.launch();
        // Launch must have started CoinsDailyService with CREATE_FLAG set and bound two service
        // connections.
        Intent start = started(CoinsDailyService.class);
        assertTrue(start.getBooleanExtra(CoinsDailyService.CREATE_FLAG, false));
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        // Robolectric only records the start; run creates the service and delivers it. lastRun is
        // then the stored run time that the alarm is measured from.
        run(start);
        long lastRun = prefs.getLong("list_run_time_coins", 0);

        host.controller.pause();
        // Pausing the game must unbind both connections made at launch.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        // The last client has left: Android unbinds the service.
        CoinsDailyService bound = read(read(host.launcher, "mDailyServicesManager"), "mCoinsService");
        bound.onUnbind(start);
        // On unbind the service arms an RTC_WAKEUP alarm exactly one DAY after its last run; a run
        // at T gives T + 86400000.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(lastRun + DAY, alarm.triggerAtTime);

        // A day of absence later the alarm goes off.
        prefs.edit().putLong("list_run_time_coins", System.currentTimeMillis() - DAY - 60000).commit();
        // The backdated run, a day plus 60000 ms ago, is what makes the fired service post the
        // gold notification instead of only re-arming.
        fire(alarm);
        Notification notification = shadowOf(notifications).getNotification(CoinsDailyService.ID);
        assertEquals(localized(R.string.push_gold, "fr"), notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent must open DownloaderActivity with NOTIF_KEY_COINS set.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloaderActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(CoinsDailyService.NOTIF_KEY_COINS, false));
        // The gilded ids are stored as one comma-separated string, so both sides become HashSets
        // and the order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("4", "5", "6", "7", "8")),
                new HashSet<>(Arrays.asList(prefs.getString("cities_with_gold_id", "").split(","))));

        // The first three alarms each re-arm; the fourth arms none, until the next unbind.
        for (int i = 0; i < 3; i++) {
            fire(shadowOf(alarms).getNextScheduledAlarm());
        }
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        bound.onUnbind(start);
        // One alarm and no more: the list was empty before this second unbind.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Back in the game, the map must mark exactly cities 4 to 8 as GOLD, the same ids the
        // service stored.
        host.controller.resume();
        for (CityActor city : openMap(host).values()) {
            boolean gold = city.getNum() >= 4 && city.getNum() <= 8;
            assertEquals("city " + city.getNum(), gold, city.getState().getType() == CityActor.GOLD);
        }
    }

    @Test
    public void cityLostReminderPostsAndTheMapBurnsAWonCity() throws Exception {
        // Level 6 with Spanish: the city the game picks to lose must lie in 1 to 6, and the text
        // is compared with the Spanish push_city string.
        prefs.edit().putInt("game_level", 6).putString("lang", "es").commit();
        GalliaHost host = GalliaHost.launch();
        run(started(CityDailyService.class));
        host.controller.pause();
        CityDailyService bound = read(read(host.launcher, "mDailyServicesManager"), "mCityService");
        bound.onUnbind(started(CityDailyService.class));
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Unlike the coins alarm, this one is plain RTC. It is due 97200000 ms after
        // list_run_time_city.
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(prefs.getLong("list_run_time_city", 0) + CITY_DAY, alarm.triggerAtTime);

        // Backdating by CITY_DAY plus a minute makes the fired service post the loss notification.
        prefs.edit().putLong("list_run_time_city", System.currentTimeMillis() - CITY_DAY - 60000).commit();
        fire(alarm);
        Notification notification = shadowOf(notifications).getNotification(CityDailyService.ID);
        assertEquals(localized(R.string.push_city, "es"), notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra(CityDailyService.NOTIF_KEY_CITY, false));
        // The service only flags the loss; the game picks the city.
        assertTrue(prefs.getBoolean("is_city_losted", false));
        assertFalse(prefs.contains("losted_id"));

        // On resume the game picks the lost city, stores it as losted_id and marks only that city
        // LOST.
        host.controller.resume();
        Map<Integer, CityActor> map = openMap(host);
        int lost = prefs.getInt("losted_id", -1);
        assertTrue("lost " + lost, lost >= 1 && lost <= 6);
        for (CityActor city : map.values()) {
            assertEquals("city " + city.getNum(), city.getNum() == lost, city.getState().getType() == CityActor.LOST);
        }
        // The lost city must also be the one offered for attack, and city 7, above the stored
        // level, must not be targeted.
        assertEquals(lost, LevelsManager.getInstance().getCityForAtack().getNum());
        assertFalse(map.get(7).isTargetedCity());
    }

    @Test
    public void bootArmsBothRemindersAndPostsNothing() throws Exception {
        // The boot broadcast is sent, then the main looper is idled so the receiver runs and its
        // service starts are recorded.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> starts = shadowOf(app).getAllStartedServices();
        // There must be exactly two starts, both flagged from_boot; each is run so both services
        // arm their alarms.
        assertEquals(2, starts.size());
        for (Intent start : starts) {
            assertTrue(start.getBooleanExtra("from_boot", false));
            run(start);
        }
        // Alarms are keyed by the class their saved intent starts, so the checks do not depend on
        // the order they were armed in.
        Map<String, ScheduledAlarm> armed = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            armed.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm);
        }
        assertEquals(prefs.getLong("list_run_time_coins", 0) + DAY,
                armed.get(CoinsDailyService.class.getName()).triggerAtTime);
        assertEquals(prefs.getLong("list_run_time_city", 0) + CITY_DAY,
                armed.get(CityDailyService.class.getName()).triggerAtTime);
        // A boot start only arms alarms: no notification, and neither the lost flag nor the gold
        // list is written.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(prefs.contains("is_city_losted"));
        assertFalse(prefs.contains("cities_with_gold_id"));
    }

    @Test
    public void expansionAlarmStartsNoDownloadAndTheLauncherOpensTheGame() {
        // The receiver is called directly; its Downloader log must name
        // ExpansionFileDownloadService even though no service start is recorded.
        new ExpansionFileAlarmReceiver().onReceive(app, new Intent(app, ExpansionFileAlarmReceiver.class));
        assertTrue(ShadowLog.getLogsForTag("Downloader").get(0).msg.contains(ExpansionFileDownloadService.class.getName()));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent builds DownloaderActivity through its full setup. It must start
        // AndroidLauncher and finish itself.
        DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class, launch).setup().get();
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
        assertEquals(AndroidLauncher.class.getName(),
                shadowOf(downloader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(downloader.isFinishing());
    }

    @Test
    public void analyticsHitsReachTheTracker() throws Exception {
        // Level 8, 3 games and 12 stored: each must come back as the value of a gamestats hit sent
        // on launch.
        prefs.edit().putInt("game_level", 8).putInt("game_count", 3).putLong("game_time", 12).commit();
        GalliaHost host = GalliaHost.launch();
        assertEquals("8", hit(R.string.ga_gamestats_action, R.string.ga_gamestats_label_level));
        assertEquals("3", hit(R.string.ga_gamestats_action, R.string.ga_gamestats_label_count));
        assertEquals("12", hit(R.string.ga_gamestats_action, R.string.ga_gamestats_label_time));
        assertEquals("1", hit(R.string.ga_action_network_type, R.string.ga_label_network_type_mobile));
        // The GameOpen screen view is a hit with &cd set and no event action.
        assertTrue(hits().stream().anyMatch(hit -> "GameOpen".equals(hit.get("&cd")) && !hit.containsKey("&ea")));

        Map<Integer, CityActor> cities = openMap(host);
        // There is no in-app visits hit until the DruidActor is tapped; the tap records one with
        // value 1.
        assertNull(hit(R.string.ga_inapp_action, R.string.ga_inapp_label_visits));
        host.tap(named(host.stage().getRoot(), "DruidActor"));
        assertEquals("1", hit(R.string.ga_inapp_action, R.string.ga_inapp_label_visits));
        // Every hit so far must carry the app_version string as its event category.
        for (Map<String, String> hit : hits()) {
            assertEquals(app.getString(R.string.app_version), hit.get("&ec"));
        }

        // A session under a minute, ended by the app's pause, keeps the stored 12 minutes.
        host.back().frames(5).tap(cities.get(9)).frames(5);
        assertTrue(host.game.getScreen() instanceof GameScreenTest);
        host.controller.pause();
        assertEquals(12, prefs.getLong("game_time", 0));
    }

    @Test
    public void coinPackIsPaidOnlyWhenTheStoreSells() throws Exception {
        GalliaHost host = GalliaHost.launch();
        openMap(host);
        // The map's score label must show LevelsManager's current score before any purchase.
        ScoreActor score = find(host.stage().getRoot(), ScoreActor.class);
        Label shown = read(score, "mScoreLabel");
        int before = LevelsManager.getInstance().getCurrentScore();
        assertEquals("" + before, shown.getText().toString());

        // Without allowNextPurchase the store refuses, so neither the label nor field_1 may
        // change. field_1 defaults to before, so an absent key also passes.
        host.game.androidBuySku("250coins");
        host.frames(5);
        assertEquals("" + before, shown.getText().toString());
        assertEquals(before, prefs.getInt("field_1", before));

        // Once the store allows this sku, the test waits for the label to read before + 250 and
        // then checks that field_1 stores the same total.
        InAppBillingService.allowNextPurchase("250coins");
        host.game.androidBuySku("250coins");
        host.until(() -> shown.getText().toString().equals("" + (before + 250)), 300);
        assertEquals(before + 250, prefs.getInt("field_1", 0));
    }

    @Test
    public void playServicesCheckKeepsTheGameRunning() {
        GalliaHost host = GalliaHost.launch();
        host.controller.pause();
        host.controller.resume();
        host.frames(3);
        // After pause, resume and three frames, the launcher must still be running and the
        // application must report the store app as installed.
        assertFalse(host.launcher.isFinishing());
        assertTrue(MyApplication.getInstance().isGooglePlayInstalled());
    }

    /** The first start of that service that Android recorded. */
    private Intent started(Class<? extends Service> type) {
        // It searches every recorded start instead of taking the next one, so calling it consumes
        // nothing and can be repeated for the same service.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type);
    }

    /** As Android does for a started service: creates it and delivers the start. */
    @SuppressWarnings("unchecked")
    private void run(Intent start) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component, so one helper serves launch,
        // boot and alarm intents. Each call builds, creates and starts a new service instance.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(start.getComponent().getClassName());
        Robolectric.buildService(type, start).create().startCommand(0, ++startId);
    }

    /** The alarm goes off: Android starts what its PendingIntent names. */
    private void fire(ScheduledAlarm alarm) throws ClassNotFoundException {
        // getSavedIntent is the intent the alarm's PendingIntent was made from.
        run(shadowOf(alarm.operation).getSavedIntent());
    }

    private String localized(int id, String lang) {
        // The configuration is copied before its locale changes, so the application's own
        // resources keep their language. For example, lang "fr" reads the French string for the
        // id.
        Configuration conf = new Configuration(app.getResources().getConfiguration());
        conf.setLocale(new Locale(lang));
        return app.createConfigurationContext(conf).getString(id);
    }

    private List<Map<String, String>> hits() {
        // Every hit the app tracker has recorded, each as a key-value map.
        return MyApplication.getInstance().getTracker(MyApplication.TrackerName.APP_TRACKER).getHits();
    }

    /** The value of the hit with that action and label, or null. */
    private String hit(int action, int label) {
        for (Map<String, String> hit : hits()) {
            // The first hit whose &ea and &el match the two resource strings wins, and its &ev is
            // returned.
            if (app.getString(action).equals(hit.get("&ea")) && app.getString(label).equals(hit.get("&el"))) {
                return hit.get("&ev");
            }
        }
        return null;
    }

    /** Taps Play on the main menu and returns the map's cities by number. */
    private static Map<Integer, CityActor> openMap(GalliaHost host) {
        // It taps every ButtonActor on the main menu stage, then waits up to 300 for LevelScreen
        // and a stage, plus 30 frames before collecting the cities.
        for (Actor actor : host.stage().getActors()) {
            if (actor instanceof ButtonActor) {
                host.tap(actor);
            }
        }
        host.until(() -> host.game.getScreen() instanceof LevelScreen && host.stage() != null, 300).frames(30);
        Map<Integer, CityActor> cities = new HashMap<>();
        // Cities are keyed by getNum, so a repeated number would keep only the last city found.
        for (CityActor city : all(host.stage().getRoot(), CityActor.class)) {
            cities.put(city.getNum(), city);
        }
        return cities;
    }

    private static Actor named(Group root, String simpleName) {
        // The match is on the simple class name, so the actor's class need not be imported here.
        return find(root, Actor.class, actor -> actor.getClass().getSimpleName().equals(simpleName));
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the owner's own class are searched, not inherited ones. The cast
        // is unchecked, so a wrong type fails where the result is used.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
