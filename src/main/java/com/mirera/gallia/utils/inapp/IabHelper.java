package com.mirera.gallia.utils.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.mirera.gallia.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to Google Play's in-app billing service for one activity: looks up product details and
 * runs one purchase flow at a time, whose result comes back through handleActivityResult.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String sku);
    }

    private final Activity mActivity;
    /**
     * Main looper, so the result of a flow arrives on the UI thread and only after
     * launchPurchaseFlow has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDisposed = false;
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Details of those skus that the store lists, keyed by sku.
     */
    public Map<String, SkuDetails> querySkuDetails(List<String> skus) {
        Map<String, SkuDetails> detailsMap = new HashMap<>();
        // After dispose the store is not asked and the map stays empty.
        if (mDisposed) {
            return detailsMap;
        }
        for (String json : InAppBillingService.getSkuDetails(mActivity.getPackageName(), skus)) {
            // A malformed entry is logged and skipped; the others still go into the map.
            try {
                SkuDetails details = new SkuDetails(json);
                // A later entry with the same sku replaces the earlier one.
                detailsMap.put(details.getSku(), details);
            } catch (JSONException e) {
                Utils.writeLog(TAG, "Bad sku details: " + json);
            }
        }
        return detailsMap;
    }

    /**
     * A flow started while another one is still open, or after dispose, fails at once.
     */
    public void launchPurchaseFlow(String sku, final int requestCode, OnIabPurchaseFinishedListener listener) {
        // A flow is open while its listener is set; handleActivityResult and dispose clear it.
        if (mDisposed || mPurchaseListener != null) {
            listener.onIabPurchaseFinished(false, sku);
            return;
        }
        // The request code is kept so handleActivityResult can tell this flow's result from
        // others.
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        final Intent data = InAppBillingService.purchase(mActivity.getPackageName(), sku);
        final int resultCode = data.getIntExtra(InAppBillingService.RESPONSE_CODE, -1) == InAppBillingService.BILLING_RESPONSE_RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The store answers without a purchase screen of its own, so its answer comes back on the
        // main looper as the activity result that screen would give.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Returns false for a result that belongs to no open purchase flow of this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String sku = mPurchasingSku;
        // Cleared before the listener runs, so the listener may start a new flow at once.
        mPurchaseListener = null;
        mPurchasingSku = null;
        boolean success = false;
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra(InAppBillingService.RESPONSE_CODE, -1) == InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            try {
                JSONObject purchase = new JSONObject(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
                // Success needs the bought productId to match the sku this flow asked for.
                success = sku.equals(purchase.getString("productId"));
            } catch (JSONException e) {
                Utils.writeLog(TAG, "Bad purchase data");
            }
        }
        listener.onIabPurchaseFinished(success, sku);
        return true;
    }

    public void dispose() {
        mDisposed = true;
        // Drops a posted result that has not run yet, so no listener hears back after dispose.
        mHandler.removeCallbacksAndMessages(null);
        mPurchaseListener = null;
    }
}
