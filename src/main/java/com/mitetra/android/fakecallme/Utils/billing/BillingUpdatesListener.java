/*
 * Callbacks through which the billing manager reports errors and successful purchases.
 */
package com.mitetra.android.fakecallme.Utils.billing;

public interface BillingUpdatesListener {
    void onBillingError(String err);

    void onPurchaseSuccess(String productId);
}
