/*
 * Callback interface with one branch for the purchased state and one for the not-purchased state.
 */
package com.obmera.everythingfb;

interface AfterPurchaseListener {
    public void doIfPurchased();

    public void doIfNotPurchased();
}
