/*
 * Keeps the coin and city daily services started and bound for the launcher activity. resume runs
 * checkAndStartIfNotRunning. For each service, that looks it up in the running-service list,
 * starts it with a creation extra when it is absent, then binds it. The two ServiceConnection
 * callbacks store the local-binder service object and set the matching bound flag. stop unbinds
 * each service whose flag is set and clears that flag.
 */
package com.mirera.gallia.managers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.services.CityDailyService;
import com.mirera.gallia.services.CoinsDailyService;

public class DailyServicesManager {

    private static final String TAG = "DailyServicesManager";

    private CityDailyService mCityService;
    private CoinsDailyService mCoinsService;

    /**
     * True between a connection callback and an unbind or disconnect; stop relies on these to
     * unbind only live bindings.
     */
    private boolean isBoundedCity;
    private boolean isBoundedCoins;

    private Context context;

    private ServiceConnection mConnectionCoins = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            CoinsDailyService.LocalBinder binder = (CoinsDailyService.LocalBinder) iBinder;
            mCoinsService = binder.getService();
            isBoundedCoins = true;
            Utils.write(TAG, "Coins Binded");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Runs when the bound service goes away unexpectedly; only the flag is cleared, and
            // mCoinsService keeps its last value.
            isBoundedCoins = false;
            Utils.write(TAG, "Coins Disconnected");
        }
    };

    private ServiceConnection mConnectionCity = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            CityDailyService.LocalBinder binder = (CityDailyService.LocalBinder) iBinder;
            mCityService = binder.getService();
            isBoundedCity = true;
            Utils.write(TAG, "City Binded");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            isBoundedCity = false;
            Utils.write(TAG, "City Disconnected");
        }
    };

    /**
     * The launcher activity is the context used to start, bind and query services.
     */
    public DailyServicesManager(AndroidLauncher context) {
        this.context = context;
    }


    public void checkAndStartIfNotRunning(){
        bindAndCreateCoinsService();
        bindAndCreateCityService();
    }


    /*
     * Bounding Coins service and creating
     * */
    private void bindAndCreateCoinsService(){
        Intent mCoinsIntent = new Intent(context, CoinsDailyService.class);
        // Starting before binding keeps the service alive after stop unbinds it, since a started
        // service outlives its bindings until it is stopped.
        if (!isMyServiceRunning(CoinsDailyService.class)){
            // The extra is set only on the intent that starts a service not found running; the
            // city service uses IS_CREATED_CITY for the same purpose.
            mCoinsIntent.putExtra("created", true);
            context.startService(mCoinsIntent);
        }else{
            mCoinsIntent.removeExtra("created");
        }
        // BIND_AUTO_CREATE creates the service if it is gone when the bind happens; the connection
        // callback arrives asynchronously.
        context.bindService(mCoinsIntent, mConnectionCoins, Context.BIND_AUTO_CREATE);
    }

    /*
     * Bounding City service and creating
     * */
    private void bindAndCreateCityService(){
        Intent mCityIntent = new Intent(context, CityDailyService.class);
        if (!isMyServiceRunning(CityDailyService.class)){
            mCityIntent.putExtra("IS_CREATED_CITY", true);
            context.startService(mCityIntent);
        }else {
            mCityIntent.removeExtra("IS_CREATED_CITY");
        }
        context.bindService(mCityIntent, mConnectionCity, Context.BIND_AUTO_CREATE);
    }


    /**
     * Compares each running service's class name with the fully qualified name of serviceClass;
     * with no context it reports not running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        if (context != null){
            ActivityManager manager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }else {
            return false;
        }
    }

    /*
     * ONResume
     * */
    public void resume(){
        // Binding is retried on every resume, so a service that stopped while the app was in the
        // background is started again here.
        if (context != null){
            checkAndStartIfNotRunning();
        }
        Utils.write(TAG, "OnResume");
    }


    /*
     * ONStop
     * */
    public void stop(){
        // Only bindings are released; started services keep running.
        if (context != null){
            unbindServiceCity();
            unbindServiceCoins();
        }
        Utils.write(TAG, "OnStop");
    }

    /*
     * Unbind City
     * */
    private void unbindServiceCity(){
        if (isBoundedCity){
            context.unbindService(mConnectionCity);
            isBoundedCity = false;
        }
        Utils.write(TAG, "City Unbinded");
    }

    /*
     * Unbind Coins
     * */
    private void unbindServiceCoins(){
        if (isBoundedCoins){
            context.unbindService(mConnectionCoins);
            isBoundedCoins = false;
        }
        Utils.write(TAG, "Coins Unbinded");
    }
}
