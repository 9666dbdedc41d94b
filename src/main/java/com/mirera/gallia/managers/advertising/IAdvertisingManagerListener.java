/*
 * Callbacks a listener receives when an ad of a given advertising type is shown, dismissed or
 * fails.
 */
package com.mirera.gallia.managers.advertising;

public interface IAdvertisingManagerListener {

    void onAdsShowed(AdvertisingManagerBase.AdvertisingType type);

    void onAdsDismissed(AdvertisingManagerBase.AdvertisingType type);

    void onAdsFailed(AdvertisingManagerBase.AdvertisingType type);


}
