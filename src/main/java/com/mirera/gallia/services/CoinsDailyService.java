/*
 * Runs once per start request, schedules its own next start one day after a base time kept in the
 * "list_run_time_coins" preference, and, when a full day has passed since that saved time, posts a
 * notification that opens DownloaderActivity and adds recent level ids to the comma-separated
 * "cities_with_gold_id" preference. Counted runs are capped through the "coins_alarmed" counter,
 * and unbinding resets that counter and re-arms the alarm from the saved time. Each onStartCommand
 * ends with stopSelf, so all state that must survive between runs lives in shared preferences
 * rather than in fields.
 */
package com.mirera.gallia.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.mirera.gallia.DownloaderActivity;
import com.mirera.gallia.R;
import com.mirera.gallia.handlers.SharedPrefsHandler;
import com.mirera.gallia.utils.Utils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

public class CoinsDailyService extends Service {

    /**
     * Shared request code for the alarm PendingIntent and the notification, so that setupAlarnm,
     * cancelCoinsAlarm and repeated notify calls all refer to the same entries.
     */
    public static final int ID = 121212;
    public static final String NOTIF_KEY_COINS = "notification_key_coins";
    private static final String TAG = "CoinsDailyService";
    /**
     * One day in milliseconds; it is always added to long values, so the sums are computed in long
     * arithmetic.
     */
    private static final int MILLS_PER_DAY = 86400000;
    /**
     * Number of runs isAlarmMore accepts before onStartCommand only records the current time;
     * refreshAndRestartAlarm sets the counter back to 0.
     */
    private static final int ALARM_LIMIT = 3;
    private static final String PREF_IS_RUNNING = "";
    public static final String CREATE_FLAG = "created";
    private final IBinder binder = new LocalBinder();
    /**
     * Set by the bind callbacks; doWork skips the notification while a client is bound.
     */
    boolean isBound;
    /**
     * Computed once in onCreate and read by getBitmap to choose the large icon.
     */
    private boolean isProVersion = false;

    @Override
    public android.os.IBinder onBind(Intent intent) {
        isBound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        isProVersion = isProVersion();
        super.onCreate();
    }

    @Override
    public void onRebind(Intent intent) {
        isBound = true;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        // Unbinding clears the run counter and schedules the next alarm from the stored base time.
        refreshAndRestartAlarm();
        return super.onUnbind(intent);
    }

    /**
     * рестартует аларм заново.
     */
    private void refreshAndRestartAlarm() {
        SharedPrefsHandler.putInt(this, "coins_alarmed", 0);
        // Without a stored time the base is now minus one day, so the alarm is set for about now;
        // with a stored time T it fires at T + 86400000 and T is stored again.
        long value = SharedPrefsHandler.getLong(this, "list_run_time_coins", (System.currentTimeMillis() - MILLS_PER_DAY));
        setAlarm(value);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.writeLog(TAG, "Working = CoinsDaily");
        long currentTime = System.currentTimeMillis();
        // isAlarmMore also increments the stored counter; once the limit is reached, the else
        // branch only saves the current time and no new alarm is set.
        if (isAlarmMore()) {
            long lastTimeSaved = getLastRunSavedTime();

            //время когда следует запустить сервис
            long nextAlarmTime = lastTimeSaved + MILLS_PER_DAY;

            //при автостарте аларм ставится заново, от сохранённого времени если оно есть
            final boolean isStartedFromBoot = intent.getBooleanExtra(AppBootReceiver.BOOT_RECEIVER, false);
            // After a reboot an unsaved time gets now as its base, and nextAlarmTime is moved to
            // now plus a day so doWork is not reached; an overdue saved time re-arms from now;
            // otherwise the pending alarm is restored at the saved time plus a day without
            // overwriting the saved time.
            if (isStartedFromBoot) {
                if (lastTimeSaved == Long.MAX_VALUE) { //если время запуска ещё не сохранялось
                    lastTimeSaved = System.currentTimeMillis();
                    nextAlarmTime = lastTimeSaved + MILLS_PER_DAY;
                    setAlarm(lastTimeSaved);
                } else if (nextAlarmTime < currentTime) {
                    setAlarm(currentTime);
                } else {
                    setupAlarnm(lastTimeSaved);
                }

            } else {
                // nextAlarmTime was computed from the previous saved time before this overwrite,
                // e.g. saved 1000 and current 1000 + 86400001 give 1000 + 86400000 < current, so
                // doWork runs.
                setAlarm(currentTime);
            }

            // nextAlarmTime is the last saved time plus one day; on a first run the saved value is
            // Long.MAX_VALUE, so (unless started from boot) the sum overflows to a negative number
            // and this check passes.
            if (nextAlarmTime < currentTime) {
                doWork(intent, flags, currentTime, nextAlarmTime);
            }
        } else {
            saveCurrentTimePrefs(currentTime);
        }
        stopSelf();
        return START_NOT_STICKY;
    }


    /**
     * Shows the notification and grants gold only when the due time has passed, no client is
     * bound, the start is not a redelivery retry and the intent carries no CREATE_FLAG extra.
     */
    private void doWork(Intent intent, int flags, long currentTime, long nextTime) {
        //Получаем данные о назначенном времени которое должно было сработать
        boolean isTimePassed = nextTime < currentTime;
        //сервис не перезапущен системой повторно
        boolean isNotRetry = (flags & START_FLAG_RETRY) == 0;
        boolean isNotCreated = !intent.hasExtra(CREATE_FLAG);
        if (isTimePassed && !isBound && isNotRetry && isNotCreated) {
            sendNotification();
            populateCitiesWithGold();
        }
    }

    /**
     * Stores the base time passed in, not the fire time, so the next start compares against this
     * value plus one day.
     */
    public void setAlarm(long lastRunTime) {
        setupAlarnm(lastRunTime);
        saveCurrentTimePrefs(lastRunTime);
    }

    private void setupAlarnm(long lastRunTime) {
        Intent intent = new Intent(this, CoinsDailyService.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this ID, so one alarm for
        // this service is pending at a time.
        PendingIntent pintent = PendingIntent.getService(this, ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, lastRunTime + MILLS_PER_DAY, pintent);
    }

    private void saveCurrentTimePrefs(long lastRunTime) {
        SharedPrefsHandler.putLong(this, "list_run_time_coins", lastRunTime);
    }

    public void cancelCoinsAlarm() {
        Intent intent = new Intent(this, CoinsDailyService.class);
        // Rebuilds a PendingIntent with the same component and request code, so it matches the one
        // registered in setupAlarnm and cancel removes that alarm.
        PendingIntent sender = PendingIntent.getService(this, ID, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }


    public void sendNotification() {
        Intent launchIntent = new Intent(this, DownloaderActivity.class);
        launchIntent.putExtra(NOTIF_KEY_COINS, true);
        // The resource string is only the fallback; getLocalePrefs reloads it in the language
        // stored in preferences.
        String content = getLocalePrefs(getString(R.string.push_gold));
        Bitmap bm = getBitmap();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(this, ID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(content)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setLargeIcon(bm)
                        .setSmallIcon(R.drawable.g_transparency)
                        .setTicker(content)
                        .setWhen(System.currentTimeMillis());
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // ID allows you to update the notification later on.
        mNotificationManager.notify(ID, mBuilder.build());
        Utils.writeLog(TAG, "Notification sent");
    }


    //достаем города из Shared и добавляем их в список, убираем пересечения
    private void populateCitiesWithGold() {
        //пробуем пополнить список городов-кандидатов
        Set<Integer> savedSet = getCitiesGoldId();

        int currentLevel = getCurrentLevel();
        int currentLostLevel = getLostCityIndex();
        //в случае если игрок только начал то не  всем городам нужно давать золото
        boolean isLessThanSix = currentLevel < 6;
        // Walks down from the current level over at most five levels: level 3 adds 3, 2, 1; level
        // 10 adds 10 to 6. The lower bound keeps i at least 1, so the default lost index of -1
        // never matches; a level of 0 or less adds nothing.
        for (int i = currentLevel; i > (isLessThanSix ? 0 : currentLevel - 5); i--) {
            if (i != currentLostLevel) { //пропускаем потерянный город
                Utils.writeLog(TAG, "Added id=" + i);
                savedSet.add(i);
            }
        }

        Utils.writeLog(TAG, "Added ids=" + savedSet.toString());
        // The whole merged set is written back, so ids already stored stay and duplicates
        // collapse.
        convertGoldCitiesToStringAndPutShared(savedSet);
    }

    /**
     * Returns true and stores counter + 1 while the counter is below ALARM_LIMIT: 0, 1 and 2
     * become 1, 2 and 3 and pass, and at 3 it returns false without writing.
     */
    private boolean isAlarmMore() {
        boolean result = false;
        int alarmedCount = getAlarmCount();
        if (alarmedCount < ALARM_LIMIT) {
            alarmedCount++;
            putAlarmCounter(alarmedCount);
            result = true;
        }
        return result;
    }

    private void putAlarmCounter(int couter) {
        if (getApplicationContext() != null)
            SharedPrefsHandler.putInt(getApplicationContext(), "coins_alarmed", couter);
    }

    private String getLocalePrefs(String content) {
        if (getApplicationContext() != null) {
            // Applies the language code from preferences to the service's Resources configuration
            // before reading push_gold; without an application context the argument is returned
            // unchanged.
            Resources res = getResources();
            // sync the application locale
            Configuration conf = res.getConfiguration();
            Locale locale = conf.locale;
            conf.locale = new Locale(SharedPrefsHandler.getCurrentLang(getApplicationContext())); // use locale code of text you want to use
            res.updateConfiguration(conf, null);
            res.updateConfiguration(conf, null);
            content = res.getString(R.string.push_gold);
        }
        return content;
    }

    private void convertGoldCitiesToStringAndPutShared(Set<Integer> savedSet) {
        if (getApplicationContext() != null) {
            // Writes ids as "1,2,3," with a trailing comma; getCitiesGoldId's tokenizer skips the
            // empty last token.
            com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
            for (Integer id : savedSet) {
                builder.append(id).append(",");
            }
            Utils.writeLog(TAG, "Putting = " + builder.toString());
            SharedPrefsHandler.putString(getApplicationContext(), "cities_with_gold_id", builder.toString());
        }
    }

    //получить время последнего запуска. если это первое время то наставить его равным максимуму
    private long getLastRunSavedTime() {
        // Long.MAX_VALUE marks a time never saved; onStartCommand tests for this exact value in
        // its boot branch.
        return SharedPrefsHandler.getLong(this, "list_run_time_coins", Long.MAX_VALUE);
    }

    private int getAlarmCount() {
        return SharedPrefsHandler.getInt(this, "coins_alarmed", 0);
    }

    //возвращает список городов-кандидатов на получение голда
    public Set<Integer> getCitiesGoldId() {
        String savedString = getCitiesGoldSetString();
        Set<Integer> savedSet = new HashSet<Integer>();
        // The default "null" string or an empty string yields an empty set; each other token must
        // parse as an int or parseInt throws NumberFormatException.
        if (!savedString.equals("null") && savedString.length() > 0) {
            StringTokenizer st = new StringTokenizer(savedString, ",");
            while (st.hasMoreElements()) {
                savedSet.add(Integer.parseInt(st.nextElement().toString().replace(",", "")));
            }
        }
        return savedSet;
    }

    public String getCitiesGoldSetString() {
        return SharedPrefsHandler.getString(this, "cities_with_gold_id", "null");
    }

    public int getCurrentLevel() {
        // A missing level reads as 1, so a first run grants gold to level 1 only.
        return SharedPrefsHandler.getInt(this, "game_level", 1);
    }

    //возвращает индекс потеряного города
    private int getLostCityIndex() {
        return SharedPrefsHandler.getInt(this, "losted_id", -1);
    }

    private boolean isProVersion() {
        return "com.mirera.gallia".equalsIgnoreCase("com.mirera.galliagold");
    }

    protected Bitmap getBitmap() {

        // Chooses the large notification icon from the flag cached in onCreate.
        return isProVersion ? BitmapFactory.decodeResource(getResources(),
                R.drawable.ico_paid)
                : BitmapFactory.decodeResource(getResources(),
                R.drawable.ico);
    }


    /**
     * Lets bound clients reach this instance, for example to call setAlarm or cancelCoinsAlarm
     * directly.
     */
    public class LocalBinder extends Binder {
        public CoinsDailyService getService() {
            // Return this instance of the service so clients can call public methods
            return CoinsDailyService.this;
        }
    }
}
