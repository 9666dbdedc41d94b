// Stand-in for Google Play's in-app billing service: it answers unpaid. It lists no products, keeps nothing owned, and answers a purchase as cancelled unless a test has let that sale through with allowNextPurchase.
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static final Set<String> sAllowedSales = new HashSet<String>();

    private InAppBillingService() {
    }

    /** A test's own call: lets the next purchase of this SKU succeed, once. */
    public static synchronized void allowNextPurchase(String sku) {
        sAllowedSales.add(sku);
    }

    /** The details JSON of those skus that the store lists for the package: it lists none. */
    public static List<String> getSkuDetails(String packageName, List<String> skus) {
        return new ArrayList<String>();
    }

    /** The store's answer to a purchase, as the data its purchase screen returns. */
    public static synchronized Intent purchase(String packageName, String sku) {
        Intent data = new Intent();
        if (!sAllowedSales.remove(sku)) {
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
            return data;
        }
        try {
            // Only these three fields; Play's purchase data also carries orderId, purchaseTime and
            // purchaseToken, with a signature extra.
            JSONObject purchase = new JSONObject();
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseState", 0);
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            data.putExtra(INAPP_PURCHASE_DATA, purchase.toString());
        } catch (JSONException e) {
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        }
        return data;
    }
}
