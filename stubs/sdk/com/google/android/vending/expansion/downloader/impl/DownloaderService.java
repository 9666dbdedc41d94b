// Stand-in for the Google Play APK Expansion Downloader library's DownloaderService: the base of the app's download service; its licence check always refuses, so it downloads nothing and no client can bind to it.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        // The library returns a binder; here null.
        return null;
    }
}
