package com.mirera.gallia.utils.inapp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * One in-app product as the billing service describes it in its details JSON.
 */
public class SkuDetails {
    private final String mSku;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        // A missing key throws JSONException; querySkuDetails then skips that entry.
        mSku = details.getString("productId");
        mPriceAmountMicros = details.getLong("price_amount_micros");
        mPriceCurrencyCode = details.getString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    /**
     * The price worked out from its micros, e.g. 990000 micros in USD gives "0.99 USD".
     */
    public String getPriceByMicros() {
        // Locale.US keeps a dot as the decimal point whatever the device locale.
        return String.format(Locale.US, "%.2f %s", mPriceAmountMicros / 1000000.0, mPriceCurrencyCode);
    }
}
