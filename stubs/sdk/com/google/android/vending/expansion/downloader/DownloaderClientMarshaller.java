// Stand-in for the Google Play APK Expansion Downloader library's DownloaderClientMarshaller: the licence check that a download needs always refuses here, so no download service is started.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        // As in the library, the caller's own package must be known.
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The licence check refuses, so no expansion file may be downloaded and the service stays stopped.
        Log.i("Downloader", "licence refused: no expansion download for " + context.getPackageName()
                + " through " + serviceClass.getName());
        // Always 0; the library starts downloading when expansion files are missing.
        return NO_DOWNLOAD_REQUIRED;
    }
}
