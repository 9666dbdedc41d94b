package com.mirera.gallia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.mirera.gallia.services.ExpansionFileDownloadService;
import com.mirera.gallia.utils.Utils;

/**
 * The launcher activity, which the notifications open too: asks the downloader whether the
 * expansion file must be fetched, then opens the game with the extras it was started with.
 */
public class DownloaderActivity extends Activity {
    private static final String TAG = "DownloaderActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The marshaller starts ExpansionFileDownloadService only when it judges a download is
            // needed. Its answer is only logged, and the game starts in either case.
            int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(),
                    ExpansionFileDownloadService.class);
            Utils.writeLog(TAG, "Expansion download answer=" + result);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The game's files are in the APK, so the game starts whatever the downloader answered.
        Intent gameIntent = new Intent(this, AndroidLauncher.class);
        // getExtras is null when the start intent carried none. Otherwise the extras, such as a
        // notification's data, reach the game.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameIntent.putExtras(extras);
        }
        startActivity(gameIntent);
        // Finishing after the start takes this activity off the back stack, so Back from the game
        // does not land here.
        finish();
    }
}
