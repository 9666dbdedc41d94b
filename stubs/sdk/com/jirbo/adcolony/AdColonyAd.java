// Stand-in for AdColony's AdColonyAd: an ad for one zone; it has no fill unless AdColony.configure made its zone available, and playing it reports "started" and "attempt finished" to its listener on the main looper.
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyAd {
    final String mZoneId;
    AdColonyAdListener mListener;
    private boolean mShown;

    AdColonyAd(String zoneId) {
        mZoneId = zoneId;
    }

    public boolean noFill() {
        return !AdColony.isZoneAvailable(mZoneId);
    }

    public boolean notShown() {
        return !mShown;
    }

    /** Plays the ad; a V4VC ad then reports its reward to the V4VC listeners. */
    void play(final boolean withReward) {
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                if (!noFill()) {
                    if (mListener != null) {
                        mListener.onAdColonyAdStarted(AdColonyAd.this);
                    }
                    mShown = true;
                    Log.i(AdColony.TAG, "AdColony ad shown in zone " + mZoneId);
                }
                if (mListener != null) {
                    mListener.onAdColonyAdAttemptFinished(AdColonyAd.this);
                }
                if (mShown && withReward) {
                    AdColony.reportReward(new AdColonyV4VCReward());
                }
            }
        });
    }
}
