package com.mirera.gallia.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's own store page.
 */
public class UriHelper {

    /**
     * Opens the store app on this package's page, or the web store page when no store app can.
     */
    public static void openRating(Context context) {
        String packageName = context.getPackageName();
        // The market scheme opens the store app. resolveActivity is null when no installed app
        // handles it, so the web page is used instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
    }
}
