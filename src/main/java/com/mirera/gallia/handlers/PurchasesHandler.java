/*
 * Connects the coin shop to the in-app billing helper. The constructor makes the helper and at
 * once loads the details of the seven coin packs, and getInventoryAll can reload them later. A
 * purchase's result comes back through the helper's listener, which turns the SKU into a coin
 * count. After releaseIabHelper, purchases and queries do nothing.
 */
package com.mirera.gallia.handlers;

import android.app.Activity;

import com.mirera.gallia.managers.ActionResolver;
import com.mirera.gallia.utils.PurchaseCallback;
import com.mirera.gallia.utils.Utils;
import com.mirera.gallia.utils.inapp.IabHelper;
import com.mirera.gallia.utils.inapp.SkuDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sells the coin packs through the in-app billing helper: keeps the packs' details and pays a
 * bought pack's coins to the purchase callback. A failed or cancelled purchase pays nothing.
 */
public class PurchasesHandler {
    private static final String TAG = "PurchasesHandler";
    private static final String COINS_SUFFIX = "coins";
    private static final List<String> COINS_SKUS = Arrays.asList(
            ActionResolver.IabInterface.COINS_25, ActionResolver.IabInterface.COINS_100,
            ActionResolver.IabInterface.COINS_250, ActionResolver.IabInterface.COINS_750,
            ActionResolver.IabInterface.COINS_1800, ActionResolver.IabInterface.COINS_4500,
            ActionResolver.IabInterface.COINS_10000);

    private IabHelper mHelper;
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();

    public PurchasesHandler(Activity activity) {
        mHelper = new IabHelper(activity);
        getInventoryAll();
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    /**
     * Reloads the details of every coin pack from the store.
     */
    public void getInventoryAll() {
        if (mHelper != null) {
            // The whole map is replaced, so a pack missing from the answer disappears; once the
            // helper is released, the last map is kept.
            mSkuDetailsMap = mHelper.querySkuDetails(COINS_SKUS);
        }
    }

    public Map<String, SkuDetails> getAllSkuDetailsMap() {
        return mSkuDetailsMap;
    }

    public void launchPurchaseFlow(String sku, final PurchaseCallback callback) {
        // After release the purchase is skipped, and the callback is never called.
        if (mHelper == null) {
            return;
        }
        mHelper.launchPurchaseFlow(sku, ActionResolver.IabInterface.RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(boolean success, String purchasedSku) {
                Utils.writeLog(TAG, "Purchase " + purchasedSku + " success=" + success);
                // All three conditions must hold; a null callback only logs, and a SKU without the
                // "coins" suffix pays nothing.
                if (success && callback != null && purchasedSku.endsWith(COINS_SUFFIX)) {
                    callback.setPurchaseResult(getCoins(purchasedSku));
                }
            }
        });
    }

    public void releaseIabHelper() {
        if (mHelper != null) {
            mHelper.dispose();
            // Nulling the helper means a second release does not dispose it again.
            mHelper = null;
        }
    }

    /**
     * A pack's name gives its coins: "250coins" holds 250.
     */
    private static int getCoins(String sku) {
        // Strips the five-character suffix: "250coins" has length 8, so substring(0, 3) gives
        // "250".
        return Integer.parseInt(sku.substring(0, sku.length() - COINS_SUFFIX.length()));
    }
}
