/*
 * Runs as a short-lived started service that may post a notification opening DownloaderActivity,
 * then stops itself and relies on an AlarmManager alarm to start it again. Each start reads the
 * last stored run time from shared preferences and re-arms the alarm MILLISECS_PER_DAY after a
 * base time. It posts the notification only when all of these hold: the next run time has passed,
 * no client is bound, the start is not a retry, and the intent has no CREATE_FLAG extra. After a
 * notification it stores the is_city_losted flag. While that flag is set, a start only saves the
 * current time and arms no alarm. Unbinding re-arms the alarm from the present time.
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

import java.util.Locale;

public class CityDailyService extends Service {

	/**
	 * Gives clients in the same process a direct reference to the running service.
	 */
	public class LocalBinder extends Binder {
		public CityDailyService getService() {
			return CityDailyService.this;
		}
	}

	private static final String TAG = "CityDailyService";

	private static Long MILLISECS_PER_DAY = 97200000L;
	private static Long MILLISECS_PER_MIN = 15000L;
	private static long delay             = MILLISECS_PER_DAY * 3;
	public static final String NOTIF_KEY_CITY = "notification_key_city";
	public static final String CREATE_FLAG = "IS_CREATED_CITY";
	/**
	 * Serves as the notification id and as the request code of both pending intents, so each new
	 * one replaces the one before it.
	 */
	public static final int ID = 131314;

	public boolean isAppVisible = false;

	/**
	 * flag indicate does service now binded some app views
	 */
	private boolean isBinded = false;
	private boolean isProVersion = false;

	/**
	 * local binder for access between service and app views
	 */
	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		isBinded = true;
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Utils.writeLog(TAG, "onUnbind");
		setAlarm(System.currentTimeMillis());
		isBinded = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		Utils.writeLog(TAG, "onRebind");
		isBinded = true;
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		Utils.writeLog(TAG, "Created");
		isProVersion = isProVersion();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.writeLog(TAG, "Working = CityDaily");
		long currentTime = System.currentTimeMillis();
		if(!isHasCityLosted()) {
			// Long.MAX_VALUE marks that no time is stored. Adding MILLISECS_PER_DAY to it wraps
			// around to a negative long, so on a non-boot start with no stored time, nextRunTime
			// is below currentTime.
			long lastRunTime = SharedPrefsHandler.getLong(this, "list_run_time_city", Long.MAX_VALUE);
			long nextRunTime = lastRunTime + MILLISECS_PER_DAY;

			boolean isStartedFromBoot = intent.getBooleanExtra(AppBootReceiver.BOOT_RECEIVER, false);
			// After a boot, the alarm is armed from now when no time is stored. Otherwise it is
			// re-armed from the stored time, which is left as is.
			if(isStartedFromBoot) {
				if (lastRunTime == Long.MAX_VALUE) {
					lastRunTime = System.currentTimeMillis();
					nextRunTime = lastRunTime + MILLISECS_PER_DAY;
					setAlarm(lastRunTime);
				} else {
					setupAlarnm(lastRunTime);
				}
			} else {
				// An ordinary start re-arms from now and overwrites the stored time, while
				// nextRunTime keeps the value computed from the old stored time.
				setAlarm(currentTime);
			}
			if (nextRunTime < currentTime) {
				// The fourth argument is nextRunTime, which doWork receives under the name
				// lastRunTime.
				doWork(intent, flags, currentTime, nextRunTime);
			}
		} else {
			saveCurrentTimePrefs(currentTime);
		}

		// The service stops after each command. While a client is bound, Android keeps it running
		// until the client unbinds, and unbinding re-arms the alarm.
		stopSelf();
		return START_NOT_STICKY;
	}

	public void pause() {
		isAppVisible = true;
	}

	private boolean isHasCityLosted() {
		return getLastCityFlag();
	}

	public void sendNotification() {
		Intent mainIntent = new Intent(this, DownloaderActivity.class);
		mainIntent.putExtra(NOTIF_KEY_CITY, true);
		String message = getLocalePrefs(getString(R.string.push_city));
		Bitmap bm = getBitmap();
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(this, ID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
						.setContentTitle(getString(R.string.app_name))
						.setContentText(message)
						.setDefaults(Notification.DEFAULT_ALL)
						.setLargeIcon(bm)
						.setSmallIcon(R.drawable.g_transparency)
						.setTicker(message)
						.setWhen(System.currentTimeMillis());
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(ID, mBuilder.build());
		Utils.writeLog(TAG, "Notification sent");
	}

	protected Bitmap getBitmap() {
		return isProVersion ? BitmapFactory.decodeResource(getResources(), R.drawable.ico_paid)
				: BitmapFactory.decodeResource(getResources(), R.drawable.ico);
	}

	private void doWork(Intent intent, int flags, long currentTime, long lastRunTime) {

		boolean isTimePassed = lastRunTime < currentTime;
		// START_FLAG_RETRY is set when Android redelivers a start after an earlier attempt failed,
		// and such starts never send a notification.
		boolean isNotRetry       = ((flags & START_FLAG_RETRY) == 0);
		boolean isNotHasNews     = !intent.hasExtra(CREATE_FLAG);
		if (isTimePassed && !isBinded && isNotRetry && isNotHasNews) {
			sendNotification();
			// Setting this flag makes later onStartCommand calls skip both the alarm and the
			// notification path.
			putLastCityFlag(true);
		}
	}

	/**
	 * Arms the alarm and stores fromTime as the last run time, so the next start measures its
	 * interval from the same base.
	 */
	public void setAlarm(long fromTime) {
		setupAlarnm(fromTime);
		saveCurrentTimePrefs(fromTime);
	}

	/**
	 * Switches the resources' locale to the language stored in preferences before reading
	 * push_city, so the text follows the in-game language. def is returned unchanged only when
	 * there is no application context.
	 */
	private String getLocalePrefs(String def) {
		if (getApplicationContext() != null) {
			Resources res = getResources();

			Configuration conf = res.getConfiguration();
			Locale locale = conf.locale;
			conf.locale = new Locale(SharedPrefsHandler.getCurrentLang(getApplicationContext()));
			res.updateConfiguration(conf, null);
			res.updateConfiguration(conf, null);
			def = res.getString(R.string.push_city);
		}
		return def;
	}

	private void setupAlarnm(long fromTime) {
		Intent serviceIntent = new Intent(this, CityDailyService.class);
		// FLAG_CANCEL_CURRENT with the fixed request code cancels any earlier pending intent, so
		// only the newest alarm can fire.
		PendingIntent pi = PendingIntent.getService(this, CityDailyService.ID , serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Alarm will NOT wake up device if it's asleep
		am.set(AlarmManager.RTC, MILLISECS_PER_DAY + fromTime, pi);
	}

	private void saveCurrentTimePrefs(long fromTime) {
		SharedPrefsHandler.putLong(this, "list_run_time_city", fromTime);
	}

	private boolean getLastCityFlag() {
		boolean result = false;
		if(getApplicationContext() != null) {
			result =  SharedPrefsHandler.getBoolean(getApplicationContext(), "is_city_losted", false);
		}
		return result;
	}

	private void putLastCityFlag(boolean isLosted) {
		if(getApplicationContext() != null) {
			SharedPrefsHandler.putBoolean(getApplicationContext(), "is_city_losted", isLosted);
		}
	}

	private boolean isProVersion() {
		return "com.mirera.gallia".equalsIgnoreCase("com.mirera.galliagold");
	}
}
