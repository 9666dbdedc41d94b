/*
 * Receives the outcome of a purchase as an int state.
 */
package com.mirera.gallia.utils;

public interface PurchaseCallback {
    void setPurchaseResult(int state);
}
