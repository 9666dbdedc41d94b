// Stand-in for AdColony's AdColonyAdAvailabilityListener: told when a zone becomes available.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
