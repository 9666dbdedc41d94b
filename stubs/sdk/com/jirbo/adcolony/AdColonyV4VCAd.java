// Stand-in for AdColony's AdColonyV4VCAd (video for virtual currency): each ad plays its video once, and after it shows and finishes it reports a reward to the V4VC listeners registered with AdColony.
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd extends AdColonyAd {
    private boolean mResultsDialog;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public AdColonyV4VCAd withResultsDialog() {
        mResultsDialog = true;
        return this;
    }

    /** One view while the zone has fill and this ad has not played yet, otherwise none. */
    public int getAvailableViews() {
        // At most 1 here; the SDK reports the zone's remaining views.
        return (!noFill() && notShown()) ? 1 : 0;
    }

    public void show() {
        if (mResultsDialog) {
            Log.i(AdColony.TAG, "AdColony V4VC results dialog requested for zone " + mZoneId);
        }
        play(true);
    }
}
