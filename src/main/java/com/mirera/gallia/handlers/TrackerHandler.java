/*
 * Builds Google Analytics events for network type, game statistics, in-app purchase steps, ad fill
 * results, push state and screen views, and sends them through one Tracker fetched from
 * MyApplication in the constructor. Each event starts from initEventBuilder, which sets the
 * category to the app version string; the method then sets an action and label from string
 * resources and a numeric value. Sending is guarded by isOk, so without a context, a tracker or a
 * live connection the event is dropped rather than queued.
 */
package com.mirera.gallia.handlers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mirera.gallia.MyApplication;
import com.mirera.gallia.R;
import com.mirera.gallia.utils.Connectivity;
import com.mirera.gallia.utils.Utils;

public class TrackerHandler {
    private static final String TAG = "TrackerHandler";
    /**
     * Tracker shared for the given tracker id; if MyApplication returns null here, isOk stays
     * false and each guarded send becomes a no-op.
     */
    private Tracker tracker;
    private Context mContext;
    private MyApplication.TrackerName trackerName;

    public TrackerHandler(Context context, MyApplication.TrackerName trackerId) {
        mContext = context;
        trackerName = trackerId;
        initTraker(trackerId);
    }


    /**
     * The null check keeps an already set tracker; the constructor is the only caller, so the
     * lookup runs once at construction.
     */
    private void initTraker(MyApplication.TrackerName trackerId) {
        if (tracker == null) {
            tracker = MyApplication.getInstance().getTracker(trackerId);
        }
    }

    /**
     * Отсылка на трекер типа подключения
     */
    public void trackNetworkType() {
        if (isOk()) {
            // Any network type other than TYPE_MOBILE, such as Wi-Fi or Ethernet, falls into the
            // Wi-Fi label in the ternary below.
            int networkType = Connectivity.getNetworkInfo(mContext).getType();
            HitBuilders.EventBuilder builder = initEventBuilder();
            builder.setAction(getString(R.string.ga_action_network_type));
            builder.setLabel(networkType == ConnectivityManager.TYPE_MOBILE ? getString(R.string.ga_label_network_type_mobile) : getString(R.string.ga_label_network_type_wifi));
            builder.setValue(1);
            tracker.send(builder.build());
        }
    }

    /**
     * Отправка статистики игры
     */
    public void trackGameStats(GameStats event, long value) {
        // Logs before the connectivity check, so the call is recorded even when no event is sent;
        // isOk is evaluated here and again below.
        Utils.writeLog(TAG, "isOk? " + isOk() + " trackGameStats " + event.toString() + " " + value);
        if (isOk()) {
            HitBuilders.EventBuilder builder = initEventBuilder();
            builder.setAction(getString(R.string.ga_gamestats_action));
            switch (event) {
                case GameCount:
                    builder.setLabel(getString(R.string.ga_gamestats_label_count));
                    break;
                case GameTime:
                    builder.setLabel(getString(R.string.ga_gamestats_label_time));
                    break;
                case MaxLevel:
                    builder.setLabel(getString(R.string.ga_gamestats_label_level));
                    break;
            }
            // The caller's value goes out as given, e.g. a play time or a level number, unlike
            // trackNetworkType, trackInApp and trackAds, which send 1.
            builder.setValue(value);
            tracker.send(builder.build());
        }
    }

    /**
     * Отсылка на трекер события, связанные с приобретением игры
     */
    public void trackInApp(InApp event) {
        if (isOk()) {
            Utils.writeLog(TAG, "trackInApp: " + event);
            HitBuilders.EventBuilder builder = initEventBuilder();
            builder.setAction(getString(R.string.ga_inapp_action));
            switch (event) {
                case Visits:
                    builder.setLabel(getString(R.string.ga_inapp_label_visits));
                    break;
                case Try_to_Buy:
                    builder.setLabel(getString(R.string.ga_inapp_label_trytobuy));
                    break;
            }
            builder.setValue(1);
            tracker.send(builder.build());
        }
    }


    public enum InApp {
        Visits, Try_to_Buy;
    }

    public enum GameStats {
        GameCount, GameTime, MaxLevel
    }


    /**
     * Отсылка на трекер события работы рекламы
     */
    public void trackAds(ADS event) {
        if (isOk()) {
            Utils.writeLog(TAG, "trackAds: " + event);
            HitBuilders.EventBuilder builder = initEventBuilder();
            builder.setAction(getString(R.string.ga_ads_action));
            switch (event) {
                case MU_Mediation_FILLED:
                    builder.setLabel(getString(R.string.ga_ads_label_mu_med_filled));
                    break;
                case MU_Mediation_NOFILL:
                    builder.setLabel(getString(R.string.ga_ads_label_mu_med_nofill));
                    break;
                case MU_Marketplace_FILLED:
                    builder.setLabel(getString(R.string.ga_ads_label_mu_mar_filled));
                    break;
                case MU_Marketplace_NOFILL:
                    builder.setLabel(getString(R.string.ga_ads_label_mu_mar_nofill));
                    break;
                case AM_Native_FILLED:
                    builder.setLabel(getString(R.string.ga_ads_label_am_native_filled));
                    break;
                case AM_Native_NOFILL:
                    builder.setLabel(getString(R.string.ga_ads_label_am_native_nofill));
                    break;
                case MM_MEDIATION_NOFILL:
                    builder.setLabel(getString(R.string.ga_ads_label_mm_med_nofill));
                    break;
                case CO_FILLED:
                    builder.setLabel(getString(R.string.ga_ads_label_co_med_filled));
                    break;
                case CO_NOFILL:
                    builder.setLabel(getString(R.string.ga_ads_label_co_med_nofill));
                    break;
            }
            builder.setValue(1);
            tracker.send(builder.build());
        }
    }

    public enum ADS {
        MU_Mediation_FILLED, MU_Mediation_NOFILL,
        MU_Marketplace_FILLED, MU_Marketplace_NOFILL,
        AM_Native_FILLED, AM_Native_NOFILL,
        MM_MEDIATION_FILLED, MM_MEDIATION_NOFILL,
        CO_FILLED, CO_NOFILL

    }

    public enum PUSH {
        ENABLED, DISABLED, RESULT
    }

    /**
     * Формирование события работы с Pushkoy (событие не отправляется)
     *
     * @param isFromNotification true, если был клик по Пуш уведомлению
     */
    public void trackPush(PUSH event, boolean isFromNotification) {
        Utils.writeLog(TAG, "trackPush: " + event);

        HitBuilders.EventBuilder builder = initEventBuilder();
        builder.setAction(getString(R.string.ga_push_action));
        switch (event) {
            case ENABLED:
                builder.setLabel(getString(R.string.ga_push_label_enabled));
                // ENABLED reports 1 when this package is listed as an enabled notification
                // listener and 0 otherwise; DISABLED below inverts that, and RESULT reports 1 when
                // the app was opened from a notification.
                builder.setValue(isNotificationDisabled() ? 0 : 1);
                break;
            case DISABLED:
                builder.setLabel(getString(R.string.ga_push_label_disabled));
                builder.setValue(isNotificationDisabled() ? 1 : 0);
                break;
            case RESULT:
                builder.setLabel(getString(R.string.ga_push_label_result));
                builder.setValue(isFromNotification ? 1 : 0);
                Utils.writeLog(TAG, "trackPush: is from notify " + (isFromNotification ? 1 : 0));
                break;

        }
    }

    /**
     * Returns false only when the secure setting enabled_notification_listeners exists and
     * contains this package name as a substring, e.g. a value holding "com.example.app/.Listener"
     * for package com.example.app; a null context or missing setting counts as disabled.
     */
    private boolean isNotificationDisabled() {
        boolean result = true;
        if (mContext != null) {
            String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
            String flat = Settings.Secure.getString(mContext.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);

            if (flat != null) {
                String pkgName = mContext.getPackageName();
                return !flat.contains(pkgName);
            }
        }
        return result;
    }


    private HitBuilders.EventBuilder initEventBuilder() {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // The category is the app version string, so every event is grouped by version; with no
        // context it is an empty string.
        builder.setCategory(getString(R.string.app_version));
        return builder;
    }

    public void trackScreenName(String screenName) {
        if (isOk()) {
            HitBuilders.EventBuilder builder = initEventBuilder();
            // The screen name is set on the shared tracker, where it stays for later hits, then an
            // event carrying only the version category is sent.
            tracker.setScreenName(screenName);
            tracker.send(builder.build());
        }
    }

    /**
     * Resolves a string resource, or returns an empty string when the context is null so builders
     * never receive null.
     */
    private String getString(int R_string) {
        String res = "";
        if (mContext != null) {
            res = mContext.getString(R_string);
        }
        return res;
    }

    private boolean isConnected() {
        boolean result = false;
        if (mContext != null) {
            result = Connectivity.isConnected(mContext);
        }
        return result;
    }

    /**
     * Sending needs a context, a tracker and an active connection as reported by Connectivity.
     */
    private boolean isOk() {
        return mContext != null && tracker != null && isConnected();
    }
}
