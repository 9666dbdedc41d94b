/*
 * Downloads the ad configuration and hands it to a banner manager and a listener on the main
 * thread. getADSDataNew reads the URL on the caller's thread, a worker thread downloads it with
 * get and parses it, and a post to the main looper passes the result on. The isDisposed flag and
 * the main handler are shared by that delivery and by dispose.
 */
package com.mirera.gallia.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirera.gallia.R;
import com.mirera.gallia.managers.advertising.BannerManagerBase;
import com.mirera.gallia.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad configuration JSON (R.string.ads_config_url) with an HTTP GET on a worker
 * thread, and hands it on the main thread to the banner manager, which parses it.
 */
public class HttpRequestHandler {
    private static final String TAG = "HttpRequestHandler";
    /**
     * Used for both connecting and reading, so a stalled server fails the request and the listener
     * hears onADSError.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface IAdsRequestListener {
        void onADSGetted();

        void onADSError();
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a write from any thread is seen by the check on the main thread.
     */
    private volatile boolean isDisposed = false;

    public HttpRequestHandler(Context context) {
        mContext = context;
    }

    /**
     * The listener hears onADSGetted once the banner manager holds the parsed networks, and
     * onADSError when the request, the JSON or its network list fails.
     */
    public void getADSDataNew(final BannerManagerBase bannerManager, final IAdsRequestListener listener) {
        final String url = mContext.getString(R.string.ads_config_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when the download or the parse fails, including an empty body, which
                // JSONObject rejects; null is how the main-thread step learns of the failure.
                JSONObject json = null;
                try {
                    json = new JSONObject(get(url));
                } catch (IOException | JSONException e) {
                    Utils.writeLog(TAG, "Ads config failed: " + e);
                }
                final JSONObject answer = json;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // dispose removes only posts already queued; this check also drops a post
                        // that a worker makes after dispose because its download was still
                        // running.
                        if (isDisposed) {
                            return;
                        }
                        if (answer == null) {
                            listener.onADSError();
                            return;
                        }
                        bannerManager.parseBannerJSON(answer);
                        // A null map after parsing means the JSON gave no usable network list, so
                        // this counts as an error.
                        if (bannerManager.getBannerHashMap() != null) {
                            listener.onADSGetted();
                        } else {
                            listener.onADSError();
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, so the caller handles it like a
            // network failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Answers still on their way are dropped.
     */
    public void dispose() {
        isDisposed = true;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
