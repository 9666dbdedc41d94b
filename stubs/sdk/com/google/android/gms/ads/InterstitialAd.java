// Stand-in for the AdMob InterstitialAd: no network; a load reports "loaded" and a show of a loaded ad reports "opened", then "closed", through the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "Ads";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        // Every load succeeds, so onAdFailedToLoad is never called, unlike AdMob when no ad fills.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                Log.i(TAG, "AdMob interstitial loaded: " + mAdUnitId);
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            Log.w(TAG, "The interstitial has not loaded.");
            return;
        }
        // A shown ad is used up; the next show needs a new load.
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "AdMob interstitial opened: " + mAdUnitId);
                if (mListener != null) {
                    mListener.onAdOpened();
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "AdMob interstitial closed: " + mAdUnitId);
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }
        });
    }
}
