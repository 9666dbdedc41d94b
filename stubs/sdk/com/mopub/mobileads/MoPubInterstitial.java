// Stand-in for the MoPub MoPubInterstitial: no network; load() reports "loaded" and show() of a ready ad reports "shown", then "dismissed", through the listener on the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial {
    private static final String TAG = "Ads";

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        // This always reports loaded; the MoPub SDK can call onInterstitialFailed instead.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                Log.i(TAG, "MoPub interstitial loaded: " + mAdUnitId);
                if (mListener != null) {
                    mListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean show() {
        if (!mReady) {
            return false;
        }
        // A shown ad is used up; the next show needs a new load.
        mReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "MoPub interstitial shown: " + mAdUnitId);
                if (mListener != null) {
                    mListener.onInterstitialShown(MoPubInterstitial.this);
                }
            }
        });
        // Dismissed comes right after shown; in MoPub it comes when the user closes the ad.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "MoPub interstitial dismissed: " + mAdUnitId);
                if (mListener != null) {
                    mListener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    /** Drops the listener and any callback still pending; the ad reports nothing more. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mReady = false;
    }
}
