// Stand-in for Play services' GoogleApiClient: connect() connects (reported on the main looper, as the real client does) and disconnect() drops the connection.
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks mCallbacks;
    private boolean mConnecting;
    private boolean mConnected;

    /**
     * Connecting always succeeds here; in Play services it can fail.
     */
    private final Runnable mFinishConnect = new Runnable() {
        @Override
        public void run() {
            mConnecting = false;
            mConnected = true;
            mCallbacks.onConnected(null);
        }
    };

    /**
     * Real clients come from GoogleApiClient.Builder; this stub is built directly.
     */
    public GoogleApiClient(ConnectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(mFinishConnect);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mFinishConnect);
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }
}
