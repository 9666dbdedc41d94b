/*
 * Starts both the city and the coin daily services on any broadcast it receives. Each start intent
 * carries the BOOT_RECEIVER extra set to true, so the service can tell that the start came from
 * this receiver.
 */
package com.mirera.gallia.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppBootReceiver extends BroadcastReceiver {

	public static String BOOT_RECEIVER = "from_boot";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startServiceIntent = new Intent(context, CityDailyService.class);
		startServiceIntent.putExtra(BOOT_RECEIVER, true);
		context.startService(startServiceIntent);
		Intent startServiceIntentCoins = new Intent(context, CoinsDailyService.class);
		startServiceIntentCoins.putExtra(BOOT_RECEIVER, true);
		context.startService(startServiceIntentCoins);
	}
}
