/*
 * Returns the product ids to query for a billing type: the single SMS item for INAPP, and the
 * three subscription ids for any other type, including null. Arrays.asList gives fixed-size lists,
 * so callers cannot add or remove ids.
 */
package com.mitetra.android.fakecallme.Utils.billing;

import com.android.billingclient.api.BillingClient;
import com.mitetra.android.fakecallme.Activity.InAppPurchaseActivity;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {

    public static List<String> getSkuList(String type) {
        return BillingClient.SkuType.INAPP.equals(type) ? Arrays.asList(InAppPurchaseActivity.ITEM_SKU_SMS)
                : Arrays.asList(InAppPurchaseActivity.SKU_YEARLY_GO_PRO_NEW, InAppPurchaseActivity.SKU_SHORTCUT_SUBSCRIPTION_NEW, InAppPurchaseActivity.SKU_REMOVEADS_SUBSCRIPTION_NEW);
    }
}
