package com.mirera.gallia.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.mirera.gallia.utils.Utils;

/**
 * Play Games sign-in for an activity: holds the games client, connects it when the player asks
 * (and again on each start once the player has signed in), disconnects it on stop, and tells its
 * listener when sign-in has succeeded.
 */
public class GameHelper {
    private static final String TAG = "GameHelper";
    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * True by default, so the first onStart connects unless setConnectOnStart(false) runs before
     * it.
     */
    private boolean mConnectOnStart = true;
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;

    /**
     * Only the games client exists, so clientsToUse is CLIENT_GAMES.
     */
    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    /**
     * Must run before onStart, onStop, beginUserInitiatedSignIn, signOut and disconnect, which use
     * the client without a null check. Before it, isSignedIn and isConnecting simply answer false.
     */
    public void setup(GameHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                Utils.writeLog(TAG, "Signed in");
                // Runs on every connect, so each automatic reconnect in onStart reports success to
                // the listener again.
                mListener.onSignInSucceeded();
            }
        });
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public void onStart(Activity activity) {
        if (mConnectOnStart) {
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    /**
     * This client signs in without a resolution screen, so no activity result is the helper's.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Utils.writeLog(TAG, "onActivityResult " + requestCode + " not for sign-in");
    }

    /**
     * Connects the client; an already connected client reports success at once.
     */
    public void beginUserInitiatedSignIn() {
        if (mGoogleApiClient.isConnected()) {
            mListener.onSignInSucceeded();
            return;
        }
        // Once the player has asked, the helper signs in again on every start.
        mConnectOnStart = true;
        mGoogleApiClient.connect();
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public boolean isConnecting() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnecting();
    }

    /**
     * The player signed out, so the next start does not sign in again.
     */
    public void signOut() {
        mConnectOnStart = false;
        mGoogleApiClient.disconnect();
    }

    public void disconnect() {
        mGoogleApiClient.disconnect();
    }
}
